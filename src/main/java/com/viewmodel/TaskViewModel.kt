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
    private val results = List(4) { MutableLiveData<HttpResult<*>?>() }

    fun requestConfigResult() = results[0]
    fun requestTaskResult() = results[1]
    fun requestScTaskResult() = results[2]
    fun requestCjRecResult() = results[3]

    fun requestConfig(activity: Context) = post(activity, "config", mapOf(), TaskConfigBean::class.java, 0)

    fun requestTask(activity: Context) = post(activity, "list", mapOf(), TaskBean::class.java, 1)

    fun requestScTask(activity: Context, type: String) = post(activity, "sctask", mapOf("type" to type), Any::class.java, 2)

    fun requestCjRec(activity: Context) = post(activity, "cjrec", mapOf(), Any::class.java, 3)

    private fun post(activity: Context, api: String, map: Map<String, Any>, clazz: Class<*>, result: Int) =
        HttpHelper.post(activity, "${StringHelper.getHomeUrl(activity)}api/task/$api", map, clazz, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                results[result].value = model as HttpResult<*>
            }
        })
}
