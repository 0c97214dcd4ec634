/*
 * Holds the outcome of a password reset request as a numeric status and an error text.
 */
package com.gardavia.rpin

data class ResetPasswordResponse(
    val status: Int,
    val error: String
)
