/*
 * Maps one JSON object describing a weather index into an AccuIndices record. It parses the
 * inherited jsonText into the inherited json field, then copies each key with the optional
 * getters.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.parser;

import android.text.TextUtils;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuIndices;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.util.NumberParser;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexParser extends ResponseParser<AccuIndices> {

	public IndexParser(String jsonText) {
		super(jsonText);
	}

	@Override
	public AccuIndices parse() {
		if(!TextUtils.isEmpty(jsonText)){
			try{
				json = new JSONObject(jsonText);
			}catch(JSONException e){}
		}
		AccuIndices indices = null;
		if(null != json){
			indices = new AccuIndices();
			indices.name = json.optString("Name");
			indices.id = json.optInt("ID");
			indices.ascending = json.optBoolean("Ascending");
			indices.localDateTime = json.optString("LocalDateTime");
			indices.epochDateTime = json.optLong("EpochDateTime") * 1000;//convert to milliseconds
			// Value and CategoryValue are read as strings and converted by NumberParser, so a
			// missing or non-numeric value becomes 0.0 rather than failing the parse.
			indices.value = NumberParser.parseFloat(json.optString("Value"));
			indices.category = json.optString("Category");
			indices.categoryValue = NumberParser.parseFloat(json.optString("CategoryValue"));
			indices.text = json.optString("Text");
			indices.mobileLink = json.optString("MobileLink");
			indices.link = json.optString("Link");
		}
		return indices;
	}
}
