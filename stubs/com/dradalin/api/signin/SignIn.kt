// Stand-in for the sign-in service's client API (the service cannot be had here): a sign-in of a
// user held in Clerk.users. The identity provider's page of a redirect is the part left out.
package com.dradalin.api.signin

import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.failure
import com.dradalin.api.sso.OAuthResult

data class SignIn(val identifier: String?, val firstFactorStrategy: String, val status: Status) {
  enum class Status { NEEDS_FIRST_FACTOR, REDIRECT_PREPARED, COMPLETE }

  sealed interface CreateParams {
    sealed interface Strategy : CreateParams {
      data class Identifier(val identifier: String) : Strategy
    }
  }

  sealed interface PrepareFirstFactorParams {
    class EnterpriseSSO : PrepareFirstFactorParams
  }

  companion object {
    const val ENTERPRISE_SSO = "enterprise_sso"

    suspend fun create(params: CreateParams): ClerkResult<SignIn, ClerkErrorResponse> =
      when (params) {
        is CreateParams.Strategy.Identifier -> {
          val user = Clerk.userFor(params.identifier)
          if (user == null) {
            failure("Couldn't find your account")
          } else {
            val strategy = if (user.requiresEnterpriseSSO) ENTERPRISE_SSO else "password"
            ClerkResult.Success(SignIn(params.identifier, strategy, Status.NEEDS_FIRST_FACTOR))
          }
        }
      }
  }
}

suspend fun SignIn.prepareFirstFactor(
  params: SignIn.PrepareFirstFactorParams
): ClerkResult<SignIn, ClerkErrorResponse> =
  when (params) {
    is SignIn.PrepareFirstFactorParams.EnterpriseSSO ->
      if (firstFactorStrategy == SignIn.ENTERPRISE_SSO) {
        ClerkResult.Success(copy(status = SignIn.Status.REDIRECT_PREPARED))
      } else {
        failure("Enterprise SSO is not enabled for this account")
      }
  }

/** Completes a sign-in whose redirect was prepared, as the identity provider's page would. */
suspend fun SignIn.authenticateWithPreparedRedirect(
  transferable: Boolean
): ClerkResult<OAuthResult, ClerkErrorResponse> =
  if (status == SignIn.Status.REDIRECT_PREPARED) {
    ClerkResult.Success(OAuthResult(signIn = copy(status = SignIn.Status.COMPLETE)))
  } else {
    failure("No redirect was prepared for this sign-in")
  }
