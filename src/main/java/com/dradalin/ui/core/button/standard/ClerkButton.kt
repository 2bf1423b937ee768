/*
 * A Material button that, while loading, swaps its label for a 20 dp spinner in the current
 * content colour and ignores clicks. enabled is passed through unchanged.
 */
package com.dradalin.ui.core.button.standard

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The library's standard button: it shows progress and takes no click while [loading]. */
@Composable
fun ClerkButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // The loading check sits inside the click lambda and not in enabled. The button keeps its
    // enabled look while loading, but a click does nothing.
    Button(onClick = { if (!loading) onClick() }, modifier = modifier, enabled = enabled) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = LocalContentColor.current,
                strokeWidth = 2.dp,
            )
        } else {
            Text(text)
        }
    }
}
