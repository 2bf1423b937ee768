/*
 * Draws a clipped, fixed-size avatar box that shows an image loaded by Coil or a placeholder icon
 * and, when editing is on, a dropdown menu of camera, gallery and remove actions. The only local
 * state is whether the menu is open. A tap on the box opens it; dismissing it, or choosing an item
 * before that item's callback runs, closes it. The image model prefers localImage over imageUrl,
 * and both loading and error fall back to the same placeholder, tinted with the theme's muted
 * foreground.
 */
package com.dradalin.ui.core.avatar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import coil3.compose.SubcomposeAsyncImage
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.logoSize
import com.dradalin.ui.core.dimens.placeholderIconSize
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * X_LARGE is the only size, the 96 dp logo size.
 */
enum class AvatarSize(val size: Dp) {
    X_LARGE(logoSize),
}

/** What an avatar stands for: its placeholder icon and its description. */
enum class AvatarType(val placeholder: Int, val description: Int) {
    /**
     * ORGANIZATION is the only type: the organization icon, described by the logo string.
     */
    ORGANIZATION(R.drawable.ic_organization, R.string.logo),
}

/**
 * An avatar that shows [localImage], else [imageUrl], while [showImage], else its type's
 * placeholder. With [isEditEnabled], a tap opens a menu: take a photo, pick an image and, only when
 * [hasImage], remove it.
 */
@Composable
fun AvatarView(
    imageUrl: String?,
    size: AvatarSize,
    shape: Shape,
    avatarType: AvatarType,
    modifier: Modifier,
    localImage: Any?,
    isEditEnabled: Boolean,
    cameraLabel: Int,
    galleryLabel: Int,
    removeLabel: Int,
    hasImage: Boolean,
    showImage: Boolean,
    onCamera: () -> Unit,
    onGallery: () -> Unit,
    onRemove: () -> Unit,
) {
    // Remembered across recompositions, so the menu stays open while the avatar redraws.
    var menuOpen by remember { mutableStateOf(false) }
    // clip comes before clickable, so the tap area and its ripple stay inside the shape. With
    // isEditEnabled false the box takes no click, and the menu can't open.
    Box(
        modifier = modifier
            .size(size.size)
            .clip(shape)
            .clickable(enabled = isEditEnabled) { menuOpen = true },
        contentAlignment = Alignment.Center,
    ) {
        val description = stringResource(avatarType.description)
        if (showImage) {
            // When both are set, localImage wins over imageUrl. When both are null, the load fails
            // and the error placeholder shows.
            SubcomposeAsyncImage(
                model = localImage ?: imageUrl,
                contentDescription = description,
                modifier = Modifier.fillMaxSize(),
                loading = { AvatarPlaceholder(avatarType, description) },
                error = { AvatarPlaceholder(avatarType, description) },
                contentScale = ContentScale.Crop,
            )
        } else {
            AvatarPlaceholder(avatarType, description)
        }
        // Each item closes the menu before it calls back, so the menu is already shut whatever the
        // callback opens.
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            AvatarMenuItem(cameraLabel) {
                menuOpen = false
                onCamera()
            }
            AvatarMenuItem(galleryLabel) {
                menuOpen = false
                onGallery()
            }
            // Remove depends on hasImage and not on showImage, so the caller decides whether there
            // is an image to remove.
            if (hasImage) {
                AvatarMenuItem(removeLabel) {
                    menuOpen = false
                    onRemove()
                }
            }
        }
    }
}

@Composable
private fun AvatarPlaceholder(avatarType: AvatarType, description: String) {
    Icon(
        painter = painterResource(avatarType.placeholder),
        contentDescription = description,
        modifier = Modifier.size(placeholderIconSize),
        tint = ClerkMaterialTheme.colors.palette.mutedForeground!!,
    )
}

@Composable
private fun AvatarMenuItem(label: Int, onClick: () -> Unit) {
    DropdownMenuItem(text = { Text(stringResource(label)) }, onClick = onClick)
}
