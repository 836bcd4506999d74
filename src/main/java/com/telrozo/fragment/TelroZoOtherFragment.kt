/*
 * Shows one category's products in a list that pages and can be sorted, with a horizontal strip of
 * subcategories above it. transmitData stores the category id, and initData applies the default
 * sort, restores the saved grid or list mode, then sets up the strip and the refresh handlers.
 * Every sort tap or mode switch calls autoRefresh. The refresh listener resets to page 1, clears
 * the shared list, builds a fresh adapter for the current mode, and then requests both products
 * and subcategories. Load-more raises the page number and appends the results to the same list.
 */
package com.telrozo.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.goubeiwang.R

import com.base.bean.TypeArgBean
import com.base.fragment.BaseFragment
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.activity.TelroZoSearchResultActivity
import com.telrozo.adapter.TelroZoClassAdapter
import com.telrozo.adapter.TelroZoCommodityGridAdapter
import com.telrozo.adapter.TelroZoCommodityHorizontalAdapter
import com.telrozo.bean.TelroZoClassListBean
import com.utils.ColorHelper
import com.utils.PreferenceHelper
import com.utils.StringHelper
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.fragment_tao_shop_orther.*

import java.util.ArrayList
import java.util.HashMap

class TelroZoOtherFragment : BaseFragment() {

    /**
     * Only one of gridAdapter and horizontalAdapter is attached to recyclerView at a time; the
     * refresh listener picks and rebuilds it from getIsGrid on each refresh.
     */
    private var classAdapter: TelroZoClassAdapter? = null
    private var gridAdapter: TelroZoCommodityGridAdapter? = null
    private var horizontalAdapter: TelroZoCommodityHorizontalAdapter? = null

    private var getSortField = ""//排序字段（''-综合，price-价格，sales-销量)
    private var getSortDirection = ""//排序方向（desc-降序，asc-升序)
    private var getCid = ""//分类id
    private var getTag = ""//推广标签
    /**
     * These are sent with every items request, and nothing in this class changes them from their
     * empty defaults.
     */
    private var getKeyWord = ""
    private var getItemType = ""
    /**
     * Each flag holds the ascending state of one column, and each flips on its own. For example,
     * starting from false, the first tap on sales flips it to true and sorts "asc" with the up
     * arrow, and a second tap sorts "desc".
     */
    private var getIsUpTwo = false
    private var getIsUpThree = false

    /**
     * Both lists are handed to adapters by reference, so they are changed in place with clear and
     * addAll and then notified; assigning a new list would leave the adapters showing the old one.
     */
    private var classDataList = ArrayList<TelroZoClassListBean>()
    private var dataList = ArrayList<TypeArgBean>()
    /**
     * Starts at 1 and is sent as the "page" parameter; the refresh listener resets it and
     * load-more increments it.
     */
    private var pageIndex = 1
    private var isLoadMore = true//是否可以加载下一页
    private var getIsGrid = true//是否是宫格显示模式

    override fun getLayout(): Int {
        return R.layout.fragment_tao_shop_orther
    }

