/*
 * Checks ErrorCodes.errorCodeOf, which turns a request failure into an integer code. Volley errors
 * map by class, NoConnectionError shares the code of its superclass NetworkError, and a plain
 * VolleyError gets 6.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Test;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;

public class ErrorCodesTest {

    @Test
    public void volleyErrorsMapByClassAndAppErrorsKeepTheirCode() {
        assertEquals(1, ErrorCodes.errorCodeOf(new AuthFailureError()));
        assertEquals(2, ErrorCodes.errorCodeOf(new ParseError()));
        assertEquals(3, ErrorCodes.errorCodeOf(new ServerError()));
        assertEquals(4, ErrorCodes.errorCodeOf(new NetworkError()));
        assertEquals(4, ErrorCodes.errorCodeOf(new NoConnectionError()));
        assertEquals(5, ErrorCodes.errorCodeOf(new TimeoutError()));
        assertEquals(6, ErrorCodes.errorCodeOf(new VolleyError()));
        // An AccuResponseError reports its own code, not its cause's: wrapping a TimeoutError (5)
        // with code 3 gives 3, and one with no code set gives 0.
        assertEquals(3, ErrorCodes.errorCodeOf(new AccuResponseError(new TimeoutError()).setErrorCode(3)));
        assertEquals(0, ErrorCodes.errorCodeOf(new AccuResponseError()));
    }
}
