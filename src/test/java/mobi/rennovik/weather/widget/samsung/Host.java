/*
 * Plays the Android system around the app under Robolectric, so tests can drive whole user
 * journeys. A test builds a Host, calls launch with an intent, then runs the main looper with
 * waitFor or settle. Each round of that loop turns the intents the app started into real activity
 * and service instances, draws the top screen and checks the condition. The back stack of activity
 * controllers and the map of started services belong to this class and change only through start,
 * startService and current. The API server is static, so every Host in one sandbox shares it and
 * its base URL property.
 */
package mobi.rennovik.weather.widget.samsung;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.weatherapi.WeatherApiStub;

/**
 * The host's part, for the tests and the start example, played as Android plays it: the weather
 * API stand-in on 127.0.0.1 (the app's base URL setting points at it), activities and services
 * started from the intents the app sends, bound services created for real
 * (robolectric.bindRealServices, so CoreService's binder reaches AccuWeatherManager), and the main
 * looper run, with its clock and frames following real time, until the app is quiet. The screen on
 * top is drawn on each round, as the display does: some views move on only when drawn (the
 * drawer's slide, the temperature switch). An intent for another app is printed, not followed.
 */
public class Host {
    /**
     * Shared by all Host instances in this class loader; startApi creates it once and this class
     * never stops it.
     */
    private static WeatherApiStub api;

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of started activities, with the top of the back stack at the head: push adds on
     * top and peek reads the top.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * Started services keyed by class name, so a second start of the same class reuses the
     * instance and only calls onStartCommand again.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Canvas over an offscreen bitmap that the top screen is drawn into; kept between rounds and
     * replaced only when the screen's size changes.
     */
    private Canvas display;

    /**
     * Starts the server only on the first call and publishes its base URL as a system property
     * before any app code runs; synchronized so two callers cannot start two servers.
     */
    public static synchronized String startApi() {
        if (api == null) {
            api = WeatherApiStub.start(0);
            System.setProperty("accuweather.base.url", api.baseUrl());
        }
        return api.baseUrl();
    }

    public Host() {
        startApi();
        // Frames come when the clock moves on, as on a device, not whenever a view asks for one:
        // otherwise the wind card's endless fan animation would keep the main looper busy forever.
        ShadowChoreographer.setPaused(true);
    }

    /** Starts an activity as the launcher or another app would, then lets the app settle. */
    public Activity launch(Intent intent) {
        start(intent);
        settle();
        return current();
    }

