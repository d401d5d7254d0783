package com.tordevio.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The install id is compared with the one the server echoes, so it must stay the same per install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstallationTest {
    @Test
    public void oneIdPerInstallUntilTheAppDataIsCleared() {
        Context context = RuntimeEnvironment.getApplication();

        String id = Installation.id(context);
        assertNotNull(id);
        assertEquals(id, Installation.id(context));

        // Clearing the app's data is a new install with a new id.
        new File(context.getFilesDir(), "INSTALLATION").delete();
        assertNotEquals(id, Installation.id(context));
    }
}
