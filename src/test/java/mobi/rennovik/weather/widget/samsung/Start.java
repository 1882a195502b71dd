/*
 * Runs the app under Robolectric as a command-line tool. main hands the arguments to a JUnit run
 * of Run inside the sandbox. Run launches the app, applies one step per argument and lets the app
 * settle after each, then saves and prints the final screen. Steps act through Host and
 * Robolectric's shadows. The widget flag and widgetId make the final picture the home-screen
 * widget rather than the app, until a notification tap brings the app back.
 */
package mobi.rennovik.weather.widget.samsung;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.beautywidget.BeautyWidget4x2ProviderA;

/**
 * The start example (see README): does the host's part under Robolectric, launches the app from
 * the home screen, carries out the steps given on the command line, then writes a screenshot of
 * the screen and prints its visible text. It asserts nothing.
 * Steps: type:ID=TEXT, click:ID, touch:ID=FRACTION, item:LIST_ID=POSITION, back, launch, hours:N,
 * locate:LATITUDE,LONGITUDE, widget:add[=A|B|C], widget:update, notification:tap. A step's view is
 * looked up in the dialog on top first, then in the screen.
 */
public class Start {
    public static void main(String[] args) {
        // The run happens in Robolectric's sandbox, which loads its own copy of this class.
        System.setProperty("start.steps", String.join("\n", args));
        // JUnitCore runs Run with its own runner; the steps reach it only through the property, so
        // the arguments click:a and back arrive as "click:a\nback".
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit status is 0 only when the run passed and 1 otherwise, with each failure's trace on
        // stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private Host host;
        /**
         * Set by widget:add and cleared by notification:tap; decides whether the widget or the app
         * screen is captured.
         */
        private boolean widget;
        /**
         * The id that createWidget returned; widget:update clicks inside this widget's view.
         */
        private int widgetId;
        /**
         * Total hours moved so far; each hours step adds to it, so hours:2 then hours:3 writes
         * "+5h".
         */
        private long hoursPassed;

        @Test
        public void run() throws Exception {
            host = new Host();
            launch();
            String steps = System.getProperty("start.steps", "");
            // An empty property means no steps; splitting "" would give one empty step, which step
            // would reject as unknown.
            for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
                System.out.println("> " + step);
                step(step);
                // A settle follows every step, so the next step sees the screens and services the
                // previous one started.
                host.settle();
            }
            // No activity is left and no widget was added: back has closed the app, so there is
            // nothing to capture.
            if (host.current() == null && !widget) {
                System.out.println("screen: home screen, the app is closed");
                return;
            }
            Dialog dialog = dialogOnTop();
            // A dialog that is showing covers the activity, so the dialog is captured instead.
            View screen = dialog != null ? dialog.getWindow().getDecorView() : host.current().getWindow().getDecorView();
            if (widget) {
                screen = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widgetId);
                // The widget view is not attached to a window, so it is measured and laid out at
                // exactly 1000×480 before it can be drawn.
                screen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
                screen.layout(0, 0, 1000, 480);
            }
            System.out.println("screen: " + (widget ? "home-screen widget" : host.current().getClass().getSimpleName()
                    + (dialog != null ? ", " + dialog.getClass().getSimpleName() + " on top" : "")));
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // Filled white first, so transparent parts come out white in the image.
            bitmap.eraseColor(Color.WHITE);
            screen.draw(new Canvas(bitmap));
            // Written to the working directory, replacing any earlier screen.png.
            try (FileOutputStream out = new FileOutputStream("screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: screen.png");
            printText(screen);
        }

