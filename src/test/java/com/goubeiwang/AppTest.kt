/*
 * Robolectric tests of the main screen against the stub server: the task tab comes first, the shop
 * tab swaps in the shop fragment, and a stopped server ends in a 网络错误 toast.
 */
package com.goubeiwang

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.task.fragment.TaskRootFragment
import com.telrozo.fragment.TelroZoOtherFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest : StubTest() {
    /**
     * Depth first, skipping hidden views and everything under them, so only text actually on
     * screen is collected.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> listOf()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    /** Prints the screen's texts and writes it to target/NAME.png, once its list has loaded. */
    private fun show(a: MainActivity, name: String) {
        // A missing list counts as 0 rows, so the wait lasts until the list exists and has laid
        // out a row.
        waitFor { a.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0 > 0 }
        idle(1000)
        val screen = a.window.decorView
        println(texts(screen).filter { it.isNotBlank() }.joinToString(" | "))
        // Native graphics mode lets draw produce real pixels in the bitmap.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun startsOnTaskTabAndSwitchesToShop() {
        val a = launch()
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is TaskRootFragment)
        show(a, "task")
        a.tap(R.id.shopTab)
        idle(100)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is TelroZoOtherFragment)
        show(a, "shop")
    }

    @Test
    fun serverDownShowsToast() {
        // Stopped before launch, so the page's first requests already fail.
        stopServer()
        launch()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("网络错误") == true }
    }
}
