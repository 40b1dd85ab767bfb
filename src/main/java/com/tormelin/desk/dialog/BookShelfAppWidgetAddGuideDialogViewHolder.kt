/*
 * Content of a guide dialog that offers to add the bookshelf app widget. onViewInflated binds the
 * layout and wires the close and add buttons. The add button asks AppWidgetApi to pin
 * BookShelfAppWidgetProvider and then closes through closeListener. Each click handler reports the
 * click through trackViewOnClick as its last step, early return included. bindView ignores its
 * value object.
 */
package com.tormelin.desk.dialog

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.tormelin.bookread.setting.SettingContent
import com.tormelin.bookread.text.TextViewerActivity
import com.tormelin.common.ViewModeWorker
import com.tormelin.config.ComponentsGuideVo
import com.tormelin.desk.BookShelfAppWidgetProvider
import com.tormelin.desk.appwidget.AppWidgetApi
import com.tormelin.frame.inflate.DialogViewStubHolder
import com.jr.cdxs.stories.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import reader.changdu.com.reader.databinding.DialogBookShelfAppWidgetAddGuideBinding

class BookShelfAppWidgetAddGuideDialogViewHolder(activity: FragmentActivity) :
    DialogViewStubHolder<ComponentsGuideVo>(activity, R.layout.dialog_book_shelf_app_widget_add_guide) {
    private var layoutBinding: DialogBookShelfAppWidgetAddGuideBinding? = null
    private val hostActivity = activity

    override fun bindView(view: View?, vo: ComponentsGuideVo?) {

    }

    @SensorsDataInstrumented
    private fun onCloseClick(holder: BookShelfAppWidgetAddGuideDialogViewHolder, view: View?) {
        holder.closeListener?.onClose()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onAddClick(view: View?) {
        // Without context2, nothing is pinned and the dialog stays open; only the click is
        // reported.
        if (context2 == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }

        //add
        AppWidgetApi.requestPinWidget(
            hostActivity.applicationContext,
            BookShelfAppWidgetProvider::class.java
        )
        closeListener?.onClose()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onViewInflated(view: View) {
        layoutBinding = DialogBookShelfAppWidgetAddGuideBinding.bind(view)
        // Inside the binding's apply block, this would mean the binding, so holder names the view
        // holder for the click lambdas.
        val holder = this
        layoutBinding?.apply {
            ivClose.setOnClickListener {
                onCloseClick(holder, it)
            }

            tvAdd.setOnClickListener {
                holder.onAddClick(it)
            }
        }

        (hostActivity as? TextViewerActivity)?.let {
            // Only when hosted by TextViewerActivity is the view recoloured: mode 1 when the
            // reader is not in day mode, otherwise 0.
            ViewModeWorker.applyModeRecursive(
                view, if (!SettingContent.getInstance().isDayMode()) 1 else 0
            )
        }
    }

    fun getHostActivity(): FragmentActivity {
        return hostActivity
    }
}
