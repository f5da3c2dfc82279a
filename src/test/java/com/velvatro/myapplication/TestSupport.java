package com.velvatro.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvatro.backend.BackendServer;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared by the tests and the start: the backend stand-in, waiting for the network, following the
 * screens an activity opens, and reading what a screen shows.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The backend stand-in, started once and back to its freshly loaded data; the app's login goes
     * with the users it belonged to.
     */
    public static BackendServer backend() {
        // Reset on every call, so each test starts from the same backend data, whatever an earlier
        // test in this JVM changed.
        BackendServer server = BackendServer.start();
        server.reset();
        // A kept login would name a user the reset removed, so every test starts logged out.
        AppSingleton.getInstance().clearmLoginResultBean();
        return server;
    }

    /** Registers {@code phone} through the backend's endpoints, as the register screen does. */
    public static void signUp(BackendServer server, String phone, String password) {
        JsonObject code = new JsonObject();
        code.addProperty("telphone", phone);
        code.addProperty("opertype", "2");
        // Register needs both this token and the code the server issued for the phone, which
        // verifyCode reads back in place of the SMS a user would get.
        String token = post(Constants.getVerifyCode, code).getAsJsonObject("data").get("smstoken").getAsString();
        JsonObject register = new JsonObject();
        register.addProperty("telphone", phone);
        register.addProperty("password", password);
        register.addProperty("verifycode", server.verifyCode(phone));
        register.addProperty("smstoken", token);
        post(Constants.registered, register);
    }

    /** Signs {@code phone} up and logs it in as the login screen does: the user is kept in AppSingleton. */
    public static LoginResultBean logIn(BackendServer server, String phone, String password) {
        signUp(server, phone, password);
        JsonObject login = new JsonObject();
        login.addProperty("telphone", phone);
        login.addProperty("password", password);
        // Storing the parsed answer below is what makes the app's screens see a logged-in user.
        LoginResultBean user = new Gson().fromJson(post(Constants.login, login), LoginResultBean.class);
        AppSingleton.getInstance().setmLoginResultBean(user);
        return user;
    }

    /** Posts a JSON body to the backend and returns its answer. */
    public static JsonObject post(String url, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream, or no body can be sent.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, which ends up as the AssertionError
            // below.
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any network or parse failure fails the test, and callers need no checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time because the loop moves the looper's clock itself, while
        // backend answers arrive on other threads in real time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Posted work runs before the first check, so a condition that already holds
                // returns without sleeping.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                // Real sleep gives background threads time to answer; the idleFor below then moves
                // the looper clock 20 ms so delayed posts come due as well.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions from the condition, or an interrupt, become test failures.
            throw new AssertionError(e);
        }
    }

    /**
     * A user's tap. xUtils drops an @Event tap that comes within 300 ms (real time) of its last one;
     * a user's taps lie further apart, so its record of the last tap is cleared first.
     */
    public static void tap(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The field is static, hence the null target; 0 makes any earlier tap lie far in the
            // past.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The listener runs at once on this thread; whatever it posts waits for the looper.
        view.performClick();
    }

    /** Lets the main looper's clock run, as time passing on a device. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets time pass while the screen is drawn, as a device's renderer would: the view animations
     * that are due advance (Robolectric's own runner drops an animation started after it was set).
     */
    public static void drawFor(Activity activity, long millis) {
        idleFor(millis);
        animate(activity.getWindow().getDecorView());
        // Runs what the ended animations posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void animate(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            // The transformation is computed at the looper's current time, so an animation past
            // its length ends here.
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                animate(group.getChildAt(i));
            }
        }
    }

    /** Builds and shows the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // This removes the intent, so a second follow for the same start fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An intent with no component names no class to build.
        if (next == null || next.getComponent() == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen of the app: " + next);
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, so its views are laid
            // out.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the text view {@code id} on {@code activity}. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title in BaseActivity's title bar. */
    public static String title(Activity activity) {
        return text(activity, R.id.base_windows_title);
    }

    /**
     * The texts of the text views shown under {@code root}, in layout order: those on screen and
     * those that scrolling brings there, but not the pages of a pager that lie beside the screen.
     */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int width = view.getResources().getDisplayMetrics().widthPixels;
        // Hidden views and views wholly left or right of the display are skipped. With a display
        // 720 px wide, a pager page at x = 720 is skipped, while a row below the bottom edge is
        // still read.
        if (!view.isShown() || at[0] >= width || at[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView) {
            // Texts that are blank after trimming are left out.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
