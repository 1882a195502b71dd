/*
 * AsyncTask that downloads a NativeAd's icon image over HTTP off the main thread and hands the
 * decoded Bitmap to a BitmapLoadListener in onPostExecute. The ad passed to execute is kept in
 * nativeAd during the background step and delivered together with the bitmap.
 */
package mobi.rennovik.weather.widget.samsung.adv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.facebook.ads.NativeAd;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageLoadTask extends AsyncTask {
	private NativeAd nativeAd;
	private BitmapLoadListener listener;

	public ImageLoadTask(BitmapLoadListener listener) {
		super();
		this.listener = listener;
	}

	protected Bitmap loadBitmap(NativeAd... params) {
		HttpClient client = new DefaultHttpClient();
		nativeAd = params[0];
		HttpGet request = new HttpGet(nativeAd.getAdIcon().getUrl());
		Bitmap bm = null;
		// A status other than 200, bytes that BitmapFactory cannot decode, or any exception leaves
		// bm null, and the listener is still called with that null.
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] bytes = EntityUtils.toByteArray(response.getEntity());
				bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		} catch (Exception e) {

		}
		return bm;
	}

	protected void deliverBitmap(Bitmap result) {
		listener.onBitmapLoaded(nativeAd, result);
	}

	@Override
	protected Object doInBackground(Object[] param) {
		return loadBitmap((NativeAd) param[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverBitmap((Bitmap) result);
	}

	public interface BitmapLoadListener {
		void onBitmapLoaded(NativeAd ad, Bitmap bm);
	}
}
