/*
 * Maps store rows to integer view types and builds the matching view holder for each type.
 * resolveViewType turns a StoreBean into a type: either the client type already set on the bean,
 * or one derived from the style string of its book-list header. createViewHolder looks that type
 * up in the shared static viewHolderClasses map and creates the class by reflection.
 * isVisibleHeaderStyle separately uses the header style to decide whether a list header is shown.
 * A type of -1, or any type missing from the map, yields a null holder.
 */
package com.tormelin.reader.bookstore;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SimpleArrayMap;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.reader.bookstore.viewholder.StoreA10ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA12ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA13ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA15ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA16ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA1ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA2ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA3ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA4ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA4_1ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA5ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA6ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA7ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA8ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA9ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreBaseViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreBottomBtnViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreCommonFootViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreCommonHeaderViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreCommonNotBgFootViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreCommonNotBgHeaderViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH1ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH2ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH3ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH4ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH5ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH6ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH7ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreLocalViewViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreRightAngleHeaderViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreS1ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreS2ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreS5ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreStoreTitleHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Each constant is a key in viewHolderClasses and may be returned by resolveViewType, so the
 * values must stay distinct across all groups.
 */
public class StoreViewType {
    // 公共头部
    public static final int viewTypeCommonHeader = 0x1;
    // 公共尾部
    public static final int viewTypeCommonFoot = 0x2;

    // 书库标题
    public static final int viewTypeStoreTitle = 0x3;
    // 底部操作按钮
    public static final int viewTypeBottomBtn = 0x4;
    // 直角样式顶部
    public static final int viewTypeRightAngleHeader = 0x5;
    /**
     * No style string resolves to this type, nor to the other types from 0x1 to 0x8. They reach
     * createViewHolder only as a client type already set on the StoreBean. This one maps to
     * StoreLocalViewViewHolder.
     */
    public static final int viewTypeLocalView = 0x6;
    // 公共无背景头部
    public static final int viewTypeCommonNotBgHeader = 0x7;
    // 公共无背景尾部
    public static final int viewTypeCommonNotBgFoot = 0x8;
    /**
     * Style-driven types for header styles beginning with "A". The hex digits follow the style
     * number, so "A12" resolves to 0x120 and "A4_1" sits at 0x41 beside A4's 0x40.
     */
    public static final int viewTypeA1 = 0x10;
    public static final int viewTypeA2 = 0x20;
    public static final int viewTypeA3 = 0x30;
    public static final int viewTypeA4 = 0x40;
    public static final int viewTypeA4_1 = 0x41;
    public static final int viewTypeA4Alt = 0x42;
    public static final int viewTypeA5 = 0x50;
    public static final int viewTypeA6 = 0x60;
    public static final int viewTypeA7 = 0x70;
    public static final int viewTypeA8 = 0x80;
    public static final int viewTypeA9 = 0x90;
    public static final int viewTypeA10 = 0x100;
    public static final int viewTypeA11 = 0x110;
    public static final int viewTypeA12 = 0x120;
    public static final int viewTypeA13 = 0x130;
    public static final int viewTypeA15 = 0x150;
    public static final int viewTypeA16 = 0x160;
    /**
     * H styles sit in the 0x1000 range, which keeps them apart from the A values.
     */
    public static final int viewTypeH1 = 0x1010;
    public static final int viewTypeH2 = 0x1020;
    public static final int viewTypeH3 = 0x1030;
    public static final int viewTypeH4 = 0x1040;

    public static final int viewTypeH5 = 0x1050;
    public static final int viewTypeH6 = 0x1060;

    public static final int viewTypeH7 = 0x1070;

    /**
     * S styles sit in the 0x10000 range, above both the A and the H groups.
     */
    public static final int viewTypeS1 = 0x10110;

    public static final int viewTypeS2 = 0x10120;

    public static final int viewTypeS3Unused = 0x10140;

    public static final int viewTypeS5 = 0x10130;

    /**
     * Filled once by the static block when the class loads. A view type with no entry here makes
     * createViewHolder return null.
     */
    public static SimpleArrayMap<Integer, Class> viewHolderClasses = new SimpleArrayMap<>();

