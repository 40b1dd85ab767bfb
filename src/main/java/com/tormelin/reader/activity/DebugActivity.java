/*
 * Builds a debug screen in code: a country-code input row, then one row per entry of debugItems,
 * all added to the debug_items container in onCreate. Each DebugItem holds ndaction strings that
 * ActionUtils.performAction runs. Items with a SwitchStateProvider also get a switch image, whose
 * selected state is read back from stored config after each action. createSwitchButton records
 * every switch in switchRows, and onResume refreshes them all, so states changed elsewhere show
 * when the page returns. The country code is saved to CountryCodeStore on every edit.
 */
package com.tormelin.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.SystemInfo;
import com.tormelin.reader.ndaction.HttpProxyNdAction;
import com.tormelin.storage.KVFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import region.CountryCodeStore;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

/**
 * 工程模式页，集中放置运行时调试开关和快捷入口。
 */
public class DebugActivity extends BaseActivity {
    /** 工程模式内注册的所有调试项。 */
    private static final DebugItem[] debugItems = new DebugItem[] {
            DebugItem.create("开启 HTTP 代理", "ndaction:httpproxy(enable=1)", "ndaction:httpproxy(enable=0)", new SwitchStateProvider() {
                // Providers hold no state of their own and read fresh on each call. The HTTP proxy
                // flag comes from the KV store under HttpProxyNdAction.HTTP_PROXY_STATE,
                // defaulting to false, and the other flags come from the shared debug config.
                @Override
                public boolean isEnabled() {
                    return KVFactory.getInstance().getBoolean(HttpProxyNdAction.HTTP_PROXY_STATE, false);
                }
            }),
            new DebugItem("查看 Firebase 在线参数", "ndaction:configdebug(showfirebaseremotecfg=1)"),
            DebugItem.create("开启调试模式", "ndaction:configdebug(debug=1)", "ndaction:configdebug(debug=0)", new SwitchStateProvider() {
                @Override
                public boolean isEnabled() {
                    // getDebugConfig is static so that these providers, created in a static
                    // initializer, can call it without an activity instance.
                    return getDebugConfig().debug;
                }
            }),
            new DebugItem("打开广告测试页", "ndaction:configdebug(openAdTest=1)"),
            DebugItem.create("模拟购买成功未发起消费确认", "ndaction:configdebug(forceretry=1)", "ndaction:configdebug(forceretry=0)", new SwitchStateProvider() {
                @Override
                public boolean isEnabled() {
                    return getDebugConfig().forceRetry;
                }
            }),
            DebugItem.create("模拟消费确认成功但未收到回调", "ndaction:configdebug(forcenotconsume=1)", "ndaction:configdebug(forcenotconsume=0)", new SwitchStateProvider() {
                @Override
                public boolean isEnabled() {
                    return getDebugConfig().forceNotConsume;
                }
            }),
            DebugItem.create("模拟支付到账成功", "ndaction:configdebug(mockpaysuccess=1)", "ndaction:configdebug(mockpaysuccess=0)", new SwitchStateProvider() {
                @Override
                public boolean isEnabled() {
                    return getDebugConfig().mockPaySuccess;
                }
            }),
            DebugItem.create("允许阅读页截屏", "ndaction:configdebug(enableReadingScreenShot=1)", "ndaction:configdebug(enableReadingScreenShot=0)", new SwitchStateProvider() {
                @Override
                public boolean isEnabled() {
                    return getDebugConfig().enableReadingScreenShot;
                }
            }),
            DebugItem.create("模拟广告展示成功", "ndaction:configdebug(advertiseplaysuccess=1)", "ndaction:configdebug(advertiseplaysuccess=0)", new SwitchStateProvider() {
                @Override
                public boolean isEnabled() {
                    return getDebugConfig().advertisePlaySuccess;
                }
            }),
            new DebugItem("模拟应用崩溃", "ndaction:configdebug(forcecrash=1)"),
            DebugItem.create("显示阅读广告 Toast", "ndaction:configdebug(watchadtoastdebug=1)", "ndaction:configdebug(watchadtoastdebug=0)", new SwitchStateProvider() {
                @Override
                public boolean isEnabled() {
                    return getDebugConfig().watchAdToastDebug;
                }
            }),
            DebugItem.create("关闭广告降权", "ndaction:configdebug(ignoredowngrade=1)", "ndaction:configdebug(ignoredowngrade=0)", new SwitchStateProvider() {
                @Override
                public boolean isEnabled() {
                    return getDebugConfig().isIgnoreDowngrade();
                }
            })
    };

