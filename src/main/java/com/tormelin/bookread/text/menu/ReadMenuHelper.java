/*
 * Builds and updates the reader's bottom menu items through a TextViewerActivityBottomAdapter.
 * buildBottomMenu creates the item list: contents, day/night and settings, plus a listen item when
 * text-to-speech is available. The update methods find one item by type, change it and refresh the
 * adapter. Each method does nothing when the adapter is null.
 */
package com.tormelin.bookread.text.menu;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.TextViewerActivityBottomAdapter;
import com.tormelin.bookread.tts.TtsFactory;
import com.tormelin.commonlib.common.ResourceExtractor;

import java.util.ArrayList;

public class ReadMenuHelper {

    /**
     * 是否启用听书
     */
    public static boolean listenEnabled = ResourceExtractor.getBoolean2(R.bool.use_listener_book) && TtsFactory.hasApis();


    public static void updateDayNightItem(final TextViewerActivityBottomAdapter mTxtMenuBottomDlvAdapter) {
        if (mTxtMenuBottomDlvAdapter != null) {
            for (MenuItemData item : mTxtMenuBottomDlvAdapter.getDataList()) {
                if (item.type == MenuItemData.ItemType.DAYANDNIGHT) {
                    // The title names the mode a tap switches to, so day mode shows the night-mode
                    // label.
                    item.title = SettingContent.getInstance().isDayMode() ? BookReadConst.getContext().getString(R.string.night_mode) : BookReadConst.getContext().getString(R.string.day_mode);
                    // Only the first item of the matching type is changed.
                    break;
                }
            }
            mTxtMenuBottomDlvAdapter.notifyDataSetChanged();
        }
    }

    public static void setListenItemEnabled(final TextViewerActivityBottomAdapter mTxtMenuBottomDlvAdapter, boolean enabled) {
        if (mTxtMenuBottomDlvAdapter != null) {
            for (MenuItemData item : mTxtMenuBottomDlvAdapter.getDataList()) {
                if (item.type == MenuItemData.ItemType.LISTEN) {
                    item.enabled = enabled;
                    break;
                }
            }
            mTxtMenuBottomDlvAdapter.notifyDataSetChanged();
        }
    }


    public static void buildBottomMenu(final TextViewerActivityBottomAdapter mTxtMenuBottomDlvAdapter) {
        if (mTxtMenuBottomDlvAdapter == null)
            return;
        ArrayList<MenuItemData> items = new ArrayList<MenuItemData>();
        //底部3个按钮，目录、日夜、设置
        Integer[] icodrawables = new Integer[]{R.drawable.text_bottom_content, R.drawable.text_bottom_day_night, R.drawable.text_bottom_setting};
        String[] itemStrs = BookReadConst.getContext().getResources().getStringArray(R.array.text_menu_bottom_item);
        MenuItemData.ItemType[] itemTypes = new MenuItemData.ItemType[]{MenuItemData.ItemType.CONTENT, MenuItemData.ItemType.DAYANDNIGHT, MenuItemData.ItemType.SETTING};
        // The string array sets the count, but only three icons and types exist, so it must hold
        // no more than three entries.
        for (int j = 0; j < itemStrs.length; j++) {
            MenuItemData aItemData = new MenuItemData();
            items.add(aItemData);
            aItemData.iconResId = icodrawables[j];
            aItemData.title = itemStrs[j];
            aItemData.type = itemTypes[j];
        }
        if (listenEnabled) {
            //倒数第二的位置插入听书按钮
            MenuItemData itemData = new MenuItemData();
            itemData.iconResId = R.drawable.read_listener_book_icon;
            itemData.title = ResourceExtractor.getString2(R.string.label_reader_book);
            itemData.type = MenuItemData.ItemType.LISTEN;
            // Index 2 puts listening before settings, giving contents, day/night, listen,
            // settings; it needs at least two items already in the list.
            items.add(2, itemData);

        }
        // The adapter's items are replaced with this new list as a whole.
        mTxtMenuBottomDlvAdapter.replaceItems(items);
    }
}