    static {
        viewHolderClasses.put(viewTypeCommonHeader, StoreCommonHeaderViewHolder.class);
        viewHolderClasses.put(viewTypeLocalView, StoreLocalViewViewHolder.class);
        viewHolderClasses.put(viewTypeCommonNotBgHeader, StoreCommonNotBgHeaderViewHolder.class);
        viewHolderClasses.put(viewTypeCommonNotBgFoot, StoreCommonNotBgFootViewHolder.class);

        viewHolderClasses.put(viewTypeRightAngleHeader, StoreRightAngleHeaderViewHolder.class);
        viewHolderClasses.put(viewTypeCommonFoot, StoreCommonFootViewHolder.class);
        viewHolderClasses.put(viewTypeBottomBtn, StoreBottomBtnViewHolder.class);
        viewHolderClasses.put(viewTypeStoreTitle, StoreStoreTitleHolder.class);

        viewHolderClasses.put(viewTypeA1, StoreA1ViewHolder.class);
        viewHolderClasses.put(viewTypeA2, StoreA2ViewHolder.class);
        viewHolderClasses.put(viewTypeA3, StoreA3ViewHolder.class);
        viewHolderClasses.put(viewTypeA4, StoreA4ViewHolder.class);
        viewHolderClasses.put(viewTypeA4_1, StoreA4_1ViewHolder.class);
        viewHolderClasses.put(viewTypeA5, StoreA5ViewHolder.class);
        viewHolderClasses.put(viewTypeA6, StoreA6ViewHolder.class);
        viewHolderClasses.put(viewTypeA7, StoreA7ViewHolder.class);
        viewHolderClasses.put(viewTypeA8, StoreA8ViewHolder.class);
        viewHolderClasses.put(viewTypeA9, StoreA9ViewHolder.class);
        viewHolderClasses.put(viewTypeA10, StoreA10ViewHolder.class);
        // A11 rows are built with the same holder class as A10, so the two types differ only in
        // the view type value.
        viewHolderClasses.put(viewTypeA11, StoreA10ViewHolder.class);
        viewHolderClasses.put(viewTypeA12, StoreA12ViewHolder.class);
        viewHolderClasses.put(viewTypeA13, StoreA13ViewHolder.class);
        viewHolderClasses.put(viewTypeA15, StoreA15ViewHolder.class);
        viewHolderClasses.put(viewTypeA16, StoreA16ViewHolder.class);

        viewHolderClasses.put(viewTypeH1, StoreH1ViewHolder.class);
        viewHolderClasses.put(viewTypeH2, StoreH2ViewHolder.class);
        viewHolderClasses.put(viewTypeH3, StoreH3ViewHolder.class);
        viewHolderClasses.put(viewTypeH4, StoreH4ViewHolder.class);
        viewHolderClasses.put(viewTypeH5, StoreH5ViewHolder.class);
        viewHolderClasses.put(viewTypeH6, StoreH6ViewHolder.class);
        viewHolderClasses.put(viewTypeH7, StoreH7ViewHolder.class);

        viewHolderClasses.put(viewTypeS1, StoreS1ViewHolder.class);
        viewHolderClasses.put(viewTypeS2, StoreS2ViewHolder.class);
        viewHolderClasses.put(viewTypeS5, StoreS5ViewHolder.class);
    }

