/*
 * Entry screen: stores the screen width in GlobalData before inflating, then puts a new task or
 * shop fragment into the one container on each tab tap, replacing whatever was there.
 */
package com.goubeiwang

import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.task.fragment.TaskRootFragment
import com.telrozo.fragment.TelroZoOtherFragment
import com.utils.GlobalData

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GlobalData.getInstance().screenData.screenWidth = resources.displayMetrics.widthPixels
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.taskTab).setOnClickListener { show(TaskRootFragment.newInstance("hide", "任务")) }
        findViewById<Button>(R.id.shopTab).setOnClickListener { show(TelroZoOtherFragment().apply { transmitData(mapOf("cid" to "")) }) }
        // Only on a fresh start; after recreation the fragment manager has already restored the
        // shown fragment.
        if (savedInstanceState == null) show(TaskRootFragment.newInstance("hide", "任务"))
    }

    private fun show(fragment: Fragment) = supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
}
