/*
 * Inflates the layout a subclass names without attaching it, then, once the view exists, runs view
 * setup, listener setup and data loading in that order; transmitData is an empty hook subclasses
 * may override.
 */
package com.base.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    abstract fun getLayout(): Int

    abstract fun initView()

    abstract fun setListener()

    abstract fun initData()

    open fun transmitData(map: Map<*, *>?) {}

    /**
     * Throws IllegalStateException when not attached, as arguments() does when none were set.
     */
    fun mBaseActivity() = requireActivity()

    fun arguments() = requireArguments()

    fun setTitleLayoutColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        setListener()
        initData()
    }
}