        private void launch() {
            // The home-screen launch: MAIN with the LAUNCHER category in a new task, addressed
            // explicitly to DetailActivity.
            host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(host.app, DetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        private void step(String step) throws Exception {
            // Splits only at the first colon: "item:list=3" gives the step item with the argument
            // list=3, and "back" gives an empty argument.
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "type": {
                    // The limit of 2 keeps any further "=" in the text, so type:name=a=b sets
                    // "a=b".
                    String[] idText = arg.split("=", 2);
                    ((TextView) find(idText[0])).setText(idText[1]);
                    break;
                }
                case "click":
                    find(arg).performClick();
                    break;
                case "touch": {
                    // A finger's tap at that fraction of the view's width, half way down.
                    String[] idFraction = arg.split("=", 2);
                    View view = find(idFraction[0]);
                    // For example, touch:switch=0.75 on a view 200 pixels wide taps at x=150.
                    float x = view.getWidth() * Float.parseFloat(idFraction[1]), y = view.getHeight() / 2f;
                    long time = SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
                    break;
                }
                case "back": {
                    Dialog top = dialogOnTop();
                    if (top != null) {
                        top.onBackPressed();
                    } else {
                        host.current().onBackPressed();
                    }
                    break;
                }
                case "launch":
                    launch();
                    break;
                case "hours": {
                    // The device's clock is set forward (libfaketime reads its offset from this
                    // file, see build/start.sh), and Android announces it.
                    String clock = System.getenv("FAKETIME_TIMESTAMP_FILE");
                    if (clock == null) {
                        throw new IllegalStateException("the clock can't be moved: run build/start.sh with faketime installed");
                    }
                    // The offset counts from the first launch, not from the previous step.
                    hoursPassed += Long.parseLong(arg);
                    Files.write(Paths.get(clock), ("+" + hoursPassed + "h\n").getBytes());
                    Thread.sleep(1500);
                    // The broadcast is how the app learns of the jump, as on a device when the
                    // user changes the time.
                    host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
                    break;
                }
                case "locate": {
                    // The user allows the location permission (answering the app's request, if
                    // any), then the device gets a fix at that position once the app listens.
                    String[] latLon = arg.split(",");
                    List<String> permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                    shadowOf(host.app).grantPermissions(permissions.toArray(new String[0]));
                    ShadowActivity.PermissionsRequest request = shadowOf(host.current()).getLastRequestedPermission();
                    // The app's request is answered only when it asked for nothing beyond these
                    // two permissions; otherwise the app gets no callback.
                    if (request != null && permissions.containsAll(Arrays.asList(request.requestedPermissions))) {
                        int[] granted = new int[request.requestedPermissions.length];
                        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                        host.current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                    }
                    ShadowLocationManager device = shadowOf(host.app.getSystemService(LocationManager.class));
                    // Waits up to 2 s for the app to register a listener; the result is ignored,
                    // so the fix is sent even if none did.
                    host.waitFor(() -> !device.getLocationUpdateListeners().isEmpty(), 2000);
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLatitude(Double.parseDouble(latLon[0]));
                    location.setLongitude(Double.parseDouble(latLon[1]));
                    // Stamped with the current time, so the fix is as new as the clock says.
                    location.setTime(System.currentTimeMillis());
                    device.simulateLocation(location);
                    break;
                }
                case "item": {
                    String[] idPosition = arg.split("=", 2);
                    AdapterView<?> list = (AdapterView<?>) find(idPosition[0]);
                    int position = Integer.parseInt(idPosition[1]);
                    // getChildAt takes the on-screen index, so position 5 with the first visible
                    // item at 3 is child 2.
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                            list.getItemIdAtPosition(position));
                    break;
                }
                case "widget":
                    if (arg.startsWith("add")) {
                        // "add" alone means variant A; "add=B" picks B.
                        String which = arg.equals("add") ? "A" : arg.substring("add=".length());
                        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
                        // The variant letter replaces the trailing A of the provider's class name
                        // and ends the layout name, so B gives BeautyWidget4x2ProviderB with the
                        // layout beauty_widget_4x2b.
                        widgetId = widgets.createWidget(Class.forName(BeautyWidget4x2ProviderA.class.getName().replaceAll("A$", which))
                                .asSubclass(AppWidgetProvider.class), host.app.getResources().getIdentifier(
                                "beauty_widget_4x2" + which.toLowerCase(), "layout", host.app.getPackageName()));
                        widget = true;
                    } else {
                        // Any other widget argument, such as update, taps the update button in the
                        // added widget's view.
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
                        // Only the first active notification is opened, by sending its content
                        // intent as a tap would.
                        shown[0].getNotification().contentIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    // The app screen that the intent opens becomes the one captured.
                    widget = false;
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
        }

        private static Dialog dialogOnTop() {
            // Scans from the newest shown dialog back and returns the first one still showing, or
            // null when none is.
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing()) {
                    return shown.get(i);
                }
            }
            return null;
        }

        private View find(String idName) {
            // An unknown name gives the id 0, so the lookups find nothing and the exception below
            // names the current screen.
            int id = host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
            Dialog top = dialogOnTop();
            View view = top != null ? top.findViewById(id) : null;
            view = view != null ? view : host.current().findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + idName + " on " + host.current().getClass().getSimpleName());
            }
            return view;
        }

        private static void printText(View view) {
            // A view that is not visible is skipped with its whole subtree, so only text a user
            // could see is printed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Texts print depth-first in view-tree order; empty ones are left out.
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
