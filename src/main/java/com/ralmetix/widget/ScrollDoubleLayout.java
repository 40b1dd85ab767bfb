/*
 * Rotates a list of notices through two stacked rows, sliding one row out to the left as the other
 * slides in from the right, and opens a notice's link when its text is tapped. setData fills the
 * shared messages list, and start either shows a lone notice statically or schedules a Timer task.
 * That task runs off the main thread, so it only posts a phase code to the handler, which reads
 * messages by index, sets the text and runs the animations.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.android.lib.R;
import com.ralmetix.protocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollDoubleLayout extends LinearLayout {
    /**
     * Set only through setContext and used solely to launch the link activity.
     */
    Context context;

    public ScrollDoubleLayout(Context context) {
        this(context, null);
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Milliseconds between ticks; it is read only when start schedules the timer, so set it before
     * start.
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Field initializers, including clickListener and the durations, run before this body, so the
     * listener attached here is non-null and initAnimations sees the 1000 ms values. The context
     * argument is not stored.
     */
    public ScrollDoubleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipay_scroll_layout_item, this);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        text1 = (TextView) findViewById(R.id.tv_msg1);
        text1.setOnClickListener(clickListener);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        text2 = (TextView) findViewById(R.id.tv_msg2);
        text2.setOnClickListener(clickListener);
        initAnimations();
    }

    /**
     * Both sets move only along X in units of the row's own width: out goes from 0 to -1 (off to
     * the left), in from +1 to 0 (entering from the right), and fillAfter holds the end position.
     */
    private void initAnimations() {
        slideOutAnimation = new AnimationSet(true);
        slideInAnimation = new AnimationSet(true);

        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        out.setDuration(outDuration);
        slideOutAnimation.addAnimation(out);
        slideOutAnimation.setFillAfter(true);
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        in.setDuration(inDuration);
        slideInAnimation.addAnimation(in);
        slideInAnimation.setFillAfter(true);
    }

    /**
     * A null or empty list is ignored and the old notices stay; scrolling is not restarted here.
     */
    public void setData(List<ProtocolData.NoticeItem> data) {
        if (data == null || data.size() == 0)
            return;
        messages.clear();
        messages.addAll(data);
    }

    /**
     * Nulling the task as well as the timer lets a later start build and schedule a fresh task;
     * state is left as it is.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        messages.clear();
    }

    /**
     * A task is built and scheduled only while scrollTask is null, so after stopTimer alone a
     * later start just resets index.
     */
    public void start() {
        if (messages == null)
            return;
        if (messages != null && messages.size() > 0) {
            index = 0;
        } else {
            index = -1;
        }
        if (scrollTask == null) {
            scrollTask = new TimerTask() {
                @Override
                public void run() {
                    // With three notices the ticks show items 0, 1 and 2, then index 3 wraps back
                    // to 0.
                    if (index >= messages.size()) {
                        index = 0;
                    }
                    // While the view is off screen nothing is posted, so neither index nor state
                    // advances.
                    if (!isShown()) {
                        return;
                    }
                    // Phase 0 shows row 1 without animation; later ticks alternate 1 and 2,
                    // swapping the rows with the slides.
                    if (state == 0) {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                        state = 1;
                    } else if (state == 1) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        state = 2;
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        state = 1;
                    }
                }
            };
            if (messages != null && messages.size() > 0) {
                // A single notice has nothing to rotate, so it is placed in row 1 once and no
                // timer runs.
                if (messages.size() > 1) {
                    timer = new Timer();
                    timer.schedule(scrollTask, 0, period);
                } else {
                    text1.setText(messages.get(index).text);
                    layout1.setVisibility(View.VISIBLE);
                    currentView = 1;
                    layout2.setVisibility(View.GONE);
                }

            }
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The visible row's text is matched case-insensitively against messages; the loop
            // never stops early, so with duplicate texts the last item's url wins.
            if (view.getId() == R.id.tv_msg1 || view.getId() == R.id.tv_msg2) {
                String content;
                if (currentView == 1) {
                    content = text1.getText().toString();
                } else {
                    content = text2.getText().toString();
                }
                String url = null;
                if (messages == null)
                    return;

                for (ProtocolData.NoticeItem item : messages) {
                    if (item.text.compareToIgnoreCase(content) == 0) {
                        url = item.url;
                    }
                }

                if (TextUtils.isEmpty(url))
                    return;

                // Adds a scheme so the URI that ACTION_VIEW receives starts with http.
                if (url.startsWith("www.")) {
                    url = "http://" + url;
                }

                // Any failure while starting the activity is printed and otherwise ignored.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Built without a Looper argument, so it runs on the thread that created the view; every view
     * change happens here, not on the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            String text = "";
            if (index != -1) {
                // The list can shrink between the timer's wrap check and this delivery, for
                // example through reset or setData, so the message is dropped instead of reading
                // past the end.
                if (messages.size() <= index) {
                    Log.e("ScrollDoubleLayout", "handler:" + messages.size() + "-" + index);
                    return;
                }
                text = messages.get(index).text;
                index++;
            }
            switch (msg.what) {
                case 0:
                    if (index != -1) {
                        text1.setText(text);
                        currentView = 1;
                    }
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.GONE);
                    break;
                case 1:
                    if (index != -1) {
                        text2.setText(text);
                        currentView = 2;
                    }
                    // Row 1 leaves to the left while row 2 enters from the right; case 2 is the
                    // mirror move.
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    layout1.startAnimation(slideOutAnimation);
                    layout2.startAnimation(slideInAnimation);
                    break;
                case 2:
                    if (index != -1) {
                        text1.setText(text);
                        currentView = 1;
                    }
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.GONE);
                    layout1.startAnimation(slideInAnimation);
                    layout2.startAnimation(slideOutAnimation);
                    break;
            }
        }
    };

    private LinearLayout layout1;
    private TextView text1;
    private LinearLayout layout2;
    private TextView text2;

    private TimerTask scrollTask;
    private int period = 4000; //循环时间（公告循环时间）
    private int outDuration = 1000; //滚出时间（公告滚出的时间）
    private int inDuration = 1000; //滚入时间（公告滚进的时间）
    private List<ProtocolData.NoticeItem> messages = new ArrayList<ProtocolData.NoticeItem>();
    /**
     * Position of the next notice to show, advanced only by the handler; -1 when start found no
     * notices.
     */
    private int index = -1;
    private AnimationSet slideInAnimation;
    private AnimationSet slideOutAnimation;
    /**
     * Tick phase: 0 until the first tick, then alternating 1 and 2; start and reset never set it
     * back to 0.
     */
    private int state = 0;
    private Timer timer = null;
    private int currentView = 1;//1显示的是第一条，否则是第二条
}
