/*
 * Posts form-encoded fields on a background pool and hands an HttpResult to the listener on the
 * main thread. The reply must be a JSON object with errcode and errmsg; data becomes one clazz
 * instance, a list of them when it is an array, or null when absent or JSON null. Any exception
 * becomes errcode -1 with a 网络错误 message, so each post calls the listener once.
 */
package com.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

interface IBaseModel

class HttpResult<T>(val errcode: Int, val errmsg: String?, val data: T?) : IBaseModel

interface INetListenner<T> {
    fun onResult(model: T)
}

object HttpHelper {
    private val executor = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())
    private val gson = Gson()

    fun post(context: Context, url: String, map: Map<String, Any>, clazz: Class<*>, listener: INetListenner<IBaseModel>) {
        executor.execute {
            val result = try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.doOutput = true
                conn.outputStream.use { out ->
                    out.write(map.entries.joinToString("&") { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }.toByteArray())
                }
                val json = JsonParser.parseString(conn.inputStream.bufferedReader().use { it.readText() }).asJsonObject
                val data = json.get("data")
                // A missing errcode or errmsg, or an errmsg of JSON null, throws here and so is
                // reported as errcode -1.
                HttpResult(json.get("errcode").asInt, json.get("errmsg").asString, when {
                    data == null || data.isJsonNull -> null
                    data.isJsonArray -> data.asJsonArray.mapTo(ArrayList()) { gson.fromJson(it, clazz) }
                    else -> gson.fromJson(data, clazz)
                })
            } catch (e: Exception) {
                HttpResult(-1, "网络错误: ${e.message}", null)
            }
            main.post { listener.onResult(result) }
        }
    }
}
