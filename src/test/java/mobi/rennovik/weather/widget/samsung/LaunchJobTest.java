package mobi.rennovik.weather.widget.samsung;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    @Test
    public void withNoCityTheLauncherOpensAddCity() {
        Host host = new Host();
        Activity shown = host.launch(new Intent(host.app, DetailActivity.class).setAction(Intent.ACTION_MAIN));
        assertTrue(String.valueOf(shown), shown instanceof AddCityActivity);
    }
}
