package com.dradalin.ui.sessiontask.organization

private val slugSeparators = Regex("[^a-z0-9]+")
private val validSlug = Regex("[a-z0-9]+(-[a-z0-9]+)*")

/** The name in lower case, each run of other characters one hyphen, none at the ends. */
fun createOrganizationSlug(name: String): String =
  name.lowercase().replace(slugSeparators, "-").trim('-')

/** True for a slug that createOrganizationSlug can produce; an empty one is not valid. */
fun isValidOrganizationSlug(slug: String): Boolean = validSlug.matches(slug)
