package com.tormelin.reader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jr.cdxs.stories.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.credit.DateInfo;
import com.tormelin.beandata.credit.Response_40048_Items;
import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.livedata.CreditCenterLiveData;
import com.tormelin.reader.net.response.Response_3503;
import com.tormelin.reader.net.response.Response_40048;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** After signing in (6001) the lottery (3512) spins and stops on the prize the server returned. */
public class SignLotteryTest extends AppTestCase {

    private static Response_40048_Items prize(int id) {
        Response_40048_Items item = new Response_40048_Items();
        item.lotteryId = id;
        item.imgSrc = "";
        return item;
    }

    @Test
    public void drawStopsOnTheReturnedPrize() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        boolean[] signed = {false};
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_6001.class)
                .url(new UrlCreator().buildSignedUrl(6001)).requestCode(6001)
                .callback(new HttpCallback<BaseData<Response_6001>>() {
                    @Override
                    public void onPulled(BaseData<Response_6001> data) {
                        signed[0] = data != null && data.StatusCode == 10000;
                    }

                    @Override
                    public void onError(int code, Throwable t) {
                    }
                }).request();
        for (int i = 0; i < 300 && !signed[0]; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("signed in", signed[0]);

        CreditCenterLiveData credit = new CreditCenterLiveData();
        Response_3503 week = new Response_3503();
        week.dateInfos = new ArrayList<>(List.of(new DateInfo()));
        credit.setValue(week);
        Response_40048 prizes = new Response_40048();
        prizes.canLottery = true;
        prizes.items = Arrays.asList(prize(71), prize(72), prize(73));
        SignLotteryDialog dialog = new SignLotteryDialog(activity, credit, prizes);
        dialog.show();
        idle();
        View root = dialog.getContentView();
        root.findViewById(R.id.lottery_btn).performClick();
        // a second tap while the wheel spins starts no second draw
        root.findViewById(R.id.lottery_btn).performClick();

        View result = root.findViewById(R.id.panel_lottery_result);
        for (int i = 0; i < 600 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        GridView grid = root.findViewById(R.id.grid_lottery_item);
        int lit = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.item).isSelected()) {
                lit = i;
            }
        }
        String[] names = {"5 bonus coins", "10 credits", "20 bonus coins"};
        assertEquals(names[lit], ((TextView) root.findViewById(R.id.lottery_name)).getText().toString());
        assertTrue("the days are marked drawn", credit.getValue().dateInfos.get(0).hasLottery);
    }
}
