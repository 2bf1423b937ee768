package com.dradalin.ui.signup.completeprofile

import com.dradalin.api.signup.SignUp
import com.dradalin.ui.awaitMain
import com.dradalin.ui.signup.completeprofile.CompleteProfileViewModel.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompleteProfileViewModelTest {
    /**
     * Each call makes a new view model, so the tests share no state. The state is read once
     * awaitMain's condition holds, which is when the state is no longer Loading.
     */
    private fun complete(honeypot: Boolean?): State {
        val viewModel = CompleteProfileViewModel()
        viewModel.updateProfile(SignUp(emailAddress = "ada@example.com"), " Ada ", " Lovelace ", honeypot)
        awaitMain { viewModel.state.value !is State.Loading }
        return viewModel.state.value
    }

    @Test fun trimmedNamesReachTheSignUp() {
        val signUp = (complete(honeypot = null) as State.Success).signUp
        assertEquals(SignUp(emailAddress = "ada@example.com", firstName = "Ada", lastName = "Lovelace"), signUp)
    }

    @Test fun aSetHoneypotEndsInFailure() {
        // The expected text is exactly SignUp.update's failure message.
        assertEquals(State.Failure("The sign-up was refused by bot protection"), complete(honeypot = true))
    }
}
