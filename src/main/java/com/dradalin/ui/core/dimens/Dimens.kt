/*
 * Fixed dp sizes shared by the library's views. logoSize gives AvatarSize.X_LARGE, and
 * placeholderIconSize gives the avatar's placeholder icon.
 */
package com.dradalin.ui.core.dimens

import androidx.compose.ui.unit.dp

val borderWidth = 1.dp
val fieldSpacing = 12.dp
val formSectionSpacing = 24.dp
val logoActionSpacing = 8.dp
val logoSize = 96.dp
val pillElevation = 1.dp
val pillHorizontalPadding = 12.dp
val pillVerticalPadding = 6.dp
val placeholderIconSize = 40.dp
