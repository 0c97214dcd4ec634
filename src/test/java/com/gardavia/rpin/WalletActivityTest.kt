/*
 * Robolectric tests for the wallet screen. On start the screen fetches the wallet config and fills
 * the amount spinner. Pay starts a chooser around a UPI pay link, and the UPI app's result is
 * parsed for status and UTR. Submit sends the UTR and, after a success, returns Home with the task
 * cleared. The tests also cover payment failure, cancellation, and a missing session sending the
 * user to Login.
 */
package com.gardavia.rpin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {
    /**
     * The config answer is always first in the queue, followed by the test's answers for later
     * submits. The wait ends once the two configured amounts fill the spinner.
     */
    private fun openWallet(vararg answers: String): WalletActivity {
        startServer("""{"merchantUpi":"shop@upi","merchantName":"Shop","amountValues":[100,200]}""", *answers)
        signIn()
        val activity = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        waitUntil { activity.findViewById<Spinner>(R.id.spinnerAmount).adapter?.count == 2 }
        return activity
    }

    /** Taps Pay and plays the UPI app: delivers its result and returns the payment link. */
    private fun pay(activity: Activity, resultCode: Int, response: String): Uri? {
        activity.findViewById<View>(R.id.btnPay).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(chooser, resultCode, Intent().putExtra("response", response))
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.data
    }

    @Test
    fun rechargePaysThroughUpiAndSubmitsTheUtr() {
        val activity = openWallet("""{"status":0,"error":"UTR used"}""", """{"status":1,"error":"₹200 added"}""")
        val spinner = activity.findViewById<Spinner>(R.id.spinnerAmount)
        // Amounts appear with a ₹ prefix, and index 1 holds 200.
        assertEquals("₹200", spinner.adapter.getItem(1))
        spinner.setSelection(1)

        // The response string follows the UPI key=value&... form. Its 12-digit ApprovalRefNo fills
        // the UTR field.
        val link = pay(activity, Activity.RESULT_OK, "txnId=T1&Status=SUCCESS&ApprovalRefNo=123456789012")
        // The regex removes the tr and tn parameters, whose values the test does not fix. The rest
        // shows the encoded merchant address, the merchant name, the selected amount 200 and the
        // currency.
        assertEquals("upi://pay?pa=shop%40upi&pn=Shop&am=200&cu=INR", link.toString().replace(Regex("&t[rn]=[^&]*"), ""))
        assertEquals("123456789012", activity.findViewById<EditText>(R.id.etUTR).text.toString())
        assertEquals("UTR detected automatically", ShadowToast.getTextOfLatestToast())

        val submit = activity.findViewById<View>(R.id.btnSubmit)
        submit.performClick()
        // The first submit gets status 0 and a toast. The second gets status 1.
        waitUntil { ShadowToast.getTextOfLatestToast() == "UTR used" }
        submit.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "₹200 added" }
        // Home opens only after the looper clock moves forward, which shows that the screen waits
        // after a success before leaving. One second covers that wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertOpened(activity, HomeActivity::class.java, cleared = true)
    }

    @Test
    fun upiFailureOrCancelIsReportedAndNoSessionOpensLogin() {
        val activity = openWallet()
        // Even with RESULT_OK, a FAILURE status is reported as a failed payment.
        pay(activity, Activity.RESULT_OK, "txnId=T2&Status=FAILURE")
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast())
        // A cancelled result with an empty response is reported as cancelled.
        pay(activity, Activity.RESULT_CANCELED, "")
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast())

        Session.logout(activity)
        val again = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        // Idling lets any work the new screen posted run before the test checks which activity it
        // started.
        shadowOf(Looper.getMainLooper()).idle()
        assertOpened(again, LoginActivity::class.java, cleared = true)
    }
}
