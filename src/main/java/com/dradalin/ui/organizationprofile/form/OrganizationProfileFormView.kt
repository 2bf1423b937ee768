/*
 * Renders an organization profile form with a logo picker, a name field and an optional slug
 * field, and hands the trimmed values to the caller's onSubmit. The main composable keeps all form
 * state in remembered MutableState objects. It passes those objects to plain private helpers,
 * which change them on text edits, picker or camera results, logo removal and submit. Logos from
 * the photo picker, the camera or a default URL are copied into the app cache directory, so the
 * submit payload carries a File rather than a Uri. A LaunchedEffect downloads the default logo on
 * the IO dispatcher, and its loading flag blocks submission until it finishes.
 */
package com.dradalin.ui.organizationprofile.form

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import coil3.compose.SubcomposeAsyncImage
import com.dradalin.ui.R
import com.dradalin.ui.core.avatar.AvatarSize
import com.dradalin.ui.core.avatar.AvatarType
import com.dradalin.ui.core.avatar.AvatarView
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.dimens.borderWidth
import com.dradalin.ui.core.dimens.fieldSpacing
import com.dradalin.ui.core.dimens.formSectionSpacing
import com.dradalin.ui.core.dimens.logoActionSpacing
import com.dradalin.ui.core.dimens.logoSize
import com.dradalin.ui.core.dimens.pillElevation
import com.dradalin.ui.core.dimens.pillHorizontalPadding
import com.dradalin.ui.core.dimens.pillVerticalPadding
import com.dradalin.ui.core.dimens.placeholderIconSize
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.core.input.ClerkTextField
import com.dradalin.ui.sessiontask.organization.createOrganizationSlug
import com.dradalin.ui.sessiontask.organization.isValidOrganizationSlug
import com.dradalin.ui.theme.ClerkMaterialTheme
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun OrganizationProfileFormView(
    name: String,
    slug: String?,
    allowSlugEdit: Boolean,
    buttonLabel: String,
    isLoading: Boolean,
    onSubmit: (OrganizationProfileFormSubmit) -> Unit,
    modifier: Modifier = Modifier,
    initialLogoUrl: String? = null,
    hasExistingLogo: Boolean = false,
    isDefaultLogoEnabled: Boolean = false,
    autoGenerateSlug: Boolean = false,
    useAvatarLogo: Boolean = false,
    enabled: Boolean = true,
    logoSlot: (@Composable () -> Unit)? = null,
    footerSlot: (@Composable () -> Unit)? = null,
) {
    // Captured once so the launcher callbacks and the effect can write logo copies into this
    // context's cacheDir.
    val context = LocalContext.current
    // Resolved here because submitOrganizationForm is a plain function and cannot call
    // stringResource itself.
    val invalidSlugMessage = stringResource(R.string.enter_a_valid_organization_slug)
    // Keyed on the name parameter, so a new name from the caller resets the field and drops the
    // user's unsaved edit.
    val organizationNameState = rememberSaveable(name) { mutableStateOf(name) }
    // A null slug becomes an empty string so the text field always gets a String. A changed slug
    // parameter resets the field the same way the name does.
    val organizationSlugState = rememberSaveable(slug) { mutableStateOf(slug ?: "") }
    // Not keyed, so an error survives recreation. Only a name or slug edit clears it, and only a
    // failed submit sets it.
    val organizationSlugErrorState = rememberSaveable { mutableStateOf<String?>(null) }
    // Held with remember rather than rememberSaveable, so a picked file is forgotten when the
    // activity is recreated, while logoRemovedState is restored.
    val selectedLogoFile = remember { mutableStateOf<File?>(null) }
    // Cache copy of initialLogoUrl, written only by the LaunchedEffect below. It is submitted when
    // the user has picked nothing.
    val defaultLogoFile = remember { mutableStateOf<File?>(null) }
    // Set when the user removes an existing logo; cleared again once a new image is chosen.
    val logoRemovedState = rememberSaveable(initialLogoUrl, hasExistingLogo) { mutableStateOf(false) }
    // True only while the effect's download runs. It disables submit and draws a translucent
    // overlay over the logo.
    val isLogoLoading = remember { mutableStateOf(false) }
    // The photo picker delivers null when the user backs out, and handleSelectedImageUri then
    // leaves every state untouched.
    val pickImage = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        handleSelectedImageUri(
            context = context,
            selectedLogoFile = selectedLogoFile,
            logoRemovedState = logoRemovedState,
            uri = uri,
        )
    }
    // Delivers a Bitmap, or null when the camera is cancelled. Only the avatar layout offers this
    // launcher.
    val capturePhoto = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicturePreview(),
    ) { bitmap ->
        handleCapturedBitmap(
            context = context,
            selectedLogoFile = selectedLogoFile,
            logoRemovedState = logoRemovedState,
            bitmap = bitmap,
        )
    }

    // Restarts whenever the URL or the flag changes. The download is skipped when the user has
    // already picked a file, so a picked image is never raced by the default one.
    LaunchedEffect(initialLogoUrl, isDefaultLogoEnabled) {
        // A run cancelled by a key change never clears its loading flag, so each run starts clear.
        isLogoLoading.value = false
        if (isDefaultLogoEnabled && !initialLogoUrl.isNullOrBlank() && selectedLogoFile.value == null) {
            isLogoLoading.value = true
            // loadDefaultLogoFile yields null on any failure. The preview then falls back to the
            // raw URL string, and submit sends no default file.
            defaultLogoFile.value = loadDefaultLogoFile(context, initialLogoUrl)
            isLogoLoading.value = false
        }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(formSectionSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The slot is drawn above the logo section and does not replace it.
        logoSlot?.invoke()

        // Precedence is picked file, then downloaded default copy, then the URL string; each is
        // passed on as an image model. For example, with no pick, a failed download and a
        // non-blank URL, the preview is the URL. After a removal it is null and the placeholder
        // shows.
        val logoPreview: Any? = if (!logoRemovedState.value) {
            selectedLogoFile.value
                ?: defaultLogoFile.value
                ?: if (!initialLogoUrl.isNullOrBlank()) initialLogoUrl else null
        } else {
            null
        }
        // Controls whether a remove action is offered. A downloaded default copy or a URL alone
        // does not count unless hasExistingLogo is true.
        val hasLogo = selectedLogoFile.value != null || hasExistingLogo
        val logoEditEnabled = enabled && !isLoading
        val onPickLogo = { launchImagePicker(pickImage) }
        val onRemoveLogo = {
            clearLogoSelection(
                hasExistingLogo = hasExistingLogo,
                selectedLogoFile = selectedLogoFile,
                defaultLogoFile = defaultLogoFile,
                logoRemovedState = logoRemovedState,
            )
        }

        // The avatar layout adds a camera capture action. The row layout only offers picking from
        // the gallery.
        if (useAvatarLogo) {
            OrganizationAvatarLogoSection(
                logo = logoPreview,
                isLogoLoading = isLogoLoading.value,
                hasLogo = hasLogo,
                logoEditEnabled = logoEditEnabled,
                onCaptureLogo = { launchCameraPreview(capturePhoto) },
                onPickLogo = onPickLogo,
                onRemoveLogo = onRemoveLogo,
            )
        } else {
            OrganizationLogoSection(
                logo = logoPreview,
                isLogoLoading = isLogoLoading.value,
                hasLogo = hasLogo,
                logoEditEnabled = logoEditEnabled,
                onPickLogo = onPickLogo,
                onRemoveLogo = onRemoveLogo,
            )
        }

        // Name edits can overwrite the slug when autoGenerateSlug is on. Both edit paths clear the
        // slug error.
        OrganizationFormFields(
            name = organizationNameState.value,
            slug = organizationSlugState.value,
            allowSlugEdit = allowSlugEdit,
            slugError = organizationSlugErrorState.value,
            enabled = enabled && !isLoading,
            onNameChanged = { value ->
                onOrganizationNameChanged(
                    value = value,
                    autoGenerateSlug = autoGenerateSlug,
                    organizationNameState = organizationNameState,
                    organizationSlugState = organizationSlugState,
                    organizationSlugErrorState = organizationSlugErrorState,
                )
            },
            onSlugChanged = { value ->
                onOrganizationSlugChanged(
                    value = value,
                    organizationSlugState = organizationSlugState,
                    organizationSlugErrorState = organizationSlugErrorState,
                )
            },
        )

        // Only a non-blank name is checked here. Slug validity is checked on click, so the button
        // can be enabled while the slug is invalid.
        val submitEnabled = enabled &&
            organizationNameState.value.trim().isNotEmpty() &&
            !isLoading &&
            !isLogoLoading.value
        ClerkButton(
            buttonLabel,
            {
                // Reads the state values at click time, not at composition time.
                submitOrganizationForm(
                    allowSlugEdit = allowSlugEdit,
                    invalidSlugMessage = invalidSlugMessage,
                    onSubmit = onSubmit,
                    organizationNameState = organizationNameState,
                    organizationSlugState = organizationSlugState,
                    organizationSlugErrorState = organizationSlugErrorState,
                    selectedLogoFile = selectedLogoFile,
                    defaultLogoFile = defaultLogoFile,
                    logoRemovedState = logoRemovedState,
                )
            },
            Modifier.fillMaxWidth(),
            submitEnabled,
            isLoading,
        )
        footerSlot?.invoke()
    }
}

