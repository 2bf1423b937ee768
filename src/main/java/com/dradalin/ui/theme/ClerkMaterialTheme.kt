package com.dradalin.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/** The library's colours: a palette whose entries a caller may leave unset. */
data class ClerkColors(val palette: ClerkPalette)

data class ClerkPalette(
    val background: Color?,
    val foreground: Color?,
    val muted: Color?,
    val mutedForeground: Color?,
    val shadow: Color?,
)

/** Colours worked out from the palette's surroundings. */
data class ClerkComputedColors(val border: Color, val buttonBorder: Color)

/** The library's theme, read from the enclosing MaterialTheme. */
object ClerkMaterialTheme {
    val colors: ClerkColors
        @Composable
        @ReadOnlyComposable
        get() = with(MaterialTheme.colorScheme) {
            ClerkColors(ClerkPalette(background, onBackground, surfaceVariant, onSurfaceVariant, scrim))
        }

    val computedColors: ClerkComputedColors
        @Composable
        @ReadOnlyComposable
        get() = with(MaterialTheme.colorScheme) { ClerkComputedColors(outlineVariant, outline) }

    val typography: Typography
        @Composable
        @ReadOnlyComposable
        get() = MaterialTheme.typography

    val shape: Shape
        @Composable
        @ReadOnlyComposable
        get() = MaterialTheme.shapes.small
}
