package com.dradalin.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signin.authenticateWithPreparedRedirect
import com.dradalin.api.signin.prepareFirstFactor
import com.dradalin.api.signup.SignUp
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.sso.OAuthResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for the authentication screen responsible for managing authentication state and
 * operations.
 *
 * This ViewModel handles both sign-in/sign-up operations and OAuth authentication flows. It
 * maintains the authentication state and provides methods for various authentication operations.
 */
internal class AuthStartViewModel : ViewModel() {

  internal sealed interface AuthState {
    object Idle : AuthState

    object Loading : AuthState

    data class Error(val message: String?) : AuthState

    sealed interface Success : AuthState {

      /**
       * The general success states allow a null SignIn or SignUp, while the OAuth success states
       * below always carry one.
       */
      data class SignInSuccess(val signIn: SignIn?) : Success

      data class SignUpSuccess(val signUp: SignUp?) : Success
    }

    sealed interface OAuthState : AuthState {

      data object Loading : OAuthState

      data class Error(val message: String?) : AuthState

      data class SignInSuccess(val signIn: SignIn) : AuthState

      data class SignUpSuccess(val signUp: SignUp) : AuthState
    }
  }

  /**
   * State starts as Idle, and resetState returns it there.
   */
  private val _state = MutableStateFlow<AuthState>(AuthState.Idle)
  val state: StateFlow<AuthState> = _state.asStateFlow()

  /**
   * Initiates authentication with a social provider (OAuth).
   *
   * Uses Google One Tap when [preferGoogleOneTap] is set, [oAuthProvider] is Google and One Tap is
   * enabled; otherwise starts the redirect-based OAuth flow.
   *
   * @param oAuthProvider The OAuth provider to authenticate with (e.g., GOOGLE, FACEBOOK)
   * @param transferable Whether the authentication may be transferred between sign-in and sign-up
   * @param preferGoogleOneTap Whether to prefer Google One Tap for Google authentication
   * @param startOAuthWithSignUp Whether to initiate the OAuth flow as a sign-up
   * @param unsafeMetadata Additional user data to be stored as unsafe metadata on sign-up
   */
  internal fun authenticateWithSocialProvider(
    oAuthProvider: OAuthProvider,
    transferable: Boolean = true,
    preferGoogleOneTap: Boolean = true,
    startOAuthWithSignUp: Boolean = false,
    unsafeMetadata: Map<String, Any>? = null,
  ) {
    // Loading is set before branching, so both the One Tap and the redirect paths start from the
    // same state.
    _state.value = AuthState.OAuthState.Loading

    if (
      preferGoogleOneTap &&
        oAuthProvider == OAuthProvider.GOOGLE &&
        Clerk.isGoogleOneTapEnabled
    ) {
      viewModelScope.launch(Dispatchers.IO) {
        val result =
          CredentialManager(transferable).credentialFlow(unsafeMetadata, startOAuthWithSignUp)
        // Any non-success One Tap result falls back to the redirect flow with the same arguments.
        if (result is ClerkResult.Success) {
          withContext(Dispatchers.Main) { onOAuthResult(result.value) }
        } else {
          // Fall back to the redirect flow when One Tap yields no credential
          authenticateWithOAuthProvider(
            oAuthProvider,
            transferable,
            startOAuthWithSignUp,
            unsafeMetadata,
          )
        }
      }
    } else {
      authenticateWithOAuthProvider(
        oAuthProvider,
        transferable,
        startOAuthWithSignUp,
        unsafeMetadata,
      )
    }
  }

