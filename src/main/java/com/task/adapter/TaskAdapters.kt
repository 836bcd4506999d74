/*
 * Binds the task page's rows: a button's drawable and name, and a task's title, text and state
 * label. A done task shows 已完成 on a disabled label; any other shows 去完成 on an enabled one, so a
 * recycled row never keeps a stale state.
 */
package com.task.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.goubeiwang.R
import com.task.bean.TaskItemBean
import com.task.bean.TaskListItemBean

class TaskBtnAdapter(data: List<TaskItemBean>) : BaseQuickAdapter<TaskItemBean, BaseViewHolder>(R.layout.item_task_btn, data) {
    override fun convert(helper: BaseViewHolder, item: TaskItemBean) {
        // image is a drawable resource id, not a URL.
        helper.getView<ImageView>(R.id.btnImage).setImageResource(item.image)
        helper.getView<TextView>(R.id.btnName).text = item.name
    }
}

class TaskListAdapter(data: List<TaskListItemBean>) : BaseQuickAdapter<TaskListItemBean, BaseViewHolder>(R.layout.item_task_list, data) {
    override fun convert(helper: BaseViewHolder, item: TaskListItemBean) {
        helper.getView<TextView>(R.id.taskTitle).text = item.title
        helper.getView<TextView>(R.id.taskText).text = item.text
        helper.getView<TextView>(R.id.taskState).apply {
            text = if (item.done) "已完成" else "去完成"
            isEnabled = !item.done
        }
    }
}
