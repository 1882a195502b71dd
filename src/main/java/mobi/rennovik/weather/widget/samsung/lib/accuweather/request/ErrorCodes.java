/*
 * Turns any Volley failure into a small integer code, so listeners and ExtraData can report errors
 * as numbers.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;

public final class ErrorCodes {

    public static int errorCodeOf(VolleyError volleyError) {
        if(volleyError instanceof AccuResponseError) {
            return ((AccuResponseError) volleyError).getErrorCode();
        }

        // AccuResponseError carries its own code. Otherwise the code depends on the Volley
        // subclass: auth 1, network 4 (this includes NoConnectionError, a NetworkError subclass),
        // parse 2, server 3, timeout 5, and 6 for anything else, including a null argument.
        return volleyError instanceof AuthFailureError ? 1 :
                volleyError instanceof NetworkError ? 4 :
                        volleyError instanceof ParseError ? 2 :
                                volleyError instanceof ServerError ? 3 :
                                        volleyError instanceof TimeoutError ? 5 : 6;


    }
}
