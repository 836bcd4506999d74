// Stand-in for SmartRefreshLayout 1.x: a SwipeRefreshLayout whose list, scrolled to its end, asks for the next page.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener as RefreshListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs), RefreshLayout {
    private var refreshListener: RefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableLoadMore = false
    private var loadingMore = false

    init {
        super.setOnRefreshListener { refreshListener?.onRefresh(this) }
    }

    @Deprecated("", level = DeprecationLevel.HIDDEN)
    override fun setOnRefreshListener(listener: OnRefreshListener?) = super.setOnRefreshListener(listener)

    fun setOnRefreshListener(listener: RefreshListener) { refreshListener = listener }

    /**
     * Unlike the library, setting this listener does not turn load-more on.
     */
    fun setOnLoadMoreListener(listener: OnLoadMoreListener) { loadMoreListener = listener }

    fun setEnableLoadMore(enabled: Boolean) { enableLoadMore = enabled }

    fun finishRefresh() { isRefreshing = false }

    fun finishLoadMore() { loadingMore = false }

    fun autoRefresh() {
        if (isRefreshing) return
        isRefreshing = true
        post { refreshListener?.onRefresh(this) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) (getChildAt(i) as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
                // Load-more starts only on scrolling to the end; the library also loads on an
                // upward pull.
                if (enableLoadMore && !loadingMore && !isRefreshing && dy > 0 && !list.canScrollVertically(1)) {
                    loadingMore = true
                    loadMoreListener?.onLoadMore(this@SmartRefreshLayout)
                }
            }
        })
    }
}
