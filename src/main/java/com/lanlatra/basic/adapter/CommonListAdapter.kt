package com.lanlatra.basic.adapter

/**
 * A list whose rows are its items, each bound by convert in the layout getItemLayoutId gives.
 */
abstract class CommonListAdapter<T> : ListAdapter<T>() {
    abstract fun getItemLayoutId(position: Int): Int

    abstract fun convert(holder: BaseViewHolder, position: Int, item: T)

    override fun getItemViewType(position: Int): Int = getItemLayoutId(position)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        convert(holder, position, getItem(position))
    }
}
