/*
 * Fetches organization suggestions for the user, leaving out the shared suggestionExclusions, and
 * runs the success or failure handler on the main thread.
 */
package app.organizationlist

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationSuggestions
import com.dradalin.ui.organizationlist.OrganizationAccountListState
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun User.OrganizationSuggestionsLoader(
  viewModel: OrganizationAccountListViewModel,
  listState: OrganizationAccountListState,
) {
  // The current suggestion count from listState goes with viewModel.page; the exclusions are read
  // through the class name, not from this view model instance.
  when (
    val result =
      getOrganizationSuggestions(
        viewModel.page,
        listState.suggestions.size,
        OrganizationAccountListViewModel.suggestionExclusions,
      )
  ) {
    is ClerkResult.Success ->
      withContext(Dispatchers.Main) { OrganizationSuggestionsSuccess(viewModel, result.value) }
    is ClerkResult.Failure ->
      withContext(Dispatchers.Main) { OrganizationSuggestionsFailure(result) }
  }
}