    /**
     * Every switch made by createSwitchButton, in row order, so that refreshSwitches can reapply
     * their states. Plain rows have no entry here.
     */
    private final List<SwitchRow> switchRows = new ArrayList<SwitchRow>();

    /**
     * 进入工程模式页。
     *
     * @param context 上下文
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_layout);
        ((NavigationBar)findViewById(R.id.nav_bar)).setTitle("工程模式");

        LinearLayout itemsLayout = (LinearLayout)findViewById(R.id.debug_items);
        // The country code row always comes first, followed by the items in array order.
        itemsLayout.addView(createCountryCodeRow());
        for (DebugItem item : debugItems) {
            itemsLayout.addView(createItemRow(item));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Switch states may have changed while another screen was on top, so every switch is
        // re-read each time the page resumes.
        refreshSwitches();
    }

    /**
     * 根据开关状态刷新按钮选中状态。
     */
    private void applySwitchState(ImageView switchView, DebugItem item) {
        // Rows for items without a switch pass a null view, which is ignored.
        if (switchView == null) {
            return;
        }
        // The selected flag mirrors the provider's current answer, so the image reflects the
        // config now in force rather than the last tap.
        switchView.setSelected(item.isSwitchOn());
    }

    /**
     * 读取调试配置。
     */
    @NonNull
    private static SystemInfo.DebugConfig getDebugConfig() {
        return SystemInfo.getInstance().getDebugConfig();
    }