/**
 * Stacks three layers in a Box: a bordered circular background, the AvatarView, and a translucent
 * overlay while the default logo downloads. hasLogo and logo != null are passed separately because
 * they differ, for example when only a default URL is being previewed.
 */
@Composable
private fun OrganizationAvatarLogoSection(
    logo: Any?,
    isLogoLoading: Boolean,
    hasLogo: Boolean,
    logoEditEnabled: Boolean,
    onCaptureLogo: () -> Unit,
    onPickLogo: () -> Unit,
    onRemoveLogo: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn first so it sits beneath the avatar as a filled circle.
        Surface(
            modifier = Modifier.align(Alignment.Center).size(logoSize),
            shape = CircleShape,
            color = ClerkMaterialTheme.colors.palette.muted!!,
            border = BorderStroke(borderWidth, ClerkMaterialTheme.computedColors.border),
        ) {}
        AvatarView(
            null,
            AvatarSize.X_LARGE,
            CircleShape,
            AvatarType.ORGANIZATION,
            Modifier.align(Alignment.Center),
            logo,
            logoEditEnabled,
            R.string.upload_logo,
            R.string.upload_logo,
            R.string.remove_logo,
            hasLogo,
            logo != null,
            onCaptureLogo,
            onPickLogo,
            onRemoveLogo,
        )
        // Drawn last so the 25% shadow tint covers the avatar during the download.
        if (isLogoLoading) {
            Surface(
                modifier = Modifier.align(Alignment.Center).size(logoSize),
                shape = CircleShape,
                color = ClerkMaterialTheme.colors.palette.shadow!!.copy(alpha = 0.25f),
            ) {}
        }
    }
}

