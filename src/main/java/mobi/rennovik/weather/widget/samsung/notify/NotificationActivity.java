/*
 * Activity started from the notification's content intent. It reads the intent action, opens the
 * main screen, the hourly view or the daily view through Navigator, and then finishes at once
 * without staying on screen.
 */
package mobi.rennovik.weather.widget.samsung.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.Navigator;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        String action = intent.getAction();

        setContentView(R.layout.crash_upload);
        if (intent != null) {
            intent.getIntExtra("notify_type", 0);
        }
        if ("com.qihoo.mm.weather.action.function.MAIN".equals(action)) {

            Intent home = Navigator.getMainIntent(this);
            home.putExtra("from", 1);
            startActivity(home);
        } else if ("com.qihoo.mm.weather.action.function.hourly_weather".equals(action)) {
            Navigator.openHourlyWeather(this);
        } else if ("com.qihoo.mm.weather.action.function.daily_weather".equals(action)) {
            // The daily view gets the "city" parcelable and "epoch_time"; when the extra is
            // absent, the time is 0.
            Navigator.openDailyWeather(this, intent.getParcelableExtra("city"), intent.getLongExtra("epoch_time", 0));
        }
        // finish runs on every path, including unknown actions, so the activity never stays in the
        // back stack.
        finish();
    }

}
