/*
 * Robolectric tests of the shop list against the stub server's fixed data: a first page of 10 in
 * two columns with three categories, sort headers, a list mode that persists, paging, category
 * drill-down, the detail screen and error toasts. Helpers read the adapter's data and wait for
 * laid-out rows.
 */
package com.goubeiwang

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.bean.TypeArgBean
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.activity.TelroZoSearchResultActivity
import com.telrozo.adapter.TelroZoCommodityAdapter
import com.telrozo.adapter.TelroZoCommodityHorizontalAdapter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopTest : StubTest() {
    /**
     * Opens the shop tab and waits for a laid-out first page of 10.
     */
    private fun shop() = launch().apply { tap(R.id.shopTab); loaded(10) }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    private fun Activity.items(): List<TypeArgBean> = (list()?.adapter as? TelroZoCommodityAdapter)?.data.orEmpty()

    private fun Activity.classes() = findViewById<RecyclerView>(R.id.classRecyclerView)

    private fun Activity.loaded(count: Int) = waitFor { items().size == count && list().childCount > 0 }

    /**
     * Robolectric records the started intent instead of launching it; tests build the target
     * activity from it.
     */
    private fun Activity.open(view: View): Intent = view.performClick().let { shadowOf(this).nextStartedActivity }

    private fun Activity.spans() = (list().layoutManager as GridLayoutManager).spanCount

    @Test
    fun opensCompositeFirstPageOnceWithCategories() {
        val a = shop()
        waitFor { a.classes().childCount == 3 }
        idle(500)
        assertEquals(10, a.items().size)
        assertEquals("101", a.items()[0].item_id)
        assertEquals(2, a.spans())
    }

    @Test
    fun salesAndPriceSortEachKeepingItsOwnDirection() {
        val a = shop()
        fun sorted(header: Int, first: (TypeArgBean) -> Boolean) {
            a.tap(header)
            waitFor { a.items().size == 10 && first(a.items()[0]) }
        }
        // Tapping the sales header twice flips which item leads (sales 40, then 5200); after the
        // price header, sales leads with 40 again.
        sorted(R.id.layoutTwo) { it.sales == 40 }
        sorted(R.id.layoutTwo) { it.sales == 5200 }
        sorted(R.id.layoutThree) { it.price == 9.9 }
        sorted(R.id.layoutTwo) { it.sales == 40 }
        sorted(R.id.layoutOne) { it.item_id == "101" }
    }

    @Test
    fun listModeIsSavedAndItsRowsOpenDetail() {
        val a = shop()
        a.tap(R.id.layoutFour)
        // List mode swaps in another adapter class, so the wait checks its type too.
        waitFor { a.list().adapter is TelroZoCommodityHorizontalAdapter && a.items().size == 10 && a.list().childCount > 0 }
        assertEquals(1, a.spans())
        assertEquals("101", a.open(a.list().getChildAt(0)).getStringExtra("item_id"))
        // A fresh launch still has one column, so the mode survives the activity.
        assertEquals(1, shop().spans())
    }

    @Test
    fun scrollingToTheEndAppendsPagesUntilTheLast() {
        val a = shop()
        // Pages of 10, 10 and 3: the third scroll finds no more and the count stays 23.
        for (count in listOf(20, 23, 23)) {
            a.list().scrollBy(0, 100000)
            idle(500)
            a.loaded(count)
        }
    }

    @Test
    fun categoryOpensItsCommoditiesAndSubCategories() {
        val a = shop()
        waitFor { a.classes().childCount == 3 }
        // The first category lists 9 items and 2 subcategories; its first subcategory lists 3
        // items and none below, so its category row is hidden.
        val r = buildActivity(TelroZoSearchResultActivity::class.java, a.open(a.classes().getChildAt(0))).setup().get()
        r.loaded(9)
        waitFor { r.classes().childCount == 2 }
        val leaf = buildActivity(TelroZoSearchResultActivity::class.java, r.open(r.classes().getChildAt(0))).setup().get()
        leaf.loaded(3)
        waitFor { leaf.classes().visibility == View.GONE }
    }

    @Test
    fun commodityOpensDetailAndUnknownOneToasts() {
        val a = shop()
        val d = buildActivity(TelroZoCommodityDetailActivity::class.java, a.open(a.list().getChildAt(1))).setup().get()
        waitFor { d.findViewById<TextView>(R.id.commodityTitle).text == "纯棉T恤" }
        assertEquals("¥39.9", d.findViewById<TextView>(R.id.commodityPrice).text)
        // Item 999 is not known to the stub server, and its errmsg is toasted.
        buildActivity(TelroZoCommodityDetailActivity::class.java, Intent().putExtra("item_id", "999")).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "商品不存在" }
    }

    @Test
    fun failedReplyToasts() {
        val a = shop()
        // Stopping the server after the first page makes the next sort request fail.
        stopServer()
        a.tap(R.id.layoutTwo)
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("网络错误") == true }
    }
}
