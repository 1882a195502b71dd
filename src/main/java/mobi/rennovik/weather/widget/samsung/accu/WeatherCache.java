/*
 * Stores, per city, the millis at which each weather part was last saved, as a small JSON file
 * under files/accu/overdue/<cityKey>. Those timestamps are turned into expiry bit flags. Each city
 * key has its own read-write lock: getCacheState and getCachedTimestamp read under the read lock,
 * and saveTimestamp does a read-modify-write under the write lock. isTypeFlagSet lets
 * CityWeatherLoader test the flags by part type.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherCache {

	/**
	 * 60,000 ms.
	 */
	private static final long MINUTE = 60 * 1000;

	/**
	 * 60 minutes, used for current conditions. HOUR_4 is four times it, 4
	 * hours, used for hourly and daily.
	 */
	private static final long HOUR_1 = 60 * MINUTE;
	private static final long HOUR_4 = 4 * HOUR_1;


	/**
	 * One lock per city key, created on first use and kept for the life of the process.
	 */
	private static Map<String, ReentrantReadWriteLock> lockMap = new HashMap<String, ReentrantReadWriteLock>();


	/**
	 * Returns 7, all three flags set, for an empty key, a missing file or bad JSON, so everything
	 * counts as expired. Example: current saved 30 min ago, hour 5 h ago and day 1 h ago gives
	 * current fresh, hour expired and day fresh, so the state is 4.
	 */
	public static int getCacheState(String cityKey) {
		int state;
		if (TextUtils.isEmpty(cityKey)) {
			return 7;
		}

		// Only the file read happens under the lock; parsing runs after it is released.
		ReentrantReadWriteLock rwl = getLock(cityKey);
		rwl.readLock().lock();
		File file = getCacheFile(cityKey);
		byte[] bytes = null;
		if (fileExists(file)) {
			bytes = FileUtils.readBytes(file);
		}
		rwl.readLock().unlock();

		if (bytes != null) {
			String data = new String(bytes);
			try {
				JSONObject jsonObject = new JSONObject(data);
				// A missing field reads as -1, which isExpired treats as expired.
				long timeCurrent = jsonObject.optLong("current", -1);
				long timeDay = jsonObject.optLong("day", -1);
				long timeHour = jsonObject.optLong("hour", -1);

				boolean isOverdueCurrent = isExpired(HOUR_1, timeCurrent);
				boolean isOverdueHour = isExpired(HOUR_4, timeHour);
				boolean isOverdueDay = isExpired(HOUR_4, timeDay);

				// Bit flags of the expired parts: 1 current, 2 day, 4 hour
				state = (isOverdueCurrent ? 1 : 0) | (isOverdueHour ? 4 : 0) | (isOverdueDay ? 2 : 0);
			} catch (JSONException e) {
				state = 7;
			}
		} else {
			state = 7;
		}
		return state;
	}

	/**
	 * Returns the stored millis for type 1 current, 2 hour or 3 day. It gives -1 for a missing
	 * file, bad JSON, a missing field or any other type.
	 */
	public static long getCachedTimestamp(String cityKey, int type) {
		long timeStamp;
		ReentrantReadWriteLock rwl = getLock(cityKey);
		rwl.readLock().lock();
		File file = getCacheFile(cityKey);
		byte[] bytes = null;
		if (fileExists(file)) {
			bytes = FileUtils.readBytes(file);
		}
		rwl.readLock().unlock();
		if (bytes != null) {
			String data = new String(bytes);
			try {
				JSONObject jsonObject = new JSONObject(data);
				switch (type) {
					case 1:
						timeStamp = jsonObject.optLong("current", -1);
						break;
					case 2:
						timeStamp = jsonObject.optLong("hour", -1);
						break;
					case 3:
						timeStamp = jsonObject.optLong("day", -1);
						break;
					default:
						timeStamp = -1;
						break;
				}
			} catch (JSONException e) {
				timeStamp = -1;
			}
		} else {
			timeStamp = -1;
		}
		return timeStamp;
	}


	/**
	 * Maps types 1 current, 2 hour and 3 day to bits 1, 4 and 2. Any other type gets flag 0, and
	 * (data & 0) == 0 always holds, so it reports set.
	 */
	public static boolean isTypeFlagSet(int data, int type) {
		int typeFlag;
		switch (type) {
			case 1:
				typeFlag = 1;
				break;
			case 3:
				typeFlag = 2;
				break;
			case 2:
				typeFlag = 4;
				break;
			default:
				typeFlag = 0;
				break;
		}
		return (data & typeFlag) == typeFlag;
	}

	/**
	 * Uses the absolute difference, so a timestamp too far in the future also counts as expired.
	 * Example: with HOUR_1 (3,600,000 ms), a time saved 3,600,001 ms ago is expired.
	 */
	private static boolean isExpired(long overdue, long time) {
		return time <= 0 || Math.abs(time - System.currentTimeMillis()) > overdue;
	}

	/**
	 * A null file, given when the directory could not be made, is treated as missing.
	 */
	private static boolean fileExists(File file) {
		return file == null ? false : file.exists();
	}

	/**
	 * Reads the file, replaces one field and writes it all back under the write lock, so
	 * concurrent saves for the same city keep each other's fields. An unknown type rewrites the
	 * file unchanged; an empty key returns false.
	 */
	public static boolean saveTimestamp(String cityKey, int type, long time) {
		boolean putSucc;
		if (TextUtils.isEmpty(cityKey)) {
			return false;
		}

		ReentrantReadWriteLock rwl = getLock(cityKey);
		rwl.writeLock().lock();
		try {
			File file = getCacheFile(cityKey);
			// Stays empty when the file cannot be read, so the save starts afresh.
			JSONObject jsonObject = new JSONObject();
			if (fileExists(file)) {
				byte[] bytes = FileUtils.readBytes(file);
				if (bytes != null) {
					String data = new String(bytes);
					try {
						jsonObject = new JSONObject(data);
					} catch (JSONException e) {
						jsonObject = new JSONObject();
					}
				}
			}
			try {
				switch (type) {
					case 1:
						jsonObject.put("current", time);
						break;
					case 2:
						jsonObject.put("hour", time);
						break;
					case 3:
						jsonObject.put("day", time);
						break;
					default:
						break;
				}
				putSucc = FileUtils.writeBytes(jsonObject.toString().getBytes(), file);
			} catch (JSONException e) {
				putSucc = false;
			}
		} finally {
			rwl.writeLock().unlock();
		}
		return putSucc;
	}

	/**
	 * Synchronized on the class, so two threads asking for the same new key get the same lock.
	 */
	private static synchronized ReentrantReadWriteLock getLock(String cityKey) {
		if (lockMap.containsKey(cityKey)) {
			return lockMap.get(cityKey);
		} else {
			ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();
			lockMap.put(cityKey, reentrantReadWriteLock);
			return reentrantReadWriteLock;
		}
	}

	/**
	 * Creates the directory on demand and returns null if it cannot be made.
	 */
	private static File getCacheFile(String cityKey) {
		File file = App.getAppContext().getFilesDir();
		File fileDir = new File(file.getAbsolutePath() + "/accu/overdue/");
		boolean isDirCreat;
		if (fileExists(fileDir)) {
			isDirCreat = true;
		} else {
			isDirCreat = fileDir.mkdirs();
		}
		return isDirCreat ? new File(fileDir, cityKey) : null;
	}
}
