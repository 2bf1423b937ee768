// Stand-in for the sign-in service's client API (the service cannot be had here): a user, held in
// Clerk.users with its organization memberships and suggestions, answered page by page.
package com.dradalin.api.user

import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult

data class User(
  val id: String,
  val emailAddress: String? = null,
  val username: String? = null,
  val phoneNumber: String? = null,
  val requiresEnterpriseSSO: Boolean = false,
  val organizationMemberships: List<OrganizationMembership> = emptyList(),
  val organizationSuggestions: List<OrganizationSuggestion> = emptyList(),
)

data class OrganizationMembership(val id: String, val organizationId: String)

data class OrganizationSuggestion(val id: String, val organizationId: String, val status: String)

/** One page of a list, with the count of the whole list. */
data class ClerkPaginatedResponse<T>(val data: List<T>, val totalCount: Int)

suspend fun User.getOrganizationMemberships(
  limit: Int,
  offset: Int,
): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, ClerkErrorResponse> =
  ClerkResult.Success(organizationMemberships.page(limit, offset))

suspend fun User.getOrganizationSuggestions(
  limit: Int,
  offset: Int,
  exclusions: List<String>,
): ClerkResult<ClerkPaginatedResponse<OrganizationSuggestion>, ClerkErrorResponse> =
  ClerkResult.Success(organizationSuggestions.filter { it.status !in exclusions }.page(limit, offset))

private fun <T> List<T>.page(limit: Int, offset: Int) =
  ClerkPaginatedResponse(drop(offset).take(limit), size)
