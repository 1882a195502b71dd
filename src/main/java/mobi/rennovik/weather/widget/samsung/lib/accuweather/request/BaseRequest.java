/*
 * Shared Volley request base for the weather calls. It checks the HTTP status and decodes the
 * body, leaves building the result to the subclass parseResponse, and reports both outcomes to a
 * single listener. A per-request header map collects the server headers, the status code under
 * key_server_status_code and a cache-expiry flag under key_server_is_expired. That map is
 * delivered to the listener with every success and every error.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.BaseParams;

public abstract class BaseRequest<T> extends Request<T> {

	protected final BaseParams config;
    private Map<String, String> headers = null;

	private final Callbacks.ResponseListener<T> listener;
	protected RequestQueue session = null;
	private DefaultRetryPolicy retryPolicy;
	
	public BaseRequest(RequestQueue session, int method, BaseParams config, Callbacks.ResponseListener<T> listener) {
		super(method, config.getUrl(), null);
		this.listener = listener ;
		this.config = config;
		
		// Volley's initial timeout of 2500 ms, no retries and a backoff multiplier of 1.0, so a
		// slow request fails after one attempt.
		this.retryPolicy = new DefaultRetryPolicy(2500, 0, 1.0f);
        setRetryPolicy(retryPolicy);
        
        // The map has to exist before setSession runs on the next step, because setSession writes
        // the expiry flag into it.
        this.headers = new HashMap<String, String>();
		
		setSession(session);
	}

	/**
	 * Status 200 and 304 are decoded and handed to parseResponse. An empty body gives error code
	 * 6, and any other status gives error code 1.
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result = null;
		int statusCode = response.statusCode;
		
		Map<String, String> headers = response.headers;
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
		this.headers.putAll(headers);
		this.headers.put("key_server_status_code", statusCode + "");
		byte[] data = response.data;
		
		if (statusCode == 200 || statusCode == 304) {
            String jsonString;
            try {
                // The charset comes from the Content-Type header; an unsupported charset falls
                // back to the platform default.
                jsonString = new String(data,  HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                jsonString = new String(data);
            }
            if(TextUtils.isEmpty(jsonString)){
            	result = Response.error(new AccuResponseError(response).setErrorCode(6));
            }else{
            	result = parseResponse(response, jsonString, entry);
            }
        }else{
        	result = Response.error(new AccuResponseError(response).setErrorCode(1));
        }
		return result;
	}
	
	protected abstract Response<T> parseResponse(NetworkResponse response, String jsonText,
			Cache.Entry entry);
	
	/**
	 * Failures that are not already an AccuResponseError are wrapped and given a code from
	 * ErrorCodes, so the listener always receives an AccuResponseError.
	 */
	@Override
	public void deliverError(VolleyError error) {
		if(null != listener){
			
			AccuResponseError responseError;
			if (error instanceof AccuResponseError) {
				responseError = (AccuResponseError)error;
			} else {
				responseError = new AccuResponseError(error);
				responseError.setErrorCode(ErrorCodes.errorCodeOf(error));
			}
			
			if (headers != null) {
                NetworkResponse netResponse = responseError.mNetResponse;
                if (netResponse != null) {
                    headers.putAll(netResponse.headers);
                }
            }

			listener.onError(responseError, Callbacks.ExtraData.create(responseError.getErrorCode(), headers));
		}
	}

	/**
	 * The expiry flag defaults to true. It is replaced by the cached entry's own isExpired only
	 * when the queue has a cache holding an entry under this request's cache key.
	 */
	public void setSession(RequestQueue session) {
		this.session = session;
		this.headers.put("key_server_is_expired", Boolean.toString(true));
		if(null != this.session){
			Cache cache = this.session.getCache();
			if(null != cache){
				Cache.Entry entry = cache.get(getCacheKey());
				if(null != entry){
					boolean expired = entry.isExpired();
					this.headers.put("key_server_is_expired", Boolean.toString(expired));
				}
			}
		}
	}


	@Override
	protected void deliverResponse(T response) {
		if(null != listener){
			listener.onResponse(response, Callbacks.ExtraData.create(0, this.headers));
		}
	}
}