  private fun authenticateWithOAuthProvider(
    oAuthProvider: OAuthProvider,
    transferable: Boolean,
    startOAuthWithSignUp: Boolean,
    unsafeMetadata: Map<String, Any>?,
  ) {
    viewModelScope.launch {
      // The redirect flow always goes through the SignUp builder; startOAuthWithSignUp decides
      // whether it begins as a sign-up.
      val result =
        SignUp.authenticateWithRedirectOauthBuilder()
          .setStrategy(oAuthProvider.strategy)
          .setUnsafeMetadata(unsafeMetadata)
          .setStartOAuthWithSignUp(startOAuthWithSignUp)
          .authenticateWithRedirect(transferable)
      when (result) {
        is ClerkResult.Success -> onOAuthResult(result.value)
        is ClerkResult.Failure -> {
          _state.value = AuthState.OAuthState.Error(result.errorMessage)
        }
      }
    }
  }

  private fun onOAuthResult(oAuthResult: OAuthResult) {
    val signIn = oAuthResult.signIn
    val signUp = oAuthResult.signUp
    _state.value =
      when {
        // A sign-in takes priority when the result carries both; if it carries neither, the state
        // becomes an error with no message.
        signIn != null -> AuthState.OAuthState.SignInSuccess(signIn)
        signUp != null -> AuthState.OAuthState.SignUpSuccess(signUp)
        else -> AuthState.OAuthState.Error(null)
      }
  }

  /**
   * A failure here is reported as the general AuthState.Error, while an OAuth result is mapped
   * through onOAuthResult.
   */
  private suspend fun authenticateWithPreparedRedirect(signIn: SignIn, transferable: Boolean) {
    val result = signIn.authenticateWithPreparedRedirect(transferable)
    if (result is ClerkResult.Success) {
      withContext(Dispatchers.Main) { onOAuthResult(result.value) }
    }
    if (result is ClerkResult.Failure) {
      withContext(Dispatchers.Main) { _state.value = AuthState.Error(result.errorMessage) }
    }
  }

  private suspend fun handleEnterpriseSSO(signIn: SignIn, transferable: Boolean) {
    // The SignIn returned by preparing the EnterpriseSSO factor, not the original one, is passed
    // on to the redirect.
    val result = signIn.prepareFirstFactor(SignIn.PrepareFirstFactorParams.EnterpriseSSO())
    if (result is ClerkResult.Success) {
      authenticateWithPreparedRedirect(result.value, transferable)
    }
    if (result is ClerkResult.Failure) {
      _state.value = withContext(Dispatchers.Main) { AuthState.Error(result.errorMessage) }
    }
  }

  private suspend fun handleSignInSuccess(signIn: SignIn, transferable: Boolean) {
    // A sign-in that needs enterprise SSO is not reported as success yet; it goes through the SSO
    // redirect, whose outcome sets the state.
    if (requiresEnterpriseSSO(signIn)) {
      return handleEnterpriseSSO(signIn, transferable)
    }
    _state.value = withContext(Dispatchers.Main) { AuthState.Success.SignInSuccess(signIn) }
  }

  /**
   * Starts the authentication process for the given [authMode].
   *
   * Dispatches to the sign-in or sign-up flow based on the authentication mode.
   *
   * @param authMode The authentication mode (sign-up, sign-in, or sign-in or sign up)
   * @param isPhoneNumberFieldActive Whether the phone number is used instead of the identifier
   * @param phoneNumber The phone number entered by the user
   * @param identifier The email address or username entered by the user
   * @param unsafeMetadata Additional user data to be stored as unsafe metadata on sign-up
   */
  internal fun startAuth(
    authMode: AuthMode,
    isPhoneNumberFieldActive: Boolean,
    phoneNumber: String,
    identifier: String,
    unsafeMetadata: Map<String, Any>? = null,
  ) {
    // Only an explicit sign-in is non-transferable; SignUp and SignInOrUp both allow moving
    // between sign-in and sign-up.
    val transferable = authMode != AuthMode.SignIn
    when (authMode) {
      AuthMode.SignIn -> {
        viewModelScope.launch(Dispatchers.IO) {
          startSignInFlow(
            isPhoneNumberFieldActive,
            phoneNumber,
            identifier,
            transferable,
            attemptSignUpOnFail = false,
            unsafeMetadata = unsafeMetadata,
          )
        }
      }
      AuthMode.SignUp -> {
        signUp(isPhoneNumberFieldActive, identifier, phoneNumber, unsafeMetadata)
      }
      AuthMode.SignInOrUp -> {
        viewModelScope.launch(Dispatchers.IO) {
          startSignInFlow(
            isPhoneNumberFieldActive,
            phoneNumber,
            identifier,
            transferable,
            attemptSignUpOnFail = true,
            unsafeMetadata = unsafeMetadata,
          )
        }
      }
    }
  }

