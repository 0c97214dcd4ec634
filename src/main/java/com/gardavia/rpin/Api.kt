/*
 * Declares the server's endpoints as Retrofit suspend functions and hands out one shared
 * implementation through Api.service. Each call sends its parameters as a form body, and Gson
 * parses the JSON reply into the declared response class. Callers always go through Api.service.
 * Its getter reads the rpin.api system property on every access, so changing that property sends
 * later calls to another server.
 */
package com.gardavia.rpin

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app's HTTP API: form-encoded POSTs answered with JSON.
 */
interface ApiService {
    /**
     * Form encoding joins the fields as name=value pairs with & in parameter order and URL-encodes
     * each value, so phone +919876543210 with password secret is sent as
     * phone=%2B919876543210&password=secret.
     */
    @FormUrlEncoded
    @POST("login")
    suspend fun login(
        @Field("phone") phone: String,
        @Field("password") password: String
    ): LoginResponse

    @FormUrlEncoded
    @POST("recover_password")
    suspend fun recoverPassword(
        @Field("type") type: String,
        @Field("phone") phone: String,
        @Field("dob") dob: String
    ): ResetPasswordResponse

    @FormUrlEncoded
    @POST("view_balance")
    suspend fun viewBalance(
        @Field("user_id") userId: String,
        @Field("token") token: String
    ): ViewBalanceResponse

    @FormUrlEncoded
    @POST("wallet_config")
    suspend fun getWalletConfig(
        @Field("type") type: String,
        @Field("token") token: String,
        @Field("ifrd") iFrd: String,
        @Field("user_id") userId: String
    ): WalletConfigResponse

    @FormUrlEncoded
    @POST("verify_wallet")
    suspend fun verifyWallet(
        @Field("type") type: String,
        @Field("user_id") userId: String,
        @Field("token") token: String,
        @Field("amount") amount: String,
        @Field("utr") utr: String,
        @Field("txn_id") txnId: String
    ): VerifyWalletResponse
}

object Api {
    /**
     * Holds the base URL together with the service built for it. It stays null until the first
     * access.
     */
    private var built: Pair<String, ApiService>? = null

    /**
     * The server's base URL: the system property rpin.api when set, else this machine. The service
     * (with its HTTP client) is built once and again only when that setting changes.
     */
    val service: ApiService
        /**
         * The getter is synchronized, so two threads cannot both build a service and overwrite
         * each other's cache entry.
         */
        @Synchronized get() {
            val baseUrl = System.getProperty("rpin.api", "http://localhost:8080/")
            // The return inside let leaves the getter and reuses the cached service when the URL
            // is unchanged.
            built?.let { if (it.first == baseUrl) return it.second }
            // Retrofit rejects a base URL that does not end in a slash. Relative paths such as
            // login are resolved against it.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
                .also { built = baseUrl to it }
        }
}
