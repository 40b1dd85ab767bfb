package com.tormelin.bookread.lib.readfile;

import java.nio.charset.StandardCharsets;

/**
 * One paragraph read from a chapter file: its text, where it starts in the file (a byte offset),
 * its ordinal, and its kind. Kinds other than plain text carry a payload, e.g. the author's word
 * (0), a chapter link (1), the pay panel (4) or an ad (7), appended after the chapter text.
 */
public class ParagraghData {
    /** Plain text of the chapter file. */
    public static final int TYPE_TEXT = 2;

    public int type = TYPE_TEXT;
    /** Byte offset of the first character in the file. */
    public long position;
    /** Ordinal of the paragraph in the file. */
    public int index;
    public Object payload;

    private String content;
    private int[] byteOffsets;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        this.byteOffsets = null;
    }

    public String getText() {
        return content == null ? "" : content;
    }

    public int getLength() {
        return content == null ? 0 : content.length();
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The file location (byte offset) of the character at charIndex; the end for the length. */
    public long getLocation(int charIndex) {
        if (content == null || charIndex <= 0) {
            return position;
        }
        if (byteOffsets == null) {
            byteOffsets = new int[content.length() + 1];
            int bytes = 0;
            for (int i = 0; i < content.length(); i++) {
                byteOffsets[i] = bytes;
                char c = content.charAt(i);
                if (Character.isHighSurrogate(c) && i + 1 < content.length()) {
                    byteOffsets[i + 1] = bytes;
                    bytes += 4;
                    i++;
                } else {
                    bytes += String.valueOf(c).getBytes(StandardCharsets.UTF_8).length;
                }
            }
            byteOffsets[content.length()] = bytes;
        }
        return position + byteOffsets[Math.min(charIndex, content.length())];
    }

    /** The author's word shown after a chapter. */
    public static class AuthorWord {
        public String title;
        public String userName;
        public String headUrl;
        public String content;
        public String extraContent;
        public String jumpText;
        public String ndAction;

        @Override
        public String toString() {
            return content == null ? "" : content;
        }
    }

    /** A link shown after a chapter: its text and the ndaction it runs. */
    public static class ChapterLink {
        public String title;
        public String action;
    }
}
