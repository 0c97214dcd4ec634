/*
 * Robolectric checks of two Utils helpers: name cleaning and the terms dialog.
 */
package com.gardavia.rpin

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun sanitizeNameKeepsOnlyLettersAndSpaces() {
        // In " José  O'Neil 2 " the é, the apostrophe and the 2 are dropped. The inner double
        // space is kept and the outer spaces are trimmed.
        assertEquals("Jos  ONeil", Utils.sanitizeName(" José  O'Neil 2 "))
    }

    @Test
    fun termsDialogShowsTheTermsText() {
        // A plain Activity is enough here, because the dialog only needs a context.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Utils.showTermsAndConditions(activity)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Terms of use", dialog.title)
        assertEquals(activity.getString(R.string.terms_conditions), dialog.message)
    }
}
