/*
 * Lets the user pick a coupon and returns the choice to the launching activity. start passes a
 * config id and the current coupon id. initView closes at once unless the config id is 0 or more;
 * otherwise it sets up the list, observes CouponViewModel's choice list and asks it to load.
 * Tapping an available row makes it the only selected row and returns it. The back button returns
 * the row already selected, if any. The unuseCoupon button returns id -1 with a new CouponsData.
 * Results go under EXTRA_COUPON_ID and EXTRA_COUPON_DATA with RESULT_OK.
 */
package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.reader.pay.adapter.CouponDetailAdapter;
import com.tormelin.reader.pay.viewmodel.CouponViewModel;

import com.tormelin.reader.pay.data.CouponDataWrapper;

import java.util.List;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActCouponChoiceLayoutBinding;

public class CouponChoiceActivity extends BaseViewModelActivity<ActCouponChoiceLayoutBinding> {

    /**
     * Passed by start to startActivityForResult.
     */
    public static int REQUEST_CODE = 11122;
    public static String EXTRA_COUPON_ID = "coupon_id";
    public static String EXTRA_COUPON_DATA = "coupon_data";
    private static String EXTRA_CONFIG_ID = "config_id";

    private int configId;

    private CouponDetailAdapter couponAdapter;

    private boolean hasConfigId() {
        // Fills the configId field as a side effect. The value is -1 when the extra is absent, so
        // only ids of 0 or more pass.
        configId = getIntent().getIntExtra(EXTRA_CONFIG_ID, -1);
        return configId >= 0;
    }

    /**
     * 传入的优惠券无效时改用列表中已选中的一张；最终 {@code id} 大于 0 时作为结果返回，然后关闭本页。
     */
    private void finishWithSelection(CouponsData coupon) {
        // When the given coupon has no positive id, the first row marked selected supplies one.
        // Its id is copied into the passed object before the reference switches to that row's
        // coupon.
        if (coupon == null || coupon.id <= 0) {
            List<CouponDataWrapper> datas = couponAdapter.getItems();
            if (datas != null) {
                for (CouponDataWrapper data : datas) {
                    if (data.selected) {
                        coupon.id = data.coupon.id;
                        coupon = data.coupon;
                        break;
                    }
                }
            }
        }
        // Without a positive id no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if (coupon.id > 0) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_COUPON_ID, coupon.id);
            intent.putExtra(EXTRA_COUPON_DATA, coupon);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void setupCouponList() {
        binding.couponList.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new CouponDetailAdapter();
        binding.couponList.setAdapter(couponAdapter);
        // Each row gets 13dp left and right and 3dp top and bottom, so neighbouring rows sit 6dp
        // apart.
        int vertical = DensityUtils.dp2px(3);
        int horizontal = DensityUtils.dp2px(13);
        binding.couponList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(
                        horizontal,
                        vertical,
                        horizontal,
                        vertical
                );
            }
        });
        couponAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows carry their CouponDataWrapper as a tag under style_click_tag. Taps on rows
                // without the tag, or on coupons that are not available, do nothing.
                if (v.getTag(R.id.style_click_tag) instanceof CouponDataWrapper) {
                    CouponDataWrapper clickData = (CouponDataWrapper) v.getTag(R.id.style_click_tag);
                    if (clickData.available) {
                        List<CouponDataWrapper> data = couponAdapter.getItems();
                        for (CouponDataWrapper item : data) {
                            // Reference comparison keeps only the tapped row selected.
                            item.selected = (item == clickData);
                        }
                        couponAdapter.notifyDataSetChanged();
                        finishWithSelection(clickData.coupon);
                    }
                }
            }
        });
    }

    private void onNoCouponClicked(View v) {
        Intent intent = new Intent();
        // Returns RESULT_OK with id -1, unlike the back path, which sets no result when nothing is
        // selected.
        intent.putExtra(EXTRA_COUPON_ID, -1);
        intent.putExtra(EXTRA_COUPON_DATA, new CouponsData());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadCoupons(){
        CouponViewModel couponViewModel = getViewModel(CouponViewModel.class);
        // Defaults to 0 when the extra is absent. configId was already filled by hasConfigId,
        // which initView runs before this.
        int couponID = getIntent().getIntExtra(EXTRA_COUPON_ID,0);
        couponViewModel.loadChoiceCoupons(configId,couponID);
    }
    public static void start(Activity act, int configID, int couponId) {
        Intent intent = new Intent(act, CouponChoiceActivity.class);
        intent.putExtra(EXTRA_CONFIG_ID, configID);
        intent.putExtra(EXTRA_COUPON_ID, couponId);
        act.startActivityForResult(intent, REQUEST_CODE);
    }

    private void observeCoupons() {
        CouponViewModel couponViewModel = getViewModel(CouponViewModel.class);
        couponViewModel.getChoiceCoupons().observe(this, new Observer<List<CouponDataWrapper>>() {
            @Override
            public void onChanged(List<CouponDataWrapper> couponData) {
                // A null list shows the empty view. An empty but non-null list still shows the
                // list itself.
                if (couponData == null) {
                    binding.hasNoCoupon.setVisibility(View.VISIBLE);
                    binding.couponList.setVisibility(View.GONE);
                } else {
                    binding.hasNoCoupon.setVisibility(View.GONE);
                    binding.couponList.setVisibility(View.VISIBLE);
                    couponAdapter.setItems(couponData);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_coupon_choice_layout;
    }

    @Override
    public void initView() {
        // Must run first, because it fills the configId that loadCoupons sends.
        if(!hasConfigId()){
            finish();
            return;
        }
        setupCouponList();
        observeCoupons();
        loadCoupons();
        binding.navigationBar.setUpLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection(new CouponsData());
            }
        });

        GradientDrawable drawable = DrawableUtils.createRoundDrawable(this,
                ResourceUtils.getColor(R.color.CD_Stress_2),
                ResourceUtils.getColor(R.color.CD_Text_Positive_1),
                DensityUtils.dp2px(1), DensityUtils.dp2px(22));
        ViewCompat.setBackground(binding.unuseCoupon, drawable);
        binding.unuseCoupon.setOnClickListener(this::onNoCouponClicked);
    }
}
