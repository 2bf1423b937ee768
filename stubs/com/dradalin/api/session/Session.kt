// Stand-in for the sign-in service's client API (the service cannot be had here): a session.
package com.dradalin.api.session

import com.dradalin.api.user.User

data class Session(val id: String, val user: User, val lastActiveOrganizationId: String? = null)
