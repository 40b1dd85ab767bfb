package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder

/** A row of the welfare page, inflated from its layout at full width and bound to one item. */
abstract class WelfareHolder(context: Context, @LayoutRes layoutRes: Int) :
    AbsRecycleViewHolder<WelfareAdapterItem>(
        LayoutInflater.from(context).inflate(layoutRes, null, false).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )
