/*
 * Shows toasts from any thread by posting requests to one Handler on the main looper, which builds
 * and shows the Toast. Plain text and resource requests carry duration and gravity in arg1 and
 * arg2. Entity requests carry a ToastEntity with gravity, offsets, margins, duration and the text,
 * resource or view. The context used is the one from setContext, or FrameLibConst.appContext when
 * none was set. On Android 7.1 (N_MR1), each toast's internal handler is wrapped by reflection so
 * that a BadTokenException raised while showing it is dropped.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.StringUtils;

import java.lang.reflect.Field;

public class ToastHelper {
    /**
     * Set by setContext. Otherwise it is filled lazily with FrameLibConst.appContext in
     * handleMessage or showFormattedText.
     */
    private static Context context;
    /**
     * Created lazily by getHandler. Expressions such as
     * getHandler().sendMessage(handler.obtainMessage(...)) work because Java evaluates
     * getHandler() before the argument that reads this field.
     */
    private static InnerHandler handler;
    /**
     * The message codes go into Message.what. MSG_TEXT and MSG_RES carry the text or resource id
     * in obj. MSG_VIEW and the MSG_ENTITY codes carry a ToastEntity.
     */
    private static int MSG_TEXT = -1000;
    private static int MSG_RES = -1010;
    private static int MSG_VIEW = -1020;
    private static int MSG_ENTITY_RES = -1030;
    private static int MSG_ENTITY_TEXT = -1040;
    /**
     * Handler.removeMessages matches obj by identity. Caching one Integer per string id lets a new
     * MSG_RES request remove a still-queued one for the same id, which separately boxed ids would
     * not match.
     */
    private static final SparseArray<Integer> resKeys = new SparseArray<Integer>();

    /**
     * Synchronized so that concurrent callers get the same Integer instance for an id.
     */
    private static synchronized Integer resKey(int strId) {
        Integer key = resKeys.get(strId);
        if (key == null) {
            key = strId;
            resKeys.put(strId, key);
        }
        return key;
    }

    /**
     * Duration 0 equals Toast.LENGTH_SHORT. The layout is inflated without a parent.
     */
    public static void showCenterLayout(int layout) {
        View view = View.inflate(FrameLibConst.appContext, layout,
                null);
        showViewToast(view, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0, 0, 0,
                0);
    }

    public static void showResToast(final int strId, final int gravity, final int xOffset,
                                     final int yOffset, final float horizontalMargin, final float verticalMargin, final int duration) {
        getHandler().removeMessages(MSG_ENTITY_RES, strId);
        // handleMessage applies gravity and offsets only when gravity is non-zero. Otherwise the
        // toast keeps its default position.
        ToastEntity entity = new ToastEntity();
        entity.setTextResId(strId);
        entity.setGravity(gravity);
        entity.setXOffset(xOffset);
        entity.setYOffset(yOffset);
        entity.setHorizontalMargin(horizontalMargin);
        entity.setVerticalMargin(verticalMargin);
        entity.setDuration(duration);
        getHandler().sendMessage(handler.obtainMessage(MSG_ENTITY_RES, entity));
    }

    /**
     * The view is handed to Toast.setView on the main thread. The margins and offsets come from
     * the entity.
     */
    public static void showViewToast(final View view, final int gravity, final int xOffset,
                                      final int yOffset, final float horizontalMargin, final float verticalMargin, final int duration) {
        getHandler().removeMessages(MSG_VIEW, view);
        ToastEntity entity = new ToastEntity();
        entity.setView(view);
        entity.setGravity(gravity);
        entity.setXOffset(xOffset);
        entity.setYOffset(yOffset);
        entity.setHorizontalMargin(horizontalMargin);
        entity.setVerticalMargin(verticalMargin);
        entity.setDuration(duration);
        getHandler().sendMessage(handler.obtainMessage(MSG_VIEW, entity));
    }

    public static void showTextToast(final String strText, final int gravity, final int xOffset,
                                      final int yOffset, final float horizontalMargin, final float verticalMargin, final int duration) {
        getHandler().removeMessages(MSG_ENTITY_TEXT, strText);
        ToastEntity entity = new ToastEntity();
        entity.setText(strText);
        entity.setGravity(gravity);
        entity.setXOffset(xOffset);
        entity.setYOffset(yOffset);
        entity.setHorizontalMargin(horizontalMargin);
        entity.setVerticalMargin(verticalMargin);
        entity.setDuration(duration);
        getHandler().sendMessage(handler.obtainMessage(MSG_ENTITY_TEXT, entity));
    }

    /**
     * 使用不同的Toast显示提示
     */
    public static void showStyledText(String message, int duration) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Builds the styled view: 16sp white text, 15px padding and a dark gray background, shown
        // centered.
        TextView textView = new TextView(FrameLibConst.appContext);
        textView.setText(message);
        textView.setTextSize(16);
        textView.setPadding(15, 15, 15, 15);
        textView.setBackgroundColor(Color.rgb(0x44, 0x44, 0x44));
        textView.setTextColor(Color.WHITE);
        showViewToast(textView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0, 0, 0,
                duration);
    }

    /**
     * Overrides the context that handleMessage and showFormattedText use to build toasts and
     * resolve strings.
     */
    public static void setContext(Context context) {
        ToastHelper.context = context;
    }

    /**
     * Synchronized lazy creation. Binding to the main looper makes handleMessage run on the UI
     * thread whatever thread sends.
     */
    private static synchronized InnerHandler getHandler() {
        if (handler == null) {
            handler = new InnerHandler(Looper.getMainLooper());
        }
        return handler;
    }

    private final static class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Sends the message at once, storing duration in arg1 and gravity in arg2, which
         * handleMessage reads for MSG_TEXT and MSG_RES.
         */
        public final boolean sendDelayed(Message message, int duration, int gravity) {
            if (message != null) {
                message.arg1 = duration;
                message.arg2 = gravity;
            }
            return sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            if (context == null) {
                context = FrameLibConst.appContext;
            }
            super.handleMessage(msg);
            Toast show = null;
            // Null or empty text leaves show null, so nothing is displayed.
            if (MSG_TEXT == msg.what && !TextUtils.isEmpty((String) msg.obj)) {
                show = Toast.makeText(context, (String) msg.obj, msg.arg1);
                if (msg.arg2 != 0) {
                    show.setGravity(msg.arg2, 0, 0);
                }
            } else if (MSG_RES == msg.what) {
                // obj is the cached Integer id, and Toast.makeText resolves it to the string. A
                // non-zero arg2 sets gravity with zero offsets.
                show = Toast.makeText(context, (Integer) msg.obj, msg.arg1);
                if (msg.arg2 != 0) {
                    show.setGravity(msg.arg2, 0, 0);
                }
            } else if (MSG_VIEW == msg.what && msg.obj != null) {
                ToastEntity entity = (ToastEntity) msg.obj;
                show = new Toast(context);
                show.setView(entity.getView());
                show.setDuration(entity.getDuration());
                show.setMargin(entity.horizontalMargin, entity.verticalMargin);
                if (entity.getGravity() != 0) {
                    show.setGravity(entity.getGravity(), entity.getXOffset(), entity.getYOffset());
                }
            } else if (MSG_ENTITY_RES == msg.what && msg.obj != null) {
                ToastEntity entity = (ToastEntity) msg.obj;
                show = Toast.makeText(context, entity.getTextResId(), entity.getDuration());
                show.setMargin(entity.horizontalMargin, entity.verticalMargin);
                if (entity.getGravity() != 0) {
                    show.setGravity(entity.getGravity(), entity.getXOffset(), entity.getYOffset());
                }
            } else if (MSG_ENTITY_TEXT == msg.what && msg.obj != null) {
                ToastEntity entity = (ToastEntity) msg.obj;
                show = Toast.makeText(context, entity.getText(), entity.getDuration());
                show.setMargin(entity.horizontalMargin, entity.verticalMargin);
                if (entity.getGravity() != 0) {
                    show.setGravity(entity.getGravity(), entity.getXOffset(), entity.getYOffset());
                }
            }
            // The reflection wrapper is applied only on API level 25. Other levels show the toast
            // unchanged.
            if (show != null) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    hookToast(show);
                }
                show.show();
            }
        }

    }

    /**
     * 替换 Toast 内部 mTN 的 mHandler，吞掉 BadTokenException
     */
    public static void hookToast(Toast toast) {
        try {
            Field field = Toast.class
                    .getDeclaredField("mTN");
            field.setAccessible(true);
            Object tn = field.get(toast);
            field = tn.getClass()
                    .getDeclaredField("mHandler");
            field.setAccessible(true);
            Object tnHandler = field.get(tn);
            field.set(tn, new HandlerProxy((Handler) tnHandler));
        } catch (NoSuchFieldException e) {
            Log.logThrowable(e);
        } catch (IllegalAccessException e) {
            Log.logThrowable(e);
        } catch (Throwable e) {
            Log.logThrowable(e);
        }
    }

    public static void showLongLayout(int layout) {
        View view = View.inflate(FrameLibConst.appContext, layout,
                null);
        showViewToast(view, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0, 0, 0,
                Toast.LENGTH_LONG);
    }

    /**
     * resKey provides the shared Integer instance, so removeMessages can find an earlier queued
     * request for the same id.
     */
    private static void showResWithGravity(int strId, int duration, int gravity) {
        Integer key = resKey(strId);
        getHandler().removeMessages(MSG_RES, key);
        getHandler().sendDelayed(handler.obtainMessage(MSG_RES, key), duration,
                gravity);
    }

    /**
     * 显示短时间的Toast;
     */
    public static void showShortResText(int strId) {
        showResText(strId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示短时间的Toast;
     */
    public static void showShortFormatted(int strId, Object... formatArgs) {
        showFormattedText(Toast.LENGTH_SHORT, strId, formatArgs);
    }

    /**
     * 显示短时间的Toast;
     */
    public static void showShortText(String strId) {
        showStyledText(strId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示短时间的Toast;
     */
    public static void showShortRes(int strId) {
        showResWithGravity(strId, Toast.LENGTH_SHORT, 0);
    }

    /**
     * 显示短时间的Toast;
     */
    public static void showShortTextRaw(String strText) {
        showTextWithGravity(strText, Toast.LENGTH_SHORT, 0);
    }

    /**
     * 显示短时间的Toast2,(居中)
     */
    public static void showShortResCenter(int strId) {
        showResWithGravity(strId, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * 显示短时间的Toast,(居中)
     */
    public static void showShortTextCenter(String strText) {
        showTextWithGravity(strText, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * 短时间显示，View
     */
    public static void showShortView(View view) {
        showViewToast(view, 0, 0, 0, 0, 0, Toast.LENGTH_SHORT);
    }

    /**
     * The string is resolved and formatted on the caller's thread before posting. Gravity 0 keeps
     * the default position.
     */
    private static void showFormattedText(int duration, int strId, Object... formatArgs) {
        if (context == null) {
            context = FrameLibConst.appContext;
        }
        String text = context.getString(strId);
        text = StringUtils.formatString(
                text, formatArgs);
        getHandler().removeMessages(MSG_TEXT, text);
        getHandler().sendDelayed(handler.obtainMessage(MSG_TEXT, text), duration, 0);
    }

    /**
     * Only a queued message with the same String instance is removed. An equal but separate String
     * is not.
     */
    private static void showTextWithGravity(String strText, int duration, int gravity) {
        getHandler().removeMessages(MSG_TEXT, strText);
        getHandler().sendDelayed(handler.obtainMessage(MSG_TEXT, strText), duration,
                gravity);
    }

    public static void showCenterView(View view) {
        showViewToast(view, Gravity.CENTER, 0, 0, 0, 0, 0);
    }

    public static void showResGravity(int strId, int gravity, int duration) {
        showResToast(strId, gravity, 0, 0, 0, 0, duration);
    }

    public static void showViewGravity(View view, int gravity, int duration) {
        showViewToast(view, gravity, 0, 0, 0, 0, duration);
    }

    public static void showTextGravity(String strText, int gravity, int duration) {
        showTextToast(strText, gravity, 0, 0, 0, 0, duration);
    }

    /**
     * Resolves the id through FrameLibConst.appContext and shows it as a styled view toast. A
     * lookup failure, such as an unknown id, is swallowed and nothing is shown.
     */
    public static void showResText(int strId, int duration) {
        try {
            String string = FrameLibConst.appContext.getString(strId);
            showStyledText(string, duration);
        } catch (Exception e) {

        }

    }

    /**
     * Creating the handler early does not change behavior, since every show path also calls
     * getHandler.
     */
    public static void initHandler() {
        getHandler();
    }

    public static void showLongResText(int strId) {
        showResText(strId, Toast.LENGTH_LONG);
    }

    public static void showLongText(String strId) {
        showStyledText(strId, Toast.LENGTH_LONG);
    }

    public static void showLongFormatted(int strId, Object... formatArgs) {
        showFormattedText(Toast.LENGTH_LONG, strId, formatArgs);
    }

    public static void showLongRes(int strId) {
        showResWithGravity(strId, Toast.LENGTH_LONG, 0);
    }

    public static void showLongTextRaw(String strText) {
        showTextWithGravity(strText, Toast.LENGTH_LONG, 0);
    }

    public static void showLongResCenter(int strId) {
        showResWithGravity(strId, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public static void showLongTextCenter(String strText) {
        showTextWithGravity(strText, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public static void showLongView(View view) {
        showViewToast(view, 0, 0, 0, 0, 0, Toast.LENGTH_LONG);
    }

    public static void showLongCenterView(View view) {
        showViewToast(view, Gravity.CENTER, 0, 0, 0, 0, Toast.LENGTH_LONG);
    }

    /**
     * Built with Handler's no-arg constructor on the thread running hookToast, here the main
     * thread, so it binds to that looper. Each message is forwarded to the original handler, and a
     * BadTokenException from a window token that is already gone is discarded.
     */
    private static class HandlerProxy extends Handler {
        private Handler target;

        public HandlerProxy(Handler target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                target.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {

            }
        }

    }

    /**
     * Option holder for entity messages. handleMessage reads view for MSG_VIEW, textResId for
     * MSG_ENTITY_RES and text for MSG_ENTITY_TEXT. It reads margins directly from the fields.
     */
    public final static class ToastEntity {
        private View view;
        private int textResId;
        private String text;
        private int gravity;
        private int xOffset;
        private int yOffset;
        private float horizontalMargin;
        private float verticalMargin;
        private int duration;

        protected int getDuration() {
            return duration;
        }

        public int getGravity() {
            return gravity;
        }

        public float getHorizontalMargin() {
            return horizontalMargin;
        }

        protected int getTextResId() {
            return textResId;
        }

        protected String getText() {
            return text;
        }

        public float getVerticalMargin() {
            return verticalMargin;
        }

        public View getView() {
            return view;
        }

        public int getXOffset() {
            return xOffset;
        }

        public int getYOffset() {
            return yOffset;
        }

        protected void setDuration(int duration) {
            this.duration = duration;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setHorizontalMargin(float horizontalMargin) {
            this.horizontalMargin = horizontalMargin;
        }

        protected void setTextResId(int textResId) {
            this.textResId = textResId;
        }

        protected void setText(String text) {
            this.text = text;
        }

        public void setVerticalMargin(float verticalMargin) {
            this.verticalMargin = verticalMargin;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setXOffset(int offset) {
            xOffset = offset;
        }

        public void setYOffset(int offset) {
            yOffset = offset;
        }
    }
}
