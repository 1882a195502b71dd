package mobi.rennovik.weather.widget.samsung;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.FileOutputStream;
import java.io.IOException;

import mobi.rennovik.weather.widget.samsung.beautywidget.BeautyWidget4x2ProviderA;

/**
 * The start example (see README): does the host's part under Robolectric, launches the app from
 * the home screen, carries out the steps given on the command line, then writes a screenshot of
 * the screen and prints its visible text. It asserts nothing.
 * Steps: type:ID=TEXT, click:ID, item:LIST_ID=POSITION, widget:add, widget:update, notification:tap.
 */
public class Start {
    public static void main(String[] args) {
        // The run happens in Robolectric's sandbox, which loads its own copy of this class.
        System.setProperty("start.steps", String.join("\n", args));
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private Host host;
        private boolean widget;
        private int widgetId;

        @Test
        public void run() throws IOException {
            host = new Host();
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(host.app, DetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.launch(home);
            String steps = System.getProperty("start.steps", "");
            for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
                System.out.println("> " + step);
                step(step);
                host.settle();
            }
            View screen = host.current().getWindow().getDecorView();
            if (widget) {
                screen = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widgetId);
                screen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
                screen.layout(0, 0, 1000, 480);
            }
            System.out.println("screen: " + (widget ? "home-screen widget" : host.current().getClass().getSimpleName()));
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: screen.png");
            printText(screen);
        }

        private void step(String step) {
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "type": {
                    String[] idText = arg.split("=", 2);
                    ((TextView) find(idText[0])).setText(idText[1]);
                    break;
                }
                case "click":
                    find(arg).performClick();
                    break;
                case "item": {
                    String[] idPosition = arg.split("=", 2);
                    AdapterView<?> list = (AdapterView<?>) find(idPosition[0]);
                    int position = Integer.parseInt(idPosition[1]);
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                            list.getItemIdAtPosition(position));
                    break;
                }
                case "widget":
                    if (arg.equals("add")) {
                        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
                        widgetId = widgets.createWidget(BeautyWidget4x2ProviderA.class, R.layout.beauty_widget_4x2a);
                        widget = true;
                    } else {
                        shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widgetId)
                                .findViewById(R.id.update_view).performClick();
                    }
                    break;
                case "notification":
                    NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
                    StatusBarNotification[] shown = manager.getActiveNotifications();
                    if (shown.length == 0) {
                        throw new IllegalStateException("no notification is shown");
                    }
                    try {
                        shown[0].getNotification().contentIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    widget = false;
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
        }

        private View find(String idName) {
            int id = host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
            View view = host.current().findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + idName + " on " + host.current().getClass().getSimpleName());
            }
            return view;
        }

        private static void printText(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printText(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
