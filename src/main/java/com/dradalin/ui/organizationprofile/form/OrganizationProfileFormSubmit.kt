package com.dradalin.ui.organizationprofile.form

import java.io.File

/**
 * What the organization profile form submits: the trimmed name, the trimmed slug (null when it is
 * not editable), the chosen logo file, and whether a stored logo was removed.
 */
data class OrganizationProfileFormSubmit(
    val name: String,
    val slug: String?,
    val logoFile: File?,
    val logoRemoved: Boolean,
)
