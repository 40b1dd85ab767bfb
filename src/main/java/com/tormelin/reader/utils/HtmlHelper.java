/*
 * Builds small HTML snippets from String.format templates for text shown as HTML.
 * replaceLineBreaks turns both real newline characters and the literal text sequences \r\n and \n
 * into <br>. The font, link and image helpers place their arguments into the matching template.
 */
package com.tormelin.reader.utils;

public class HtmlHelper {

    public static final String IMG_TAG = "<img src='%s' />";
    public static final String FONT_COLOR = "<font color='%s' >%s</font>";
    public static final String FONT_SIZE = "<font size='%d'  >%s</font>";
    public static final String FONT_SIZE_COLOR = "<font size='%d' color='%s' >%s</font>";
    public static final String LINK = "<a href='%s'>%s</a>";

    public static String replaceLineBreaks(String text) {
        // Null text throws a NullPointerException, which is caught and logged, and null is
        // returned. Literal \r\n is replaced before literal \n: for the text a\r\nb this gives
        // a<br>b, while the reverse order would leave a\r<br>b.
        try {
//插入处理1:将text中的换行符替换成 <br>
            text = text.replace("\n", "<br>");
//插入处理2:将text中的字面文本 \r\n 替换成 <br>
            text = text.replace("\\r\\n", "<br>");
//插入处理3:将text中的字面文本 \n 替换成 <br>
            text = text.replace("\\n", "<br>");

        } catch (Throwable e) {
            com.tormelin.commonlib.utils.Log.s(e);
        }
        return text;
    }

    public static final String fontWithSizeAndColor(String txt,String colorString,int size){
        // The template takes size, then color, then text, which differs from the parameter order.
        // For example, ("Hi", "#ff0000", 3) gives <font size='3' color='#ff0000' >Hi</font>.
        return String.format(FONT_SIZE_COLOR,size,colorString,txt);
    }

    public static final String fontWithColor(String txt,String colorString){
        return String.format(FONT_COLOR,colorString,txt);
    }

    public static final String fontWithSize(String txt ,int size){
        // %d requires a whole number, so the size must stay an int.
        return String.format(FONT_SIZE ,size,txt);
    }

    public static String link(String txt, String url) {
        // The url fills href and txt becomes the visible link text.
        return String.format(LINK,url,txt);
    }

    public static String image( int id){
        // The id is written as decimal text into src, so 12 gives <img src='12' />.
        return String.format(IMG_TAG,String.valueOf(id));
    }
}
