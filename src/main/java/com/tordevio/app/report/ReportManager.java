/*
 * Builds JSON diagnostic reports, gzips them on a background AsyncTask and uploads each with a
 * blocking Volley PUT to the configured base URL under /reports/ and a random UUID name. Each
 * report holds the device form factor, free disk space, a timestamp, the report type and a full
 * logcat dump, and navigation reports add the load, route, trip plan and location. Fresh reports
 * that time out, or fail with a Volley error that is not a 200 response, are saved as .gz files in
 * the cache's report_issue folder. checkForAndResendFiles later reads each saved file back,
 * resends it under its saved name and deletes it once delivered. The constructor's injection must
 * fill the queue and config before any send.
 */
package com.tordevio.app.report;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.tordevio.app.CustomStringRequest;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.util.MemoryUtil;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.GzipUtil;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
  private static final String LOG_TAG = ReportManager.class.getName();

  public interface SendLogListener {
    void onSuccess();

    void onFailure();
  }

  /**
   * The lowercased constant name becomes the report_type value in the JSON.
   */
  enum ReportType {
    NAVIGATION, AUTO
  }

  /**
   * Supplies the context, the cache directory and the component used for injection.
   */
  protected Application mApplication;
  @Inject
  protected RequestQueue mRequestQueue;
  @Inject
  protected IConfig mConfig;
  @Inject
  protected ConversationManager mConversationManager;
  protected Map<String, String> headers;
  protected Map<String, String> params;

  /**
   * Subfolder of the cache directory where failed uploads are stored as <name>.gz and scanned on
   * resend.
   */
  public static final String FOLDER = "report_issue";

  public ReportManager(Application application) {
    mApplication = application;
    ((InjectingApplication) application).getAppComponent().inject(this);
  }

  /**
   * The metadata fields are added on the calling thread. A JSONException there stops the method
   * before any background task starts, so nothing is sent.
   */
  public void sendNavigationIssue(final Load load, final Coordinate coord, final boolean isTablet,
                                  final String tripPlanUuid, final String routeUuid) {
    Log.d(LOG_TAG, "sendNavigationIssue");
    final JSONObject obj = new JSONObject();

    try {
      obj.put("device_form_factor", getDeviceFormFactor(isTablet));
      obj.put("available_disk_space_mb", getDiskSpace());
      obj.put("report_time", getDateTime());
      // Gives "navigation", lowercased independently of the configured locale.
      obj.put("report_type", ReportType.NAVIGATION.name().toLowerCase(Locale.ROOT));

      // The logcat capture and the blocking upload run here, off the calling thread. obj is shared
      // with the task, which keeps adding to it after the outer method has returned.
      new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {

          try {
            String sendFileName = UUID.randomUUID().toString();
            JSONObject details = new JSONObject();
            // getApplicationLogs can return null, and org.json's put with a null value removes the
            // key rather than storing null.
            obj.put("application_logs", getApplicationLogs());

            // A null load or coord throws here, and the generic catch below logs it and drops the
            // report.
            details.put("load_reference", load.getId());
            details.put("route_uuid", routeUuid);
            details.put("trip_plan_uuid", tripPlanUuid);

            JSONObject loc = new JSONObject();
            loc.put("latitude", coord.getLatitude());
            loc.put("longitude", coord.getLongitude());
            details.put("location", loc);

            obj.put("details", details);

            // compress the string
            byte[] zippedContents = GzipUtil.zip(obj.toString());

            // A null fileToBeDeleted marks this as a fresh report, so a failed upload is saved for
            // a later resend.
            sendToServer(zippedContents, sendFileName, mApplication.getCacheDir(),
                    null);
          } catch (Exception e) {
            Log.e(LOG_TAG,
                    "Error adding to json: " + e.getMessage(),
                    e);
          }
          return null;
        }
      }.execute();
    } catch (JSONException e) {
      Log.e(LOG_TAG, "Error adding to json: " + e.getMessage(), e);
    }
  }

  /**
   * Same flow as sendNavigationIssue, but the form factor comes from the is_tablet resource and no
   * details object is added.
   */
  public void sendAutoReport() {
    Log.d(LOG_TAG, "sendAutoReport");
    final JSONObject obj = new JSONObject();

    try {
      boolean isTablet = mApplication.getApplicationContext().getResources()
              .getBoolean(R.bool.is_tablet);
      obj.put("device_form_factor", getDeviceFormFactor(isTablet));
      obj.put("available_disk_space_mb", getDiskSpace());
      obj.put("report_time", getDateTime());
      // Lowercased with the configured locale, giving "auto"; the navigation report uses
      // Locale.ROOT instead.
      obj.put("report_type", ReportType.AUTO.name().toLowerCase(mConfig.getLocale()));

      new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {

          try {
            String sendFileName = UUID.randomUUID().toString();
            obj.put("application_logs", getApplicationLogs());

            // compress the string
            byte[] zippedContents = GzipUtil.zip(obj.toString());

            sendToServer(zippedContents, sendFileName, mApplication.getCacheDir(),
                    null);
          } catch (Exception e) {
            Log.e(LOG_TAG,
                    "Error adding to json: " + e.getMessage(),
                    e);
          }
          return null;
        }
      }.execute();
    } catch (JSONException e) {
      Log.e(LOG_TAG, "Error adding to json: " + e.getMessage(), e);
    }
  }

  // Gets available disk space, in megabytes
  private float getDiskSpace() {
    long internal = MemoryUtil.getFreeInternalMemory();
    long ext = MemoryUtil.getFreeExternalMemory(mApplication.getApplicationContext());

    // Adds internal and external free bytes before converting, so the value is the total across
    // both storages.
    return (float) MemoryUtil.bytesToMegabytes(internal + ext);
  }

  /**
   * Formats the current time in the default time zone with milliseconds and a zone offset.
   * Locale.US keeps the digits ASCII whatever the device locale.
   */
  private String getDateTime() {
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
    dateFormat.setTimeZone(TimeZone.getDefault());
    Date currentTimeAndDate = Calendar.getInstance().getTime();
    return dateFormat.format(currentTimeAndDate);
  }

  /**
   * Blocks for up to 60 seconds, so it must run off the main thread. When no identity is stored it
   * returns without sending or saving. A null fileToBeDeleted means a fresh report, whose failures
   * are written to cache. A non-null one means a resend, whose failures leave the existing file in
   * place.
   */
  protected void sendToServer(final byte[] data, String fileName, File cacheDir, final File fileToBeDeleted) {

    final Authentication auth = Prefs.getIdentity(mApplication.getApplicationContext());

    if (auth == null) {
      Log.w(LOG_TAG, "Authentication is null, skipping...");

      return;
    }

    // The name is a UUID for a fresh report, or the saved file's name minus .gz on a resend, and
    // it becomes the last path segment.
    final String url = mConfig.getBaseUrl() + "/reports/" + fileName;
    final String token = auth.getToken();
    final Map<String, String> extraHeaders = UserAgent.createHeaders(mConfig, mApplication);
    extraHeaders.put("Authorization", "Token token=" + token);
    // Tells the server the body is the gzip output of GzipUtil.zip, not plain JSON.
    extraHeaders.put("Content-Encoding", "gzip");
    extraHeaders.put("Content-Type", "application/json");

    // The future serves as both the success listener and the error listener, so makeRequest can
    // block on either outcome.
    final RequestFuture<String> future = RequestFuture.newFuture();

    CustomStringRequest sr = new CustomStringRequest(Request.Method.PUT, url, future, future) {

      @Override
      public byte[] getBody() {
        return data;
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> superHeaders = super.getHeaders();

        // The base headers may be an immutable empty map, where putAll would throw, so any empty
        // result is replaced by a new HashMap.
        if ((superHeaders == null) || superHeaders.equals(Collections.emptyMap())) {
          superHeaders = new HashMap<>();
        }

        superHeaders.putAll(extraHeaders);

        return superHeaders;
      }
    };
    // 60-second timeout and zero retries, so each call tries once; the resend pass is the only
    // retry.
    sr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
    mRequestQueue.add(sr);

    try {
      // Returns normally only on a successful response; failures arrive as the exceptions below.
      makeRequest(future);
      Log.d(LOG_TAG, "Successfully sent report to server for load");
      //delete file if file to be deleted is not null
      if (fileToBeDeleted != null) {
        Log.d(LOG_TAG, "Deleting file: " + fileToBeDeleted.getAbsolutePath());
        fileToBeDeleted.delete();
      }
    } catch (InterruptedException e) {
      Log.i(LOG_TAG, "Error interrupted");
    } catch (ExecutionException e) {
      Log.d(LOG_TAG, "Error executing: " + e.getMessage());

      // Only Volley errors lead to saving the report; any other cause is just logged and the
      // report is dropped.
      if (e.getCause() instanceof VolleyError) {
        VolleyError ve = (VolleyError) e.getCause();
        if ((ve != null) && (ve.networkResponse != null)) {
          Log.w(LOG_TAG, "Received error code from server: " +
                  ve.networkResponse.statusCode);
          //delete if 200 response received
          if (ve.networkResponse.statusCode == 200) {

            if (fileToBeDeleted != null) {
              fileToBeDeleted.delete();
            }
          } else if (fileToBeDeleted == null) {
            //if not a 200, save to file
            writeToFile(data, fileName, cacheDir);
          }
        } else if (fileToBeDeleted == null) {
          // An error with no response, such as no connectivity, is saved like a non-200 response.
          writeToFile(data, fileName, cacheDir);
        }
      } else {
        Log.e(LOG_TAG, "Failed sending route log: " +
                e.getCause(), e);
      }
    } catch (TimeoutException e) {
      Log.w(LOG_TAG, "TimeoutException: " + e.getMessage());
      // A timeout is handled like a failed response: fresh reports are saved, and resent files are
      // kept.
      if (fileToBeDeleted == null) {
        writeToFile(data, fileName, cacheDir);
      }
    }
  }

  /**
   * Kept in its own overridable method; it waits at most 60 seconds, matching the request timeout.
   */
  protected void makeRequest(RequestFuture<String> future) throws InterruptedException, ExecutionException, TimeoutException {
    future.get(60, TimeUnit.SECONDS);
  }

  /**
   * Overwrites any file with the same name in report_issue; I/O errors are only logged.
   */
  private void writeToFile(byte[] zippedLog, String fileName, File cacheDir) {
    String file = getFilePath(fileName, cacheDir);
    Log.d(LOG_TAG, "Writing file to: " + file);

    try (FileOutputStream fos = new FileOutputStream(file)) {
      fos.write(zippedLog);
    } catch (IOException e) {
      Log.e(LOG_TAG, e.getMessage());
    }
  }

  /**
   * Resends the saved files one by one on a background task, and each one can block for up to 60
   * seconds.
   */
  public void checkForAndResendFiles() {
    final File cacheDir = mApplication.getCacheDir();

    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        Log.d(LOG_TAG, "Checking for saved issue reports...");
        try {
          File temp = new File(cacheDir, FOLDER);
          File[] files = temp.listFiles();
          // listFiles returns null when the folder does not exist, for example before any failure
          // has been saved.
          if (files == null || files.length == 0) {
            Log.d(LOG_TAG, "No report files to resend..");
          } else {
            Log.d(LOG_TAG, "Route logs to resend: " + files.length);

            for (File currentFile : files) {
              // "abc.gz" becomes "abc", so the resend uses the same URL segment the report was
              // saved under.
              String sendFileName = currentFile.getName().replace(".gz", "");
              byte[] zippedLog = readFromFile(currentFile);

              // Passing the file makes sendToServer delete it once delivered and never write a
              // second copy on failure.
              sendToServer(zippedLog, sendFileName, cacheDir, currentFile);
            }
          }
        } catch (Exception e) {
          Log.e(LOG_TAG,
                  "Error getting file listing: " + e.getMessage(), e);
        }

        return null;
      }
    };

    task.execute();
  }

  /**
   * Sizes the buffer to the file length. Returns null when the file cannot be opened, logging the
   * error instead of throwing.
   */
  private byte[] readFromFile(File file) {
    byte[] data = null;

    try (FileInputStream fin = new FileInputStream(file)) {
      int length = (int) file.length();
      data = new byte[length];

      fin.read(data, 0, length);
    } catch (final Exception e) {
      Log.e(LOG_TAG, "Error reading file: " + e.getMessage(), e);
    }

    return data;
  }

  /**
   * Creates the folder on first use and returns null if that fails. For example, cacheDir /c and
   * name "abc" give /c/report_issue/abc.gz.
   */
  private String getFilePath(String name, File cacheDir) {
    File folder = new File(cacheDir, FOLDER);

    if (!folder.exists() && !folder.mkdirs()) {
      Log.e(LOG_TAG, "failed to create directory");
      return null;
    }

    File file = new File(folder.getPath() + File.separator + name + ".gz");
    return file.getAbsolutePath();
  }

  /**
   * "logcat -d" dumps the current log buffer and exits. Every line is kept with a newline, and the
   * process is destroyed in all cases. Returns null after reporting an IOException to Analytics.
   */
  public String getApplicationLogs() {
    Process process;
    try {
      process = Runtime.getRuntime().exec("logcat -d");
      try (BufferedReader bufferedReader = new BufferedReader(
              new InputStreamReader(process.getInputStream()))) {

        StringBuilder log = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
          log.append(line);
          log.append("\n");
        }

        return log.toString();
      } finally {
        process.destroy();
      }
    } catch (IOException e) {
      Analytics.logException(e);
    }

    return null;
  }

  // *** Private Methods *** //

  private String getDeviceFormFactor(boolean isTablet) {
    return isTablet ? "tablet" : "phone";
  }

}
