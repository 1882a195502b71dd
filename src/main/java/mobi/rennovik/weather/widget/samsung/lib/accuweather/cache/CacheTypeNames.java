/*
 * Maps the integer cache types 1 to 4 to the file names used inside a location's cache folder. It
 * also holds the flag that decides whether DiskCache adds the language to that folder's name.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.cache;

import java.util.HashMap;

public class CacheTypeNames {
	private static HashMap<Integer, String> typeNames = new HashMap();
	public static boolean includeLanguage;

	static {
		typeNames.put(Integer.valueOf(1), "city_data");
		typeNames.put(Integer.valueOf(2), "current_data");
		typeNames.put(Integer.valueOf(3), "hour_data");
		typeNames.put(Integer.valueOf(4), "day_data");
		includeLanguage = false;
	}

	public static String getCacheName(int type) {
		// Any type outside 1 to 4 throws here, so callers never receive a null file name.
		if (!typeNames.containsKey(Integer.valueOf(type))) {
			throw new UnsupportedOperationException(
					"cache type must in { AccuDiskCacheConfig.CACHE_TYPE_CITY,AccuDiskCacheConfig.CACHE_TYPE_CURRENT,AccuDiskCacheConfig.CACHE_TYPE_HOURLY,AccuDiskCacheConfig.CACHE_TYPE_DAILY }");
		}
		return typeNames.get(Integer.valueOf(type));
	}
}
