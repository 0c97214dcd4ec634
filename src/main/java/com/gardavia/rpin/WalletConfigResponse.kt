/*
 * Holds the wallet config from the server: merchant UPI details and amounts.
 */
package com.gardavia.rpin

data class WalletConfigResponse(
    val merchantUpi: String,
    val merchantName: String,
    val amountValues: List<Int>
)
