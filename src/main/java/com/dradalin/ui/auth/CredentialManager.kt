package com.dradalin.ui.auth

import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.sso.GoogleAccount
import com.dradalin.api.sso.OAuthResult
import com.dradalin.api.sso.authenticateWithGoogleOneTap

/** Google One Tap: exchanges the device's Google credential for an OAuth result. */
internal class CredentialManager(private val transferable: Boolean) {

  /** A Failure when the device has no Google credential, so the caller can fall back. */
  suspend fun credentialFlow(
    unsafeMetadata: Map<String, Any>?,
    startOAuthWithSignUp: Boolean,
  ): ClerkResult<OAuthResult, ClerkErrorResponse> {
    val emailAddress =
      GoogleAccount.emailAddress
        ?: return ClerkResult.Failure(ClerkErrorResponse("No Google credential on this device"))
    return authenticateWithGoogleOneTap(emailAddress, transferable, startOAuthWithSignUp, unsafeMetadata)
  }
}
