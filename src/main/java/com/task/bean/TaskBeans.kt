/*
 * Task page data: the app id and secret from the config reply, the page reply of banner slides and
 * titled task groups, single tasks, local buttons with drawable ids, and a row wrapper giving a
 * TaskBean a view type and index.
 */
package com.task.bean

import com.base.bean.LayoutBean
import com.chad.library.adapter.base.entity.MultiItemEntity

class TaskConfigBean(val mt_appid: String = "", val mt_app_secret: String = "")

class TaskBean(val banner: List<LayoutBean> = listOf(), val category: List<TaskListBean> = listOf())

class TaskListBean(val title: String = "", val list: List<TaskListItemBean> = listOf())

class TaskListItemBean(val title: String = "", val text: String = "", val type: String = "", val done: Boolean = false)

class TaskItemBean(val image: Int, val name: String)

class TaskMultipleItem(override val itemType: Int, val bean: TaskBean, val index: Int) : MultiItemEntity {
    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
    }
}
