package com.tormelin.score;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.beandata.score.Response_10008;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.frame.inflate.DialogViewStubHolder;
import com.jr.cdxs.stories.R;

/**
 * The rating prompt: "Rate" opens the app's page in the store, "Later" closes it. On the reading
 * screen it follows the reader's night look.
 */
public class AppScoreDialogViewHolder extends DialogViewStubHolder<Response_10008> {

    private final FragmentActivity activity;
    private boolean dayNightWork;

    public AppScoreDialogViewHolder(FragmentActivity activity) {
        super(activity, R.layout.app_score_dialog_layout);
        this.activity = activity;
        // Inflated at bind time, so the content is ready when the dialog takes it.
        disableAsync();
    }

    public void setDayNightWork(boolean dayNightWork) {
        this.dayNightWork = dayNightWork;
    }

    @Override
    protected void onViewInflated(@NonNull View view) {
        view.findViewById(R.id.btn_rate).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
            notifyClose();
        });
        view.findViewById(R.id.btn_later).setOnClickListener(v -> notifyClose());
    }

    @Override
    protected void bindView(View view, Response_10008 data) {
        boolean night = dayNightWork && !SettingContent.getInstance().isDayMode();
        view.setBackgroundColor(night ? 0xFF2B2B2B : 0xFFFFFFFF);
        ((TextView) view.findViewById(R.id.score_title)).setTextColor(night ? 0xFFCCCCCC : 0xFF333333);
    }
}
