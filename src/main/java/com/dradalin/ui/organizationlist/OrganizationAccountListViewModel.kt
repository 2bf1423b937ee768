package com.dradalin.ui.organizationlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.organizationlist.OrganizationMembershipsLoader
import app.organizationlist.OrganizationSuggestionsLoader
import app.organizationlist.SetActiveSession
import app.organizationlist.SetActiveSessionDefault
import com.dradalin.api.session.Session
import com.dradalin.api.user.OrganizationMembership
import com.dradalin.api.user.OrganizationSuggestion
import com.dradalin.api.user.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal data class OrganizationAccountListState(
  val memberships: List<OrganizationMembership> = emptyList(),
  val suggestions: List<OrganizationSuggestion> = emptyList(),
)

/**
 * ViewModel for the list of a user's organization accounts: loads memberships and suggestions page
 * by page, and makes a session active for an organization or for the personal account.
 *
 * @param page The page size asked for at each load.
 */
internal class OrganizationAccountListViewModel(val page: Int = 10) : ViewModel() {

  private val _state = MutableStateFlow(OrganizationAccountListState())
  val state: StateFlow<OrganizationAccountListState> = _state.asStateFlow()

  internal fun updateState(transform: (OrganizationAccountListState) -> OrganizationAccountListState) {
    _state.update(transform)
  }

  /** Loads the next page of the user's memberships after those already held. */
  internal fun loadMemberships(user: User) {
    viewModelScope.launch(Dispatchers.IO) {
      user.OrganizationMembershipsLoader(this@OrganizationAccountListViewModel, _state.value)
    }
  }

  /** Loads the next page of the user's suggestions after those already held. */
  internal fun loadSuggestions(user: User) {
    viewModelScope.launch(Dispatchers.IO) {
      user.OrganizationSuggestionsLoader(this@OrganizationAccountListViewModel, _state.value)
    }
  }

  internal fun selectOrganization(
    session: Session,
    organizationId: String,
    onSelectAccount: (Session) -> Unit,
  ) {
    viewModelScope.launch(Dispatchers.IO) {
      session.SetActiveSession(organizationId, this@OrganizationAccountListViewModel, onSelectAccount)
    }
  }

  internal fun selectPersonalAccount(session: Session, onSelectAccount: (Session) -> Unit) {
    viewModelScope.launch(Dispatchers.IO) {
      session.SetActiveSessionDefault(this@OrganizationAccountListViewModel, onSelectAccount)
    }
  }

  companion object {
    /** Suggestion statuses left out of the list: accepted ones are memberships already. */
    val suggestionExclusions = listOf("accepted")
  }
}
