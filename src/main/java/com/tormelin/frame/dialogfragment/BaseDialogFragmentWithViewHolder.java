package com.tormelin.frame.dialogfragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tormelin.commonlib.dialog.BaseDialogFragment;
import com.tormelin.frame.inflate.DialogViewStubHolder;

/**
 * A dialog whose content is a view holder bound to data D: the holder's view (or its stub, until it
 * is inflated) is the dialog's content, the holder's close request dismisses the dialog, and the
 * holder follows the dialog's resume and pause.
 */
public abstract class BaseDialogFragmentWithViewHolder<D, VH extends DialogViewStubHolder<D>> extends BaseDialogFragment {

    protected VH viewHolder;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean canceledOnTouchOutside = true;

    public void setViewHolder(VH viewHolder) {
        this.viewHolder = viewHolder;
        viewHolder.setOnCloseListener(this::dismissAllowingStateLoss);
    }

    public VH getViewHolder() {
        return viewHolder;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        if (viewHolder == null) {
            // recreated by the system without its holder: nothing to show
            dismissAllowingStateLoss();
            return null;
        }
        View content = viewHolder.getAnchorView();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        if (!viewHolder.hasView()) {
            // still the stub: the holder's view takes its place in this frame once inflated
            FrameLayout frame = new FrameLayout(content.getContext());
            frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return frame;
        }
        return content;
    }

    @Override
    public void initViews(View root) {
        setCanceledOnTouchOutside2(canceledOnTouchOutside);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewHolder != null) {
            viewHolder.onResume();
        }
    }

    @Override
    public void onPause() {
        if (viewHolder != null) {
            viewHolder.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