/**
 * Lays out the circular preview on the left and a column of pill actions plus a size hint on the
 * right.
 */
@Composable
private fun OrganizationLogoSection(
    logo: Any?,
    isLogoLoading: Boolean,
    hasLogo: Boolean,
    logoEditEnabled: Boolean,
    onPickLogo: () -> Unit,
    onRemoveLogo: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(fieldSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LogoPreview(logo = logo, isLoading = isLogoLoading)
        Column(
            verticalArrangement = Arrangement.spacedBy(logoActionSpacing),
            horizontalAlignment = Alignment.Start,
        ) {
            PillActionButton(
                label = stringResource(R.string.upload_logo),
                enabled = logoEditEnabled,
                onClick = onPickLogo,
            )
            // Remove appears only when a picked file or a stored logo exists, matching
            // clearLogoSelection's two branches.
            if (hasLogo) {
                PillActionButton(
                    label = stringResource(R.string.remove_logo),
                    enabled = logoEditEnabled,
                    onClick = onRemoveLogo,
                )
            }
            Text(
                text = stringResource(R.string.recommended_logo_size),
                style = ClerkMaterialTheme.typography.bodySmall,
                color = ClerkMaterialTheme.colors.palette.mutedForeground!!,
            )
        }
    }
}

/**
 * Clips the whole box to a circle so the cropped image and the loading overlay both stay inside
 * it. The model may be a File or a URL String, and both show the placeholder while loading or
 * after an error.
 */
@Composable
private fun LogoPreview(
    logo: Any?,
    isLoading: Boolean,
) {
    Box(
        modifier = Modifier
            .size(logoSize)
            .clip(CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            shape = CircleShape,
            color = ClerkMaterialTheme.colors.palette.muted!!,
            border = BorderStroke(borderWidth, ClerkMaterialTheme.computedColors.border),
        ) {
            if (logo != null) {
                SubcomposeAsyncImage(
                    model = logo,
                    contentDescription = stringResource(R.string.logo),
                    modifier = Modifier.fillMaxSize(),
                    loading = { OrganizationPlaceholderIcon() },
                    error = { OrganizationPlaceholderIcon() },
                    contentScale = ContentScale.Crop,
                )
            } else {
                OrganizationPlaceholderIcon()
            }
        }

        // Added after the Surface, so it paints over the image.
        if (isLoading) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = ClerkMaterialTheme.colors.palette.shadow!!.copy(alpha = 0.25f),
            ) {}
        }
    }
}

