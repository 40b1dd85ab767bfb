/*
 * Shows books in a list inside a panel inflated from a ViewStub. Once the stub inflates,
 * onInflated binds the layout. It then attaches the adapter, adds a decoration built with 10dp,
 * and registers this holder as the adapter's click listener. Later, onBindView passes each data
 * list to that adapter. onClick opens the start-reading link of the book stored in the clicked
 * view's tag.
 */
package com.tormelin.welfare.ui

import android.view.View
import android.view.ViewStub
import com.tormelin.ViewStubHolder
import com.tormelin.reader.view.RecyclerViewHelper
import com.tormelin.welfare.R
import com.tormelin.welfare.WelfareViewCallBack
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.data.BookInfoViewDto
import com.tormelin.welfare.databinding.PanelReadBookTaskBinding
import com.tormelin.welfare.ui.adapter.WelfareBookInfoAdapter
import com.tormelin.welfare.ui.view.SimpleHGapItemDecorator

class ReadBookTaskViewStubHolder(viewStub: ViewStub, val callBack: WelfareViewCallBack) :
    ViewStubHolder<List<BookInfoViewDto>>(viewStub), View.OnClickListener {

    lateinit var bind: PanelReadBookTaskBinding
    /**
     * Set only in onInflated, so reading adapter before inflation throws.
     */
    lateinit var adapter: WelfareBookInfoAdapter

    override fun onInflated(view: View) {
        bind = PanelReadBookTaskBinding.bind(view)
        adapter = WelfareBookInfoAdapter(view.context)
        bind.root.adapter = adapter
        bind.root.addItemDecoration(
            SimpleHGapItemDecorator(
                0, WelfareHelper.dpToPx(10f), 0
            )
        )
        RecyclerViewHelper.attachDefaultTouchInterceptor(bind.root)
        adapter.setClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only a view tagged with a BookInfoViewDto reacts; a null view or any other tag does
        // nothing.
        when (val dto = v?.getTag(R.id.style_click_wrap_data)) {
            is BookInfoViewDto -> WelfareHelper.openFromView(v, dto.startReadingHref)
        }
    }

    override fun onBindView(panel: View?, data: List<BookInfoViewDto>?) {
        adapter.setItems(data)
    }

    override fun hasData(data: List<BookInfoViewDto>?): Boolean = !data.isNullOrEmpty()
}
