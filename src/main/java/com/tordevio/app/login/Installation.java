package com.tordevio.app.login;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One id per install: a random UUID written to a file in the app's files directory on first use,
 * and read back on every later call, across starts, until the app's data is cleared. The server
 * echoes it as the session's install id, so a session copied to another install can be told apart.
 */
public class Installation {
  private static final String LOG_TAG = Installation.class.getName();
  private static final String INSTALLATION = "INSTALLATION";

  public static synchronized String id(Context context) {
    File installation = new File(context.getFilesDir(), INSTALLATION);
    try {
      if (!installation.exists()) {
        writeInstallationFile(installation);
      }
      return readInstallationFile(installation);
    } catch (IOException e) {
      // Without a readable file there is no id to compare, so callers get null.
      Log.e(LOG_TAG, "Can't read or write the installation id: " + e.getMessage());
      return null;
    }
  }

  private static String readInstallationFile(File installation) throws IOException {
    try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
      byte[] bytes = new byte[(int) f.length()];
      f.readFully(bytes);
      return new String(bytes, StandardCharsets.UTF_8);
    }
  }

  private static void writeInstallationFile(File installation) throws IOException {
    try (FileOutputStream out = new FileOutputStream(installation)) {
      out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
    }
  }
}
