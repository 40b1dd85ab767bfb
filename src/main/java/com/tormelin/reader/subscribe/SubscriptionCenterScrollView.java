/*
 * A linear strip that inflates one subtitle item per subscription subtitle and sets the item's
 * root text view to that subtitle's text.
 */
package com.tormelin.reader.subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.beandata.user.Action_1201;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ItemMySubscriptionCenterSubtitleBinding;

public class SubscriptionCenterScrollView extends LinearScrollView<Action_1201.SubscriptionSubTitle> {

    public SubscriptionCenterScrollView(Context context) {
        this(context, null);
    }

    public SubscriptionCenterScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionCenterScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.item_my_subscription_center_subtitle;
    }

    @Override
    protected void bindView(Action_1201.SubscriptionSubTitle data, View view) {
        // The binding's root is the text view itself, and a null item clears its text.
        ItemMySubscriptionCenterSubtitleBinding.bind(view).getRoot().setText(data == null ? null : data.text);
    }
}
