package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.textpanel.TypesetFactory;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** An ad slot of the reading screen (chapter end) shows the first of its units an ad module takes, as the app's start wires it. */
public class ChapterEndAdTest extends AppTestCase {

    private static AdvertiseHelper.Advertise ad(AdSdkType sdkType, AdType adType, String id) {
        AdvertiseHelper.Advertise advertise = new AdvertiseHelper.Advertise();
        advertise.sdkType = sdkType;
        advertise.adType = adType;
        advertise.id = id;
        return advertise;
    }

    @Test
    public void chapterEndSlotShowsItsBanner() {
        AdvertiseParagraph.AdvertiseParaData data = new AdvertiseParagraph.AdvertiseParaData();
        data.adList = Arrays.asList(ad(AdSdkType.FACEBOOK, AdType.NATIVE, "fb-1"), ad(AdSdkType.ADMOB, AdType.BANNER, "banner-1"));
        data.positionId = 7;
        AdvertiseParagraph paragraph = new AdvertiseParagraph(RuntimeEnvironment.getApplication(),
                new StringBuffer("--ADVERTISE--"), data, TypesetFactory.create(new Paint(), 1000, 0, false));
        paragraph.layoutContent(0, 0, 2000);
        idle();
        ViewGroup slot = paragraph.getView();
        assertEquals(1, slot.getChildCount());
        ViewGroup wrap = (ViewGroup) slot.getChildAt(0);
        assertTrue(wrap.getChildAt(0) instanceof AdView);
        assertEquals("banner-1", ((AdView) wrap.getChildAt(0)).getAdUnitId());
    }
}
