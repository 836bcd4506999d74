// Stand-in for Banner 1.x: the tap on a page.
package com.youth.banner.listener

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
