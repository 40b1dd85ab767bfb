/*
 * Wraps a zip archive. The constructor opens it, first decrypting it in place when its leading
 * bytes match a marker. Instance methods list text or image entry names and copy single or all
 * entries out to disk. Those methods share the one zipFile field, so the constructor must have
 * succeeded (see isOpen) and close should be called when done. Output goes either to caller-given
 * paths or to locations under /temp/ chosen by StorageUtils. Some text output is encrypted through
 * OnlineFileEncrypter, and several extract methods delete the source archive afterwards. Static
 * helpers import a zip into storage, extract entries without an instance and build an open intent.
 */
package com.tormelin.content.compress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.ResultMessage;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.lib.util.encrypter.DES;
import com.tormelin.bookread.lib.util.encrypter.OnlineFileEncrypter;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.filter.ZipFilter;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.storage.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZIPCompressFile extends CompressFile {
	/**
	 * Stays null when the constructor fails. isOpen reports this, and most instance methods use it
	 * without a null check, so callers should test isOpen first.
	 */
	private ZipFile zipFile = null;
	/**
	 * Compared case-insensitively with the first three bytes of the file written as upper-case
	 * hex; a match marks the file as encrypted.
	 */
	private static String ENCRYPTED_HEADER_HEX = "444553";
    /**
     * Copies in 512-byte chunks until read returns -1, then closes the output and, even if that
     * close throws, the input. Callers hand over both streams and must not use them afterwards.
     */
    private void copyStream(InputStream zipIn, FileOutputStream fop) throws IOException {
		byte b[] = new byte[512];

		int readNum = 0;
		try {
			while ((readNum = zipIn.read(b)) != -1) {
				fop.write(b, 0, readNum);
			}
		} finally {
			try {
				fop.close();
			} finally {
				zipIn.close();
			}
		}
	}


	/**
	 * Extracts up to deCompressNumber entries, in enumeration order, beside the archive,
	 * encrypting each through OnlineFileEncrypter, then deletes the archive. Returns the written
	 * paths, or null when the count is zero or negative or anything fails; in that case the
	 * archive is kept.
	 */
	public static String[] extractEntries(String strParentFilePath, int deCompressNumber){
		FileOutputStream fos = null;
	    InputStream inputStream = null;
	    ZipFile zipfile = null;
		try {
			// Opened with a GBK charset here, regardless of the resource flag the constructor
			// consults.
			zipfile = new ZipFile(strParentFilePath, "gbk");
			Enumeration enumeration = zipfile.e();
			int entryCount = zipfile.q();
			// Caps the count: an archive of 5 entries with deCompressNumber 2 writes only the
			// first two.
			if(entryCount > deCompressNumber){
				entryCount = deCompressNumber;
			}

			if(entryCount <= 0){
				return null;
			}
			String[] absolutePaths = new String[entryCount];

			for(int i = 0; i < entryCount; i++){
				ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
				String name = zipEntry.getName();
				
				// The output path swaps ".zip" in the archive path for the entry name from its
				// first dot: "/sd/book.zip" with entry "ch1.txt" gives "/sd/book.txt". An entry
				// name without a dot makes substring(-1) throw, which the catch turns into null.
				String decompress = strParentFilePath.replace(".zip", name.substring(name.indexOf('.')));
				String base = new File(strParentFilePath).getAbsoluteFile().getParentFile().getCanonicalPath();
				// The canonical output path must lie under the archive's own directory plus a
				// separator. Otherwise an IOException aborts all extraction and null is returned.
				if (!new File(decompress).getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
					throw new IOException("Zip entry is outside of the target folder: " + name);
				}
				OnlineFileEncrypter.prepareFile(decompress);
				
				inputStream = zipfile.j(zipEntry);

				fos = new FileOutputStream(decompress);

				
				byte b[] = new byte[1024];

				int readNum = 0;
				int offset = 0;
				while ((readNum = inputStream.read(b)) != -1) {
					// The running offset tells the encrypter where this chunk sits in the entry.
					// Chunks of 1024, 1024 and 300 bytes are passed with offsets 0, 1024 and 2048,
					// each together with the entry's full size.
					OnlineFileEncrypter.encrypt(zipEntry.getSize(), b, 0, readNum, offset);
					offset += readNum;
					
					fos.write(b, 0, readNum);
				}
				
				// Streams are closed and nulled per entry, so the finally block only closes ones
				// left open by an exception.
				inputStream.close();
				inputStream = null;
				fos.close();
				fos = null;
				absolutePaths[i] = decompress;
			}
			
			// Reached only after every entry was written, so the source archive is removed only on
			// full success.
			File deleteFile = new File(strParentFilePath);
			
			if(deleteFile.exists()){
				deleteFile.delete();
			}
			
			return absolutePaths;
		} catch (Exception e) {
			Log.d(e);
		} finally {
			if (zipfile != null) {
				try {
					zipfile.b();
				} catch (Exception e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
		}
		return null;
	}
	
	/**
	 * Opens the archive at path. If its first three bytes match the header, the remainder is
	 * decrypted and written back over path before opening. Failures are logged and leave zipFile
	 * null rather than throwing.
	 */
	public ZIPCompressFile(String path) {
		super(path);
		FileOutputStream fop = null;
		FileInputStream fip = null;
		try {
		    Log.info("ZIPCompressFile Create zip file " + path);
			zipFile = null;
			fip = new FileInputStream(path);
			byte[] curByteBuffer = new byte[3];
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// A short read leaves later slots zero, so a two-byte file gives a hex string ending
			// in "00".
			fip.read(curByteBuffer, 0, 3);
			StringBuilder tempHexSb = new StringBuilder();
			for (int i = 0; i < curByteBuffer.length; i++) {
				// Masking with 0xFF gives an unsigned value and single digits are zero-padded, so
				// bytes 0x05, 0xAB, 0x10 become "05AB10".
				String tmpHex = Integer.toHexString(curByteBuffer[i] & 0xFF).toUpperCase();
				if (tmpHex.length() < 2)
					tempHexSb.append(0);
				tempHexSb.append(tmpHex);
			}
			String fileHeaderHex = tempHexSb.toString();
			// 加密的文件先解密并覆盖原文件
			if (!TextUtils.isEmpty(fileHeaderHex) && fileHeaderHex.equalsIgnoreCase(ENCRYPTED_HEADER_HEX)) {
				byte[] b = new byte[1024];

				int readNum = 0;
				// Continues on the same stream, so the three header bytes are not part of the
				// decrypted data.
				while ((readNum = fip.read(b)) != -1) {
				    byteArrayOutputStream.write(b, 0, readNum);
				}
				byte[] src = byteArrayOutputStream.toByteArray();
				DES des = new DES("!@#BSD29");
				byte[] result = des.decrypt(src);
				
				// Decrypted bytes go to a sibling file first. Then the original is deleted and the
				// sibling renamed onto path, so the open below reads the plain archive.
				String tempPath = path + ".zip";
				fop = new FileOutputStream(tempPath);

				fop.write(result);
				fop.close();

				File pathFile = new File(path);
				if (pathFile.exists()) {
					pathFile.delete();
				}
				File tempFile = new File(tempPath);
				if (tempFile.exists()) {
					tempFile.renameTo(pathFile);
				}
				// A resource flag picks GBK or UTF-8 for entry names. Both branches open the same
				// path, which in this branch holds the decrypted data.
				if(ResourceExtractor.getBoolean2(R.bool.use_gbk_zip_decompress_encode))
				    zipFile = new ZipFile(path, "gbk");
				else
					 zipFile = new ZipFile(path, "utf8");
			}else {
			    if(ResourceExtractor.getBoolean2(R.bool.use_gbk_zip_decompress_encode))
				     zipFile = new ZipFile(path, "gbk");
				else
					 zipFile = new ZipFile(path, "utf8");
			}
		} catch (Exception e) {
		    // Closes a partly opened archive; zipFile itself is not reset and keeps whatever was
		    // assigned.
		    try{
				if(zipFile != null) {
					zipFile.b();
				}
			}catch (Throwable th) {
				com.tormelin.commonlib.utils.Log.printStackTrace(th);
			}
			Log.d(e);
			Log.info("Zip Compress file is : " + this.path);

		} finally {
			if (fip != null) {
				try {
					fip.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
			if (fop != null) {
				try {
					fop.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Extracts the first entry of a ".zip" archive to an import location and reports status. It
	 * gives -90 for a non-zip path, -9 when extraction returned nothing and 0 on success. It gives
	 * null when an exception escaped, e.g. no text entry for get(0).
	 */
	public static ResultMessage importZip(String zipFilePath,String relativeDirName,String importFileName, boolean fromonline){
		ZIPCompressFile compressFile = null;
		String importFilePath = null;
		ResultMessage resultMessage = null;
		if (zipFilePath.endsWith(".zip")) {
			try {
				compressFile = new ZIPCompressFile(zipFilePath);

				// Without relativeDirName, the target directory is the archive's own directory
				// with a trailing separator.
				if (TextUtils.isEmpty(relativeDirName)) {
					importFilePath = zipFilePath.substring(0,
							zipFilePath.lastIndexOf(File.separator)) + File.separator;
				} else {
					importFilePath = StorageUtils.getWritablePath(relativeDirName) +
							(relativeDirName.endsWith(File.separator) ? "" : File.separator);
				}

				if (TextUtils.isEmpty(importFileName)) {
					importFileName = (String) compressFile.listFiles().get(0);
				} else {
					String innerFile = (String) compressFile.listFiles().get(0);
					// A name without a dot borrows the inner text file's extension: "book" with
					// inner "a.txt" becomes "book.txt". Online imports also get it appended when
					// ".txt" is absent, so "vol.1" becomes "vol.1.txt".
					if (importFileName.indexOf(".") < 0) {
						importFileName = importFileName
								+ innerFile.substring(innerFile.lastIndexOf("."));
					} else if (fromonline) {
						if (importFileName.indexOf(".txt") < 0) {
							importFileName = importFileName
									+ innerFile.substring(innerFile.lastIndexOf("."));
						}
					}
				}

				importFilePath += importFileName;
				// A GIF target is placed beside the archive under the archive's own name.
				if (importFilePath.endsWith(".gif")) {
					importFilePath = zipFilePath.replace(".zip", ".gif");
				}

				boolean extractErrorExist;
				boolean plainTxt = importFilePath.endsWith(".txt");
				// Only text files under the download subdirectory, outside the two magazine paths,
				// are written encrypted via extractFirstEntry.
				boolean encryptTxt = plainTxt
						&& importFilePath.indexOf(StorageUtils.getSubDir() + "/download/") != -1
						&& importFilePath.indexOf("magazineOnline") == -1
						&& importFilePath.indexOf("magazineAd") == -1;

				String result = encryptTxt ? compressFile
						.extractFirstEntry(importFilePath, true) : compressFile
						.extractFirst(importFilePath);

				extractErrorExist = TextUtils.isEmpty(result);
				if (!extractErrorExist) {
					resultMessage = new ResultMessage(0);
				} else {
					resultMessage = new ResultMessage(-9);
				}

			} catch (Exception e) {
				Log.d(e);
			} finally {
				// The archive is closed on every path; on success the extract methods have already
				// deleted the zip file itself.
				if (compressFile != null) {
					try {
						compressFile.close();
					} catch (IOException e) {
						com.tormelin.commonlib.utils.Log.printStackTrace(e);
					}
				}
			}
		} else {
			resultMessage = new ResultMessage(-90);
		}
		return resultMessage;
	}

	/**
	 * 获取当前ZIP文件的缓存路径
	 * 
	 * @param path
	 * @return String
	 */
	public static String getCachePath(String path) {
		// Empty input gives an empty string rather than a path.
		if (TextUtils.isEmpty(path)) {
			Log.info("input path is empty!");
			return "";
		}
		// Mirrors the archive's relative location under /temp/zip_cache in writable storage.
		return StorageUtils.getWritablePath("/temp/zip_cache" + StorageUtils.toRelativePath(path));
	}

	
	
	/**
	 * Appends chapterPath beneath the archive's cache path and resolves the result through
	 * writable storage again.
	 */
	public static String getChapterPath(String path, String chapterPath) {
		return StorageUtils.getWritablePath(getCachePath(path) + "/" + chapterPath);
	}
	
	

	public String[] getFileNameArray() throws IOException{
		// Always returns null.
		return null;
	}

	/**
	 * 检查这个压缩文件是否已打开
	 * 
	 */
	public boolean isOpen() {
		return zipFile != null;
	}

	/**
	 * 获得内部所有节点的枚举类
	 */

	public Enumeration getEntryEnumeration() {
		return zipFile.h();
	}

	/**
	 * 获得一个实力
	 * 
	 */
	
	public ZipEntry getEntry(String name) {

		return zipFile.i(name);
	}

	/**
	 * 打开一个文件节点
	 * 
	 * @param entry
	 * @return
	 * @throws IOException
	 */
	
	public InputStream openEntry(ZipEntry entry) throws IOException {
		return zipFile.j(entry);
	}
	
	@Override
	public synchronized String readEntry(String strName, boolean isForce) {
		InputStream zipIn = null;
		FileOutputStream fop = null;
		try {
			Enumeration zipEnum = zipFile.h();
			ZipEntry zipEntry = null;
			while (zipEnum.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) zipEnum.nextElement();
				String name = entry.getName();
				if (name != null && name.equals(strName)) {
					zipEntry = entry;
					break;
				}
			}
			if (zipEntry == null) {
				return null;
			}
			zipIn = zipFile.j(zipEntry);
			
			// available() on the entry stream is passed as a size hint for choosing storage.
			String desPath = StorageUtils.resolveWritePath("/temp/" + strName, zipIn.available());
			
			File fileToWrite = new File(desPath);
			if (!fileToWrite.exists()) {
				fileToWrite.getParentFile().mkdirs();
			} else {
				// An existing copy is returned as is unless isForce, in which case it is
				// overwritten.
				if (!isForce) {
					return desPath;
				}
			}
			fop = new FileOutputStream(desPath);

			byte b[] = new byte[1024];

			int readNum = 0;
			while ((readNum = zipIn.read(b)) != -1) {
				fop.write(b, 0, readNum);
			}
			return desPath;
		} catch (Exception e) {
			Log.d(e);
		} finally {
			if (zipIn != null) {
				try {
					zipIn.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
			if (fop != null) {
				try {
					fop.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
		}

		return null;
	}

	/**
	 * 获得所有可直接显示的文件
	 */
	
	@Override
	public ArrayList<String> getFileNames() {
		// Returns every entry name, directories included, in enumeration order; null if the walk
		// fails.
		ArrayList<String> list = new ArrayList<String>();
		try {
			Enumeration en = zipFile.h();
			while (en.hasMoreElements()) {
				list.add(((ZipEntry) en.nextElement()).getName());
			}
			return list;
		} catch (Exception e) {
			Log.d(e);
		}
		return null;
	}

	/**
	 * 获得所有可直接显示文本文件
	 */
	
	@Override
	public ArrayList<String> listFiles() {
		ArrayList<String> list = new ArrayList<String>();
		try {
		    // Returns an empty list rather than null when the archive never opened.
		    if(zipFile != null){
                Enumeration en = zipFile.h();
                ZipEntry entry = null;
                String name;
                while (en.hasMoreElements()) {
                    entry = (ZipEntry) en.nextElement();
                    name = entry.getName();
                    // Names are matched against the text endings from resources; the array is
                    // fetched again for every entry.
                    if (Utils.matchesEnding(name,BookReadConst.getContext().getResources().getStringArray(R.array.fileEndingText))) {
                        list.add(name);
                    }
                }
                return list;
            }
            else {
                return  list;
            }
		} catch (Exception e) {
			Log.d(e);
		}
		return null;
	}

	/**
	 * 获得所有图片文件
	 */
	
	@Override
	public ArrayList<String> listEntries() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			Enumeration en = zipFile.h();
			ZipEntry entry = null;
			String name;
			while (en.hasMoreElements()) {
				entry = (ZipEntry) en.nextElement();
				name = entry.getName();
				// Same filter using the image endings. Unlike listFiles, a null zipFile makes this
				// return null via the catch.
				if (Utils.matchesEnding(name,BookReadConst.getContext().getResources().getStringArray(R.array.fileEndingImage))) {
					list.add(name);
				}
			}
			return list;
		} catch (Exception e) {
			Log.d(e);
		}
		return null;
	}

	public void close() throws IOException {
		// Does nothing when the archive never opened.
		if (zipFile != null) {
			zipFile.b();
		}
	}

	/**
	 * Copies the entry at 0-based nIndex under /temp/ and returns its path. An nIndex past the end
	 * uses the last entry, so nIndex 5 on a three-entry archive writes the third.
	 */
	public String extractByIndex(String strNewFilePath, int nIndex) {
		InputStream zipIn = null;
		FileOutputStream fop = null;
		try {
			ZipEntry zipEntry = null;
			Enumeration enu = zipFile.h();
			for (int i = 0; i <= nIndex; i++) {
				if (enu.hasMoreElements()) {
					zipEntry = (ZipEntry) enu.nextElement();
				}
				if (i == nIndex) {
					break;
				}
			}
			zipIn = zipFile.j(zipEntry);
			
			// resolveTarget picks the final location from the relative path and the size hint; its
			// parent directories are then created.
			String writePath = StorageUtils.resolveTarget("/temp/" + strNewFilePath, zipIn.available()).getPath();
			
			File fileToWrite = new File(writePath);
			fileToWrite.getParentFile().mkdirs();
			
			fop = new FileOutputStream(writePath);

			byte b[] = new byte[1024];

			int readNum = 0;
			while ((readNum = zipIn.read(b)) != -1) {
				fop.write(b, 0, readNum);
			}

			fop.flush();
			fop.close();
			return writePath;
		} catch (Exception e) {
			Log.d(e);
		} finally {
			if (zipIn != null) {
				try {
					zipIn.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
			if (fop != null) {
				try {
					fop.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
		}

		return null;
	}

	/**
	 * Writes the first entry in the enumeration to filePath, then deletes the archive file.
	 * Returns filePath, or null on any exception, in which case the archive is kept.
	 */
	public String extractFirst(String filePath) {
		InputStream zipIn = null;
		FileOutputStream fop = null;
		try {
			ZipEntry zipEntry = (ZipEntry) zipFile.h().nextElement();
			zipIn = zipFile.j(zipEntry);
			
			File fileToWrite = new File(filePath);
			if (!fileToWrite.exists()) {
				fileToWrite.getParentFile().mkdirs();
			} 
			
			fop = new FileOutputStream(filePath);

			byte b[] = new byte[1024];

			int readNum = 0;
			while ((readNum = zipIn.read(b)) != -1) {
				fop.write(b, 0, readNum);
			}
			
			// Runs only after the copy loop completes, so a failed copy never loses the archive.
			File oldFile = new File(this.path);
			if (oldFile.exists()) {
				oldFile.delete();
			}
		} catch (Exception e) {
			Log.d(e);
			return null;
		} finally {
			try {
				if (fop != null) {
					fop.close();
				}
				if(zipIn != null){
				    zipIn.close();
				}
			} catch (IOException e) {
				com.tormelin.commonlib.utils.Log.printStackTrace(e);
			}
		}

		return filePath;
	}

	/**
	 * Like extractFirst, but when isOfficialTxt the output is prepared and each chunk encrypted
	 * with its byte offset before writing, as in extractEntries.
	 */
	public String extractFirstEntry(String filePath, boolean isOfficialTxt) {
		InputStream zipIn = null;
		FileOutputStream fop = null;
		try {
			ZipEntry zipEntry = (ZipEntry) zipFile.h().nextElement();
			zipIn = zipFile.j(zipEntry);

			File fileToWrite = new File(filePath);
			if (!fileToWrite.exists()) {
				fileToWrite.getParentFile().mkdirs();
			} 
			
			if(isOfficialTxt){
				OnlineFileEncrypter.prepareFile(filePath);
			}

			fop = new FileOutputStream(filePath);

			byte b[] = new byte[1024];

			int readNum = 0;
			int offset = 0;
			while ((readNum = zipIn.read(b)) != -1) {
				
				if(isOfficialTxt){
					OnlineFileEncrypter.encrypt(zipEntry.getSize(), b, 0, readNum, offset);
				}
				offset += readNum;
				fop.write(b, 0, readNum);
			}

			fop.flush();
			// Closed here so the archive deletion below follows complete output; the second close
			// in finally has no further effect.
			fop.close();
			zipIn.close();
			
			File oldFile = new File(this.path);
			if (oldFile.exists()) {
				oldFile.delete();
			}
		} catch (Exception e) {
			Log.d(e);
			return null;
		} finally {
			if (zipIn != null) {
				try {
					zipIn.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
			if (fop != null) {
				try {
					fop.close();
				} catch (IOException e) {
					com.tormelin.commonlib.utils.Log.printStackTrace(e);
				}
			}
		}

		return filePath;
	}

	/**
	 * Matches the name case-insensitively and returns false when nothing matches. strSavePath must
	 * contain '/', since the directory is cut at its last slash and substring(0, -1) would throw.
	 */
	public boolean saveEntryByName(String strSubFileName, String strSavePath) throws IOException {
		InputStream zipIn = null;
		Enumeration enu = zipFile.h();
		while (enu.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) enu.nextElement();
			String name = entry.getName();
			if (name.toLowerCase().equals(strSubFileName.toLowerCase())) {
				zipIn = zipFile.j(entry);
				break;
			}
		}
		if (zipIn == null) {
			return false;
		}

		int pos = strSavePath.lastIndexOf('/');
		String dir = strSavePath.substring(0, pos);
		File saveDir = new File(dir);
		saveDir.mkdirs();

		// copyStream closes both streams.
		FileOutputStream fos = new FileOutputStream(strSavePath);
		copyStream(zipIn, fos);
		return true;
	}

	/**
	 * Same lookup as saveEntryByName, but the target is resolved under /temp/ in storage, and a
	 * missing entry returns silently.
	 */
	public void unzipEntryByName(String strSubFileName, String strSavePath) throws IOException {

		InputStream zipIn = null;
		Enumeration enu = zipFile.h();
		while (enu.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) enu.nextElement();
			String name = entry.getName();
			if (name.toLowerCase().equals(strSubFileName.toLowerCase())) {
				zipIn = zipFile.j(entry);
				break;
			}
		}
		if (zipIn == null) {
			return;
		}
		
		String writePath = StorageUtils.resolveTarget("/temp/" + strSavePath, zipIn.available()).getPath();

		int pos = writePath.lastIndexOf('/');
		String dir = writePath.substring(0, pos);
		File saveDir = new File(dir);
		saveDir.mkdirs();

		FileOutputStream fos = new FileOutputStream(writePath);
		copyStream(zipIn, fos);
	}

	/**
	 * Same index walk as extractByIndex, writing to savePath. The stream stays null only for a
	 * negative index, which skips the loop; an index past the end selects the last entry.
	 */
	public void saveEntryByIndex(String fileName, String savePath, int index) throws IOException {

		InputStream inputStream = null;
		ZipEntry zipEntry = null;
		Enumeration enumeration = zipFile.h();
		for (int i = 0; i <= index; i++) {
			if (enumeration.hasMoreElements()) {
				zipEntry = (ZipEntry) enumeration.nextElement();
			}
			if (i == index) {
				inputStream = zipFile.j(zipEntry);
				break;
			}
		}
		if (inputStream == null) {
			return;
		}

		int pos = savePath.lastIndexOf('/');
		String dir = savePath.substring(0, pos);
		File saveDir = new File(dir);
		saveDir.mkdirs();

		FileOutputStream fos = new FileOutputStream(savePath);
		copyStream(inputStream, fos);
	}

	/**
	 * Index-based counterpart of unzipEntryByName, writing under /temp/ with targetName.
	 */
	public void unzipEntryByIndex(String fileName, String targetName, int index) throws IOException {

		InputStream inputStream = null;
		ZipEntry zipEntry = null;
		Enumeration enumeration = zipFile.h();
		for (int i = 0; i <= index; i++) {
			if (enumeration.hasMoreElements()) {
				zipEntry = (ZipEntry) enumeration.nextElement();
			}
			if (i == index) {
				inputStream = zipFile.j(zipEntry);
				break;
			}
		}
		if (inputStream == null) {
			return;
		}
		
		String writePath = StorageUtils.resolveTarget("/temp/" + targetName, inputStream.available()).getPath();

		int pos = writePath.lastIndexOf('/');
		String dir = writePath.substring(0, pos);
		File saveDir = new File(dir);
		saveDir.mkdirs();

		FileOutputStream fos = new FileOutputStream(writePath);
		copyStream(inputStream, fos);
	}

	public void unzipAll(String targetFloder) throws IOException {
		// Keeps the timestamps the file system assigns.
		unzipAllWithTime(targetFloder, false);
	}

	/**
	 * Resolves both paths canonically and requires the target to be the folder itself or to start
	 * with folder plus separator. With folder "/sd/out", entry "../x" resolves to "/sd/x" and
	 * throws; the added separator keeps "/sd/outer" from passing.
	 */
	private static void checkEntryInsideFolder(String folder, String name) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(folder, name).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target folder: " + name);
		}
	}
	
	/**
	 * Extracts every entry under targetFolder, checking each name first; an empty target does
	 * nothing. The file location comes from resolveTarget with the entry's size, and needNewTime
	 * copies each entry's stored time onto its file.
	 */
	public void unzipAllWithTime(String targetFolder, boolean needNewTime) throws IOException {
		if (TextUtils.isEmpty(targetFolder)) {
			return;
		}
		InputStream inputStream;
		Enumeration enumeration = zipFile.h();
		while (enumeration.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
			String name = zipEntry.getName();
			checkEntryInsideFolder(targetFolder, name);
			
			String append = targetFolder + File.separator + name;
			File file = new File(StorageUtils.resolveTarget(append, zipEntry.getSize()).getPath());
			// This call only takes effect on paths that already exist; for new files, the call
			// after the copy sets the time.
			if (needNewTime) {
				file.setLastModified(zipEntry.getTime());
			}
			if (zipEntry.isDirectory()) {
				file.mkdirs();
				continue;
			} else if (!file.getParentFile().exists()) {
				// 如果这个文件是放在某个文件夹内,先判断这个文件夹是否存在,如果不存在创建这个文件夹
				// 这样做是为防止出先漏文件夹不能读取这个内部的内容
				file.getParentFile().mkdirs();
			}
			inputStream = zipFile.j(zipEntry);
			copyStream(inputStream, new FileOutputStream(file));
			if (needNewTime) {
				file.setLastModified(zipEntry.getTime());
			}
		}
	}

	
	/**
	 * Like unzipAllWithTime without timestamps. It skips entries the filter rejects (a null filter
	 * accepts all) and writes straight to targetFolder + "/" + name rather than through
	 * resolveTarget.
	 */
	public void unzipAll(ZipFilter filter,String targetFolder) throws IOException {
		if (TextUtils.isEmpty(targetFolder)) {
			return;
		}
		Enumeration enumeration = zipFile.h();
		InputStream inputStream;
		while (enumeration.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
			if (filter != null && !filter.accept(zipEntry)) {
				continue;
			}
			String name = zipEntry.getName();
			checkEntryInsideFolder(targetFolder, name);
			
			String append = targetFolder + File.separator + name;
			File file = new File(append);
			if (zipEntry.isDirectory()) {
				file.mkdirs();
				continue;
			} else if (!file.getParentFile().exists()) {
				// 如果这个文件是放在某个文件夹内,先判断这个文件夹是否存在,如果不存在创建这个文件夹
				// 这样做是为防止出先漏文件夹不能读取这个内部的内容
				file.getParentFile().mkdirs();
			}
			inputStream = zipFile.j(zipEntry);
			copyStream(inputStream, new FileOutputStream(targetFolder + "/" + name));
		}
	}
	
	public ArrayList<ZipEntry> getZipEntries() throws IOException{
		Enumeration enumeration = zipFile.h();
		ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();
		while (enumeration.hasMoreElements()) {
			entries.add((ZipEntry) enumeration.nextElement());
		}
		return entries;
	}
	
	/**
	 * filter must not be null here.
	 */
	public ArrayList<ZipEntry> getZipEntries(ZipFilter filter) throws IOException{
		Enumeration enumeration = zipFile.h();
		ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();
		while (enumeration.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
			if(filter.accept(zipEntry)){
				entries.add(zipEntry);
			}
		}
		return entries;
	}

	/**
	 * Returns an intent for TextViewerActivity only when the archive holds exactly one entry,
	 * storing filePath as "absolutePath" in the caller's bundle; zero or several entries give
	 * null. The archive is opened without an explicit charset and closed before the intent is
	 * built.
	 */
	public static Intent createOpenIntent(Context context, String filePath, Bundle bundle, int viewMode) throws IOException {
		ZipFile zipfile = new ZipFile(filePath);
		Enumeration enumeration = zipfile.h();
		int entryCount = 0;
		ZipEntry zipEntry = null;
		while (enumeration.hasMoreElements()) {
			++entryCount;
			zipEntry = (ZipEntry) enumeration.nextElement();
		}
		zipfile.b();
		Intent intent = null;
		if (entryCount <= 0) {
			return intent;
		}
		if (entryCount == 1) {
			intent = new Intent(context,TextViewerActivity.class);
			bundle.putString("absolutePath", filePath);
			zipEntry.getName();
			intent.putExtras(bundle);
		}
		return intent;
	}
}
