/*
 * Reads and writes whole files as byte arrays, catching I/O errors instead of throwing them.
 * readBytes streams a file into memory and returns null when the file is absent or reading fails.
 * writeBytes replaces any existing file and deletes it again if writing fails. saveBytesAsync
 * hands writeBytes to the shared executor and returns at once. The String-path overloads ignore
 * null or empty paths and delegate to the File versions.
 */
package com.tormelin.extend.data;

import android.text.TextUtils;

import com.tormelin.net.utils.ExecutorUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PullHelper {
    /**
     * A null or zero-length array, or an empty path, schedules nothing.
     */
    public static void saveBytesAsync(final byte[] bytes, String path) {
        if (bytes!=null&&bytes.length>0&&!TextUtils.isEmpty(path)) {
            saveBytesAsync(bytes, new File(path));
        }
    }

    /**
     * Copies the file in 2048-byte chunks through buffered streams. The streams are closed in
     * nested finally blocks, so a failure closing one still closes the other.
     */
    public static byte[] readBytes(File file)
    {
        byte[] data = null;
        if (file!=null&&file.exists()) {
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));

                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                bos = new BufferedOutputStream(byteStream);
                byte[] buffer = new byte[2048];
                int readCount = -1, blockLength = buffer.length;
                while ((readCount = bis.read(buffer, 0, blockLength)) != -1) {
                    bos.write(buffer, 0, readCount);
                }

                bos.flush();
                data = byteStream.toByteArray();
            } catch (Exception e) {
                e.getMessage();
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    try {
                        if (bis != null)
                            bis.close();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }
        return data;
    }

    public static byte[] readBytes(String path)
    {
        byte[] data = null;
        if (!TextUtils.isEmpty(path)) {
            data = readBytes(new File(path));
        }
        return data;
    }

    /**
     * A zero-length array still recreates the file empty, whereas the String overload skips
     * zero-length arrays.
     */
    public static void writeBytes(byte[] bytes, File file)
    {
        if (bytes!=null&&file!=null) {
            BufferedOutputStream bos = null;
            try {
                if (file.exists())
                {
                    file.delete();
                }else {
                    file.getParentFile().mkdirs();
                }

                file.createNewFile();

                bos = new BufferedOutputStream(new FileOutputStream(file));
                bos.write(bytes, 0, bytes.length);
                bos.flush();
            } catch (Exception e) {
                e.getMessage();
                // 写入失败时删除不完整的文件
                if (file!=null&&file.exists())
                    file.delete();
            } finally {
                if (bos != null)
                {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }
    }

    public static void writeBytes(byte[] bytes, String path)
    {
        if (bytes!=null&&bytes.length>0&&!TextUtils.isEmpty(path)) {
            writeBytes(bytes, new File(path));
        }
    }

    /**
     * The array is captured by reference, not copied, so callers must not change it until the
     * background write has run. Write failures are not reported back to the caller.
     */
    public static void saveBytesAsync(final byte[] bytes, final File file) {
        ExecutorUtil.getExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        writeBytes(bytes, file);
                    }
                }
        );
    }
}