    /** The activity on top of the back stack; finished ones are destroyed and taken off. */
    public Activity current() {
        boolean topFinished = !activities.isEmpty() && activities.peek().get().isFinishing();
        if (topFinished) {
            // The finishing top is paused and stopped before it is destroyed, the lifecycle order
            // a device follows.
            activities.peek().pause().stop();
        }
        // destroy() is called here for its side effect and returns the controller, so in effect
        // only isFinishing decides; every finishing controller is destroyed as it is removed,
        // wherever it sits in the stack.
        activities.removeIf(controller -> controller.get().isFinishing() && controller.destroy() != null);
        if (topFinished && !activities.isEmpty()) {
            // The newly exposed activity restarts and resumes; for example, closing
            // SettingsActivity over MainActivity resumes MainActivity.
            activities.peek().restart().resume();
        }
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /** The running instance of a service of this app, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        Service running = services.get(type.getName());
        // A service started through startService wins; otherwise this returns the instance a
        // bindService call created, or null when neither exists.
        return running != null ? (T) running : (T) boundService(new ComponentName(app, type));
    }

    /** Runs the app until no screen or service was started for two seconds (15 s at most). */
    public void settle() {
        // The condition never holds, so this always returns false: after 2 s with no new start, or
        // at 15 s if starts keep coming.
        waitFor(() -> false, 15000, 2000);
    }

    /** Runs the app until the condition holds; false when it did not within the time. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        // Long.MAX_VALUE as the quiet time means quietness never ends the wait; only the condition
        // or the timeout does.
        return waitFor(condition, timeoutMillis, Long.MAX_VALUE);
    }

    private boolean waitFor(BooleanSupplier condition, long timeoutMillis, long quietMillis) {
        ShadowApplication shadowApp = shadowOf(app);
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // Times are wall-clock milliseconds from nanoTime; for example, a 5000 ms timeout begun at
        // t=1000 ends at t=6000.
        long end = System.nanoTime() / 1000000 + timeoutMillis;
        long quietSince = System.nanoTime() / 1000000;
        while (true) {
            boolean busy = false;
            // Each round moves the looper's clock on by 20 ms and runs what became due, including
            // the frames the constructor left paused.
            mainLooper.idleFor(Duration.ofMillis(20));
            Intent intent;
            // Starting an activity can queue further starts, so the queue is drained until empty;
            // any start marks the round busy and resets the quiet timer.
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                start(intent);
                busy = true;
            }
            while ((intent = shadowApp.getNextStartedService()) != null) {
                startService(intent);
                busy = true;
            }
            draw(current());
            // Checked after drawing, so a condition on view state sees what that frame produced.
            if (condition.getAsBoolean()) {
                return true;
            }
            long now = System.nanoTime() / 1000000;
            if (busy) {
                quietSince = now;
            }
            // With settle's numbers, one start at t=0 and none after ends the wait at t≥2000;
            // starts that never stop end it at t≥15000.
            if (now >= end || now - quietSince >= quietMillis) {
                return false;
            }
            try {
                // The real 20 ms sleep keeps wall time roughly in step with the looper's 20 ms
                // step and gives other threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private void draw(Activity screen) {
        View decor = screen == null ? null : screen.getWindow().getDecorView();
        // Skips a missing screen, or one not laid out yet (width 0), because a bitmap of zero
        // width cannot be created.
        if (decor == null || decor.getWidth() == 0) {
            return;
        }
        if (display == null || display.getWidth() != decor.getWidth() || display.getHeight() != decor.getHeight()) {
            display = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        }
        decor.draw(display);
    }

    private void start(Intent intent) {
        // An implicit intent, or one for another package, is only printed as a URI; nothing starts
        // and the current screen stays on top.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("another app opens: " + intent.toUri(0));
            return;
        }
        if (!activities.isEmpty()) {
            // The old top is paused and stopped before the new one is created, the order Android
            // uses when one activity covers another.
            activities.peek().pause().stop();
        }
        // setup() takes the new activity through create, start and resume to visible before it
        // goes on top of the stack.
        activities.push(Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup());
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            // Reuses an instance Robolectric already created for a binding, so the started service
            // and the bound service are the same object.
            service = boundService(intent.getComponent());
            if (service == null) {
                // Otherwise a fresh instance is built from the intent's class, and only onCreate
                // runs before onStartCommand.
                service = Robolectric.buildService(classOf(intent).asSubclass(Service.class), intent).create().get();
            }
            services.put(name, service);
        }
        // Runs on every start, also for a known instance; the start id passed is the number of
        // services known so far.
        service.onStartCommand(intent, 0, services.size());
    }

    private Class<?> classOf(Intent intent) {
        try {
            // Only explicit intents reach this point; a class missing from the test class path
            // becomes an IllegalArgumentException.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The instance Robolectric created for bindService, which Android would also start. */
    private Service boundService(ComponentName component) {
        try {
            // Reads Robolectric's private state by field name: the instrumentation shadow's
            // realBoundServices, then its records map keyed by ComponentName, then the record's
            // service. Any missing field or failed access yields null, as does a component that
            // was never bound.
            Object instrumentation = shadowOf(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
            Object bound = field(instrumentation, "realBoundServices");
            Object record = ((Map<?, ?>) field(bound, "records")).get(component);
            return record == null ? null : (Service) field(record, "service");
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