    override fun transmitData(map: Map<*, *>?) {
        if (map != null) {
            try {
                // If the key is absent, the stored id becomes the text "null", because toString on
                // a null value returns "null" instead of throwing.
                getCid = map["cid"].toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun setListener() {
        layoutOne?.setOnClickListener { setChoiceState(0) }
        // The direction flag is flipped before setChoiceState reads it, so repeated taps on the
        // same column alternate between asc and desc.
        layoutTwo?.setOnClickListener { getIsUpTwo = !getIsUpTwo;setChoiceState(1) }
        layoutThree?.setOnClickListener { getIsUpThree = !getIsUpThree;setChoiceState(2) }
        layoutFour?.setOnClickListener { setChoiceState(3) }
    }

    override fun initView() {
    }

    override fun initData() {
        // Applies the composite sort, which clears both the sort field and the direction, before
        // the saved display mode is read and its icon is set.
        setChoiceState(0)
        // The display mode is saved across sessions under "telroZoIsGrid" and defaults to grid.
        getIsGrid = PreferenceHelper.getInstance(mBaseActivity()).getBoolean("telroZoIsGrid", true)
        if (getIsGrid) {
            imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_grid)
        } else {
            imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
        }
        initClassAdapter()
        initRefresh()
    }

    /**
     * 选择排序
     * 0-综合
     * 1-销量
     * 2-价格
     * 其他-切换宫格/列表显示模式
     */
    private fun setChoiceState(position: Int) {
        // Each sort case recolors all three columns and resets their icons, so only one column is
        // highlighted, and ends with autoRefresh so the new parameters reload from page 1.
        when (position) {
            0 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_checked)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                getSortField = ""
                getSortDirection = ""
                refreshLayout?.autoRefresh()
            }
            1 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpTwo) {
                    getSortDirection = "asc"
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                } else {
                    getSortDirection = "desc"
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                }
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                getSortField = "sales"
                refreshLayout?.autoRefresh()
            }
            2 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpThree) {
                    getSortDirection = "asc"
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                } else {
                    getSortDirection = "desc"
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                }
                getSortField = "price"
                refreshLayout?.autoRefresh()
            }
            else -> {
                // The else branch (position 3) leaves the sort fields unchanged. It saves the
                // flipped mode right away so the next initData restores it, and the adapter swap
                // happens in the refresh listener.
                getIsGrid = !getIsGrid
                PreferenceHelper.getInstance(mBaseActivity()).put("telroZoIsGrid", getIsGrid)
                if (getIsGrid) {
                    imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_grid)
                } else {
                    imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
                }
                refreshLayout?.autoRefresh()
            }
        }
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener {
            // Clearing the list before the new adapter is built means the rebuilt adapter starts
            // empty; the request then fills it using the stored sort and filter fields.
            pageIndex = 1
            dataList.clear()
            if (getIsGrid) {
                initGridAdapter()
                gridAdapter?.notifyDataSetChanged()
            } else {
                initHorizontalAdapter()
                horizontalAdapter?.notifyDataSetChanged()
            }
            requestItems(getKeyWord, getSortField, getSortDirection, getCid, getTag, getItemType)
            // The subcategory strip is reloaded only on a pull refresh, never on load-more.
            requestClassList(getCid, getItemType)
        }

        refreshLayout?.setOnLoadMoreListener {
            // The flag ignores further load-more gestures until a response arrives. For example,
            // after page 1, one load-more sets pageIndex to 2 and the flag to false, and onResult
            // sets it back to true.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestItems(getKeyWord, getSortField, getSortDirection, getCid, getTag, getItemType)
            }
        }
    }

    private fun initClassAdapter() {
        classAdapter = TelroZoClassAdapter(classDataList)
        classRecyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
        classRecyclerView?.adapter = classAdapter
        // A tap on a subcategory opens the search result screen with that subcategory's cid rather
        // than filtering this list.
        classAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), TelroZoSearchResultActivity::class.java)
            intent.putExtra("cid", classDataList[position].cid)
            startActivity(intent)
        }
    }

    private fun initGridAdapter() {
        gridAdapter = TelroZoCommodityGridAdapter(dataList)
        // Grid mode uses two columns.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
        recyclerView?.adapter = gridAdapter
        gridAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), TelroZoCommodityDetailActivity::class.java)
            // position indexes dataList directly, which matches because the adapter was built over
            // this same list.
            intent.putExtra("item_id", dataList[position].item_id)
            startActivity(intent)
        }
    }

    private fun initHorizontalAdapter() {
        horizontalAdapter = TelroZoCommodityHorizontalAdapter(dataList)
        // List mode uses the same GridLayoutManager type with a single column.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        recyclerView?.adapter = horizontalAdapter
        horizontalAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), TelroZoCommodityDetailActivity::class.java)
            intent.putExtra("item_id", dataList[position].item_id)
            startActivity(intent)
        }
    }

    /**
     * 商品列表
     */
    private fun requestItems(keyWord: String, sortField: String, sortDirection: String, cid: String, tag: String, itemType: String) {
        // Every value is sent as a string, and the page size is fixed at 10 items.
        val map = HashMap<String, Any>()
        map["q"] = keyWord//搜索词
        map["sort_field"] = sortField//排序字段（''-综合，price-价格，sales-销量)
        map["sort_direction"] = sortDirection//排序方向（desc-降序，asc-升序)
        map["cid"] = cid//分类id
        map["tag"] = tag//推广标签
        map["page"] = pageIndex.toString()//页码数
        map["pagesize"] = "10"//每页数量
        map["item_type"] = itemType

        HttpHelper.post(mBaseActivity(),
                "${StringHelper.getHomeUrl(mBaseActivity())}api/tbk/items",
                map, TypeArgBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                val result = model as HttpResult<*>
                // Both finish calls run on every response, so whichever indicator is active,
                // refresh or load-more, stops.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // This runs before the errcode check, so an error response also allows the next
                // load-more to proceed.
                isLoadMore = true
                // An errcode of 200 means success, and data is cast to a list of TypeArgBean. An
                // empty page appends nothing, but the adapter is still notified.
                if (result.errcode == 200) {
                    val list = result.data as ArrayList<TypeArgBean>
                    if (list.isNotEmpty()) {
                        dataList.addAll(list)
                    }
                    // The adapter notified is the one matching the current mode, which is the one
                    // the last refresh attached.
                    if (getIsGrid) {
                        gridAdapter?.notifyDataSetChanged()
                    } else {
                        horizontalAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // On failure the server message is shown, and the list keeps what it already
                    // had.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * 商品分类列表
     */
    private fun requestClassList(cid: String, itemType: String) {
        // Only the category id and item type go to the subcategory request; sorting and paging
        // don't apply to it.
        val map = HashMap<String, Any>()
        map["cid"] = cid//分类id
        map["item_type"] = itemType

        HttpHelper.post(mBaseActivity(),
                "${StringHelper.getHomeUrl(mBaseActivity())}api/tbk/classlist",
                map, TelroZoClassListBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                val result = model as HttpResult<*>
                if (result.errcode == 200) {
                    val list = result.data as ArrayList<TelroZoClassListBean>
                    // A non-empty result replaces the strip and shows it. An empty result hides
                    // the strip but leaves the previous entries in classDataList.
                    if (list.isNotEmpty()) {
                        classDataList.clear()
                        classDataList.addAll(list)
                        classRecyclerView?.visibility = View.VISIBLE
                    }else{
                        classRecyclerView?.visibility = View.GONE
                    }
                    classAdapter?.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

}
