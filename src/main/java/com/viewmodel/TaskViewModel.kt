/*
 * Keeps one LiveData per task-page request. Each request posts to home_url plus api/task/ and its
 * name, and stores the HttpResult, success or failure, in its own slot; replies come back on the
 * main thread, where setting value is allowed.
 */
package com.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.task.bean.TaskBean
import com.task.bean.TaskConfigBean
import com.utils.StringHelper

class TaskViewModel : ViewModel() {
    /**
     * Slots 0 to 3 hold config, list, sctask and cjrec replies; the getters and requests below
     * rely on this order.
     */
    private val results = List(4) { MutableLiveData<HttpResult<*>?>() }

    fun requestConfigResult() = results[0]
    fun requestTaskResult() = results[1]
    fun requestScTaskResult() = results[2]
    fun requestCjRecResult() = results[3]

    fun requestConfig(activity: Context) = post(activity, "config", mapOf(), TaskConfigBean::class.java, requestConfigResult())

    fun requestTask(activity: Context) = post(activity, "list", mapOf(), TaskBean::class.java, requestTaskResult())

    /**
     * Any::class.java leaves the data as Gson's generic maps, lists and primitives.
     */
    fun requestScTask(activity: Context, type: String) = post(activity, "sctask", mapOf("type" to type), Any::class.java, requestScTaskResult())

    fun requestCjRec(activity: Context) = post(activity, "cjrec", mapOf(), Any::class.java, requestCjRecResult())

    private fun post(activity: Context, api: String, map: Map<String, Any>, clazz: Class<*>, result: MutableLiveData<HttpResult<*>?>) =
        HttpHelper.post(activity, "${StringHelper.getHomeUrl(activity)}api/task/$api", map, clazz, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                result.value = model as HttpResult<*>
            }
        })
}