  private fun signUp(
    isPhoneNumberFieldActive: Boolean,
    identifier: String,
    phoneNumber: String,
    unsafeMetadata: Map<String, Any>?,
  ) {
    // Loading is set synchronously so the UI updates before the request starts on the IO
    // dispatcher.
    _state.value = AuthState.Loading
    viewModelScope.launch(Dispatchers.IO) {
      _state.value =
        when (
          val result =
            SignUp.create(
              signUpParams(isPhoneNumberFieldActive, identifier, phoneNumber, unsafeMetadata)
            )
        ) {
          is ClerkResult.Success -> AuthState.Success.SignUpSuccess(result.value)
          is ClerkResult.Failure -> AuthState.Error(result.errorMessage)
        }
    }
  }

  private fun signUpParams(
    isPhoneNumberFieldActive: Boolean,
    identifier: String,
    phoneNumber: String,
    unsafeMetadata: Map<String, Any>?,
  ): SignUp.CreateParams.Standard {
    // An active phone field wins over the identifier, even if the identifier is also filled in.
    if (isPhoneNumberFieldActive) {
      return SignUp.CreateParams.Standard(phoneNumber = phoneNumber, unsafeMetadata = unsafeMetadata)
    }
    // Anything emailRegex accepts is sent as an email address; every other identifier, including
    // an empty one, is sent as a username.
    if (emailRegex.matches(identifier)) {
      return SignUp.CreateParams.Standard(emailAddress = identifier, unsafeMetadata = unsafeMetadata)
    }
    return SignUp.CreateParams.Standard(username = identifier, unsafeMetadata = unsafeMetadata)
  }

  /**
   * Handles the sign-in flow.
   *
   * @param isPhoneNumberFieldActive Whether the phone number is used instead of the identifier.
   * @param phoneNumber The user's phone number.
   * @param identifier The user's email address or username.
   * @param transferable Whether the sign-in may be transferred to a sign-up.
   * @param attemptSignUpOnFail Whether to attempt to sign up if sign-in fails.
   * @param unsafeMetadata Additional user data to be stored as unsafe metadata on sign-up.
   */
  private suspend fun startSignInFlow(
    isPhoneNumberFieldActive: Boolean,
    phoneNumber: String,
    identifier: String,
    transferable: Boolean,
    attemptSignUpOnFail: Boolean,
    unsafeMetadata: Map<String, Any>?,
  ) {
    _state.value = AuthState.Loading
    // Only the identifier is trimmed; the phone number is passed as entered.
    val signInIdentifier = if (isPhoneNumberFieldActive) phoneNumber else identifier.trim()

    when (val result = SignIn.create(SignIn.CreateParams.Strategy.Identifier(signInIdentifier))) {
      is ClerkResult.Success -> handleSignInSuccess(result.value, transferable)
      is ClerkResult.Failure -> {
        if (attemptSignUpOnFail) {
          // Sign-in failure falls through to sign-up with the untrimmed identifier; signUp sets
          // Loading again and runs in its own coroutine.
          signUp(isPhoneNumberFieldActive, identifier, phoneNumber, unsafeMetadata)
        } else {
          _state.value = AuthState.Error(result.errorMessage)
        }
      }
    }
  }

  internal fun resetState() {
    _state.value = AuthState.Idle
  }
}
