/*
 * Shows simple OK-only dialogs and strips unwanted characters from user-entered names and phone
 * numbers.
 */
package com.gardavia.rpin

import android.app.AlertDialog
import android.content.Context

object Utils {
    fun showTermsAndConditions(context: Context) {
        val title = "Terms of use"

        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(context.getString(R.string.terms_conditions))
            .setPositiveButton("OK", null).show()
    }

    fun showAlert(title: String, value: String, context: Context) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(value)
            .setPositiveButton("OK", null).show()
    }

    fun sanitizeName(value: String): String {
        // Keeps ASCII letters and spaces, then trims the ends, e.g. " Ana-Maria 3" becomes
        // "AnaMaria".
        return value.replace("[^A-Za-z ]".toRegex(), "").trim()
    }

    fun sanitizePhone(value: String): String {
        // Keeps digits and plus signs, e.g. "+1 (555) 010" becomes "+1555010".
        return value.replace("[^0-9+]".toRegex(), "").trim()
    }
}
