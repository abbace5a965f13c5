package com.lanlatra.basic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items shown in a RecyclerView. Each view type is the layout its rows inflate, and the
 * rows are getCount(), the items unless a subclass adds rows. context is the list's.
 */
abstract class ListAdapter<T> : RecyclerView.Adapter<BaseViewHolder>() {
    private val data = mutableListOf<T>()

    lateinit var context: Context
        private set

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        context = recyclerView.context
    }

    /** The layout of the row at position. */
    abstract override fun getItemViewType(position: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun getItemCount(): Int = getCount()

    open fun getCount(): Int = data.size

    fun getDataCount(): Int = data.size

    fun getItem(position: Int): T = data[position]

    fun getData(): List<T> = data

    /** The items themselves, for a subclass that adds to them. */
    fun getDataList(): MutableList<T> = data

    fun isEmpty(): Boolean = data.isEmpty()

    /** Shows list in place of the items. */
    open fun setItems(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /** Adds list after the items. */
    open fun addItems(list: List<T>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun remove(item: T): Boolean = data.remove(item)
}
