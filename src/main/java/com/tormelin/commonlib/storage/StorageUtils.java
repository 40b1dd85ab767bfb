/*
 * Maps relative file names into the app's storage tree (rootDir followed by the sub directory kept
 * in FrameLibConst) and turns such absolute paths back into relative ones. initRootDir fills
 * rootDir lazily, from the context's external Documents files directory or else the data
 * directory, and the methods that build paths call it first. Several helpers also cache derived
 * names in FrameLibConst, and the same class schedules the repeating clean-up broadcast. The
 * singleton instance only wraps ensureAppDir.
 */
package com.tormelin.commonlib.storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.LogManager;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.net.utils.ExecutorUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils{

	private static final StorageUtils instance = new StorageUtils();

	public static StorageUtils getInstance() {
		return instance;
	}

	/** The app's storage folder (made when missing). */
	public String getRootDir() {
		return ensureAppDir();
	}

	public String getRootPath() {
		return ensureAppDir();
	}

	public static String getAbsolutePath2(String filename) {
		return getAbsolutePath(filename);
	}

	/** Where a file is to be written (a chapter download): a writable absolute path, as it need not exist yet. */
	public static String toAbsolutePath(String filename) {
		return getWritablePath(filename);
	}

	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes.
	 */
	public static final long MIN_FREE_BYTES = 20 * 1024 * 1024;

	/**
	 * A %1$s slot for String.format; for example, "abc" yields /temp/abc.dat.
	 */
	public static final String TEMP_FILE_FORMAT = "/temp/%1$s.dat";

	public static void initRootDirAsync() {
		// Runs initRootDir on the shared single executor, so the first lookup of the storage
		// directory happens off the caller's thread.
		ExecutorUtil.getSingleExecutor().execute(new Runnable() {
			@Override
			public void run() {
				initRootDir();
			}
		});
	}

    /**
     * @param path 相对路径
     * @param newFileSize 本次创建文件的大小
     * @return 对应的存储目标
     */
    public static synchronized StorageTarget resolveTarget(String path, long newFileSize) {
        initRootDir();

        // path must not be null. A leading slash is added when missing, so with rootDir /x and sub
        // dir /app, both "a/b" and "/a/b" give /x/app/a/b. exists reflects only this moment.
        String iPath = rootDir + getSubDir();
        if (!path.startsWith("/"))
            path = "/" + path;
        iPath += path;

        File f = new File(iPath);
        boolean isExtendTargetExist = f.exists();

        return new StorageTarget(iPath, isExtendTargetExist);
    }

    /**
     *  获取绝对路径， 不创建任何目录
     * @param filename 相对路径或绝对路径
     * @return 绝对路径，出错时为 null
     */
    public static synchronized String getAbsolutePath(String filename) {

        // Null or empty input yields an empty string, not null.
        if (filename == null || filename.equals(""))
            return "";
        String absoluteFile = null;

        try {
            initRootDir();
            // Input under rootDir that also contains the relative dir name is taken as already
            // absolute and returned unchanged; both checks ignore case.
            if (filename.toLowerCase().startsWith(rootDir.toLowerCase() + "/")
                    && filename.toLowerCase().indexOf(getRelativeDirName().toLowerCase() + "/") >= 0) {

                if (TestConfig.getInstance().isWriteLog()) {
                    LogManager.writeLog("getAbsolutePath:" + filename);
                }

                return filename;
            }

            // Otherwise the name is treated as relative, and the result is kept only if that
            // target exists and is writable.
            StorageTarget target = resolveTarget(filename, 0);
            if (target.isWritable()) {
                absoluteFile = target.getFilePath();
            } else {
                //外置目录已不可写
                if (filename.toLowerCase().startsWith(rootDir.toLowerCase() + "/")) {
                    if (TestConfig.getInstance().isWriteLog()) {
                        LogManager.writeLog("getAbsolutePath:" + filename);
                    }
                    return filename;
                }
            }

        } catch (Exception e) {
            return null;
        }

        if (TestConfig.getInstance().isWriteLog()) {
            LogManager.writeLog("getAbsolutePath:" + absoluteFile);
        }

        return absoluteFile;
    }


    public static String resolveWritePath(String path, long newLength) {
        // Goes through toRelativePath first, so an absolute path inside the app folder and its
        // relative form resolve to the same target.
        String fixedPath = toRelativePath(path);
        StorageTarget target = resolveTarget(fixedPath, newLength);
        if (!TextUtils.isEmpty(target.getFilePath())) {
            return target.getFilePath();
        } else {
            return getWritablePath(fixedPath);
        }
    }

    /**
	 * 该方法只提供可写路径，未检查磁盘大小
	 * @param filename 相对路径
	 * @return 可写的绝对路径
	 */
	public static synchronized String getWritablePath(String filename) {

		if (filename == null) {
			return null;
		}

		initRootDir();
		// Same shortcut as in getAbsolutePath: a path already inside the app folder is returned as
		// is.
		if (filename.toLowerCase().startsWith(rootDir.toLowerCase() + "/")
				&& filename.toLowerCase().indexOf(getRelativeDirName().toLowerCase() + "/") >= 0) {
			return filename;
		}

		String absoluteFile = getAbsolutePath(filename);
		// A null from getAbsolutePath means the target is missing or unwritable, so the name is
		// joined to the app folder, which ensureAppDir creates; for example, "a.txt" becomes <app
		// folder>/a.txt.
		if (absoluteFile == null) {
			absoluteFile = ensureAppDir() + (filename.startsWith("/") ? filename : "/" + filename);
		}

		File file = new File(absoluteFile);
		// File.canWrite is false for a file that does not exist yet, so new files fall through to
		// the root target path joined with File.separator.
		if (file.canWrite()){
			return absoluteFile;
		} else {
			return getRootTarget().getFilePath() + File.separator + filename;
		}
	}

	/**
	 *
	 * @param dirName(相对路径) 生成的路径中补全全路径，以便拼接文件名称生成存储文件
	 * @return 目录的绝对路径
	 */
	public static synchronized String ensureDirectory(String dirName) {

		// mkdirs creates every missing parent, but its result is ignored, so the path is returned
		// even if creation failed.
		String result = resolveTarget(dirName, 0).getFilePath();
		if (result != null) new File(result).mkdirs();

		if (result == null) {
			initRootDir();

			File f = new File(rootDir);
			if (f.exists() && f.canWrite()) {
				result = rootDir + getSubDir();
				if (!dirName.startsWith("/")) {
					dirName = "/" + dirName;
				}
				result += dirName;
				File dir = new File(result);
				dir.mkdirs();
			}
		}
		return result;
	}


	/**
	 * 生成定期清理缓存的广播key
	 * @return 广播 action
     */
	public static String getCleanUpAction() {
		// Built once from the package name (package p gives p.broadcast.startCleanUp), then cached
		// in FrameLibConst.
		if (TextUtils.isEmpty(FrameLibConst.getBroadcastStartCleanup())) {
			FrameLibConst.setBroadcastStartCleanup(getPackageName() + ".broadcast.startCleanUp");
		}
		return FrameLibConst.getBroadcastStartCleanup();
	}

	/**
     * 存储根目录对应的存储目标
     */
    public static synchronized StorageTarget getRootTarget() {
        initRootDir();
        String iPath = rootDir + getSubDir();
        File f = new File(iPath);
        boolean isExtendTargetExist = f.exists();

        return new StorageTarget(iPath, isExtendTargetExist);
    }

    /**
	 * 确保应用存储目录存在
	 * 
	 * @return 存储根目录
	 */
	public static synchronized String ensureAppDir() {
		initRootDir();
		// The local rootDir shadows the static field, hence the qualified StorageUtils.rootDir.
		File rootDir = new File(StorageUtils.rootDir + getSubDir());
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		return StorageUtils.rootDir + getSubDir();
	}

	/**
	 * 外部存储根目录，不带结尾'/'
	 */
	public static String rootDir = "";

	/**
	 * 存储根目录名
	 * 
	 * @return 存储根目录名称
	 */
	public static String getAppDirName() {
		// Cached on the first call, so a later setBasePath does not change the value returned
		// here.
		if (TextUtils.isEmpty(FrameLibConst.getMemoryRootPath())) {
			FrameLibConst.setMemoryRootPath("" + getSubDir());
		}
		return FrameLibConst.getMemoryRootPath();
	}

	public static String[] getStorageVolumes(Context context) {
		String[] volumes = null;
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			Class<?> storageManagerClass = StorageManager.class;
			// getVolumePaths is reached by reflection because it is hidden from the public
			// StorageManager API; a reflection failure is logged and leaves the result null rather
			// than an empty array.
			Method getVolumePathsMethod = storageManagerClass.getMethod("getVolumePaths");
			String[] paths = (String[]) getVolumePathsMethod.invoke(storageManager);

			List<String> arrayList = new ArrayList<String>(paths.length);
			for (String s : paths) {
				File f = new File(s);
				if (f.exists() && f.isDirectory()) {
					// 判断是否支持读写
					if (f.list() != null)
						arrayList.add(s);
				}
			}
			int size = arrayList.size();
			volumes = new String[size];
			for (int i = 0; i < size; i++) {
				volumes[i] = arrayList.get(i);
			}
		} catch (NoSuchMethodException e) {
			Log.printException(e);
		} catch (InvocationTargetException e) {
			Log.printException(e);
		} catch (IllegalAccessException e) {
			Log.printException(e);
		}

		return volumes;
	}

	public synchronized static String toRelativePath(String absolutePath) {

		if (absolutePath == null || absolutePath.length() == 0) {
			return "";
		}

		initRootDir();
		if (absolutePath.toLowerCase().startsWith(rootDir.toLowerCase() + "/")
				&& absolutePath.toLowerCase().indexOf(getRelativeDirName().toLowerCase() + "/") >= 0) {
			// For example, rootDir /x and relative dir app turn /x/app/a/b.txt into /a/b.txt: the
			// first /app is found at index 2, and 2 + 4 = 6 is where the result starts. A path
			// outside the folder comes back unchanged.
			int i = absolutePath.toLowerCase().indexOf("/" + getRelativeDirName().toLowerCase());
			return absolutePath.subSequence(i + ("/" + getRelativeDirName()).length(), absolutePath.length()).toString();
		} else {
			return absolutePath;
		}
	}

	public static String getRelativeDirName() {
		// Computed and cached on the first call, with a leading separator removed so /app becomes
		// app; later setBasePath calls do not change it.
		if (TextUtils.isEmpty(FrameLibConst.getRelativePathHead())) {
			String rootPath = getSubDir();
			FrameLibConst.setRelativePathHead( rootPath.startsWith(File.separator) ? rootPath.substring(1) : rootPath);
		}
		return FrameLibConst.getRelativePathHead();
	}

	public static String getPackageName() {
		return FrameLibConst.getPackageName();
	}

	public static String getSubDir() {
		return FrameLibConst.getRootPath();
	}

	private static long getAvailableSpace() {
		long availableSpare = 0;
		try {
			initRootDir();
			String extPath = rootDir;
			StatFs statFsExt = new StatFs(extPath);
			// Long.valueOf widens the block count so the product is computed in long; for example,
			// 1,000,000 blocks of 4096 bytes would overflow int. Returns 0 if rootDir cannot be
			// queried.
			long availableRoot = Long.valueOf(statFsExt.getAvailableBlocks()) * statFsExt.getBlockSize();
			availableSpare = availableRoot;
		} catch (Exception e) {
			Log.printException(e);
		}
		return availableSpare;
	}

	/**
	 * 初始化根目录
	 *
	 */
	public static void initRootDir() {
		// Runs only while rootDir is empty, so the first resolved value stays for the life of the
		// process.
		if (TextUtils.isEmpty(rootDir)) {
			try {
				// A missing context or a null from getExternalFilesDir throws here and selects the
				// data directory instead.
				rootDir = FrameLibConst.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
			} catch (Exception exception) {
				Log.printException(exception);
				rootDir = Environment.getDataDirectory().getAbsolutePath();
			}
		}
	}

	/**
	 * 判断根目录是否可写
	 * 
	 *
	 */
	public static synchronized boolean isRootWritable() {
        initRootDir();
		StringBuilder rootPath = new StringBuilder(rootDir);

		rootPath.append(getSubDir());

		File rootFile = new File(rootPath.toString());
		return rootFile.canWrite();
	}

	/**
	 * 判断文件是否存在且可写
	 * 
	 * @param filePath
	 *            文件路径
	 *
	 */
	public static synchronized boolean isPathWritable(String filePath) {
		boolean result = false;

		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists() && file.canWrite()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 判断相对路径在本地是否存在且可写
	 * 
	 * @param relativePath
	 *            相对路径
	 *
	 */
	public static synchronized boolean isRelativeWritable(String relativePath) {
        StorageTarget target = resolveTarget(relativePath, 0);
		return target.isWritable();
	}

	public static synchronized boolean isExternalStorageMounted(Context context) {
		boolean mounted = false;
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only or removed storage yields false.
		mounted = status.equals(Environment.MEDIA_MOUNTED);
		return mounted;
	}

	/**
	 * 设置包名
	 * @param pkgName 包名
     */
	public static void setPackageName(String pkgName){
		if (TextUtils.isEmpty(pkgName)) return;
		FrameLibConst.setPackageName(pkgName);
	}

	/**
	 * 设置根路径，缺少开头的分隔符时自动补上
	 * @param srPath 根路径
     */
	public static void setBasePath(String srPath){
		if (TextUtils.isEmpty(srPath)) return;
		// For example, "app" is stored as "/app", which matches the rootDir + sub dir joins
		// elsewhere.
		if(!srPath.startsWith(File.separator)){
			srPath = File.separator + srPath;
		}
		FrameLibConst.setRootPath(srPath);
	}

	/**
	 * 定期发送清理广播，每隔24小时一次
	 * @param ctx 使用此方法的上下文
     */
	public synchronized static void scheduleCleanUp(Context ctx) {
		AlarmManager am = (AlarmManager) (ctx.getSystemService(Context.ALARM_SERVICE));
		//执行清理任务
		Intent cleanUpIntent = new Intent();
		cleanUpIntent.setAction(getCleanUpAction());
		// 首次触发为开机后10分钟，之后每24小时一次
		PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, 0, cleanUpIntent, PendingIntent.FLAG_CANCEL_CURRENT |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// ELAPSED_REALTIME does not wake the device, and a start time that has already passed
		// fires at once, so scheduling more than ten minutes after boot triggers straight away.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, 10 * 60
				* 1000, 24 * 60 * 60 * 1000, alarmIntent);
	}
}
