/*
 * Serves SVGA files from a disk cache folder, starting a download on the shared executor only when
 * the cache file is missing and no listed task has that URL. downloadSvga reports the path through
 * a listener, at once for a cached file or when its task finishes, while prefetch downloads with
 * no listener. Each task removes itself from downloadTasks in onPostExecute, so the list holds
 * only unfinished tasks and a later call checks the disk again.
 */
package com.tormelin.reader.gift;

import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.net.utils.ExecutorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Caches SVGA files on disk under a name derived from the URL and keeps at most one running
 * download per URL, compared exactly.
 */
public class SvgaCacheManager {

    // 单例模式
    private static SvgaCacheManager instance;
    // 下载任务列表
    private List<SvgaDownloadTask> downloadTasks;
    // 缓存文件夹
    private File cacheDir;

    // 构造函数
    private SvgaCacheManager() {
        // Tasks leave this list in onPostExecute, which AsyncTask runs on the main thread.
        downloadTasks = new ArrayList<>();
        // 获取缓存文件夹
        String cachePath = StorageUtils.getWritablePath("/temp/svgaCache");
        // Files in this folder are named by the URL's hash code through getCachePath.
        cacheDir = new File(cachePath);
    }

    // 获取单例实例
    public static SvgaCacheManager getInstance() {
        // Created on first call and then kept in the static field.
        if (instance == null) {
            instance = new SvgaCacheManager();
        }
        return instance;
    }

    // 下载SVGA文件
    public void downloadSvga(String url, SvgaDownloadTask.DownloadListener listener) {
        // 获取缓存文件
        File cacheFile = new File(getCachePath(url));
        // Any existing file at the cache path counts as a hit, and the listener is then called
        // synchronously on the caller's thread.
        if (cacheFile.exists()) {
            // 如果缓存文件存在，直接返回下载完成
            if (listener != null) {
                listener.onDownloaded(url, cacheFile.getAbsolutePath());
            }
        } else {
            // 如果缓存文件不存在，创建下载任务
            boolean noTaskForUrl = true;
            for (SvgaDownloadTask task : downloadTasks) {
                // 判断是否已经存在相同任务
                if (task.getDownloadUrl()
                        .equals(url)) {
                    // If a download for this URL is already running, this listener is chained
                    // after the task's own one and hears the same result.
                    if (listener != null) {
                        SvgaDownloadTask.DownloadListener attached = task.getListener();
                        // With listeners A then B already chained, adding C wraps them again, so
                        // completion calls A, B, C in registration order.
                        task.setListener(attached == null ? listener : (downloadUrl, filePath) -> {
                            attached.onDownloaded(downloadUrl, filePath);
                            listener.onDownloaded(downloadUrl, filePath);
                        });
                    }
                    noTaskForUrl = false;
                    break;
                }
            }
            // The new task gets the listener directly; its onPostExecute override calls super
            // first, so the listener fires before the task leaves the list.
            if (noTaskForUrl) {
                // 创建 SvgaDownloadTask 实例
                SvgaDownloadTask task =
                        new SvgaDownloadTask(url, getCachePath(url), listener) {
                            @Override
                            protected void onPostExecute(Void unused) {
                                super.onPostExecute(unused);
                                // 下载完成后，从任务列表中移除该任务
                                if (downloadTasks != null && downloadTasks.contains(this)) {
                                    downloadTasks.remove(this);
                                }
                            }
                        };
                // 添加到任务列表中
                downloadTasks.add(task);
                // 使用线程池执行任务
                task.executeOnExecutor(ExecutorUtil.getExecutor());
            }
        }
    }

    // 获取缓存文件路径
    public String getCachePath(String url) {
        // Negative hash codes keep their sign, so a hash of -123 gives the file name "-123".
        String cacheName = String.valueOf(url.hashCode());
        File cacheFile = new File(cacheDir, cacheName);
        return cacheFile.getAbsolutePath();
    }

    // 判断文件是否已下载
    public boolean isCached(String url) {
        // Checks only the file, not whether a download is running.
        File cacheFile = new File(getCachePath(url));
        return cacheFile.exists();
    }

    // 预加载接口
    public void prefetch(String url) {
        // 获取缓存文件
        File cacheFile = new File(getCachePath(url));
        if (cacheFile.exists()) {
            // 如果缓存文件存在，无需预加载
            return;
        } else {
            boolean noTaskForUrl = true;
            for (SvgaDownloadTask task : downloadTasks) {
                // 检查是否已存在相同任务
                if (task.getDownloadUrl()
                        .equals(url)) {
                    noTaskForUrl = false;
                    break;
                }
            }
            // This task starts with no listener, so a later downloadSvga for the same URL sets its
            // own listener directly on this task instead of chaining.
            if (noTaskForUrl) {
                // 创建 SvgaDownloadTask 实例
                SvgaDownloadTask task = new SvgaDownloadTask(url, getCachePath(url)) {
                    @Override
                    protected void onPostExecute(Void unused) {
                        super.onPostExecute(unused);
                        // 下载完成后，从任务列表中移除该任务
                        if (downloadTasks != null && downloadTasks.contains(this)) {
                            downloadTasks.remove(this);
                        }
                    }
                };
                // 添加到任务列表中
                downloadTasks.add(task);
                // 使用线程池执行任务
                task.executeOnExecutor(ExecutorUtil.getExecutor());
            }
        }
    }
}
