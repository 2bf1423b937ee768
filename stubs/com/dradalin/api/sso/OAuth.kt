// Stand-in for the sign-in service's client API (the service cannot be had here): OAuth providers,
// results, and the device's Google account that One Tap exchanges.
package com.dradalin.api.sso

import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp

enum class OAuthProvider(val strategy: String) {
  GOOGLE("oauth_google"),
}

data class OAuthResult(val signIn: SignIn? = null, val signUp: SignUp? = null)

/** The Google account on the device: none until an app or a test sets one. */
object GoogleAccount {
  var emailAddress: String? = null
}

/**
 * Exchanges the device's Google account for a sign-up when [startOAuthWithSignUp], else for a
 * completed sign-in of the held user, which turns into a sign-up when none is held and
 * [transferable].
 */
suspend fun authenticateWithGoogleOneTap(
  emailAddress: String,
  transferable: Boolean,
  startOAuthWithSignUp: Boolean,
  unsafeMetadata: Map<String, Any>?,
): ClerkResult<OAuthResult, ClerkErrorResponse> {
  if (!startOAuthWithSignUp) {
    when (val signIn = SignIn.create(SignIn.CreateParams.Strategy.Identifier(emailAddress))) {
      is ClerkResult.Success ->
        return ClerkResult.Success(OAuthResult(signIn = signIn.value.copy(status = SignIn.Status.COMPLETE)))
      is ClerkResult.Failure -> if (!transferable) return signIn
    }
  }
  val params = SignUp.CreateParams.Standard(emailAddress, unsafeMetadata = unsafeMetadata)
  return when (val signUp = SignUp.create(params)) {
    is ClerkResult.Success -> ClerkResult.Success(OAuthResult(signUp = signUp.value))
    is ClerkResult.Failure -> signUp
  }
}
