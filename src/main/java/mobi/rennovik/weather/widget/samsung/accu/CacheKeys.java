/*
 * Builds request tags of the form cityKey:part:millis; buildKey stamps the current clock time, and
 * buildKeyAt takes the time from its caller.
 */
package mobi.rennovik.weather.widget.samsung.accu;

public class CacheKeys {

	public static String buildKey(String cityKey, int requestType) {
		return buildKeyAt(cityKey, requestType, System.currentTimeMillis());
	}

	public static String buildKeyAt(String cityKey, int requestType, long requestTime) {
		String suffix;
		// Types 1, 2, 3 and -1 give current, hour, day and all. Any other type falls back to
		// current, so buildKeyAt("123", 7, 1000) and buildKeyAt("123", 1, 1000) both give
		// "123:current:1000".
		switch (requestType) {
			case 1:
				suffix = "current";
				break;
			case 2:
				suffix = "hour";
				break;
			case 3:
				suffix = "day";
				break;
			case -1:
				suffix = "all";
				break;
			default:
				suffix = "current";
		}
		return cityKey + ":" + suffix + ":" + requestTime;
	}
}
