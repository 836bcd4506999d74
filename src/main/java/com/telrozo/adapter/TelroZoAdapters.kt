/*
 * Binds shop data to views. showCommodity fills the image, title, price and sales views found by
 * id under any root, and serves both the detail screen and the commodity adapters, whose
 * subclasses differ only in row layout; every such layout needs all four ids. The category adapter
 * expects its row root to be a TextView.
 */
package com.telrozo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.bean.TypeArgBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.goubeiwang.R
import com.telrozo.bean.TelroZoClassListBean

class TelroZoClassAdapter(data: List<TelroZoClassListBean>) : BaseQuickAdapter<TelroZoClassListBean, BaseViewHolder>(R.layout.item_telrozo_class, data) {
    override fun convert(helper: BaseViewHolder, item: TelroZoClassListBean) {
        (helper.itemView as TextView).text = item.name
    }
}

fun showCommodity(view: View, item: TypeArgBean) {
    view.findViewById<ImageView>(R.id.commodityImage).let { Glide.with(it).load(item.image).into(it) }
    view.findViewById<TextView>(R.id.commodityTitle).text = item.title
    // price is a Double, so 39.9 shows as ¥39.9 and 10 as ¥10.0.
    view.findViewById<TextView>(R.id.commodityPrice).text = "¥${item.price}"
    view.findViewById<TextView>(R.id.commoditySales).text = "销量 ${item.sales}"
}

open class TelroZoCommodityAdapter(layoutResId: Int, data: List<TypeArgBean>) : BaseQuickAdapter<TypeArgBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: TypeArgBean) = showCommodity(helper.itemView, item)
}

class TelroZoCommodityGridAdapter(data: List<TypeArgBean>) : TelroZoCommodityAdapter(R.layout.item_commodity_grid, data)

class TelroZoCommodityHorizontalAdapter(data: List<TypeArgBean>) : TelroZoCommodityAdapter(R.layout.item_commodity_horizontal, data)
