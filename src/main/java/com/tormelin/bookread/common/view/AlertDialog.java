package com.tormelin.bookread.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.Log;

/**
 * Dialog that hands layout, buttons, list, title and key handling to an AlertController. The
 * constructors are protected, so callers build instances through Builder.
 */
public class AlertDialog extends Dialog implements DialogInterface {
    private AlertController controller;

    protected AlertDialog(Context context) {
        // Falls back to the nd_alert_dialog theme when no theme is given.
        this(context, R.style.nd_alert_dialog);
    }

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
        // The controller is created after super() so that getWindow() already returns this
        // dialog's window. Every method below assumes the controller exists.
        controller = new AlertController(context, this, getWindow());
    }

    protected AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        // This constructor always uses the nd_alert_dialog theme; pick a theme through the
        // two-argument constructor.
        super(context, R.style.nd_alert_dialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        controller = new AlertController(context, this, getWindow());
    }

    /**
     * 刷新当前控规状态
     */
    public void refresh() {
        if (null != controller) {
            controller.refresh();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applies the controller state each time the dialog's window is attached, so a dialog
        // shown again after a dismiss picks up changes made in between.
        if (null != controller) {
            controller.refresh();
        }
    }

    /**
     * Gets one of the buttons used in the dialog.
     *
     * @param whichButton The identifier of the button that should be returned.
     *                    For example, this can be
     *                    {@link DialogInterface#BUTTON_POSITIVE}.
     */
    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    /**
     * Gets the {@link ListView} from the dialog.
     *
     * @return The {@link ListView} from the dialog.
     */
    public ListView getListView() {
        return controller.getListView();
    }

    /**
     * Gets the message view from the dialog.
     */
    public TextView getMessageView() {
        return controller.getMessageView();
    }

    /**
     * Sets a listener to be invoked when the positive button of the dialog is
     * pressed.
     *
     * @param text     The text to display in the positive button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    @Deprecated
    public void setPositiveButton(CharSequence text, final OnClickListener listener) {
        // All deprecated button setters forward to setButton with the default color turned on.
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    @Deprecated
    public void setPositiveButton(CharSequence text, Message msg) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, msg);
    }

    /**
     * Sets a listener to be invoked when the negative button of the dialog is
     * pressed.
     *
     * @param text     The text to display in the negative button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    @Deprecated
    public void setNegativeButton(CharSequence text, final OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    @Deprecated
    public void setNegativeButton(CharSequence text, Message msg) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, msg);
    }

    /**
     * Sets a listener to be invoked when the neutral button of the dialog is
     * pressed.
     *
     * @param text     The text to display in the neutral button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    @Deprecated
    public void setNeutralButton(CharSequence text, final OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    @Deprecated
    public void setNeutralButton(CharSequence text, Message msg) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, msg);
    }

    /**
     * Sets a click listener to be invoked when the button is clicked.
     *
     * @param whichButton Which button, can be one of
     *                    {@link DialogInterface#BUTTON_POSITIVE},
     *                    {@link DialogInterface#BUTTON_NEGATIVE}, or
     *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text        The text to display in the button.
     * @param listener    The {@link DialogInterface.OnClickListener} to use.
     */
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        // A button takes either a click listener or a Message. The listener overloads pass a null
        // Message and the Message overloads pass a null listener.
        controller.setButton(whichButton, text, listener, null, true);
    }

    /**
     * Pass false for isDefaultColor to skip the controller's default button color.
     */
    public void setButton(int whichButton, CharSequence text, OnClickListener listener, boolean isDefaultColor) {
        controller.setButton(whichButton, text, listener, null, isDefaultColor);
    }

    public void setButton(int whichButton, CharSequence text, Message msg) {
        controller.setButton(whichButton, text, null, msg, true);
    }

    public void setButton(int whichButton, CharSequence text, Message msg, boolean isDefaultColor) {
        controller.setButton(whichButton, text, null, msg, isDefaultColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // installContent builds the dialog layout. If inflation fails, the error is logged and the
        // dialog dismisses itself, so the InflateException never leaves onCreate.
        try {
            controller.installContent();
        } catch (InflateException ex) {
            Log.printException(ex);
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees key events first. Returning true consumes the event, so Dialog's
        // default handling, such as back-key cancel, is skipped.
        if (controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up goes to the controller first as well, so down and up stay consistent.
        if (controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Set the title using the custom view {@code customTitleView}.
     *
     * @param customTitleView The custom view to use as the title.
     */
    public void setCustomTitle(View customTitleView) {
        controller.setCustomTitle(customTitleView);
    }

    /**
     * Set the message text for this dialog's window.
     *
     * @param message The new message text for this dialog.
     */
    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    /**
     * Set the view to display in that dialog.
     */
    public void setView(View view) {
        controller.setView(view);
    }

    /**
     * Set the view to display in that dialog, specifying the spacing to appear around that
     * view.
     *
     * @param view                The view to show in the content area of the dialog
     * @param viewSpacingLeft     Extra space to appear to the left of {@code view}
     * @param viewSpacingTop      Extra space to appear above {@code view}
     * @param viewSpacingRight    Extra space to appear to the right of {@code view}
     * @param viewSpacingBottom   Extra space to appear below {@code view}
     */
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
                        int viewSpacingRight, int viewSpacingBottom) {
        controller.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    /**
     * Set the title text for this dialog's window.
     *
     * @param title the title text
     */
    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle sets the window title, and the controller call updates the dialog's own
        // title view. Both are needed for the title to show.
        super.setTitle(title);
        controller.setTitle(title);
    }

    /**
     * Set the resource id of the {@link Drawable} to be used in the title.
     *
     * @param resId the resource identifier of the drawable to use as the icon.
     */
    public void setIcon(int resId) {
        controller.setIcon(resId);
    }

    /**
     * Set the {@link android.graphics.drawable.Drawable} to be used in the title.
     *
     * @param icon the Drawable to use as the icon or null.
     */
    public void setIcon(Drawable icon) {
        controller.setIcon(icon);
    }

    /**
     * Set an alternate background for inflating within an AlertDialog window.
     *
     * @param forceInverseBackground
     */
    public void setInverseBackground(boolean forceInverseBackground) {
        controller.setInverseBackground(forceInverseBackground);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Helper class for building an AlertDialog. Use {@link #create()} to
     * instantiate the AlertDialog with the arguments supplied to this builder.
     */
    public static class Builder {
        /**
         * Collects settings in AlertParams until create(). Each create() call makes a new dialog
         * from the params as they stand at that moment.
         */
        private final AlertController.AlertParams params;

        /**
         * Constructor using a context for this builder and the {@link AlertDialog} it creates.
         */
        public Builder(Context context) {
            // Defaults are the nd_alert_dialog theme and no cancel on outside touch.
            this(context, R.style.nd_alert_dialog, false);
        }

        /**
         * 设置确认按钮
         *
         * @param textId
         * @param listener
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            // Resource texts are resolved right away through the themed context, so a bad id fails
            // here rather than at create().
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        /**
         * 设置确认按钮
         *
         * @param text
         * @param listener
         */
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        /**
         * 构造AlertDialog.Buidler需要的Context
         *
         * @param context
         */
        public Builder(Context context, int theme) {
            this(context, theme, false);
        }

        public Builder(Context context, int theme, boolean isTouchOutside) {
            // The context is wrapped with the theme once, here. create() passes this wrapped
            // context and the theme on to the dialog.
            params = new AlertController.AlertParams(new ContextThemeWrapper(context, theme));
            params.theme = theme;
            params.touchOutside = isTouchOutside;
        }

        /**
         * Set a single choice list of items from an array resource.
         *
         * @param itemsId     The resource id of the items.
         * @param checkedItem Specifies which item is checked.
         * @param listener    The {@link DialogInterface.OnClickListener} to use.
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                                            final OnClickListener listener) {
            // The list sources (item array, cursor, adapter) are each set by their own setters,
            // and none of them clears the others. Calling two of them leaves both set in params.
            params.items = params.context.getResources().getTextArray(itemsId);
            params.itemClickListener = listener;
            params.checkedItem = checkedItem;
            // No other setter clears the single-choice flag, and the multi-choice setters also
            // leave it set.
            params.isSingleChoice = true;
            return this;
        }

        /**
         * Set a single choice list of items from a cursor.
         *
         * @param cursor      The cursor to retrieve the items from.
         * @param checkedItem Specifies which item is checked.
         * @param labelColumn The column name on the cursor containing the string
         *                    to display in the label.
         * @param listener    Notified when an item on the list is clicked.
         */
        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                            final OnClickListener listener) {
            params.cursor = cursor;
            params.itemClickListener = listener;
            params.checkedItem = checkedItem;
            params.labelColumn = labelColumn;
            params.isSingleChoice = true;
            return this;
        }

        /**
         * Set a single choice list of items supplied by an adapter.
         *
         * @param adapter     The {@link ListAdapter} to supply the list of items
         * @param checkedItem specifies which item is checked.
         * @param listener    notified when an item on the list is clicked.
         */
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                                            final OnClickListener listener) {
            params.adapter = adapter;
            params.itemClickListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        /**
         * Set a single choice list of items.
         *
         * @param items       the text of the items to be displayed in the list.
         * @param checkedItem specifies which item is checked.
         * @param listener    notified when an item on the list is clicked.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            final OnClickListener listener) {
            params.items = items;
            params.itemClickListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        /**
         * Sets a custom view to be the contents of the alert dialog.
         *
         * @param view The view to use as the contents of the alert dialog.
         */
        public Builder setView(View view) {
            params.view = view;
            // Clearing the spacing flag makes any spacing from an earlier five-argument call be
            // ignored.
            params.viewSpacingSpecified = false;
            return this;
        }

        /**
         * Sets a custom view to be the contents of the alert dialog, along with extra spacing
         * to be placed around that view.
         *
         * @param view                The view to use as the contents of the alert dialog.
         * @param viewSpacingLeft     Extra space to appear to the left of {@code view}
         * @param viewSpacingTop      Extra space to appear above {@code view}
         * @param viewSpacingRight    Extra space to appear to the right of {@code view}
         * @param viewSpacingBottom   Extra space to appear below {@code view}
         */
        public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
            params.view = view;
            // Only this overload turns spacing on; the four values are taken as given.
            params.viewSpacingSpecified = true;
            params.viewSpacingLeft = viewSpacingLeft;
            params.viewSpacingTop = viewSpacingTop;
            params.viewSpacingRight = viewSpacingRight;
            params.viewSpacingBottom = viewSpacingBottom;
            return this;
        }

        /**
         * 创建一个AlertDialog并显示
         */
        public AlertDialog createAndShow() {
            // Same as create() followed by show(). The returned dialog is already visible.
            AlertDialog dialog = create();
            dialog.show();

            return dialog;
        }

        /**
         * Creates an {@link AlertDialog} with the arguments supplied to this
         * builder. Calling this method does not display the dialog.
         */
        public AlertDialog create() {
            // Context has already been wrapped with the appropriate theme.
            final AlertDialog dialog = new AlertDialog(params.context, params.theme);
            // Params are applied to the controller before the dialog-level flags and listeners are
            // set.
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // The cancel listener is set even when it is null, which leaves the new dialog with no
            // cancel listener.
            dialog.setOnCancelListener(params.cancelListener);
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            // This runs last. Dialog.setCanceledOnTouchOutside(true) also makes a non-cancelable
            // dialog cancelable, so touchOutside=true overrides setCancelable(false).
            dialog.setCanceledOnTouchOutside(params.touchOutside);
            return dialog;
        }

        /**
         * 设置消息
         *
         * @param message
         */
        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * Set the Dialog message from a resource ID
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        /**
         * 默认确认按钮颜色
         *
         * @param isDefaultColor
         */
        public Builder setPositiveButtonDefaultColor(boolean isDefaultColor) {
            params.positiveButtonDefaultColor = isDefaultColor;
            return this;
        }

        /**
         * 设置是否可用
         *
         * @param isEnable
         */
        public Builder setEnabled(boolean isEnable) {
            // Only stored here; the controller decides what enabled affects.
            params.enabled = isEnable;
            return this;
        }

        /**
         * Set the title using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the {@link AlertDialog}.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setRequest(AlertRequest request){
            // Only stored here; the controller decides how the request is used.
            this.params.request = request;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isTouchOutside) {
            // Overrides the isTouchOutside value given to the constructor; the last value set
            // wins.
            params.touchOutside = isTouchOutside;
            return this;
        }

        /**
         * Set the title using the custom view {@code customTitleView}.
         *
         * @param customTitleView The custom view to use as the title.
         * @return This Builder object to allow for chaining of calls to set
         * methods.
         */
        public Builder setCustomTitle(View customTitleView) {
            params.customTitleView = customTitleView;
            return this;
        }

        /**
         * Set the resource id of the {@link Drawable} to be used in the title.
         *
         * @param iconId The resource id of the Drawable to use as the icon.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setIcon(int iconId) {
            // The icon id and the icon Drawable are stored separately, and neither setter clears
            // the other.
            params.iconId = iconId;
            return this;
        }

        /**
         * Set the {@link Drawable} to be used in the title.
         *
         * @param icon The Drawable to use as the icon or null.
         * @return this Builder object to allow for chaining of calls to set methods
         */
        public Builder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }

        public Builder setInverseBackground(boolean useInverseBackground) {
            params.useInverseBackground = useInverseBackground;
            return this;
        }

        /**
         * Set a listener to be invoked when the dialog is canceled.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            params.cancelListener = onCancelListener;
            return this;
        }

        /**
         * Set a listener to be invoked when an item in the list is selected.
         *
         * @param listener The {@link AdapterView.OnItemSelectedListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            params.itemSelectedListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the negative button
         * @param listener The {@link OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param text     The text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        /**
         * 默认取消键颜色
         *
         * @param isDefaultColor
         */
        public Builder setNegativeButtonDefaultColor(boolean isDefaultColor) {
            params.negativeButtonDefaultColor = isDefaultColor;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNeutralButton(int textId, final OnClickListener listener) {
            params.neutralButtonText = params.context.getText(textId);
            params.neutralButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param text     The text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
            params.neutralButtonText = text;
            params.neutralButtonListener = listener;
            return this;
        }

        /**
         * 默认中性键颜色
         *
         * @param isDefaultColor
         */
        public Builder setNeutralButtonDefaultColor(boolean isDefaultColor) {
            params.neutralButtonDefaultColor = isDefaultColor;
            return this;
        }

        /**
         * Sets a listener to be invoked when a key is pressed in the dialog.
         *
         * @param onKeyListener The {@link DialogInterface.OnKeyListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            params.keyListener = onKeyListener;
            return this;
        }

        /**
         * Set a list of items from an array resource to be displayed in the dialog as the content.
         *
         * @param itemsId  the resource id of an array i.e. R.array.foo
         * @param listener notified when an item on the list is clicked.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setItems(int itemsId, final OnClickListener listener) {
            // The array is read from resources right away; an unknown id throws here.
            params.items = params.context.getResources().getTextArray(itemsId);
            params.itemClickListener = listener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content.
         *
         * @param items    the text of the items to be displayed in the list.
         * @param listener notified when an item on the list is clicked.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            params.items = items;
            params.itemClickListener = listener;
            return this;
        }

        /**
         * Set a list of items, supplied by the given adapter, to be displayed in the dialog
         * as the content.
         *
         * @param adapter  The adapter to supply the list of items
         * @param listener notified when an item on the list is clicked.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            // Only the adapter is set here. Items or a cursor set earlier stay in params.
            params.adapter = adapter;
            params.itemClickListener = listener;
            return this;
        }

        /**
         * Set a list of items, supplied by the given cursor, to be displayed in the dialog
         * as the content.
         *
         * @param cursor      the cursor used to provide the items.
         * @param listener    notified when an item on the list is clicked.
         * @param labelColumn the column name on the cursor containing the string to display
         *                    in the label.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCursor(final Cursor cursor, final OnClickListener listener, String labelColumn) {
            params.cursor = cursor;
            // labelColumn is shared with the cursor-based single- and multi-choice setters, so the
            // last call decides the column.
            params.labelColumn = labelColumn;
            params.itemClickListener = listener;
            return this;
        }

        /**
         * Set a multiple choice list of items supplied by the given cursor.
         *
         * @param cursor          The cursor to retrieve the items from.
         * @param isCheckedColumn The column name on the cursor to use to determine whether
         *                        an item is checked.
         * @param cursorColumn    The column name on the cursor containing the string to display
         *                        in the label.
         * @param listener        notified when an item on the list is clicked.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn,
                String cursorColumn, final OnMultiChoiceClickListener listener) {
            params.cursor = cursor;
            params.multiChoiceListener = listener;
            // isCheckedColumn names the cursor column that marks an item as checked.
            params.isCheckedColumn = isCheckedColumn;
            params.labelColumn = cursorColumn;
            params.isMultiChoice = true;
            return this;
        }

        /**
         * Set a multiple choice list of items from an array resource.
         *
         * @param itemsId      the resource id of an array i.e. R.array.foo
         * @param checkedItems specifies which items are checked.
         * @param listener     notified when an item on the list is clicked.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.multiChoiceListener = listener;
            // The builder keeps the caller's checkedItems array itself, not a copy.
            params.checkedItems = checkedItems;
            params.isMultiChoice = true;
            return this;
        }

        /**
         * Set a multiple choice list of items.
         *
         * @param items        the text of the items to be displayed in the list.
         * @param checkedItems specifies which items are checked.
         * @param listener     notified when an item on the list is clicked.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            params.items = items;
            params.multiChoiceListener = listener;
            // As with the resource variant, checkedItems is stored by reference and the
            // multi-choice flag is set.
            params.checkedItems = checkedItems;
            params.isMultiChoice = true;
            return this;
        }
    }

}
