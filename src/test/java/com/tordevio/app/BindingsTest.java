/*
 * Inflates every listed layout through the static inflate method of its binding class, under three
 * screen configurations, and collects each failure so that one assertion reports them all. The
 * layouts are found by reading the XML files in two resource folders, skipping any that contain a
 * fragment tag; the binding class name is derived from the file name.
 */
package com.tordevio.app;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Every layout inflates with the app's theme and its binding class binds it (the data-binding ones
 * through DataBindingUtil and the mapper, which picks the class by the variant's tag), on a phone
 * either way up and on a large screen. Layouts that hold a fragment are left to their activities.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingBindsItsLayoutInNormalAndLargeConfigurations() throws IOException {
        StartApp.installProviders();
        List<String> layouts = new ArrayList<>();
        for (String folder : new String[]{"layout", "layout-normal-port"}) {
            // The path is relative to the working directory the test runs in.
            for (File file : new File("src/main/res", folder).listFiles()) {
                if (!Files.readString(file.toPath()).contains("<fragment")) {
                    // A layout present in both folders is listed, and inflated, twice.
                    layouts.add(file.getName().replace(".xml", ""));
                }
            }
        }
        List<String> failures = new ArrayList<>();
        for (String qualifiers : new String[]{"normal-port", "normal-land", "large-land"}) {
            RuntimeEnvironment.setQualifiers(qualifiers);
            // A fresh host activity per qualifier set picks up the configuration just applied. The
            // theme is set before setup, so the inflater uses it.
            ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
            host.get().setTheme(R.style.AppTheme);
            LayoutInflater inflater = host.setup().get().getLayoutInflater();
            for (String layout : layouts) {
                try {
                    // With attachToParent false, the FrameLayout only supplies layout parameters.
                    Class.forName("com.tordevio.app.databinding." + bindingName(layout))
                            .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                            .invoke(null, inflater, new FrameLayout(host.get()), false);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // Reflection wraps the real error in an InvocationTargetException, so the loop
                    // unwraps to the deepest cause.
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    failures.add(qualifiers + " " + layout + ": " + cause);
                }
            }
        }
        // Comparing with an empty list prints every failure in the assertion message.
        assertEquals(new ArrayList<String>(), failures);
    }

    /**
     * Upper-cases the first letter of each underscore-separated part; for example, activity_main
     * gives ActivityMainBinding.
     */
    private static String bindingName(String layout) {
        StringBuilder name = new StringBuilder();
        for (String part : layout.split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.append("Binding").toString();
    }
}
