package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import java.io.Serializable;
import java.util.ArrayList;

public class GetFontInfoResponse extends BaseNdData {
    public ArrayList<GetFontInfoResponse.FontInfo> fonts;

    public static class FontInfo implements Serializable {
        public boolean download;
        public String downloadUrl;
        public String fontImgUrl;
        public String fontImgUrlNight;
        public String fontName;
        public boolean isSel;
        public boolean isSysDefault;
        public int localRes;
        public String showName;
    }
}
