/*
 * Runs the same flow as the organization variant, but calls setActive with only this session's id.
 */
package app.organizationlist

import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.session.Session
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Session.SetActiveSessionDefault(
  viewModel: OrganizationAccountListViewModel,
  onSelectAccount: (Session) -> Unit,
) {
  when (val activeSessionResult = Clerk.auth.setActive(id)) {
    is ClerkResult.Success<Session> ->
      withContext(Dispatchers.Main) {
        // The handler gets the session returned by setActive, not the receiver, along with
        // onSelectAccount.
        SetActiveSessionDefaultSuccess(activeSessionResult.value, onSelectAccount)
      }
    is ClerkResult.Failure ->
      withContext(Dispatchers.Main) {
        SetActiveSessionDefaultFailure(activeSessionResult)
      }
  }
}
