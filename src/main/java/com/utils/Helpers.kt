/*
 * App-wide helpers: colour lookup, short toasts, the server base URL, a wrapper over the private
 * config preferences, and one shared screen width. getHomeUrl reads home_url from those same
 * preferences, which the tests overwrite, and falls back to a local address when it is unset.
 */
package com.utils

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.core.content.ContextCompat

object ColorHelper {
    fun getColor(context: Context, res: Int) = ContextCompat.getColor(context, res)
}

object ToastHelper {
    fun shortToast(context: Context?, msg: String?) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

object StringHelper {
    fun getHomeUrl(context: Context) = PreferenceHelper.getInstance(context).sp.getString("home_url", null) ?: "http://127.0.0.1:8080/"
}

class PreferenceHelper(val sp: SharedPreferences) {
    fun getBoolean(key: String, default: Boolean) = sp.getBoolean(key, default)

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    companion object {
        fun getInstance(context: Context) = PreferenceHelper(context.getSharedPreferences("config", Context.MODE_PRIVATE))
    }
}

class ScreenData {
    var screenWidth = 0
}

object GlobalData {
    val screenData = ScreenData()

    fun getInstance() = this
}
