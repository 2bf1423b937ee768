/*
 * Callbacks that the organization list's loaders and session switches end in. A loaded page of
 * memberships or suggestions is added to the view model's state through updateState. A session
 * made active is handed straight to the caller's onSelectAccount. Each of the three failures only
 * writes its error message to ClerkLog, leaving the state as it was and calling no callback, so
 * the screen shows nothing new.
 */
package app.organizationlist

import com.dradalin.api.log.ClerkLog
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.session.Session
import com.dradalin.api.user.ClerkPaginatedResponse
import com.dradalin.api.user.OrganizationMembership
import com.dradalin.api.user.OrganizationSuggestion
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

internal fun OrganizationMembershipsSuccess(
  viewModel: OrganizationAccountListViewModel,
  page: ClerkPaginatedResponse<OrganizationMembership>,
) {
  // Appends the page after the memberships already held, and never replaces them. updateState goes
  // through MutableStateFlow.update, so a page arriving from the IO dispatcher can't overwrite
  // another change made at the same time.
  viewModel.updateState { it.copy(memberships = it.memberships + page.data) }
}

internal fun OrganizationMembershipsFailure(result: ClerkResult.Failure<ClerkErrorResponse>) {
  ClerkLog.e("Failed to load organization memberships: ${result.errorMessage}")
}

internal fun OrganizationSuggestionsSuccess(
  viewModel: OrganizationAccountListViewModel,
  page: ClerkPaginatedResponse<OrganizationSuggestion>,
) {
  // Suggestions are appended the same way as memberships, so each page lands after those already
  // held.
  viewModel.updateState { it.copy(suggestions = it.suggestions + page.data) }
}

internal fun OrganizationSuggestionsFailure(result: ClerkResult.Failure<ClerkErrorResponse>) {
  ClerkLog.e("Failed to load organization suggestions: ${result.errorMessage}")
}

internal fun SetActiveSessionSuccess(session: Session, onSelectAccount: (Session) -> Unit) {
  onSelectAccount(session)
}

internal fun SetActiveSessionFailure(result: ClerkResult.Failure<ClerkErrorResponse>) {
  ClerkLog.e("Failed to set the active organization: ${result.errorMessage}")
}

internal fun SetActiveSessionDefaultSuccess(session: Session, onSelectAccount: (Session) -> Unit) {
  onSelectAccount(session)
}

internal fun SetActiveSessionDefaultFailure(result: ClerkResult.Failure<ClerkErrorResponse>) {
  ClerkLog.e("Failed to set the personal account active: ${result.errorMessage}")
}
