/*
 * Decodes a binary server reply held in one byte array by moving a single read cursor forward
 * through it. parse must run first on a fresh reader: it checks the total length, reads the fixed
 * header (status, server time, error text, error code, message) and may store the message as the
 * session id. Callers then read the body with the typed read methods in wire order, and pushRecord
 * and popRecord bracket length-prefixed sections so unread fields can be skipped. Numbers are
 * little-endian, and a read past the end returns zero or an empty string instead of throwing.
 */
package com.tormelin.reader.net.read;

import android.text.TextUtils;

import com.tormelin.commonlib.common.Charset;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.SPUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Stack;

/**
 * 服务端回传数据解包
 */
public class NetReader {

    /**
     * 存放错误码
     */
    private int errorCode;
    private boolean translate;

    private Stack<RecordInfo> recordStack;
    private byte[] buffer;
    private int position;
    private boolean debug;
    private String errorMessage;
    private int statusCode;
    private int serverTime;
    private String message;

    /**
     * Prints only after enableDebug; each open record adds four spaces of indent so nested
     * sections show their depth, and null or empty text prints as a fixed placeholder.
     */
    private void log(String str) {
        if (str == null || str.equals("")) {
            str = "Data NULL";
        }
        if (debug) {
            for (int i = 0; i < recordStack.size(); i++) {
                str = "    " + str;
            }
            str = "[" + str;

            System.out.println(str);
        }
    }

    private static final String ERR_DATA_LENGTH = "data length error!";
    private static final String ERR_BINARY_LENGTH = "binary length error!";
    private static final String ERR_EMPTY_INPUT = "input binary data is empty!";

    public NetReader(byte[] buffer) {
        this.errorCode = 0;
        this.translate = true;
        this.recordStack = new Stack<>();
        this.buffer = buffer;
        reset();
    }

    /**
     * Returns true when fewer than length bytes remain, meaning the read would run past the end;
     * callers then return a default without moving position.
     */
    private boolean checkLength(int length) {
        if (position + length > buffer.length) {
            log(ERR_DATA_LENGTH);
            return true;
        } else {
            return false;
        }
    }

