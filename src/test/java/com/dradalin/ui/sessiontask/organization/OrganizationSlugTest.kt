/*
 * Checks on one sample that the slug maker's output passes the validator, then lists strings the
 * validator must reject.
 */
package com.dradalin.ui.sessiontask.organization

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OrganizationSlugTest {
    @Test fun slugIsLowerCaseWithOneHyphenForEachRunAndNoneAtTheEnds() {
        assertEquals("acme-co-2024", createOrganizationSlug("  Acme & Co. 2024! "))
        assertTrue(isValidOrganizationSlug("acme-co-2024"))
        // Each string breaks one rule: empty, a hyphen at an end, a doubled hyphen, a capital or a
        // space. The string is also the assertion message, so a failure names its case.
        listOf("", "-acme", "acme-", "acme--co", "Acme", "acme co").forEach {
            assertFalse(it, isValidOrganizationSlug(it))
        }
    }
}
