package com.tormelin.frame.inflate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.common.view.UrlDrawable;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.view.HtmlLinkHelper;
import com.tormelin.commonlib.view.LinkSpan;
import com.tormelin.commonlib.view.SpanHelper;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;
import com.tormelin.unit.ActExtentKt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

/** Async view stubs inflate once and hide without data; HTML links run their ndaction. */
public class AsyncViewAndRichTextTest extends AppTestCase {

    private MainActivity host() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void stubInflatesOnceAndHidesWithoutData() {
        MainActivity activity = host();
        FrameLayout parent = new FrameLayout(activity);
        AsyncViewStub stub = new AsyncViewStub(activity, R.layout.layout_net_error);
        parent.addView(stub);
        AsyncViewStubHolder<String> holder = new AsyncViewStubHolder<String>(stub) {
            @Override
            protected void onViewInflated(@NonNull View view) {
            }

            @Override
            protected void bindView(View view, String data) {
                ((TextView) view.findViewById(R.id.net_error_tip)).setText(data);
            }
        };

        holder.bindData("first");
        for (int i = 0; i < 500 && holder.getView() == null; i++) {
            idle();
            sleep();
        }
        View view = holder.getView();
        assertNotNull(view);
        assertSame(view, parent.getChildAt(0));
        assertEquals("first", ((TextView) view.findViewById(R.id.net_error_tip)).getText().toString());

        holder.bindData(null);
        assertEquals(View.GONE, view.getVisibility());

        holder.bindData("second");
        assertSame(view, holder.getView());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("second", ((TextView) view.findViewById(R.id.net_error_tip)).getText().toString());
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void finishingActivityDropsQueuedInflations() {
        ActivityController<MainActivity> controller = build(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        AsyncLayoutInflater inflater = ActExtentKt.getOrCreateInflater(activity);
        inflater.pause();
        inflater.inflate(R.layout.layout_net_error, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void inflateInBackground(@NonNull View view, int resid, ViewGroup parent) {
            }

            @Override
            public void onInflateFinished(@NonNull View view, int resid, ViewGroup parent) {
            }
        });
        assertEquals(1, inflater.executor.getTaskCount());

        activity.finish();
        controller.pause().stop().destroy();
        assertEquals(0, inflater.executor.getTaskCount());
    }

    /** The inflation runs on the app's executor; the result is handed over on the main thread. */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void htmlLinkRunsItsNdAction() {
        MainActivity activity = host();
        TextView textView = new TextView(activity);
        SpannableStringBuilder text = HtmlLinkHelper.fromHtmlWithLinks(activity,
                "Go to <a href=\"ndaction:tomine()\">my page</a>", null);
        LinkSpan[] links = text.getSpans(0, text.length(), LinkSpan.class);
        assertEquals(1, links.length);
        assertEquals("my page", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(textView);

        Intent started = nextStarted(activity);
        assertTrue(started != null && MainActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void imageTagWithAFileNameKeepsItsSpan() {
        Spanned text = (Spanned) SpanHelper.resolveImageSpans(RuntimeEnvironment.getApplication(), "a <img src=\"icon.png\"> b");
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void everyImageOfAnHtmlTextFillsIn() throws Exception {
        StringBuilder html = new StringBuilder();
        for (String name : new String[]{"first.png", "second.png"}) {
            File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            html.append("<img src=\"").append(png.getPath()).append("\">");
        }
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        Html.ImageGetter getter = ReflectionHelpers.callConstructor(Class.forName("com.tormelin.zone.HtmlImageGetter").asSubclass(Html.ImageGetter.class),
                ClassParameter.from(int.class, 4), ClassParameter.from(int.class, 4), ClassParameter.from(TextView.class, textView));
        Spanned text = Html.fromHtml(html.toString(), getter, null);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        UrlDrawable first = (UrlDrawable) images[0].getDrawable();
        UrlDrawable second = (UrlDrawable) images[1].getDrawable();
        for (int i = 0; i < 300 && !(first.hasDrawable() && second.hasDrawable()); i++) {
            idle();
            sleep();
        }
        assertTrue(first.hasDrawable() && second.hasDrawable());
    }
}
