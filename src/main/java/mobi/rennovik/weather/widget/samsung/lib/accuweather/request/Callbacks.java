/*
 * Carries the outcome of a weather request back to the caller. ResponseListener receives either
 * the parsed result or an AccuResponseError, and each call comes with an ExtraData holding a
 * return code and the response headers.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import java.util.Map;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;

/**
 * 网络请求时返回调用的函数接口
 */
public class Callbacks {
    public static class ExtraData {
        /**
         * RequestManager sets 0 when a local-cache read succeeds and 6 when it fails. On that
         * cache path headers is always null.
         */
        public int retCode;
        public Map<String, String> headers;

        public static ExtraData create(int retCode, Map<String, String> headers) {
            ExtraData data = new ExtraData();
            data.retCode = retCode;
            data.headers = headers;
            return data;
        }

        @Override
        public String toString() {
            return "ExtraData{" +
                    "retCode=" + retCode +
                    ", headers=" + headers +
                    '}';
        }
    }

    public interface ResponseListener<T> {
        void onResponse(T response, ExtraData extraData);

        void onError(AccuResponseError error, ExtraData extraData);
    }
}
