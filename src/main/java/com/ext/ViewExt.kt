/*
 * Helpers that hide or show any number of views, skipping nulls, put a grid layout manager on a
 * list, and wire a banner or refresh layout to its listener; the setup helpers return their
 * receiver.
 */
package com.ext

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

fun goneViews(vararg views: View?) = views.forEach { it?.visibility = View.GONE }

fun showViews(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

/**
 * A span count of 1 lays rows out as a single column.
 */
fun RecyclerView.initRecyclerView(context: Context, spanCount: Int) = apply { layoutManager = GridLayoutManager(context, spanCount) }

fun Banner.initBanner(images: List<String>, listener: OnBannerListener) = apply {
    setOnBannerListener(listener)
    setImages(images)
}

/** Load-more always starts at the list's end, so enableAutoLoadMore changes nothing. */
fun SmartRefreshLayout.initSmartRefreshLayout(enableLoadMore: Boolean, enableAutoLoadMore: Boolean, listener: OnRefreshListener) = apply {
    setEnableLoadMore(enableLoadMore)
    setOnRefreshListener(listener)
}
