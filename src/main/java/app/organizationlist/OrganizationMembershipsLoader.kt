/*
 * Fetches the user's organization memberships and hands the result to a success or failure
 * handler, moving to the main thread only for that handler call.
 */
package app.organizationlist

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationMemberships
import com.dradalin.ui.organizationlist.OrganizationAccountListState
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun User.OrganizationMembershipsLoader(
  viewModel: OrganizationAccountListViewModel,
  listState: OrganizationAccountListState,
) {
  // The request sends viewModel.page with the count already in listState.memberships, so after 10
  // loaded rows it passes 10, not 0.
  when (
    val result =
      getOrganizationMemberships(viewModel.page, listState.memberships.size)
  ) {
    is ClerkResult.Success ->
      withContext(Dispatchers.Main) { OrganizationMembershipsSuccess(viewModel, result.value) }
    is ClerkResult.Failure ->
      withContext(Dispatchers.Main) { OrganizationMembershipsFailure(result) }
  }
}
