package com.tordevio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start: the app as a person starts it, under Robolectric. The Application starts from
 * the manifest, then the launcher activity from the launcher intent; given a user name and password
 * it signs in on the login form and follows to the screen that opens. It prints the visible texts of
 * the screen it ends on and saves a screenshot. Not a test surefire picks by itself; run it with
 * -Dtest=StartApp and the start.* properties (see the README). The backend is the one squid_url
 * names, or start.server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        String server = System.getProperty("start.server");
        if (server != null && !server.isEmpty()) {
            pointAt(server);
        }
        Activity activity = launch();
        String user = System.getProperty("start.user");
        if (user != null && !user.isEmpty()) {
            activity = signIn(activity, user, System.getProperty("start.password", ""));
        }
        settle(Long.getLong("start.wait", 5) * 1000);
        for (String text : visibleTexts(activity)) {
            System.out.println(text);
        }
        String png = System.getProperty("start.png", "start.png");
        screenshot(activity, png);
        System.out.println("Screenshot: " + png);
    }

    /**
     * Points the app's two backends (Config's base URLs, as squid_url and driveaxle_url give them) at
     * a server, e.g. http://127.0.0.1:8080.
     */
    public static void pointAt(String server) {
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        Config.setBaseUrl(base);
        Config.setDriveAxleBaseUrl(base + "/driveaxle");
    }

    /**
     * Creates the manifest's content providers, as the system does when the app's process starts and
     * Robolectric does not: FirebaseInitProvider initialises Firebase from the app's own values
     * (res/values/firebase.xml), the OpenCab identity provider answers under its authority, and App
     * Startup starts WorkManager. The application info carries the process's name, as the system
     * gives it and WorkManager checks before it runs work in the app's main process.
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the app's providers, then the activity that its launcher intent names, and waits for the
     * first screen.
     */
    public static Activity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        installProviders();
        setUpDevice();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        waitUntil(() -> activity.findViewById(R.id.username) != null
                || shadowOf(app).peekNextStartedActivity() != null, 60_000);
        return activity;
    }

    /**
     * The device as the driver has it: what the app asks for (location, camera, notifications) is
     * allowed, and the sounds the app gives it play (Robolectric's player otherwise refuses them).
     */
    public static void setUpDevice() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Signs in on the login form and returns the activity that the login screen starts then. */
    public static Activity signIn(Activity login, String user, String password) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (login.findViewById(R.id.username) != null) {
            ((TextView) login.findViewById(R.id.username)).setText(user);
            ((TextView) login.findViewById(R.id.password)).setText(password);
            login.findViewById(R.id.login).performClick();
        }
        // The sign-in's answer is the next screen or an alert over the login screen. Work left over
        // from an earlier test can still show a dialog over a screen of its own, or an action
        // request over this one, before the answer comes.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                || shownOver(ShadowAlertDialog.getLatestAlertDialog(), login), 60_000);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? login : start(next);
    }

    private static boolean shownOver(Dialog dialog, Activity activity) {
        Context context = dialog == null || !dialog.isShowing() ? null : dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    /** Creates, starts and resumes the activity of an explicit intent. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread's work, with the clock and real time going on, until the condition holds. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets the screen load what it asks the backend for. */
    public static void settle(long millis) {
        waitUntil(() -> false, millis);
    }

    /**
     * The texts a person sees, top to bottom: of each shown text view its text, or its hint while it
     * is empty; then those of a dialog that is showing.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0) {
                text = textView.getHint();
            } else if (textView.getTransformationMethod() != null) {
                // As drawn: a password as dots, an all-caps button in capitals.
                text = textView.getTransformationMethod().getTransformation(text, textView);
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window, and a dialog showing over it, into a PNG file. */
    static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
