package com.dradalin.ui.auth

/** What the authentication screen starts: a sign-in, a sign-up, or a sign-in that falls to a sign-up. */
internal enum class AuthMode {
  SignIn,
  SignUp,
  SignInOrUp,
}
