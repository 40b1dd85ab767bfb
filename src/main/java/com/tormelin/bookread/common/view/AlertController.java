package com.tormelin.bookread.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Builds the content of an {@link AlertDialog} in its window: a title row (icon and title, or a
 * custom title view), the message, a custom view or a list of items, and up to three buttons.
 * Values set before installContent are kept and applied when the content is built; refresh
 * applies them again.
 */
public class AlertController {

    private final Context context;
    private final DialogInterface dialog;
    private final Window window;

    private CharSequence title;
    private View customTitleView;
    private CharSequence message;
    private View view;
    private int[] viewSpacing;
    private int iconId;
    private Drawable icon;
    private boolean inverseBackground;
    private ListView listView;
    private ListAdapter adapter;
    private int checkedItem = -1;

    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    private final Message[] buttonMessages = new Message[3];
    private final Button[] buttons = new Button[3];

    private TextView titleView;
    private ImageView iconView;
    private TextView messageView;
    private FrameLayout customPanel;

    public AlertController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
    }

    /** Index into the button arrays: positive 0, negative 1, neutral 2. */
    private static int indexOf(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                return 1;
            case DialogInterface.BUTTON_NEUTRAL:
                return 2;
            case DialogInterface.BUTTON_POSITIVE:
                return 0;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void installContent() {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        if (customTitleView != null) {
            root.addView(customTitleView);
        } else {
            LinearLayout titleRow = new LinearLayout(context);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            iconView = new ImageView(context);
            titleRow.addView(iconView);
            titleView = new TextView(context);
            titleView.setTextSize(18);
            titleRow.addView(titleView);
            root.addView(titleRow);
        }

        messageView = new TextView(context);
        root.addView(messageView);

        customPanel = new FrameLayout(context);
        root.addView(customPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (adapter != null) {
            listView = new ListView(context);
            listView.setAdapter(adapter);
            listView.setChoiceMode(choiceMode);
            listView.setOnItemClickListener(listViewListener);
            listView.setOnItemSelectedListener(itemSelectedListener);
            for (int i = 0; checkedItems != null && i < checkedItems.length; i++) {
                listView.setItemChecked(i, checkedItems[i]);
            }
            root.addView(listView);
        }

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.END);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(context);
            final int index = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(index);
                }
            });
            buttonRow.addView(buttons[i]);
        }
        root.addView(buttonRow);

        window.setContentView(root);
        refresh();
    }

    private void onButtonClick(int index) {
        int which = index == 0 ? DialogInterface.BUTTON_POSITIVE
                : index == 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
        if (buttonListeners[index] != null) {
            buttonListeners[index].onClick(dialog, which);
        } else if (buttonMessages[index] != null) {
            Message.obtain(buttonMessages[index]).sendToTarget();
        }
        dialog.dismiss();
    }

    /** Applies the values set so far to the built content; nothing happens before installContent. */
    public void refresh() {
        if (messageView == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else if (iconId != 0) {
                iconView.setImageResource(iconId);
            }
            iconView.setVisibility(icon != null || iconId != 0 ? View.VISIBLE : View.GONE);
        }
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (view != null && view.getParent() != customPanel) {
            customPanel.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            customPanel.addView(view);
            if (viewSpacing != null) {
                customPanel.setPadding(viewSpacing[0], viewSpacing[1], viewSpacing[2], viewSpacing[3]);
            }
        }
        customPanel.setVisibility(view == null ? View.GONE : View.VISIBLE);
        if (listView != null && checkedItem > -1) {
            listView.setItemChecked(checkedItem, true);
            listView.setSelection(checkedItem);
        }
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setText(buttonTexts[i]);
            buttons[i].setVisibility(buttonTexts[i] == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        refresh();
    }

    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        refresh();
    }

    public void setView(View view) {
        this.view = view;
        this.viewSpacing = null;
        refresh();
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        this.view = view;
        this.viewSpacing = new int[] {viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom};
        refresh();
    }

    public void setIcon(int resId) {
        this.iconId = resId;
        this.icon = null;
        refresh();
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        this.iconId = 0;
        refresh();
    }

    public void setInverseBackground(boolean forceInverseBackground) {
        this.inverseBackground = forceInverseBackground;
    }

    /** The default button colour is the theme's; isDefaultColor false keeps the colour the caller gives the button. */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg,
                          boolean isDefaultColor) {
        int index = indexOf(whichButton);
        buttonTexts[index] = text;
        buttonListeners[index] = listener;
        buttonMessages[index] = msg;
        refresh();
    }

    public Button getButton(int whichButton) {
        return buttons[indexOf(whichButton)];
    }

    public ListView getListView() {
        return listView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /** What the dialog's builder collects; apply hands it to the controller of the dialog it creates. */
    public static class AlertParams {
        public final Context context;
        public int theme;
        public CharSequence title;
        public View customTitleView;
        public CharSequence message;
        public int iconId;
        public Drawable icon;
        public boolean useInverseBackground;
        public View view;
        public boolean viewSpacingSpecified;
        public int viewSpacingLeft;
        public int viewSpacingTop;
        public int viewSpacingRight;
        public int viewSpacingBottom;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public boolean positiveButtonDefaultColor = true;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public boolean negativeButtonDefaultColor = true;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        public boolean neutralButtonDefaultColor = true;
        public boolean cancelable = true;
        public boolean touchOutside;
        public boolean enabled = true;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnKeyListener keyListener;
        public CharSequence[] items;
        public ListAdapter adapter;
        public Cursor cursor;
        public String labelColumn;
        public String isCheckedColumn;
        public boolean isSingleChoice;
        public boolean isMultiChoice;
        public int checkedItem = -1;
        public boolean[] checkedItems;
        public DialogInterface.OnClickListener itemClickListener;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public AdapterView.OnItemSelectedListener itemSelectedListener;
        public AlertRequest request;

        public AlertParams(Context context) {
            this.context = context;
        }

        public void apply(final AlertController controller) {
            if (customTitleView != null) {
                controller.setCustomTitle(customTitleView);
            } else {
                controller.title = title;
                controller.icon = icon;
                controller.iconId = iconId;
            }
            controller.message = message;
            controller.inverseBackground = useInverseBackground;
            if (positiveButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null,
                        positiveButtonDefaultColor);
            }
            if (negativeButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null,
                        negativeButtonDefaultColor);
            }
            if (neutralButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null,
                        neutralButtonDefaultColor);
            }
            if (items != null || cursor != null || adapter != null) {
                applyList(controller);
            }
            if (view != null) {
                controller.view = view;
                if (viewSpacingSpecified) {
                    controller.viewSpacing = new int[] {viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom};
                }
            }
        }

        /** The list: the given adapter, or one over the items or the cursor's label column; a tap reports the item. */
        private void applyList(final AlertController controller) {
            int rowLayout = isMultiChoice ? android.R.layout.simple_list_item_multiple_choice
                    : isSingleChoice ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
            ListAdapter listAdapter = adapter;
            if (listAdapter == null && cursor != null) {
                listAdapter = new SimpleCursorAdapter(context, rowLayout, cursor, new String[] {labelColumn},
                        new int[] {android.R.id.text1}, 0);
            } else if (listAdapter == null) {
                listAdapter = new ArrayAdapter<>(context, rowLayout, android.R.id.text1, items);
            }
            controller.adapter = listAdapter;
            controller.checkedItem = checkedItem;
            final DialogInterface dialog = controller.dialog;
            controller.listViewListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (isMultiChoice) {
                        boolean checked = ((ListView) parent).isItemChecked(position);
                        if (checkedItems != null) {
                            checkedItems[position] = checked;
                        }
                        if (multiChoiceListener != null) {
                            multiChoiceListener.onClick(dialog, position, checked);
                        }
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onClick(dialog, position);
                    }
                    if (!isSingleChoice) {
                        dialog.dismiss();
                    }
                }
            };
            controller.choiceMode = isMultiChoice ? ListView.CHOICE_MODE_MULTIPLE
                    : isSingleChoice ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE;
            controller.checkedItems = !isMultiChoice ? null
                    : adapter == null && cursor != null && isCheckedColumn != null ? readCheckedColumn() : checkedItems;
            controller.itemSelectedListener = itemSelectedListener;
        }

        private boolean[] readCheckedColumn() {
            boolean[] checked = new boolean[cursor.getCount()];
            int column = cursor.getColumnIndexOrThrow(isCheckedColumn);
            for (int i = 0; i < checked.length && cursor.moveToPosition(i); i++) {
                checked[i] = cursor.getInt(column) == 1;
            }
            return checked;
        }
    }

    private AdapterView.OnItemClickListener listViewListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private int choiceMode = ListView.CHOICE_MODE_NONE;
    private boolean[] checkedItems;
}
