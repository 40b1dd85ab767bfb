/*
 * Moves whole files and streams in and out of byte arrays and strings. Reads borrow a scratch
 * buffer from ByteArrayPool and return it after the loop. Writes replace the target file, and
 * saveBytes hands the write to an executor so the caller does not wait.
 */
package com.tormelin.bookread.lib.util;

import android.text.TextUtils;

import com.tormelin.net.utils.ExecutorUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    /**
     * Returns at once and the file is written later on the executor. Null or empty bytes, or an
     * empty path, write nothing.
     */
    public static void saveBytes(byte[] bytes, String file) {
        if (bytes != null && bytes.length > 0 && !TextUtils.isEmpty(file)) {
            final File outFile = new File(file);
            writeBytesAsync(bytes, outFile);
        }

    }

    public static byte[] readFileBytes(String filePath) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	// The pooled array may be longer than 1024, and read fills up to its full length.
    	byte [] buffer = ByteArrayPool.getInstance().obtain(1024);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                baos.write(buffer,0,read);
            }

        }catch(IOException e){
            // A missing file or a read error is logged, and the bytes gathered so far are
            // returned; the array is empty if the file never opened.
            com.tormelin.commonlib.utils.Log.error(e);
        }finally {
        	if (inputStream != null) {
        		try {
					inputStream.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.error(e);
				}
        	}
        }
        ByteArrayPool.getInstance().release(buffer);
        return baos.toByteArray();
    }
    /**
     * Reads to end of stream but does not close it; the caller keeps ownership.
     */
    public static String readStream(InputStream inputStream,String encode){
        StringBuilder builder = new StringBuilder();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = ByteArrayPool.getInstance().obtain(1024);
        try {
            while (true) {
                int read = inputStream.read(buf);
                if (read == -1) {
                    break;
                }
                baos.write(buf,0,read);
            }
        }
        catch (IOException e) {
            com.tormelin.commonlib.utils.Log.error(e);
        }
        ByteArrayPool.getInstance().release(buf);
        try {
            builder.append(baos.toString(encode));
        }
        catch (IOException e) {
            // An unknown encoding name throws UnsupportedEncodingException, which is an
            // IOException, so the result is then "".
            com.tormelin.commonlib.utils.Log.error(e);
        }
        return builder.toString();
    }
    /**把Byte[] 写入文件
     */
    public static void writeBytesToFile(byte[] bytes, File file)
    {
        // Null bytes or a null file do nothing; an empty array produces an empty file.
        if (bytes == null
                || file == null)
        {
            return;
        }

        // An existing file is deleted before rewriting. Otherwise the parent directories are
        // created first.
        if(file.exists()) {
            file.delete();
        } else {
            File parentdir = file.getParentFile();
            parentdir.mkdirs();
        }
        BufferedOutputStream out = null;
        try {
            file.createNewFile();
            out = new BufferedOutputStream(
                    new FileOutputStream(file));
            out.write(bytes, 0, bytes.length);
            out.flush();
        }
        catch(Exception ex) {
            // delete invalid file
            if(file.exists()) {
                // A failed write removes the partial file; the exception itself is not reported.
                file.delete();
            }
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * The array is passed by reference, so changing it before the task runs changes what is
     * written.
     */
    public static void writeBytesAsync(final byte[] bytes, final File file){
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                writeBytesToFile(bytes, file);
            }
        });
    }
    public static String readStreamUtf8(InputStream inputStream) {
        // UTF-8 wrapper over readStream, with the same ownership of the stream.
        return readStream(inputStream,"UTF-8");
    }
}