    /**
     * 创建普通列表项。
     */
    private View createItemRow(final DebugItem item) {
        LinearLayout row = new LinearLayout(this);
        // Rows are 50dp tall. The title, with zero width and weight 1, takes all the width left
        // after the optional 50dp switch.
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(50.0f)));
        row.setBackgroundResource(R.drawable.bg_item_layout);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleView = new TextView(this);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(16.0f);
        titleView.setPaddingRelative(padding, 0, padding, 0);
        titleView.setText(item.title);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.content_text_dark));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.content_text_size_level3));
        titleView.setSingleLine(true);
        row.addView(titleView);

        final ImageView switchView;
        // Only items with a state provider get a switch. switchView stays null otherwise, so the
        // row listener can call applySwitchState in either case.
        if (item.hasSwitchState()) {
            switchView = createSwitchButton(item);
            row.addView(switchView);
        } else {
            switchView = null;
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the row instead of the switch always runs switchOnAction, whatever the
                // current state. The switch, if there is one, is then re-read.
                ActionUtils.performAction(v, item.switchOnAction);
                applySwitchState(switchView, item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return row;
    }

    /**
     * 刷新所有开关状态。
     */
    private void refreshSwitches() {
        for (SwitchRow switchRow : switchRows) {
            applySwitchState(switchRow.switchView, switchRow.item);
        }
    }

    @NonNull
    /**
     * 创建国家码输入行。
     */
    private View createCountryCodeRow() {
        // gridSize sets the row height, twice gridSize sets the minimum input width, and a quarter
        // of it caps the text padding.
        final int gridSize = DensityUtils.dp2px(50.0f);
        int padding = DensityUtils.dp2px(16.0f);

        LinearLayout row = new LinearLayout(this);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridSize));
        row.setBackgroundResource(R.drawable.bg_item_layout);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleView = new TextView(this);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPaddingRelative(padding, 0, padding, 0);
        titleView.setText("国家码");
        titleView.setTextColor(ContextCompat.getColor(this, R.color.content_text_dark));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.content_text_size_level3));
        row.addView(titleView);

        EditText editText = new EditText(this);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editParams.setMarginEnd(padding);
        editText.setLayoutParams(editParams);
        editText.setMinWidth(gridSize * 2);
        editText.setSingleLine(true);
        editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        editText.setTextColor(ContextCompat.getColor(this, R.color.content_text_dark));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.content_text_size_level3));
        // The smaller of a quarter of the row height and eleven sixteenths of the side padding.
        // For example, if dp2px gives 100 and 32, then min(25, 22) yields 22px.
        int textPadding = Math.min(gridSize / 4, padding * 11 / 16);
        editText.setPaddingRelative(textPadding, editText.getPaddingTop(), textPadding, editText.getPaddingBottom());
        // Prefilled with the stored country code so the row starts at the current value.
        editText.setText(CountryCodeStore.getCountryCode());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke saves the trimmed text at once, with no separate confirm step.
                // Clearing the field stores it empty.
                CountryCodeStore.setCountryCode(s.toString().trim());
            }
        });
        row.addView(editText);

        return row;
    }

    /**
     * 创建开关按钮。
     */
    @NonNull
    private ImageView createSwitchButton(final DebugItem item) {
        final ImageView button = new ImageView(this);
        // The switch is a square 50dp image, centred without scaling.
        int size = DensityUtils.dp2px(50.0f);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setImageResource(R.drawable.ic_reminder_switch);
        button.setScaleType(ImageView.ScaleType.CENTER);

        // State is applied before the listener is attached so the switch starts out correct. The
        // switch is then registered for later refreshes.
        applySwitchState(button, item);
        switchRows.add(new SwitchRow(button, item));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Runs the action for the opposite of the current state; with debug on, for
                // example, it runs configdebug(debug=0). The provider is then re-read rather than
                // the image flipped, so an action that changes nothing leaves the switch as it
                // was.
                ActionUtils.performAction(v, item.getActionFor(!item.isSwitchOn()));
                applySwitchState(button, item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return button;
    }

    /**
     * Supplies an item's live on/off state. Every implementation here reads stored config on each
     * call instead of caching it.
     */
    private interface SwitchStateProvider {
        /**
         * @return 当前开关状态，true 表示开启
         */
        boolean isEnabled();
    }

    /**
     * One row: a title and an action run on tap, plus an off action and a state provider for
     * switch items.
     */
    private static class DebugItem {
        /** 列表标题。 */
        private final String title;

        /** 点击后执行的 action，也是开关打开动作。 */
        private final String switchOnAction;

        /** 开关关闭动作。 */
        private final String switchOffAction;

        /** 开关状态读取器；为 null 时不显示开关按钮。 */
        private final SwitchStateProvider stateProvider;

        /**
         * 创建带开关状态的调试项。
         */
        static DebugItem create(String title, String switchOnAction, String switchOffAction, SwitchStateProvider stateProvider) {
            return new DebugItem(title, switchOnAction, switchOffAction, stateProvider);
        }

        /**
         * Plain items take only an on action. Their off action and provider are null, so no switch
         * is built for them and getActionFor is never reached.
         */
        private DebugItem(String title, String switchOnAction) {
            this(title, switchOnAction, null, null);
        }

        private DebugItem(String title, String switchOnAction, String switchOffAction, SwitchStateProvider stateProvider) {
            this.title = title;
            this.switchOnAction = switchOnAction;
            this.switchOffAction = switchOffAction;
            this.stateProvider = stateProvider;
        }

        @NonNull
        private String getActionFor(boolean switchOn) {
            // Called only by switch buttons. Those exist only for items built by create, and every
            // such item here has a non-null off action.
            return switchOn ? switchOnAction : switchOffAction;
        }

        private boolean hasSwitchState() {
            return stateProvider != null;
        }

        private boolean isSwitchOn() {
            // A null provider counts as off, so plain items never report on.
            return stateProvider != null && stateProvider.isEnabled();
        }
    }

    /**
     * Pairs a switch image with its item so that refreshSwitches can re-read state without
     * searching the rows.
     */
    private static class SwitchRow {
        private final ImageView switchView;
        private final DebugItem item;

        private SwitchRow(ImageView switchView, DebugItem item) {
            this.switchView = switchView;
            this.item = item;
        }
    }
}
