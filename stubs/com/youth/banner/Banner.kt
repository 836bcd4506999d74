// Stand-in for Banner 1.x (com.youth.banner): a ViewPager of images loaded by Glide from their URLs, reporting taps.
package com.youth.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.youth.banner.listener.OnBannerListener

class Banner(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var images: List<String> = emptyList()
    private var listener: OnBannerListener? = null

    fun setImages(urls: List<String>) {
        images = urls
        // Pages show as soon as images are set; the library's Banner needs an image loader and
        // start() first.
        adapter = Pages()
    }

    fun setOnBannerListener(listener: OnBannerListener) {
        this.listener = listener
    }

    private inner class Pages : PagerAdapter() {
        override fun getCount() = images.size

        override fun isViewFromObject(view: View, page: Any) = view === page

        override fun instantiateItem(container: ViewGroup, position: Int) = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setOnClickListener { listener?.OnBannerClick(position) }
            Glide.with(this).load(images[position]).into(this)
            container.addView(this)
        }

        override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
    }
}
