// Stand-in for the sign-in service and its client API (the service cannot be had here). It holds its
// users and sessions in memory, in plain lists that an app or a test fills, and answers from them.
package com.dradalin.api

import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.failure
import com.dradalin.api.session.Session
import com.dradalin.api.user.User

object Clerk {
  val users = mutableListOf<User>()
  val sessions = mutableListOf<Session>()
  var isGoogleOneTapEnabled = false
  val auth = Auth()

  /** The held user whose email address, username or phone number is [identifier]. */
  internal fun userFor(identifier: String) =
    users.firstOrNull { identifier in listOf(it.emailAddress, it.username, it.phoneNumber) }

  class Auth internal constructor() {
    /** Makes the held session active for [organizationId], or for the personal account when null. */
    suspend fun setActive(
      sessionId: String,
      organizationId: String? = null,
    ): ClerkResult<Session, ClerkErrorResponse> {
      val index = sessions.indexOfFirst { it.id == sessionId }
      if (index < 0) return failure("No session with id $sessionId")
      val session = sessions[index].copy(lastActiveOrganizationId = organizationId)
      sessions[index] = session
      return ClerkResult.Success(session)
    }
  }
}
