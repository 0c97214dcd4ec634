/*
 * Holds the outcome of a register request as a numeric status and an error text.
 */
package com.gardavia.rpin

data class RegisterResponse(
    val status: Int,
    val error: String
)
