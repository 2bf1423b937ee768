/*
 * Robolectric tests of AuthStartViewModel, run against an in-memory Clerk whose users, One Tap
 * flag and device Google account are reset before each test. Each case starts a flow, pumps the
 * main looper until the state leaves Idle and both Loading states, then checks the state it ends
 * in: a sign-in or sign-up success, an error, or an OAuth success. Together they cover trimming of
 * the identifier, the fall from sign-in to sign-up, how a sign-up chooses between phone, email and
 * username, enterprise SSO, the social redirect and Google One Tap.
 */
package com.dradalin.ui.auth

import com.dradalin.api.Clerk
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp
import com.dradalin.api.sso.GoogleAccount
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.user.User
import com.dradalin.ui.auth.AuthStartViewModel.AuthState
import com.dradalin.ui.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthStartViewModelTest {
    private val viewModel = AuthStartViewModel()

    /**
     * Clerk's lists and flags are shared across the tests in the class, so each test gets the same
     * two users first. user_1 is found by email or username; user_2 needs enterprise SSO. One Tap
     * starts off, with no device account.
     */
    @Before fun holdOneUser() {
        Clerk.users.clear()
        Clerk.users += User("user_1", emailAddress = "ada@example.com", username = "ada")
        Clerk.users += User("user_2", emailAddress = "sso@corp.example", requiresEnterpriseSSO = true)
        Clerk.isGoogleOneTapEnabled = false
        GoogleAccount.emailAddress = null
    }

    /** Reads the state to its end: past Idle and both Loading states. */
    private fun endState(): AuthState {
        // The view model hands its result back on the main looper. Without this wait the test
        // would read a Loading state.
        awaitMain {
            viewModel.state.value.let {
                it != AuthState.Idle && it != AuthState.Loading && it != AuthState.OAuthState.Loading
            }
        }
        return viewModel.state.value
    }

    private fun start(authMode: AuthMode, identifier: String, phoneNumber: String = ""): AuthState {
        // Returning to Idle first stops a previous start's end state in the same test from
        // satisfying endState at once.
        viewModel.resetState()
        // A non-empty phone number turns the phone flag on.
        viewModel.startAuth(authMode, phoneNumber.isNotEmpty(), phoneNumber, identifier)
        return endState()
    }

    private fun signedUp(state: AuthState) = (state as AuthState.Success.SignUpSuccess).signUp

    @Test fun signInOfAHeldUserSucceeds() {
        // The spaces around the identifier show that it is trimmed before the lookup.
        val state = start(AuthMode.SignIn, " ada@example.com ")
        assertEquals("ada@example.com", (state as AuthState.Success.SignInSuccess).signIn!!.identifier)
    }

    @Test fun anUnknownIdentifierFailsASignInAndFallsToASignUp() {
        // The same unknown name fails in SignIn mode but becomes a username sign-up in SignInOrUp
        // mode.
        assertEquals(AuthState.Error("Couldn't find your account"), start(AuthMode.SignIn, "grace"))
        assertEquals(SignUp(username = "grace"), signedUp(start(AuthMode.SignInOrUp, "grace")))
    }

    @Test fun signUpSendsThePhoneNumberAnEmailAddressOrAUsername() {
        // When a phone number is given, the sign-up carries only the phone and drops the email
        // identifier. Without one, an identifier that matches emailRegex becomes the email address
        // and any other becomes the username. A username already held is refused.
        val phone = signedUp(start(AuthMode.SignUp, "x@example.com", phoneNumber = "+15550100"))
        assertEquals(SignUp(phoneNumber = "+15550100"), phone)
        val email = signedUp(start(AuthMode.SignUp, "grace@example.com"))
        assertEquals(SignUp(emailAddress = "grace@example.com"), email)
        assertEquals(SignUp(username = "grace"), signedUp(start(AuthMode.SignUp, "grace")))
        assertEquals(AuthState.Error("ada is taken"), start(AuthMode.SignUp, "ada"))
    }

    @Test fun enterpriseSSOSignsInThroughThePreparedRedirect() {
        val state = start(AuthMode.SignIn, "sso@corp.example")
        // This address belongs to the user flagged for enterprise SSO, so the sign-in ends as a
        // complete OAuth success.
        assertEquals(SignIn.Status.COMPLETE, (state as AuthState.OAuthState.SignInSuccess).signIn.status)
    }

    @Test fun theSocialRedirectSignsInOrSignsUp() {
        viewModel.authenticateWithSocialProvider(OAuthProvider.GOOGLE)
        val signIn = (endState() as AuthState.OAuthState.SignInSuccess).signIn
        // With One Tap off, Google goes through the redirect, which here signs in with no
        // identifier. Asking for a sign-up instead returns the unsafe metadata in the SignUp.
        assertEquals(SignIn(null, "oauth_google", SignIn.Status.COMPLETE), signIn)
        viewModel.resetState()
        val metadata = mapOf("plan" to "pro")
        viewModel.authenticateWithSocialProvider(
            OAuthProvider.GOOGLE,
            startOAuthWithSignUp = true,
            unsafeMetadata = metadata,
        )
        assertEquals(SignUp(unsafeMetadata = metadata), (endState() as AuthState.OAuthState.SignUpSuccess).signUp)
    }

    @Test fun resetStateReturnsToIdle() {
        start(AuthMode.SignIn, "grace")
        viewModel.resetState()
        assertEquals(AuthState.Idle, viewModel.state.value)
    }

    @Test fun googleOneTapSignsInWithTheDeviceAccountAndFallsBackToTheRedirectWithout() {
        // One Tap is on but there is no device account, so the credential flow fails and the
        // redirect runs, giving no identifier. Once a device account is set, One Tap signs in with
        // its address.
        Clerk.isGoogleOneTapEnabled = true
        viewModel.authenticateWithSocialProvider(OAuthProvider.GOOGLE)
        assertEquals(null, (endState() as AuthState.OAuthState.SignInSuccess).signIn.identifier)
        viewModel.resetState()
        GoogleAccount.emailAddress = "ada@example.com"
        viewModel.authenticateWithSocialProvider(OAuthProvider.GOOGLE)
        assertEquals("ada@example.com", (endState() as AuthState.OAuthState.SignInSuccess).signIn.identifier)
    }
}
