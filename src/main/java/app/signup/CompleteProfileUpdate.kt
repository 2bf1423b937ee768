/*
 * Sends the first name, last name and honeypot flag as an update to this sign-up, then reports
 * success or failure to the complete-profile view model on the main thread.
 */
package app.signup

import com.dradalin.api.log.ClerkLog
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.signup.SignUp
import com.dradalin.api.signup.update
import com.dradalin.ui.signup.completeprofile.CompleteProfileViewModel
import com.dradalin.ui.signup.completeprofile.completeProfileUpdateParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SignUp.CompleteProfileUpdate(
  firstName: String,
  lastName: String,
  honeypot: Boolean?,
  viewModel: CompleteProfileViewModel,
) {
  // The params builder receives this sign-up as well as the entered values, and honeypot may be
  // null.
  val result = update(completeProfileUpdateParams(this, firstName, lastName, honeypot))
  when (result) {
    is ClerkResult.Success -> withContext(Dispatchers.Main) { viewModel.onSuccess(result.value) }
    is ClerkResult.Failure -> {
      // The failure is logged on the caller's context, before the switch to the main thread.
      ClerkLog.e("Failed to update sign up: ${result.errorMessage}")
      withContext(Dispatchers.Main) { viewModel.onFailure(result) }
    }
  }
}
