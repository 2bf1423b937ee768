package com.dradalin.ui

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, where the view models hand their results back, until [done] holds. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
