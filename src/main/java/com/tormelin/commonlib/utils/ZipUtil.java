/*
 * Extracts a zip archive from a stream into a target directory, creating folders and files for
 * each entry. Any entry whose resolved path would land outside that directory is rejected with
 * SecurityException. The stream is closed whether extraction finishes or fails.
 */
package com.tormelin.commonlib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	
	/**
	 * 压缩包解压
	 * 
	 * @param inputStream
	 * @param outPathString
	 * @param DIR the dir which only can contain the zipfile's asset
	 * @throws Exception
	 */
	public static void unzip(InputStream inputStream, String outPathString, String DIR) throws Exception {

        ZipInputStream inZip = new ZipInputStream(inputStream);
        try {
        ZipEntry zipEntry;
        String szName = "";
        File unzipPath = new File(outPathString);
        // Only the last directory level is created here; file entries later create their own
        // parent folders with mkdirs.
        if (!unzipPath.exists()) {
            unzipPath.mkdir();
        }
        // Comparing against the canonical directory plus a trailing separator stops "/data/out"
        // from accepting "/data/outside/x"; an entry such as "../x" resolves outside and throws
        // SecurityException.
        String outCanonicalPath = new File(outPathString + File.separator).getCanonicalPath();
        String outCanonicalPrefix = outCanonicalPath.endsWith(File.separator) ? outCanonicalPath : outCanonicalPath + File.separator;
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            /**
             * 检测 zipfile中的资源是否被恶意获取其他路径中的文件
             */
            if(!TextUtils.isEmpty(DIR))
            {
                // Optional extra check against DIR when it is given; the check against
                // outPathString below applies either way.
                String canonicalPath = new File(DIR,zipEntry.getName()).getCanonicalPath();
                if(!canonicalPath.startsWith(new File(DIR).getCanonicalPath()))
                {
                    // 如果资源文件名为../../../etc/hosts 则可能获取了其他路径中的文件，有安全隐患
                    throw new SecurityException("un correct path for unzip:canonicalPath="+canonicalPath+",dir:"+DIR);
                }
            }

            String entryCanonicalPath = new File(outPathString + File.separator + szName).getCanonicalPath();
            if (!entryCanonicalPath.equals(outCanonicalPath) && !entryCanonicalPath.startsWith(outCanonicalPrefix)) {
                throw new SecurityException("un correct path for unzip:canonicalPath=" + entryCanonicalPath + ",dir:" + outPathString);
            }

            // Directory entry names end with "/", which is dropped before the folder and any
            // missing parents are created.
            if (zipEntry.isDirectory()) {
                // 获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                folder.mkdirs();

            } else {
                // An existing file is truncated and overwritten by the output stream.
                File file = new File(outPathString + File.separator + szName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                try {
                int len;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // the loop copies one entry in 2048-byte chunks.
                byte[] buffer = new byte[2048];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            inZip.close();
        }

	}
}
