/*
 * Static helpers shared across the app. One reads the running process's name from
 * /proc/self/cmdline to tell the main process from a named secondary one. Another opens the app's
 * store listing, through the Play Store app when it is installed or through a web URL otherwise.
 * The rest are a shared two-thread executor and the screen size in pixels, taken from the
 * application context's display metrics.
 */
package mobi.rennovik.weather.widget.samsung;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppUtils {

    public static String WEATHER_DATA_ACTION = "com.weather.service.ACCU_WEATHER_DATA";

    public final static String[] SUPPORTED_LANGUAGES = new String[]{
            "en", "ar", "bg", "cs", "da", "de", "el", "es", "fa", "fi", "fr", "hi", "hu", "in", "it", "ja", "ko", "lt", "ms", "nl", "no", "pl", "pt_BR", "pt_PT", "ro", "ru", "sv", "th", "tl", "tr", "uk", "vi", "zh_CN", "zh_TW"
    };

    public static String getProcessName() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] sb = new byte[100];
            int i = 0;
            int b;
            // Reads one byte at a time until the first zero byte (which ends the first argument in
            // cmdline), end of file (-1), or 100 bytes. A longer name is cut at 100 bytes.
            while ((b = in.read()) > 0 && i < sb.length) {
                sb[i++] = (byte) b;
            }
            // An empty file yields null rather than an empty string; read errors are logged and
            // also yield null.
            if (i <= 0) {
                return null;
            }
            return new String(sb, 0, i, "UTF-8");
        } catch (Exception e) {
            Log.e("AppEnv", "", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    public static void openAppStorePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
        // start the store screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (hasPlayStore(context)) {
            intent.setData(Uri.parse("market://details?id=mobi.rennovik.weather.widget.samsung"));
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    public static boolean isMainProcess() {
        String processName = getProcessName();
        // A null name, as when cmdline can't be read, counts as the main process.
        return !"mobi.rennovik.weather.widget.samsung:dae3".equals(processName);
    }

    public static boolean hasPlayStore(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.android.vending", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final Executor executor = Executors.newFixedThreadPool(2);

    public static int getScreenWidth() {
        return App.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }


}
