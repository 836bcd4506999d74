/*
 * Shared setup for the Robolectric tests: a stub server per test, and polling waits that let
 * background replies reach the main thread between checks.
 */
package com.goubeiwang

import android.content.Context
import android.os.Looper
import android.view.View
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Each test gets its own stubs/server.py on a free port, with the app's home_url setting pointed at it. */
open class StubTest {
    lateinit var server: Process

    @Before
    fun startServer() {
        server = ProcessBuilder("python3", "stubs/server.py", "0").start()
        // The server's first output line must end with the port after a space; readLine blocks
        // until it is printed.
        val port = server.inputStream.bufferedReader().readLine().substringAfterLast(' ')
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("home_url", "http://127.0.0.1:$port/").commit()
    }

    @After
    fun stopServer() {
        server.destroy()
        server.waitFor()
    }

    fun waitFor(done: () -> Boolean) = check(idle(10000, done)) { "timed out" }

    fun idle(millis: Long, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            // Each pass sleeps 10 ms so HttpHelper's threads can run, then advances the paused
            // main looper 20 ms so posted results are delivered.
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        return true
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick()
}
