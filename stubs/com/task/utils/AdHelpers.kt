// Stand-in for the ad services behind the task page (earning pages, rewarded video): each call is recorded and shown as a toast.
package com.task.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.utils.ToastHelper

object DyAdHelper {
    var appId: String? = null
    var openedPage: String? = null

    fun initDyAd(context: Context?, appId: String?, secret: String?) {
        this.appId = appId
    }

    fun openPage(context: Context, page: String) {
        openedPage = "$page $appId"
        ToastHelper.shortToast(context, "打开$page ($appId)")
    }
}

object OpenSetHelper {
    var rewardsWatched = 0
    var released = false

    fun showReward(context: Context, onWatched: () -> Unit) {
        released = false
        ToastHelper.shortToast(context, "激励视频已看完")
        Handler(Looper.getMainLooper()).post {
            rewardsWatched++
            onWatched()
        }
    }

    fun destroyReward() {
        released = true
    }
}
