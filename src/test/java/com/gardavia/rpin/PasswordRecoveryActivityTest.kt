/*
 * Robolectric tests for password recovery. The helper types a phone number, picks a date in the
 * date picker and taps Recover. One test checks the sent form body and the success dialog under an
 * Arabic locale. The other checks that a refusal shows the server's reason in a toast and that the
 * login link opens Login.
 */
package com.gardavia.rpin

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PasswordRecoveryActivityTest {
    /**
     * Clicking the date field opens a DatePickerDialog, which the helper fetches as the latest
     * dialog.
     */
    private fun recover() = Robolectric.buildActivity(PasswordRecoveryActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.regPhone).setText("+91 98765-43210")
        findViewById<View>(R.id.regDOB).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so 2 is March. The picked date is 5 March 1990, which
        // is sent as 05/03/1990.
        picker.updateDate(1990, 2, 5)
        // Pressing the positive button hands the picked date to the date-set listener, just as
        // tapping OK would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        findViewById<View>(R.id.btnRecover).performClick()
    }

    /**
     * The "ar" qualifier runs under an Arabic locale. The expected body still needs Western digits
     * and slashes in the date.
     */
    @Test @Config(qualifiers = "ar")
    fun recoverySendsPhoneAndPickedDateAndShowsTheAnswer() {
        val server = startServer("""{"status":1,"error":"Your new password is abc"}""")
        recover()
        // The dialog appears only after the network answer, so the test waits for its title.
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "Password Recovery" }

        // The slashes in the date are encoded as %2F and the + in the phone as %2B. The type field
        // is 1.
        assertEquals("type=1&phone=%2B919876543210&dob=05%2F03%2F1990", server.takeRequest().body.readUtf8())
        assertEquals("Your new password is abc", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun refusedRecoveryToastsTheReasonAndLoginGoesBack() {
        startServer("""{"status":0,"error":"Date of birth does not match"}""")
        val activity = recover()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Date of birth does not match" }

        // The login link opens Login without clearing the task, so cleared keeps its false
        // default.
        activity.findViewById<View>(R.id.tvLogin).performClick()
        assertOpened(activity, LoginActivity::class.java)
    }
}
