package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.reader.net.read.NetReader;
import java.io.Serializable;
import java.util.ArrayList;

public class GetFontInfoResponse extends BaseNdData {
    public ArrayList<GetFontInfoResponse.FontInfo> fonts;

    /**
     * Header, then int 1 and a record: int count and per font a record {str fontName, str showName,
     * str fontImgUrl, str fontImgUrlNight, str downloadUrl}.
     */
    @Override
    public void parseData(byte[] data) {
        NetReader reader = new NetReader(data);
        if (reader.parse() && reader.readInt() > 0) {
            reader.pushRecord();
            int count = reader.readInt();
            fonts = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                FontInfo font = new FontInfo();
                reader.pushRecord();
                font.fontName = reader.readString();
                font.showName = reader.readString();
                font.fontImgUrl = reader.readString();
                font.fontImgUrlNight = reader.readString();
                font.downloadUrl = reader.readString();
                reader.popRecord();
                fonts.add(font);
            }
            reader.popRecord();
        }
        resultState = reader.getStatusCode();
        errMsg = reader.getErrorMessage();
    }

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
