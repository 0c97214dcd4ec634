/*
 * Helpers shared by the Robolectric tests. One starts a mock server that answers queued JSON and
 * points Api at it. One stores a fixed session. One polls the main looper until asynchronous UI
 * appears. One checks which activity was started next.
 */
package com.gardavia.rpin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts a server that answers the given JSON bodies in turn, and points the app's Api at it. */
fun startServer(vararg bodies: String): MockWebServer {
    val server = MockWebServer()
    // Each body answers exactly one request, in the order given.
    bodies.forEach { server.enqueue(MockResponse().setBody(it)) }
    server.start()
    // url("/") ends in a slash, as Retrofit's base URL needs. Changing the property makes
    // Api.service build a new service for this server.
    System.setProperty("rpin.api", server.url("/").toString())
    return server
}

/**
 * The tests' expectations rely on these values: user id RP1, name Asha and token tok.
 */
fun signIn() = Session.save(RuntimeEnvironment.getApplication(), "RP1", "Asha", "+91", "FR1", "tok", "91")

/** Runs the main looper until the network answer has shown, for at most five seconds. */
fun waitUntil(condition: () -> Boolean) {
    // 100 rounds with a 50 ms sleep give about five seconds. Idling runs the main-thread work that
    // was posted, and the sleep gives the server thread time to answer.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("no answer shown")
}

/** Asserts that [activity] started [target] next, with the task cleared when [cleared]. */
fun assertOpened(activity: Activity, target: Class<*>, cleared: Boolean = false) {
    // nextStartedActivity removes the intent it returns, so consecutive calls see consecutive
    // starts.
    val next = shadowOf(activity).nextStartedActivity
    assertEquals(target.name, next.component?.className)
    assertEquals(cleared, next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
}
