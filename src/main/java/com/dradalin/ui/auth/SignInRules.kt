package com.dradalin.ui.auth

import com.dradalin.api.signin.SignIn

/** Tells an email address (something@domain.tld, no spaces) from a username. */
internal val emailRegex = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

/** True when the sign-in's first factor is enterprise SSO, which goes through a prepared redirect. */
internal fun requiresEnterpriseSSO(signIn: SignIn): Boolean =
  signIn.firstFactorStrategy == SignIn.ENTERPRISE_SSO
