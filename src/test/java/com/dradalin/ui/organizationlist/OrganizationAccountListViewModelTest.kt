/*
 * Robolectric tests of OrganizationAccountListViewModel. They use a user with three memberships
 * and three suggestions, one of them accepted, and an in-memory Clerk holding one session. Each
 * action runs on the IO dispatcher and reports on the main looper. So the tests wait with
 * awaitMain, on the state, the selected callback or the log, before they assert.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.Clerk
import com.dradalin.api.session.Session
import com.dradalin.api.user.OrganizationMembership
import com.dradalin.api.user.OrganizationSuggestion
import com.dradalin.api.user.User
import com.dradalin.ui.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OrganizationAccountListViewModelTest {
    private val user = User(
        "user_1",
        organizationMemberships = (1..3).map { OrganizationMembership("mem_$it", "org_$it") },
        organizationSuggestions = listOf(
            OrganizationSuggestion("sug_1", "org_4", "pending"),
            OrganizationSuggestion("sug_2", "org_5", "accepted"),
            OrganizationSuggestion("sug_3", "org_6", "pending"),
        ),
    )
    /**
     * With a page size of 2, the three memberships need two loads: 2 after the first, then 3.
     */
    private val viewModel = OrganizationAccountListViewModel(page = 2)
    private var selected: Session? = null

    @Before fun holdOneSession() {
        Clerk.sessions.clear()
        // The session's last active organization is org_2, so selecting org_1 can be seen to
        // change it.
        Clerk.sessions += Session("sess_1", user, lastActiveOrganizationId = "org_2")
    }

    @Test fun membershipsLoadPageByPage() {
        viewModel.loadMemberships(user)
        awaitMain { viewModel.state.value.memberships.size == 2 }
        viewModel.loadMemberships(user)
        awaitMain { viewModel.state.value.memberships.size == 3 }
        assertEquals(listOf("mem_1", "mem_2", "mem_3"), viewModel.state.value.memberships.map { it.id })
    }

    /**
     * sug_2 is accepted, which suggestionExclusions leaves out, so sug_1 and sug_3 remain in
     * order.
     */
    @Test fun suggestionsLeaveOutTheExcludedStatuses() {
        viewModel.loadSuggestions(user)
        awaitMain { viewModel.state.value.suggestions.isNotEmpty() }
        assertEquals(listOf("sug_1", "sug_3"), viewModel.state.value.suggestions.map { it.id })
    }

    @Test fun selectingAnOrganizationOrThePersonalAccountHandsOnTheActiveSession() {
        viewModel.selectOrganization(Clerk.sessions[0], "org_1") { selected = it }
        awaitMain { selected != null }
        assertEquals("org_1", selected!!.lastActiveOrganizationId)
        selected = null
        viewModel.selectPersonalAccount(Clerk.sessions[0]) { selected = it }
        awaitMain { selected != null }
        // Choosing the personal account clears the organization, leaving a session equal to one
        // with a null organization.
        assertEquals(Session("sess_1", user, null), selected)
    }

    @Test fun anUnknownSessionSelectsNothingAndLogs() {
        // This session isn't in Clerk.sessions, so making it active fails. The failure handler
        // logs exactly one ClerkLog message and never calls onSelectAccount, so selected stays
        // null.
        viewModel.selectOrganization(Session("sess_gone", user), "org_1") { selected = it }
        awaitMain { ShadowLog.getLogsForTag("ClerkLog").isNotEmpty() }
        assertEquals(
            "Failed to set the active organization: No session with id sess_gone",
            ShadowLog.getLogsForTag("ClerkLog").single().msg,
        )
        assertNull(selected)
    }
}
