/*
 * Copies data from content URIs, strings and input streams into files, or from a file into an
 * output stream, and deletes files and directory trees. copyUriToFile and writeStringToFile both
 * turn their source into an InputStream for writeStreamToFile, which creates the target and its
 * parent directories and never overwrites an existing file. closeQuietly is the shared close step
 * that logs failures instead of throwing.
 */
package com.tormelin.bookread.util.file;

import android.content.Context;
import android.net.Uri;

import com.tormelin.commonlib.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * 复制具有某URI的文件
     */
    public static void copyUriToFile(Context context, Uri srcUri, String retPath) {
        InputStream fis = null;
        try {
            fis = context.getContentResolver().openInputStream(srcUri);
            // writeStreamToFile closes fis itself; closeQuietly below covers its early return, and
            // does nothing when openInputStream threw and fis stayed null.
            writeStreamToFile(fis, retPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(fis);
        }
    }

    /**
     * copy文件到 outputStream
     *
     * @param oldPath  String 原文件路径 如：c:/fqf.txt
     * @return boolean
     */
    public static boolean copyFileToStream(String oldPath, OutputStream out) {
        // True only when the whole file was copied and both streams closed; a missing source gives
        // false and leaves out open, and any read, write or close exception is logged and gives
        // false.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                try {
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; // 字节数 文件大小
                        System.out.println(bytesum);
                        out.write(buffer, 0, byteread);
                    }
                } finally {
                    closeQuietly(inStream);
                    out.close();
                }
                return true;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }

    /**
     * 把InputStream流写到文件file里面
     */
    public static void writeStreamToFile(InputStream fis, String retPath) {
        FileOutputStream fos = null;
        File retFile = new File(retPath);
        // An existing file is kept and nothing is copied; this return comes before the try, so fis
        // stays open here and each caller in this class closes it afterwards.
        if (retFile.isFile() && retFile.exists()) {
            return;
        }
        try {
            File parent = retFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (retFile.createNewFile()) {
                fos = new FileOutputStream(retFile);
                byte[] buffer = new byte[8 * 1024];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            com.tormelin.bookread.lib.util.Log.d(e);
            // A partly written file is deleted only when the output stream had been opened; if
            // opening it failed, the empty file made by createNewFile stays.
            if (fos != null) {
                closeQuietly(fos);
                retFile.delete();
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    com.tormelin.bookread.lib.util.Log.printError(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    com.tormelin.bookread.lib.util.Log.printError(e);
                }
            }
        }
    }

    /**
     * 递归删除文件
     *
     * @param objFileName 文件或目录
     */
    public static boolean deleteRecursively(File objFileName) {
        if (objFileName == null) {
            return false;
        }
        File objFile;
        objFile = objFileName;

        if (objFile.isFile()) {
            return objFile.delete();
        }

        // Children go first and their results are ignored; the directory's own delete then fails
        // if anything is left, since File.delete refuses non-empty directories. A path that
        // doesn't exist gives false.
        if (objFile.isDirectory()) {
            File[] childs = objFile.listFiles();
            if (childs != null) {
                int size = childs.length;
                for (int i = 0; i < size; i++) {
                    deleteRecursively(childs[i]);
                }
            }
            return objFile.delete();
        }
        return false;
    }

    /**
     * 删除文件，可以是单个文件或文件夹
     *
     * @param file 待删除的文件或文件夹
     * @param filter 过滤器
     * @return 文件删除成功返回true, 否则返回false
     */
    public static boolean deleteFilesWithFilter(File file, FileFilter filter) {
        boolean isSuccess = false;
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles(filter);
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        // The filter also decides which subdirectories are entered, and isSuccess
                        // is overwritten on each pass, so only the last child's result counts.
                        // Example: a directory holding a.txt and b.log, with a filter accepting
                        // .txt, loses a.txt, returns true and is kept.
                        isSuccess = deleteFilesWithFilter(f, filter);
                    }
                } else if (filter.accept(file)) {
                    isSuccess = file.delete();
                }
            } else if (file.isFile() && filter.accept(file)) {
                isSuccess = file.delete();
            }
        }
        return isSuccess;
    }


    /**
     * 通过重命名方式删除文件
     */
    public static boolean deleteByRename(File file) {
        if (file != null) {
            // The temporary name is the current time in milliseconds in the same parent. Only
            // deleting the new path decides the result: if the rename fails, false is returned and
            // the file stays, and a non-empty directory is renamed but not deleted.
            String newPath = file.getParent() + File.separator + System.currentTimeMillis();
            File to = new File(newPath);
            file.renameTo(to);
            return to.delete();
        } else {
            return false;
        }
    }


    public static void writeStringToFile(String data, String filePath) {
        // Null data writes nothing; otherwise the text is encoded as UTF-8 and, like any stream
        // input, won't replace an existing file.
        if (data == null) {
            return;
        }
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
            writeStreamToFile(inputStream, filePath);
            inputStream.close();
        } catch (Throwable e) {
            com.tormelin.bookread.lib.util.Log.d(e);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static boolean deleteByPath(String filePath) {
        return deleteByRename(new File(filePath));
    }

    /**
     * Closes 'closeable', logging any exceptions. Does nothing
     * if 'closeable' is null.
     */
    public static final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            com.tormelin.bookread.lib.util.Log.d(e);
        }
    }

}
