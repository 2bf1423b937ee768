// Stand-in for the sign-in service's client API (the service cannot be had here): its call result.
package com.dradalin.api.network.serialization

sealed interface ClerkResult<out T, out E> {
  data class Success<out T>(val value: T) : ClerkResult<T, Nothing>

  data class Failure<out E>(val error: E) : ClerkResult<Nothing, E>
}

/** The error the stand-in service answers with. */
data class ClerkErrorResponse(val message: String)

val ClerkResult.Failure<ClerkErrorResponse>.errorMessage: String
  get() = error.message

internal fun failure(message: String) = ClerkResult.Failure(ClerkErrorResponse(message))
