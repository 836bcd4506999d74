/*
 * Robolectric tests of the task page against the stub server and the recording ad stubs. The page
 * has four rows, of types one, three, two and three: a button grid, a titled task group, a banner
 * and a second task group.
 */
package com.goubeiwang

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.task.bean.TaskMultipleItem
import com.task.fragment.TaskRootFragment
import com.task.utils.DyAdHelper
import com.task.utils.OpenSetHelper
import com.youth.banner.Banner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskTest : StubTest() {
    private lateinit var a: MainActivity
    private val rows get() = a.findViewById<RecyclerView>(R.id.recyclerView)

    private fun load() {
        a = launch()
        // Loaded means four rows and a view holder for the last, so the last row has been laid
        // out.
        waitFor { rows.adapter?.itemCount == 4 && rows.findViewHolderForAdapterPosition(3) != null }
    }

    private fun row(i: Int) = rows.findViewHolderForAdapterPosition(i)?.itemView

    /**
     * Null while the row or its inner list is not laid out, so done is false and waits keep
     * polling.
     */
    private fun task(row: Int, i: Int) = row(row)?.findViewById<RecyclerView>(R.id.listRecyclerView)?.getChildAt(i)

    private fun done(row: Int, i: Int) = task(row, i)?.findViewById<TextView>(R.id.taskState)?.text == "已完成"

    @Test
    fun titleAndBackButton() {
        a = launch()
        assertEquals("任务", a.findViewById<TextView>(R.id.centerText).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.backLayout).visibility)
        // commitNow applies the swap at once, so the new title can be read straight away.
        a.supportFragmentManager.beginTransaction().replace(R.id.container, TaskRootFragment.newInstance("show", "我的任务")).commitNow()
        assertEquals("我的任务", a.findViewById<TextView>(R.id.centerText).text)
        a.tap(R.id.backLayout)
        assertTrue(a.isFinishing)
    }

    @Test
    fun configSetsUpAdsThenListLoadsInOrder() {
        load()
        assertEquals("mt10086", DyAdHelper.appId)
        assertEquals(with(TaskMultipleItem) { listOf(TYPE_ONE, TYPE_THREE, TYPE_TWO, TYPE_THREE) }, (0..3).map { rows.adapter!!.getItemViewType(it) })
        assertEquals(4, (row(0) as RecyclerView).adapter!!.itemCount)
        assertEquals(listOf("新手任务", "日常任务"), listOf(1, 3).map { row(it)!!.findViewById<TextView>(R.id.titleTextView).text })
        assertEquals(2, row(2)!!.findViewById<Banner>(R.id.bannerView).adapter!!.count)
    }

    @Test
    fun pullDownReloadsWithoutDoubling() {
        load()
        val data = (rows.adapter as BaseQuickAdapter<*, *>).data
        val first = data[0]
        // The stub SmartRefreshLayout is a SwipeRefreshLayout, so its private mListener is read by
        // reflection and called as a swipe would.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        val refresh = pull.get(a.findViewById(R.id.refreshLayout)) as SwipeRefreshLayout.OnRefreshListener
        refresh.onRefresh()
        // Waits on the original list object, so it passes only when the reload refills that same
        // list with new rows.
        waitFor { data.getOrNull(0).let { it != null && it !== first } }
        idle(300)
        // Four rows after a good reload and after a failed one: rows are neither doubled nor
        // dropped.
        assertEquals(4, rows.adapter!!.itemCount)
        stopServer()
        refresh.onRefresh()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(4, rows.adapter!!.itemCount)
    }

    @Test
    fun buttonsOpenEarningPagesWithConfigAppId() {
        load()
        // Buttons 0 to 3 each open their earning page with the app id from the config reply.
        listOf("新闻赚", "看小说", "玩游戏", "点点赚").forEachIndexed { i, name ->
            (row(0) as RecyclerView).getChildAt(i).performClick()
            assertEquals("$name mt10086", DyAdHelper.openedPage)
        }
    }

    @Test
    fun bannerTapOpensItsLink() {
        load()
        val banner = row(2)!!.findViewById<Banner>(R.id.bannerView)
        waitFor { banner.childCount > 0 }
        banner.getChildAt(0).performClick()
        // The slide's link is opened as an ACTION_VIEW intent carrying the URL as data.
        shadowOf(a).nextStartedActivity.apply { assertEquals(Intent.ACTION_VIEW to "https://example.com/sale", action to dataString) }
    }

    @Test
    fun plainTaskSubmitsOnceThenIsRefused() {
        load()
        // First tap submits and marks the task done; the second is refused with a toast.
        task(3, 0)!!.performClick()
        waitFor { done(3, 0) }
        task(3, 0)!!.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "任务已完成" }
    }

    @Test
    fun cjDrawsAndVideoWatchesRewardBeforeSubmitThenLeavingReleasesIt() {
        load()
        task(1, 2)!!.performClick()
        waitFor { done(1, 2) }
        // Reset so the count covers only the next task's video.
        OpenSetHelper.rewardsWatched = 0
        task(1, 1)!!.performClick()
        waitFor { done(1, 1) }
        assertEquals(1, OpenSetHelper.rewardsWatched)
        // Leaving the task page must release the rewarded video through destroyReward.
        a.tap(R.id.shopTab)
        idle(100)
        assertTrue(OpenSetHelper.released)
    }
}