    /**
     * The mapped class must have a public constructor taking (Context, ViewGroup, OnClickListener,
     * OnClickListener, OnClickListener), because getConstructor only finds public constructors
     * with exactly those parameters. For example, viewType 0x110 looks up StoreA10ViewHolder and
     * calls that constructor with parent's context. The caller must handle a null result.
     */
    public static StoreBaseViewHolder createViewHolder(ViewGroup parent, int viewType, View.OnClickListener itemClickListener, View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        StoreBaseViewHolder baseViewHolder = null;
        // An unknown key, including -1 from resolveViewType, returns null here, and the method
        // then returns null without trying reflection.
        Class cls = viewHolderClasses.get(viewType);
        if (cls != null) {
            try {
                Constructor constructor = cls.getConstructor(Context.class, ViewGroup.class, View.OnClickListener.class, View.OnClickListener.class, View.OnClickListener.class);
                // The three listeners are passed through unchanged, so the holder decides which
                // views receive item, more and action clicks.
                baseViewHolder = (StoreBaseViewHolder) constructor.newInstance(parent.getContext(), parent, itemClickListener, moreClickListener, actionClickListener);
            } catch (IllegalAccessException e) {
                Log.printException(e);
            } catch (InstantiationException e) {
                Log.printException(e);
            } catch (InvocationTargetException e) {
                Log.printException(e);
            } catch (NoSuchMethodException e) {
                Log.printException(e);
            }
        }
        // After any of the four caught reflection exceptions, the exception is only logged and
        // null is returned.
        return baseViewHolder;
    }

    /**
     * storeBean must be non-null because it is dereferenced first. A client type that is already
     * set wins over the header style, so that path can return types such as the common header or
     * footer that the style switch never produces.
     */
    public static int resolveViewType(StoreBean storeBean) {
        if (storeBean.isClientTypeSet()) {
            return storeBean.getClientType();
        }

        // Every failure from here on returns -1: a missing book list, a missing header, an empty
        // style, or a style with no case.
        Response141.BookListViewDto data = storeBean.getBookList();
        if (data == null) {
            return -1;
        }

        // The header comes through StoreDataHelper rather than straight from the DTO field.
        Response141.BookListHeaderInfoDto header = StoreDataHelper.getBookListHeader(data);
        if (header == null) return -1;

        String style = header.style;
        if (TextUtils.isEmpty(style)) return -1;

        // The match is exact and case-sensitive. For example, "a1" or " A1" falls through to -1,
        // while "S5" gives 0x10130.
        switch (style) {
            case "A1":
                return viewTypeA1;
            case "A2":
                return viewTypeA2;
            case "A3":
                return viewTypeA3;
            case "A4":
                return viewTypeA4;
            case "A5":
                return viewTypeA5;
            case "A6":
                return viewTypeA6;
            case "A7":
                return viewTypeA7;
            case "A8":
                return viewTypeA8;
            case "A9":
                return viewTypeA9;
            case "A10":
                return viewTypeA10;
            case "A11":
                return viewTypeA11;
            case "A12":
                return viewTypeA12;
            case "A13":
                return viewTypeA13;
            case "A15":
                return viewTypeA15;
            case "A16":
                return viewTypeA16;
            case "S1":
                return viewTypeS1;
            case "S2":
                return viewTypeS2;
            case "S5":
                return viewTypeS5;
            case "H1":
                return viewTypeH1;
            case "H2":
                return viewTypeH2;
            case "H3":
                return viewTypeH3;
            case "H4":
                return viewTypeH4;
            case "H5":
                return viewTypeH5;
            case "H6":
                return viewTypeH6;
            case "H7":
                return viewTypeH7;
        }

        // -1 is not a key in viewHolderClasses, so createViewHolder turns this into a null holder.
        return -1;
    }

    /**
     * Returns false for a null list or a null header, false for the seven styles listed below, and
     * true otherwise.
     */
    public static boolean isVisibleHeaderStyle(Response141.BookListViewDto data) {
        if (data == null) {
            return false;
        }

        // Reads data.header directly, while resolveViewType gets the header through
        // StoreDataHelper.getBookListHeader.
        Response141.BookListHeaderInfoDto header = data.header;
        if (header == null) {
            return false;
        }

        // A header with no style is shown. An empty or unknown style also ends in true, because it
        // matches none of the checks below.
        if (header.style == null) return true;

        // The seven styles checked here all hide the header. Every other style, including A1, H1
        // and S1, keeps it visible.
        if (header.style.equals("A5")) return false;

        if (header.style.equals("A10")) return false;

        if (header.style.equals("A9")) return false;

        if (header.style.equals("A7")) return false;

        if (header.style.equals("A4")) return false;

        if (header.style.equals("A16")) return false;

        if (header.style.equals("A15")) return false;

        return true;
    }
}
