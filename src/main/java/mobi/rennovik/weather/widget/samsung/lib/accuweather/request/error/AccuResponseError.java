/*
 * Wraps a Volley error with an optional integer error code and keeps the network response in the
 * public mNetResponse field. setErrorCode returns the instance, so the code can be chained onto
 * any constructor, and toString appends the code to the superclass text.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class AccuResponseError extends VolleyError {
    public NetworkResponse mNetResponse = null;

    private int errorCode = 0;

    public int getErrorCode() {
        return errorCode;
    }

    public AccuResponseError setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public AccuResponseError() {
        // Copies whatever response the superclass constructor stored, so mNetResponse mirrors the
        // inherited networkResponse field.
        mNetResponse = networkResponse;
    }

    public AccuResponseError(VolleyError error) {
        super(error);

        mNetResponse = error.networkResponse;
    }

    public AccuResponseError(NetworkResponse response) {
        super(response);

        mNetResponse = response;
    }

    public AccuResponseError(Throwable cause) {
        super(cause);

        mNetResponse = networkResponse;
    }

    @Override
    public String toString() {
        return super.toString() + " errorCode = " + String.valueOf(errorCode);
    }
}
