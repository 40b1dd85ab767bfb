package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.reader.changelanguage.ChangeLanguageHelper;
import com.tormelin.reader.utils.ResourceUtils;

import java.util.Locale;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActivityChangeLanguageLayoutBinding;
import reader.changdu.com.reader.databinding.ListItemChangeLanguageInfoBinding;

/**
 * The app's languages (LanguageUtils ids); "sure" takes the chosen one: its string pack is fetched
 * (1203) and applied, and the id is kept.
 */
public class ChangeLanguageActivity extends BaseViewModelActivity<ActivityChangeLanguageLayoutBinding> {

    private int chosen;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChangeLanguageActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_language_layout;
    }

    @Override
    public void initView() {
        binding.navigationBar.setTitle(ResourceExtractor.getString2(R.string.my_follow_author));
        chosen = SystemConst.langId;
        binding.languageList.setLayoutManager(new LinearLayoutManager(this));
        binding.languageList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(ListItemChangeLanguageInfoBinding.inflate(getLayoutInflater(), parent, false).getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                int langId = position + 1;
                Locale locale = LanguageUtils.getLocaleById(langId);
                ListItemChangeLanguageInfoBinding item = ListItemChangeLanguageInfoBinding.bind(holder.itemView);
                item.name.setText(locale.getDisplayLanguage(locale));
                item.name.setTextColor(langId == chosen ? Color.parseColor("#FF5A5F") : Color.parseColor("#333333"));
                holder.itemView.setSelected(langId == chosen);
                holder.itemView.setOnClickListener(v -> {
                    chosen = langId;
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                int count = 0;
                while (LanguageUtils.getLocaleById(count + 1) != null) {
                    count++;
                }
                return count;
            }
        });
        binding.sure.setOnClickListener(v -> apply());
    }

    private void apply() {
        if (chosen == SystemConst.langId) {
            finish();
            return;
        }
        showWait();
        ResourceUtils.fetchLangResourceForApp(this, new ResourceUtils.IchangeProgress() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                hideWait();
            }

            @Override
            public void onResult(boolean strResult, boolean picResult) {
                hideWait();
                if (strResult) {
                    SystemConst.langId = chosen;
                    SpFactory.getCommonMmkv().putInt(LanguageUtils.LANG_ID_KEY, chosen);
                    ChangeLanguageHelper.onResourcesChanged();
                    finish();
                }
            }
        }, chosen);
    }
}
