// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): the members this app calls, on RecyclerView.Adapter.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun <T : View> getView(id: Int): T = itemView.findViewById(id)
}

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, val data: List<T>) : RecyclerView.Adapter<K>() {
    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    protected abstract fun convert(helper: K, item: T)

    protected open fun getLayoutId(viewType: Int) = layoutResId

    /**
     * Counts only data rows; the library also counts header, footer, empty and load-more views.
     */
    override fun getItemCount() = data.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        // Always a plain BaseViewHolder cast to K, while the library instantiates a K subclass
        // itself.
        val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)) as K
        holder.itemView.setOnClickListener { view -> holder.adapterPosition.takeIf { it >= 0 }?.let { listener?.onItemClick(this, view, it) } }
        return holder
    }

    override fun onBindViewHolder(holder: K, position: Int) = convert(holder, data[position])
}

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, K : BaseViewHolder>(data: List<T>) : BaseQuickAdapter<T, K>(0, data) {
    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, layoutResId: Int) = layouts.put(type, layoutResId)

    override fun getItemViewType(position: Int) = data[position].itemType

    override fun getLayoutId(viewType: Int) = layouts.get(viewType)
}
