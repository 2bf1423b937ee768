// Stand-in for the sign-in service's client API (the service cannot be had here): a sign-up, which
// adds its user to Clerk.users. The identity provider's page of a redirect is the part left out.
package com.dradalin.api.signup

import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.failure
import com.dradalin.api.signin.SignIn
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.sso.OAuthResult
import com.dradalin.api.user.User
import java.util.UUID

data class SignUp(
  val emailAddress: String? = null,
  val phoneNumber: String? = null,
  val username: String? = null,
  val unsafeMetadata: Map<String, Any>? = null,
  val firstName: String? = null,
  val lastName: String? = null,
) {
  sealed interface CreateParams {
    data class Standard(
      val emailAddress: String? = null,
      val phoneNumber: String? = null,
      val username: String? = null,
      val unsafeMetadata: Map<String, Any>? = null,
    ) : CreateParams
  }

  /** [honeypot] is the bot-protection field: a person leaves it unset. */
  data class UpdateParams(val firstName: String?, val lastName: String?, val honeypot: Boolean? = null)

  class AuthenticateWithRedirectOauthBuilder internal constructor() {
    private var strategy: String? = null
    private var unsafeMetadata: Map<String, Any>? = null
    private var startOAuthWithSignUp = false

    fun setStrategy(strategy: String) = apply { this.strategy = strategy }

    fun setUnsafeMetadata(unsafeMetadata: Map<String, Any>?) = apply { this.unsafeMetadata = unsafeMetadata }

    fun setStartOAuthWithSignUp(startOAuthWithSignUp: Boolean) = apply {
      this.startOAuthWithSignUp = startOAuthWithSignUp
    }

    /** Ends as the identity provider's page would: a sign-up or a completed sign-in. */
    suspend fun authenticateWithRedirect(
      transferable: Boolean
    ): ClerkResult<OAuthResult, ClerkErrorResponse> {
      val strategy = strategy
      if (strategy == null || OAuthProvider.entries.none { it.strategy == strategy }) {
        return failure("No provider for the strategy $strategy")
      }
      if (startOAuthWithSignUp) {
        return ClerkResult.Success(OAuthResult(signUp = SignUp(unsafeMetadata = unsafeMetadata)))
      }
      return ClerkResult.Success(OAuthResult(signIn = SignIn(null, strategy, SignIn.Status.COMPLETE)))
    }
  }

  companion object {
    suspend fun create(params: CreateParams.Standard): ClerkResult<SignUp, ClerkErrorResponse> {
      val identifier = listOfNotNull(params.emailAddress, params.phoneNumber, params.username).firstOrNull()
      if (identifier.isNullOrBlank()) return failure("Enter an email address, phone number or username")
      if (Clerk.userFor(identifier) != null) return failure("$identifier is taken")
      // This stub adds the user as soon as the sign-up is created. The real service makes a user
      // only once a sign-up is complete.
      Clerk.users += User(UUID.randomUUID().toString(), params.emailAddress, params.username, params.phoneNumber)
      return ClerkResult.Success(
        SignUp(params.emailAddress, params.phoneNumber, params.username, params.unsafeMetadata)
      )
    }

    fun authenticateWithRedirectOauthBuilder() = AuthenticateWithRedirectOauthBuilder()
  }
}

suspend fun SignUp.update(params: SignUp.UpdateParams): ClerkResult<SignUp, ClerkErrorResponse> =
  if (params.honeypot == true) {
    failure("The sign-up was refused by bot protection")
  } else {
    ClerkResult.Success(copy(firstName = params.firstName, lastName = params.lastName))
  }
