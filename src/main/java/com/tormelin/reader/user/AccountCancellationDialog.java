package com.tormelin.reader.user;

import android.view.View;

import com.tormelin.commonlib.dialog.BaseDialogFragment;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.DialogUserCancellationLayoutBinding;

/**
 * Account cancellation: what it means and a confirm button; once confirmed the second page says
 * the request is taken, and "return" closes the dialog.
 */
public class AccountCancellationDialog extends BaseDialogFragment {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_cancellation_layout;
    }

    @Override
    public void initViews(View view) {
        DialogUserCancellationLayoutBinding binding = DialogUserCancellationLayoutBinding.bind(view);
        binding.mainView2.setVisibility(View.GONE);
        binding.cancel.setOnClickListener(v -> dismiss());
        binding.returnTv.setOnClickListener(v -> dismiss());
        binding.confirm.setOnClickListener(v -> {
            binding.mainView.setVisibility(View.GONE);
            binding.mainView2.setVisibility(View.VISIBLE);
        });
    }
}
