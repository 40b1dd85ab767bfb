/*
 * Groups static callbacks for the chapter pay panel's SVIP click, countdown tick and countdown
 * finish, each taking the PayPanelListener it concerns as its first argument.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.beandata.response.ThirdPayInfo;

public final class ChapterPayCallbacks2 {

    public static void onChapterSvipClick(ChapterPayPanel.PayPanelListener listener, SvipCardHolder svipCardHolder, ThirdPayInfo payInfo, String paySource) {

    }

    public static void onTimeTick(ChapterPayPanel.PayPanelListener listener, long countDown){}

    public static void onCountdownFinish(ChapterPayPanel.PayPanelListener listener, long countDown){}
}