/**
 * Fills its parent and centres a fixed-size icon, so it fits both the empty state and the image
 * loading and error slots.
 */
@Composable
private fun OrganizationPlaceholderIcon() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_organization),
            contentDescription = null,
            modifier = Modifier.size(placeholderIconSize),
            tint = ClerkMaterialTheme.colors.palette.mutedForeground!!,
        )
    }
}

/**
 * The slug field exists only when allowSlugEdit is true. Its keyboard turns off capitalization and
 * autocorrect and asks for ASCII, so the keyboard does not alter what the user types into the
 * slug.
 */
@Composable
private fun OrganizationFormFields(
    name: String,
    slug: String,
    allowSlugEdit: Boolean,
    slugError: String?,
    enabled: Boolean,
    onNameChanged: (String) -> Unit,
    onSlugChanged: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(fieldSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        ClerkTextField(
            value = name,
            onValueChange = onNameChanged,
            label = stringResource(R.string.organization_name),
            enabled = enabled,
        )

        if (allowSlugEdit) {
            ClerkTextField(
                value = slug,
                onValueChange = onSlugChanged,
                label = stringResource(R.string.slug),
                supportingText = slugError,
                isError = slugError != null,
                enabled = enabled,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrectEnabled = false,
                    keyboardType = KeyboardType.Ascii,
                ),
            )
        }
    }
}

/**
 * The whole pill is the click target. When disabled, clicks are ignored and only the text colour
 * changes to the muted foreground.
 */
@Composable
private fun PillActionButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val colors = ClerkMaterialTheme.colors
    Surface(
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
        shape = ClerkMaterialTheme.shape,
        color = colors.palette.background!!,
        border = BorderStroke(borderWidth, ClerkMaterialTheme.computedColors.buttonBorder),
        shadowElevation = pillElevation,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = pillHorizontalPadding, vertical = pillVerticalPadding),
            horizontalArrangement = Arrangement.spacedBy(pillVerticalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                style = ClerkMaterialTheme.typography.bodySmall.withMediumWeight(),
                color = if (enabled) {
                    colors.palette.foreground!!
                } else {
                    colors.palette.mutedForeground!!
                },
            )
        }
    }
}

/**
 * ImageOnly limits the system picker to images, so videos cannot be chosen as a logo.
 */
private fun launchImagePicker(
    pickImage: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) {
    pickImage.launch(
        PickVisualMediaRequest(
            ActivityResultContracts.PickVisualMedia.ImageOnly,
        ),
    )
}

/**
 * TakePicturePreview takes a Void? input, so null is the only argument it can be launched with.
 */
private fun launchCameraPreview(
    capturePhoto: ManagedActivityResultLauncher<Void?, Bitmap?>,
) {
    capturePhoto.launch(null)
}

/**
 * With autoGenerateSlug on, the slug is rebuilt from the whole name on every keystroke, so any
 * manual slug edit is overwritten by the next name change.
 */
private fun onOrganizationNameChanged(
    value: String,
    autoGenerateSlug: Boolean,
    organizationNameState: MutableState<String>,
    organizationSlugState: MutableState<String>,
    organizationSlugErrorState: MutableState<String?>,
) {
    organizationNameState.value = value
    if (autoGenerateSlug) {
        organizationSlugState.value = createOrganizationSlug(value)
    }
    organizationSlugErrorState.value = null
}

/**
 * Clears any error from the last submit as soon as the user edits, until the next submit checks
 * again.
 */
private fun onOrganizationSlugChanged(
    value: String,
    organizationSlugState: MutableState<String>,
    organizationSlugErrorState: MutableState<String?>,
) {
    organizationSlugState.value = value
    organizationSlugErrorState.value = null
}

/**
 * Runs only on a button click. The name is trimmed, so "  Acme  " is sent as "Acme". When
 * allowSlugEdit is true, the trimmed slug must pass isValidOrganizationSlug, or the error message
 * is shown and onSubmit is not called. When allowSlugEdit is false, no slug is sent even if the
 * state holds one. The logo is the picked file, else the default copy, and may be null.
 */
