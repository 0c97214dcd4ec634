/*
 * Carries one login reply's fields; equality compares all seven values.
 */
package com.gardavia.rpin

data class LoginResponse(
    val status: Int,
    val userId: String,
    val userName: String,
    val userPhone: String,
    val ifrd: String,
    val token: String,
    val whatsapp: String
)
