/*
 * RecyclerView view holder that wraps an AsyncHolder and forwards binding, unbinding and
 * destruction to it. The item view contains an AsyncViewStub with id content, and that stub is
 * handed to the holder. Load start and load end, together with unbind, are reported to an optional
 * ItemListener as loading or idle, so the listener can track which holders are still loading.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.bookread.text.textpanel.TextPanelListener2;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.frame.inflate.AsyncHolder;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.unit.frame.R;

import callback.ItemCallback;
import callback.ItemListener;

public class AsyncRecycleViewHolder2<D, H extends AsyncHolder<D>> extends AbsRecycleViewHolder<D>
        implements TextPanelListener2, AnalyticsListener, ItemCallback<D, AsyncLoadResult<D>>
{
    private static final String TAG = "AsyncRecycleViewHolder2";

    protected @NonNull H holder;

    private ItemListener<D, AsyncRecycleViewHolder2<D, H>> listener;

    public AsyncRecycleViewHolder2(Context context, @LayoutRes int layoutId, int width, int height, @NonNull H holder)
    {
        this(context, layoutId, width, height, false, holder);
    }

    public AsyncRecycleViewHolder2(Context context, @LayoutRes int layoutId, int width, int height, boolean autoApplySize, @NonNull H holder)
    {
        // The holder field is assigned before initStub runs, so an override can already use it.
        // initStub gets the stub before attachStub hands it to the holder.
        super(AsyncRecycleViewHolder.createItemView(context, layoutId, width, height, autoApplySize));
        this.holder = holder;
        AsyncViewStub contentStub = (AsyncViewStub) findView(R.id.content);
        initStub(contentStub);
        this.holder.attachStub(contentStub);
    }

    @Override
    public void bindItem(D item, int position)
    {
        holder.bindData(item, position);
    }

    protected void initStub(AsyncViewStub stub)
    {

    }

    public void setItemSize(int width, int height)
    {
        applySize(width, height, 0, 0);
    }

    /**
     * Reuses existing layout params by changing their size in place and creates FrameLayout params
     * only when none are set. Minimums of zero or less leave any earlier minimum untouched, so
     * setItemSize never changes them.
     */
    public void applySize(int width, int height, int minW, int minH)
    {
        ViewGroup.LayoutParams iLp = itemView.getLayoutParams();
        if (iLp == null)
        {
            iLp = new FrameLayout.LayoutParams(width, height);
            itemView.setLayoutParams(iLp);
        } else
        {
            iLp.width = width;
            iLp.height = height;
        }

        if (minW > 0)
        {
            itemView.setMinimumWidth(minW);
        }

        if (minH > 0)
        {
            itemView.setMinimumHeight(minH);
        }
    }

    public int getViewType()
    {
        return holder.getViewType();
    }

    public H getHolder()
    {
        return holder;
    }

    public void setClipEnabled(boolean clipChildren, boolean clipToPadding)
    {
        AsyncRecycleViewHolder.setClipEnabled(itemView, clipChildren, clipToPadding);
    }

    public void setListener(ItemListener<D, AsyncRecycleViewHolder2<D, H>> listener)
    {
        this.listener = listener;
    }

    @Override
    @CallSuper
    public void onUnbind()
    {
        // The holder is unbound first, then the listener is told this holder is idle, even if a
        // load had started without reaching onLoadEnd.
        holder.onUnbind();
        if (listener != null)
        {
            listener.markIdle(this);
        }
    }

    @Override
    public void onLoadStart(AsyncLoadResult<D> progress)
    {
        if (listener != null)
        {
            listener.markLoading(this);
        }
    }

    @Override
    public void onLoadEnd(AsyncLoadResult<D> load_result)
    {
        if (listener != null)
        {
            listener.markIdle(this);
        }
    }

    @CallSuper
    @Override
    public void onDestroy()
    {
        // Only the wrapped holder is destroyed; the listener reference is kept.
        holder.onDestroy();
    }
}
