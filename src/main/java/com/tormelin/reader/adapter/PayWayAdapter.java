/*
 * Shows a list of third-party payment options, each row an icon and an optional corner label. The
 * view holder keeps a reference to the adapter so that on every bind it can ask whether the row's
 * item is the selected one and show that on the icon. The corner label's outlined background is
 * built once when a holder is created, and each bind only shows or hides the label and sets its
 * text.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.stories.R;

public class PayWayAdapter extends AbsRecycleViewAdapter<ThirdPayInfo, PayWayAdapter.PayTabViewHolder> {
    public PayWayAdapter(Context mContext) {
        super(mContext);
    }

    @NonNull
    @Override
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflateView(R.layout.list_item_pay_way);
        return new PayTabViewHolder(view, this);
    }

    public static class PayTabViewHolder extends AbsRecycleViewHolder<ThirdPayInfo> {
        public ImageView iconView;
        public TextView cornerView;
        private AbsRecycleViewAdapter adapter;
        /**
         * The adapter passed in must be the one that tracks the selection, because bindData asks
         * it about every row's item.
         */
        public PayTabViewHolder(View itemView, AbsRecycleViewAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            Context context = itemView.getContext();
            iconView = itemView.findViewById(androidx.media.R.id.icon);
            cornerView = itemView.findViewById(R.id.corner);

            float rb = DimenUtils.dpToPx(3.0F);
            int strokeColor = Color.parseColor("#ff2e43");
            int strokeWidth = DimenUtils.dpToPx(1.0F);
            // Transparent fill with a 1dp outline and a 3dp radius repeated for all eight values,
            // which are the x and y radii of the four corners, so every corner is rounded alike.
            GradientDrawable stroke = GradientDrawableFactory.createRoundRectDrawable(context, Color.TRANSPARENT, strokeColor, strokeWidth, new float[]{rb,rb,rb,rb, rb,rb,rb,rb});
            ViewCompat.setBackground(cornerView, stroke);
        }

        @Override
        public void bindData(ThirdPayInfo thirdPayInfo, int position) {
            iconView.setSelected(adapter.isItemSelected(thirdPayInfo));
            String icon = thirdPayInfo.imgUrl;
            DrawablePulloverFactory.getDrawablePullover().pullForImageView(icon, 0, iconView);

            // A null or empty tip hides the label with GONE, so it takes no space, and the text is
            // set only when the label is shown.
            boolean showCorner = !TextUtils.isEmpty(thirdPayInfo.tip);
            cornerView.setVisibility(showCorner? View.VISIBLE:View.GONE);
            if (showCorner) {
                cornerView.setText(thirdPayInfo.tip);
            }
        }
    }
}
