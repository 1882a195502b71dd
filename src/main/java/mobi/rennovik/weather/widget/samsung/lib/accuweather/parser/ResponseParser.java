/*
 * Base for the JSON parsers: it holds the input as text or as a prebuilt JSONObject, plus rawJson,
 * which subclasses set after a successful parse and getRawJson returns.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.parser;

import org.json.JSONObject;

public abstract class ResponseParser<T> {
	protected String rawJson;
	public JSONObject json;
	public String jsonText = null;

	public ResponseParser(JSONObject json) {
		this.json = json;
	}

	public ResponseParser(String jsonText) {
		this.jsonText = jsonText;
	}

	public String getRawJson() {
		return this.rawJson;
	}

	public abstract T parse();
}
