/*
 * Holds the outcome of a balance request as a numeric status and an error text.
 */
package com.gardavia.rpin

data class ViewBalanceResponse(
    val status: Int,
    val error: String
)