    private boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http:")
                || url.toLowerCase().startsWith("https:") || url.toLowerCase().startsWith("ndaction:"));
    }

    /**
     * The first int must equal the whole buffer size, so the size counts its own four bytes: a
     * 100-byte array must start with 100. Only status 10000 returns true, but the header fields
     * are still stored for the getters when the status differs.
     */
    public boolean parse() {
        if (buffer == null) {
            log(ERR_EMPTY_INPUT);
            return false;
        }

        int dataSize = readInt();

        if (dataSize != buffer.length) {
            errorMessage = ERR_BINARY_LENGTH;
            log(ERR_BINARY_LENGTH);
            return false;
        } else {
            statusCode = readInt();
            serverTime = readInt();
            errorMessage = readString();
            errorCode = readInt();
            message = readString();
        }
        if (statusCode != 10000) {
            return false;
        }

        // A non-empty message is kept as the session id unless errorCode is 10011; the write is
        // skipped when it already matches the stored id.
        if (message != null && message.length() > 0) {
            if (errorCode != 10011) {
                if (!message.equals(SPUtils.getInstance().getSessionId())) {
                    SPUtils.getInstance().saveSessionId(message);
                }
            }
        }

        return true;
    }

    /**
     * Get a byte
     */
    public byte readByte() {
        if (checkLength(1)) {
            return 0;
        }
        byte result = buffer[position];
        position++;
        log("" + result);
        return result;
    }

    /**
     * Get a integer
     */
    public int readByteAsInt() {
        // The byte is sign-extended, so 0xFF yields -1, not 255.
        return readByte();
    }

    /***
     * Get a double
     */
    public double readDouble() {
        if (checkLength(8)) {
            return 0;
        }
        // Reversing the eight bytes turns the little-endian wire value into the big-endian order
        // that DataInputStream.readDouble expects.
        byte[] byteAry = new byte[8];
        byteAry[0] = buffer[position + 7];
        byteAry[1] = buffer[position + 6];
        byteAry[2] = buffer[position + 5];
        byteAry[3] = buffer[position + 4];
        byteAry[4] = buffer[position + 3];
        byteAry[5] = buffer[position + 2];
        byteAry[6] = buffer[position + 1];
        byteAry[7] = buffer[position];
        DataInputStream bigEndianInput = new DataInputStream(new ByteArrayInputStream(byteAry));
        double result = 0;
        try {
            result = bigEndianInput.readDouble();
            bigEndianInput.close();
        } catch (Exception e) {
        }
        position += 8;
        log("" + result);
        return result;
    }

    /***
     * Get a float
     */
    public float readFloat() {
        if (checkLength(4)) {
            return 0;
        }
        // Same byte reversal as readDouble, over four bytes.
        byte[] byteAry = new byte[4];
        byteAry[0] = buffer[position + 3];
        byteAry[1] = buffer[position + 2];
        byteAry[2] = buffer[position + 1];
        byteAry[3] = buffer[position];
        DataInputStream bigEndianInput = new DataInputStream(new ByteArrayInputStream(byteAry));
        float result = 0;
        try {
            result = bigEndianInput.readFloat();
            bigEndianInput.close();
        } catch (Exception e) {
        }
        position += 4;
        log("" + result);
        return result;
    }

    /**
     * Get a integer
     */
    public int readInt() {
        if (checkLength(4)) {
            return 0;
        }
        // Little-endian: the byte at position is the lowest. Bytes 10 27 00 00 (hex) give
        // 0x00002710 = 10000.
        int result = (buffer[position + 3] & 0xff) << 24;
        result += (buffer[position + 2] & 0xff) << 16;
        result += (buffer[position + 1] & 0xff) << 8;
        result += (buffer[position] & 0xff);
        position += 4;
        log("" + result);
        return result;
    }

    /***
     * Get a long
     */
    public long readLong() {
        if (checkLength(8)) {
            return 0;
        }
        long result = 0;
        // Walks from the highest-addressed byte down, shifting left each time, so the first byte
        // ends up lowest, matching readInt's byte order.
        for (int i = 7; i >= 0; i--) {
            result <<= 8;
            result |= (buffer[position + i] & 0xff);
        }
        position += 8;
        log("" + result);
        return result;
    }

    /***
     * Get a short
     */
    public short readShort() {
        if (checkLength(2)) {
            return 0;
        }
        // Two bytes, low byte first; the cast keeps the sign, so FF FF gives -1.
        short result = (short) ((buffer[position] & 0xff) | ((buffer[position + 1] & 0xff) << 8));
        position += 2;
        log("" + result);
        return result;
    }

    /**
     * 获取一个字符
     */
    public char readChar() {
        return (char) readByte();
    }

    /**
     * 获取一个字符串
     */
    public String readString() {
        String result = "";

        // Layout is a four-byte little-endian count followed by that many bytes decoded with
        // Charset.DEFAULT; a count of zero or less yields an empty string after consuming only the
        // count.
        int length = readInt();

        if (length > 0) {
            try {
                result = new String(buffer, position, length, Charset.DEFAULT);
                position += length;
                log(result);
                return result;
            } catch (Exception e) {
                Log.logThrowable(e);
                position += length;
            }
        }
        log(result);
        return result;
    }

    /**
     * Reads the same length-prefixed layout as readString.
     */
    public String readStringTranslated(boolean translate) {
        String result = "";

        int length = readInt();

        if (length > 0) {
            try {
                result = new String(buffer, position, length, Charset.DEFAULT);
                position += length;
            log(result);
            return result;
        } catch (Exception e) {
                Log.logThrowable(e);
            position += length;
            }
        }
        log(result);
        return result;
    }

    /**
     * 记录当前读取的位置信息
     */
    public void pushRecord() {
        // A record starts at its length field, so the length counts its own four bytes: a field at
        // offset 20 holding 12 makes the section end at 32.
        if (checkLength(4)) {
            return;
        }
        int length = readInt();
        RecordInfo recordInfo = new RecordInfo(position - 4, length);

        recordStack.push(recordInfo);
    }

    /**
     * 跳转到当前记录的结束位置
     */
    public void popRecord() {
        // Jumps to the end of the innermost open record no matter how much was read inside it,
        // skipping unread fields; each pop must match an earlier pushRecord, since popping an
        // empty Stack throws EmptyStackException.
        RecordInfo record = recordStack.pop();
        if (null != record) {
            position = record.getEnd();
        }
    }

    /**
     * 重置Reader
     */
    public void reset() {
        // Also turns debug off, so enableDebug must be called after construction and after any
        // reset to get output.
        this.position = 0;
        debug = false;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getServerTime() {
        return serverTime;
    }

    public String getMessage() {
        return message;
    }

    public void enableDebug() {
        debug = true;
    }

    /**
     * Start offset and byte length of one open section; getEnd is their sum.
     */
    private class RecordInfo {
        private int position;
        private int length;

        public RecordInfo(int position, int length) {
            this.position = position;
            this.length = length;
        }

        public int getPosition() {
            return position;
        }

        public int getEnd() {
            return position + length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

}
