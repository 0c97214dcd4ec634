package com.gardavia.rpin

/**
 * Carries the wallet-verification result as a status code plus error text.
 */
data class VerifyWalletResponse(
    val status: Int,
    val error: String
)
