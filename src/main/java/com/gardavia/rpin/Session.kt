/*
 * Stores and reads the signed-in user's details in one private preferences file. save writes all
 * six values in a single edit, and each getter reads one key back. logout empties the whole file.
 */
package com.gardavia.rpin

import android.content.Context

object Session {
    /**
     * Every method opens the same file, so keys written by save are visible to the getters.
     */
    private const val PREF = "LOGIN"

    fun save(
        context: Context,
        userId: String,
        userName: String,
        userPhone: String,
        iFrd: String,
        token: String,
        whatsapp: String
    ) {
        val preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        preferences.edit().apply {
            putString("user_id", userId)
            putString("user_name", userName)
            putString("user_phone", userPhone)
            putString("iFrd", iFrd)
            putString("token", token)
            putString("whatsapp", whatsapp)
            // This is the editor's own apply, which writes in the background; without it the edits
            // are dropped.
            apply()
        }
    }

    /**
     * Gives null when nothing is stored, while the other getters give an empty string.
     */
    fun token(context: Context) =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("token", null)

    fun userId(context: Context) =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("user_id", "")

    fun userName(context: Context) =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("user_name", "")

    fun iFrd(context: Context) =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("iFrd", "")

    fun rpWhatsApp(context: Context) =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("whatsapp", "")

    fun logout(context: Context) {
        val preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // clear removes every key in this file, not only the ones save wrote.
        preferences.edit().clear().apply()
    }
}
