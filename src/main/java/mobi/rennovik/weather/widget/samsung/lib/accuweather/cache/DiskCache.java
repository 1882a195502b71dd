/*
 * Stores weather response text as files and reads it back, in one folder per location under the
 * SDK cache directory and one file per cache type. Reads run on the caller's thread under a
 * per-path read lock. Writes are queued as WriteTask objects, and a single background
 * HandlerThread drains them one per message, calling back into writeFile under the same path's
 * write lock. The typed read methods pass the cached text to the matching parser.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.AccuWeatherSdk;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCurrentWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuHourWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.parser.CurrentConditionsParser;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.parser.ForecastParser;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.parser.HourlyParser;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.util.FileUtils;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.BaseParams;

public class DiskCache {
    /**
     * Pending writes. Because WriteTask equality compares paths only, enqueueWrite replaces a
     * queued task for the same file instead of adding a second one.
     */
    private static final ConcurrentLinkedQueue<WriteTask> writeQueue = new ConcurrentLinkedQueue();
    private static Handler writeHandler = null;
    /**
     * One read-write lock per full file path. getLock creates each lock on first use and never
     * removes it, so reader threads and the write thread of a path always share one lock.
     */
    private static ConcurrentHashMap<String, ReentrantReadWriteLock> fileLocks = new ConcurrentHashMap();

    static {
        // Queued cache writes are performed one at a time on a background thread.
        HandlerThread ht = new HandlerThread("WriteDisk");
        ht.start();
        writeHandler = new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message writes at most one task. enqueueWrite sends one message per call,
                // so when a task has been replaced, the extra message polls an empty queue or
                // writes the next task.
                WriteTask writeTask = DiskCache.writeQueue.poll();
                if (writeTask != null) {
                    System.currentTimeMillis();
                    writeTask.write();
                }
            }
        };
    }

    private static String buildCachePath(String key, String lang, boolean makeDirs) {
        // The path is cacheDir/<key>_L_ with the language appended only when includeLanguage is set.
        // For example, key "123" with includeLanguage false gives "<cacheDir>/123_L_".
        String cachePath = AccuWeatherSdk.getCacheDir() + File.separator + key + "_L_" + (CacheTypeNames.includeLanguage ? lang : "");
        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists()) {
            if (makeDirs) {
                cacheFolder.mkdir();
            } else {
                // A missing folder that should not be created yields an empty path.
                cachePath = "";
            }
        }
        return cachePath;
    }

    /**
     * Returns the cached text for a type, or an empty string when the location key is empty or the
     * file yields no bytes. Unlike writeCache, it never creates the folder.
     */
    public static String readCache(BaseParams params, int cacheType) {
        if (TextUtils.isEmpty(params.getLocationKey())) {
            return "";
        }
        System.currentTimeMillis();
        String cacheFolder = getCacheDir(params, false);
        // An unknown type throws here, before any lock is taken.
        String cacheFile = CacheTypeNames.getCacheName(cacheType);
        String fullPath = cacheFolder + File.separator + cacheFile;
        ReentrantReadWriteLock rwLock = getLock(fullPath);
        // Reads of the same file can run together, but each read waits while writeFile holds the
        // write lock.
        rwLock.readLock().lock();
        String result = "";
        byte[] b = FileUtils.readBytes(new File(fullPath));
        rwLock.readLock().unlock();
        if (b != null && b.length > 0) {
            // String(byte[]) decodes with the platform default charset, the same charset getBytes
            // uses in writeFile.
            result = new String(b);
        }
        return result;
    }

    private static String getCacheDir(BaseParams baseParams, boolean create) {
        return buildCachePath(baseParams.getLocationKey(), baseParams.getLanguage(), create);
    }

    /**
     * Reads cache type 3 (hour_data) and parses it; any exception from the parser propagates to
     * the caller.
     */
    public static List<AccuHourWeather> readHourlyForecast(BaseParams params) throws Exception {
        String result_hourly = readCache(params, 3);
        return new HourlyParser(result_hourly).parse();
    }

    /**
     * Synchronized so that two threads asking for a new path cannot each create and store a
     * different lock.
     */
    private static synchronized ReentrantReadWriteLock getLock(String readFilePath) {
        ReentrantReadWriteLock lock;
        if (fileLocks.containsKey(readFilePath)) {
            lock = fileLocks.get(readFilePath);
        } else {
            lock = new ReentrantReadWriteLock();
            fileLocks.put(readFilePath, lock);
        }
        return lock;
    }

    private static void enqueueWrite(WriteTask writeTask) {
        // Removing the equal task first drops older pending content for the same path, so only the
        // newest content is written, and it moves to the tail of the queue.
        if (writeQueue.contains(writeTask)) {
            writeQueue.remove(writeTask);
        }
        writeQueue.add(writeTask);
        // The message only wakes the handler; the task itself is taken from the queue in
        // handleMessage.
        writeHandler.sendEmptyMessage(1);
    }

    /**
     * Does nothing for an empty key or empty content. The folder is created here on the caller's
     * thread, so the directory already exists when the background write runs.
     */
    public static void writeCache(BaseParams params, int cacheType, String content) {
        if (!TextUtils.isEmpty(params.getLocationKey()) && !TextUtils.isEmpty(content)) {
            String cacheFolder = getCacheDir(params, true);
            String cacheFile = CacheTypeNames.getCacheName(cacheType);
            String fullPath = cacheFolder + File.separator + cacheFile;
            enqueueWrite(new WriteTask(fullPath, content));
        }
    }

    /**
     * Reached from the write thread through WriteTask.write. It returns false for empty content
     * and otherwise returns the FileUtils result.
     */
    public static boolean writeFile(String content, String filePath) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        System.currentTimeMillis();
        ReentrantReadWriteLock rwLock = getLock(filePath);
        rwLock.writeLock().lock();
        boolean result = FileUtils.writeBytes(content.getBytes(), new File(filePath));
        rwLock.writeLock().unlock();
        return result;
    }

    /**
     * Type 4 is day_data; ForecastParser returns null when the cached text is empty.
     */
    public static AccuDayWeather readDailyForecast(BaseParams params) throws Exception {
        String result_daily = readCache(params, 4);
        return new ForecastParser(result_daily).parse();
    }

    /**
     * Type 2 is current_data. The result is null for an empty key or empty cached text, so the
     * parser is only called when there is content.
     */
    public static AccuCurrentWeather readCurrentConditions(BaseParams params) {
        AccuCurrentWeather result = null;
        if (!TextUtils.isEmpty(params.getLocationKey())) {
            String curCondJson = readCache(params, 2);
            if (!TextUtils.isEmpty(curCondJson)) {
                result = new CurrentConditionsParser(curCondJson).parse();
            }
        }
        return result;
    }
}
