/*
 * Two shop screens. The search result screen hosts the shop list fragment over the whole window,
 * handing it the cid extra before attaching it. The detail screen posts item_id to api/tbk/detail
 * and fills its layout from the returned TypeArgBean when errcode is 200, otherwise toasting
 * errmsg.
 */
package com.telrozo.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.base.bean.TypeArgBean
import com.goubeiwang.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.telrozo.adapter.showCommodity
import com.telrozo.fragment.TelroZoOtherFragment
import com.utils.StringHelper
import com.utils.ToastHelper

class TelroZoSearchResultActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation, where the fragment manager restores the fragment itself;
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = TelroZoOtherFragment()
            fragment.transmitData(mapOf("cid" to intent.getStringExtra("cid")))
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}

class TelroZoCommodityDetailActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_commodity_grid)
        // A missing item_id extra is sent as an empty string.
        HttpHelper.post(this, "${StringHelper.getHomeUrl(this)}api/tbk/detail", mapOf("item_id" to intent.getStringExtra("item_id").orEmpty()),
                TypeArgBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                val result = model as HttpResult<*>
                if (result.errcode == 200) {
                    showCommodity(window.decorView, result.data as TypeArgBean)
                } else {
                    ToastHelper.shortToast(this@TelroZoCommodityDetailActivity, result.errmsg)
                }
            }
        })
    }
}
