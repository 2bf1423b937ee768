package com.dradalin.ui.signup.completeprofile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.signup.CompleteProfileUpdate
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.signup.SignUp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** ViewModel of the screen that completes a sign-up with the user's first and last name. */
internal class CompleteProfileViewModel : ViewModel() {

  internal sealed interface State {
    object Idle : State

    object Loading : State

    data class Success(val signUp: SignUp) : State

    data class Failure(val message: String?) : State
  }

  private val _state = MutableStateFlow<State>(State.Idle)
  val state: StateFlow<State> = _state.asStateFlow()

  /** Sends the names; [honeypot] is the bot-protection field, unset by a person. */
  internal fun updateProfile(signUp: SignUp, firstName: String, lastName: String, honeypot: Boolean? = null) {
    _state.value = State.Loading
    viewModelScope.launch(Dispatchers.IO) {
      signUp.CompleteProfileUpdate(firstName, lastName, honeypot, this@CompleteProfileViewModel)
    }
  }

  internal fun onSuccess(signUp: SignUp) {
    _state.value = State.Success(signUp)
  }

  internal fun onFailure(failure: ClerkResult.Failure<ClerkErrorResponse>) {
    _state.value = State.Failure(failure.errorMessage)
  }
}

/** The update that completes [signUp]: the names trimmed, the honeypot passed on. */
internal fun completeProfileUpdateParams(
  signUp: SignUp,
  firstName: String,
  lastName: String,
  honeypot: Boolean?,
): SignUp.UpdateParams = SignUp.UpdateParams(firstName.trim(), lastName.trim(), honeypot)
