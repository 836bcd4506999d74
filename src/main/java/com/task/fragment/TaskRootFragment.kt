/*
 * Shows a task screen that loads a configuration first and then the task list, and rebuilds a
 * multi-type list from each task response. initData registers the ViewModel observers, attaches
 * the adapter to the shared dataList and sets up pull-to-refresh, and only then asks for the
 * config. A successful config passes its id and secret to DyAdHelper and starts an auto-refresh,
 * and the refresh listener then requests the tasks. Each task response becomes one button row, a
 * banner row after the first category, and one row per category. Clicking a task either draws
 * (cj), plays a rewarded video, or submits it, and a successful submission reloads the list.
 */
package com.task.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.bean.LayoutBean
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ext.goneViews
import com.ext.initBanner
import com.ext.initRecyclerView
import com.ext.initSmartRefreshLayout
import com.ext.showViews
import com.goubeiwang.R
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.task.adapter.TaskBtnAdapter
import com.task.adapter.TaskListAdapter
import com.task.bean.TaskBean
import com.task.bean.TaskConfigBean
import com.task.bean.TaskItemBean
import com.task.bean.TaskListBean
import com.task.bean.TaskListItemBean
import com.task.bean.TaskMultipleItem
import com.task.utils.DyAdHelper
import com.task.utils.OpenSetHelper
import com.utils.ColorHelper
import com.utils.GlobalData
import com.utils.ToastHelper
import com.viewmodel.TaskViewModel
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class TaskRootFragment:BaseFragment() {
    /**
     * Created in initAdapter over dataList. The task observer edits dataList and then calls
     * notifyDataSetChanged on this adapter.
     */
    private var mAdapter: TaskAdapter? = null

    /**
     * Set once any video task is clicked, so onDestroy calls OpenSetHelper.destroyReward only when
     * a reward may have been shown.
     */
    var showReward = false
    /**
     * Replaced by each successful config response that carries data.
     */
    var taskConfigBean: TaskConfigBean? = null
    var taskViewModel: TaskViewModel? = null
    /**
     * The adapter is built over this list and is only notified afterwards, so the list is edited
     * in place rather than reassigned.
     */
    private var dataList: ArrayList<TaskMultipleItem> = ArrayList()
    /**
     * Copy of the latest response's categories. Its size decides how many category rows are built.
     */
    private var listDataList: ArrayList<TaskListBean> = ArrayList()
    /**
     * Read lazily from the arguments on first use. Only the exact value "show" reveals the back
     * button, and a missing value falls back to "hide".
     */
    private val showBack:String by lazy { arguments().getString("showBack") ?: "hide" }
    private val title:String by lazy { arguments().getString("title") ?: "任务" }


    companion object{
        lateinit var mFragment:TaskRootFragment
        /**
         * Both strings go into the arguments bundle, so they survive fragment recreation and are
         * picked up by the lazy properties above.
         */
        fun newInstance(showBack:String,title:String):TaskRootFragment{
            val fragment = TaskRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack",showBack)
            bundle.putString("title",title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_task
    }

    /**
     * Colors the title bar, shows or hides the back button depending on showBack, sets the title
     * text and gives the outer RecyclerView one column.
     */
    override fun initView() {
        requireView().findViewById<RelativeLayout>(cn.rongcloud.im.R.id.titleRootLayout)?.apply {
            setBackgroundColor(ColorHelper.getColor(mBaseActivity(),R.color.taskBg1))
        }

        // With "show", the title layout also gets the taskBg1 color. Any other value leaves that
        // color unchanged and hides the back button.
        if("show" == showBack){
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),R.color.taskBg1))
            showViews(requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        }else{
            goneViews(requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        }

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.apply {
            setText(title)
        }

        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.apply {
            initRecyclerView(mBaseActivity(),spanCount = 1)
        }

    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.apply {
            setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    // Finishes the hosting activity only in "show" mode, the same mode that makes
                    // the button visible.
                    if("show" == showBack){
                        mBaseActivity().finish()
                    }
                }
            })
        }
    }

    /**
     * The order matters. Observers and the adapter are in place before the config request, so the
     * config result and the auto-refresh it starts have somewhere to land.
     */
    override fun initData() {
        initViewModel()
        initAdapter()
        initRefresh()
        taskViewModel?.requestConfig(mBaseActivity())
    }

    private fun initAdapter() {
        mAdapter = TaskAdapter(dataList)
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.apply {
            adapter = mAdapter
        }

    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.apply {
            // Each pull, and each autoRefresh call made by the observers below, requests the task
            // list through this listener.
            initSmartRefreshLayout(false, false,object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    taskViewModel?.requestTask(mBaseActivity())
                }
            })
        }
    }

    private fun initViewModel() {
        // The ViewModel is scoped to this fragment, and every observer uses the fragment as its
        // lifecycle owner.
        taskViewModel = ViewModelProvider(this).get(TaskViewModel::class.java)
        taskViewModel?.requestConfigResult()?.observe(this,object : Observer<HttpResult<*>?> {
            override fun onChanged(result: HttpResult<*>?) {
                // A 200 errcode with null data does nothing. Any other code, or a null result,
                // shows errmsg as a short toast.
                if(null != result && result.errcode == 200){
                    if (result?.data != null) {
                        var bean = result?.data as TaskConfigBean
                        taskConfigBean = bean
                        // The config's mt_appid and mt_app_secret reach DyAdHelper before the
                        // first task load. The autoRefresh on the next line then leads to
                        // requestTask.
                        DyAdHelper.initDyAd(context,bean.mt_appid,bean.mt_app_secret)
                        requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                    }
                }else{
                    ToastHelper.shortToast(
                        mBaseActivity(),
                        result?.errmsg
                    )
                }
            }
        })

        taskViewModel?.requestTaskResult()?.observe(this,object :Observer<HttpResult<*>?>{
            override fun onChanged(result: HttpResult<*>?) {
                // The refresh indicator is stopped for every response, success or failure, before
                // the result is checked.
                requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
                if(null != result && result.errcode == 200){
                    if (result?.data != null) {
                        var bean =  result?.data as TaskBean
                        listDataList.clear()
                        listDataList.addAll(bean.category)
                        // Old rows are cleared only once new ones arrive, so a refresh
                        // neither doubles the list nor empties it when the request fails.
                        dataList.clear()
                        // Example: with three categories the rows become the button row (index
                        // -1), category 0, the banner (index -2), category 1 and category 2, five
                        // rows in all. With zero categories only the button row is left.
                        dataList.add(TaskMultipleItem(TaskMultipleItem.TYPE_ONE,bean,-1))
                        for(i in 0 until listDataList.size){
                            if(0 == i){
                                // Category rows carry i, which convert uses to index
                                // bean.category. The -1 and -2 on the other rows are never read by
                                // convert.
                                dataList.add(TaskMultipleItem(TaskMultipleItem.TYPE_THREE,bean,i))
                                dataList.add(TaskMultipleItem(TaskMultipleItem.TYPE_TWO,bean,-2))
                            }else{
                                dataList.add(TaskMultipleItem(TaskMultipleItem.TYPE_THREE,bean,i))
                            }
                        }


                        mAdapter?.notifyDataSetChanged()
                    }
                }else{
                    ToastHelper.shortToast(
                        mBaseActivity(),
                        result?.errmsg
                    )
                }
            }

        })

        taskViewModel?.requestScTaskResult()?.observe(this,object : Observer<HttpResult<*>?> {
            override fun onChanged(result: HttpResult<*>?) {
                if(null != result && result.errcode == 200){
                    // A successful task submission requests the list again through autoRefresh.
                    requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                }else{
                    ToastHelper.shortToast(
                        mBaseActivity(),
                        result?.errmsg
                    )
                }
            }
        })

        taskViewModel?.requestCjRecResult()?.observe(this,object :Observer<HttpResult<*>?>{
            override fun onChanged(result: HttpResult<*>?) {
                if(null != result && result.errcode == 200){
                    // After a successful draw, a task of type "cj" is submitted. Its result
                    // reaches the requestScTaskResult observer above, which refreshes the list.
                    taskViewModel?.requestScTask(mBaseActivity(),"cj")
                }else{
                    ToastHelper.shortToast(
                        mBaseActivity(),
                        result?.errmsg
                    )
                }
            }

        })
    }

   /**
    * Maps each row type to a layout. The type stored in each TaskMultipleItem chooses which branch
    * of convert binds the row.
    */
   inner class TaskAdapter(data:List<TaskMultipleItem>):BaseMultiItemQuickAdapter<TaskMultipleItem,BaseViewHolder>(data){
        init {
            addItemType(TaskMultipleItem.TYPE_ONE,R.layout.layout_task_btn)
            addItemType(TaskMultipleItem.TYPE_TWO,R.layout.layout_task_banner)
            addItemType(TaskMultipleItem.TYPE_THREE,R.layout.layout_task_list)
        }

        override fun convert(helper: BaseViewHolder, item: TaskMultipleItem) {
            when(helper.itemViewType){
                TaskMultipleItem.TYPE_ONE -> {
                    // Every bind of the button row builds a new TaskBtnAdapter in a four-column
                    // grid with the same four fixed entries.
                    helper.getView<RecyclerView>(R.id.btnRecyclerView)?.apply {
                        initRecyclerView(mBaseActivity(),spanCount = 4)?.apply {
                            isFocusable = false
                        }
                    }
                    var list: ArrayList<TaskItemBean> = ArrayList()
                    var adapter = TaskBtnAdapter(list)
                    helper.getView<RecyclerView>(R.id.btnRecyclerView)?.adapter =adapter
                    // The click handler passes the tapped entry's name to DyAdHelper.openPage, so
                    // the display strings below are also what it receives.
                    adapter.setOnItemClickListener(BtnItemClickListener(this))
                    list.clear()
                    list.add(TaskItemBean(R.mipmap.task_btn_image_1,"新闻赚"))
                    list.add(TaskItemBean(R.mipmap.task_btn_image_2,"看小说"))
                    list.add(TaskItemBean(R.mipmap.task_btn_image_3,"玩游戏"))
                    list.add(TaskItemBean(R.mipmap.task_btn_image_4,"点点赚"))
                    adapter.notifyDataSetChanged()

                }
                TaskMultipleItem.TYPE_TWO -> {//banner
                    var bannerView = helper.getView<Banner>(R.id.bannerView)
                    var params = LinearLayout.LayoutParams(bannerView?.layoutParams)
                    // The banner height follows a 70:340 ratio to the screen width. For example, a
                    // 1080-pixel width gives 1080*70/340 = 75600/340 = 222 after integer division.
                    params.height = GlobalData.getInstance().screenData.screenWidth * 70/340
                    bannerView?.layoutParams = params

                    var list: ArrayList<LayoutBean> = ArrayList()
                    list.clear()
                    // If the banner list is empty, initBanner is not called for this bind.
                    if(item.bean.banner.isNotEmpty()){
                        list.clear()
                        list.addAll(item.bean.banner)
                        val images = ArrayList<String>()
                        images.clear()
                        if (!list.isNullOrEmpty()){
                            for (index in 0 until list.size){
                                // Only smallimage is passed for display. The same list goes to
                                // BannerClickListener, so a click position maps back to the
                                // matching entry's link.
                                images.add(list[index].smallimage)
                            }
                        }
                        bannerView?.initBanner(images,BannerClickListener(this,list))
                    }
                }
                TaskMultipleItem.TYPE_THREE -> {
                    helper.getView<TextView>(R.id.titleTextView)?.apply {
                        // item.index is always in range here, because category rows are built for
                        // 0 until category.size from the same bean.
                        setText(item.bean.category.get(item.index).title)
                    }
                    helper.getView<RecyclerView>(R.id.listRecyclerView)?.apply {
                        initRecyclerView(mBaseActivity(),spanCount = 1)?.apply {
                            isFocusable = false
                        }
                    }
                    var list: ArrayList<TaskListItemBean> = ArrayList()
                    list.clear()
                    // An empty category keeps its title and its inner list gets no adapter, so a
                    // recycled row's tasks don't stay.
                    if(item.bean.category.get(item.index).list.isNotEmpty()){
                        list.addAll(item.bean.category.get(item.index).list)
                        // A new TaskListAdapter is created on each bind, over a copy of this
                        // category's tasks.
                        var adapter = TaskListAdapter(list)
                        helper.getView<RecyclerView>(R.id.listRecyclerView)?.adapter = adapter
                        adapter.setOnItemClickListener(ListItemClickListener(this,list))
                    }else{
                        helper.getView<RecyclerView>(R.id.listRecyclerView)?.adapter = null
                    }
                }

            }
        }
    }

    inner class BtnItemClickListener(val adapter: TaskAdapter) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // position indexes the inner button adapter's data, so the name is one of the four
            // fixed entries, for example "看小说".
            DyAdHelper.openPage(mBaseActivity(), (adapter.data[position] as TaskItemBean).name)
        }
    }

    inner class BannerClickListener(val adapter: TaskAdapter, val list: List<LayoutBean>) : OnBannerListener {
        override fun OnBannerClick(position: Int) {
            // Opens the banner's link with ACTION_VIEW. position indexes the same list whose
            // images were shown.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(list[position].link)))
        }
    }

    /** A cj task draws first, a video task is submitted once its rewarded video is watched, others at once. */
    inner class ListItemClickListener(val adapter: TaskAdapter, val list: List<TaskListItemBean>) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The type string chooses the path, and it is also sent unchanged as the task type in
            // requestScTask.
            val type = list[position].type
            when (type) {
                "cj" -> taskViewModel?.requestCjRec(mBaseActivity())
                "video" -> {
                    showReward = true
                    // The submit call is passed as a callback, so nothing is sent until
                    // OpenSetHelper invokes it. showReward is set first, so onDestroy will release
                    // the reward.
                    OpenSetHelper.showReward(mBaseActivity()) { taskViewModel?.requestScTask(mBaseActivity(), type) }
                }
                else -> taskViewModel?.requestScTask(mBaseActivity(), type)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroyReward runs only if a video task was clicked during this fragment's lifetime.
        if(showReward){
            OpenSetHelper.destroyReward()
        }
    }
}
