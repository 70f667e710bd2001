/*
 * Base RecyclerView holder; each subclass fills its row from one item in bind.
 */
package com.tordetia.shared.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)
}