private fun submitOrganizationForm(
    allowSlugEdit: Boolean,
    invalidSlugMessage: String,
    onSubmit: (OrganizationProfileFormSubmit) -> Unit,
    organizationNameState: MutableState<String>,
    organizationSlugState: MutableState<String>,
    organizationSlugErrorState: MutableState<String?>,
    selectedLogoFile: MutableState<File?>,
    defaultLogoFile: MutableState<File?>,
    logoRemovedState: MutableState<Boolean>,
) {
    val nameValue = organizationNameState.value.trim()
    val slugValue = organizationSlugState.value.trim()
    if (allowSlugEdit && isValidOrganizationSlug(slugValue).not()) {
        organizationSlugErrorState.value = invalidSlugMessage
        return
    }

    onSubmit(
        OrganizationProfileFormSubmit(
            nameValue,
            if (allowSlugEdit) slugValue else null,
            selectedLogoFile.value ?: defaultLogoFile.value,
            logoRemovedState.value,
        ),
    )
}

/**
 * Always drops the picked file. With hasExistingLogo true, the result is no file and removed=true,
 * so the preview shows the placeholder and submit reports a removal. With hasExistingLogo false,
 * removed stays false.
 */
private fun clearLogoSelection(
    hasExistingLogo: Boolean,
    selectedLogoFile: MutableState<File?>,
    defaultLogoFile: MutableState<File?>,
    logoRemovedState: MutableState<Boolean>,
) {
    selectedLogoFile.value = null
    // The removed flag and the dropped default copy go with a stored logo. Otherwise the flag stays
    // false, and preview and submit fall back to the default copy, or the preview to initialLogoUrl.
    if (hasExistingLogo) defaultLogoFile.value = null
    logoRemovedState.value = hasExistingLogo
}

/**
 * A null uri means the picker was cancelled, so nothing changes. A failed copy returns null, which
 * clears any earlier pick and leaves logoRemovedState false.
 */
private fun handleSelectedImageUri(
    context: Context,
    selectedLogoFile: MutableState<File?>,
    logoRemovedState: MutableState<Boolean>,
    uri: Uri?,
) {
    if (uri == null) {
        return
    }
    selectedLogoFile.value = context.copyUriToCacheFile(uri)
    logoRemovedState.value = false
}

/**
 * A null bitmap means capture was cancelled. Otherwise the bitmap replaces any earlier pick, and a
 * failed save clears it just like a failed copy.
 */
private fun handleCapturedBitmap(
    context: Context,
    selectedLogoFile: MutableState<File?>,
    logoRemovedState: MutableState<Boolean>,
    bitmap: Bitmap?,
) {
    if (bitmap == null) {
        return
    }
    selectedLogoFile.value = context.saveBitmapToCacheFile(bitmap)
    logoRemovedState.value = false
}

/**
 * Moved to Dispatchers.IO because the copy may open a network stream and always writes to disk.
 */
private suspend fun loadDefaultLogoFile(context: Context, logoUrl: String): File? =
    withContext(Dispatchers.IO) {
        context.copyUriToCacheFile(Uri.parse(logoUrl))
    }

/**
 * A nanoTime suffix gives each copy its own file, so later picks do not overwrite earlier ones.
 * The bytes are copied unchanged whatever the .jpg name says, and any exception, from a malformed
 * URL or a failed read or write, makes the result null.
 */
private fun Context.copyUriToCacheFile(uri: Uri): File? = runCatching {
    val outputFile = File(cacheDir, "organization_logo_${System.nanoTime()}.jpg")
    // openInputStream may return null. requireNotNull turns that into an exception, which
    // runCatching maps to a null result.
    // The content resolver cannot open web addresses, so those are downloaded directly.
    val isWebAddress = uri.scheme == "http" || uri.scheme == "https"
    // http and https go through java.net.URL. Every other scheme, such as content or file, goes
    // through the content resolver.
    val stream = if (isWebAddress) URL(uri.toString()).openStream() else contentResolver.openInputStream(uri)
    stream.use { input ->
        outputFile.outputStream().use { output ->
            requireNotNull(input).copyTo(output)
        }
    }
    outputFile
}.getOrNull()

/**
 * PNG is lossless, so the quality value of 100 has no effect on the output. A failed write returns
 * null.
 */
private fun Context.saveBitmapToCacheFile(bitmap: Bitmap): File? = runCatching {
    val outputFile = File(cacheDir, "organization_logo_${System.nanoTime()}.png")
    outputFile.outputStream().use { output ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
    }
    outputFile
}.getOrNull()
