/*
 * Sends one file plus form fields as a multipart POST on AsyncTask's thread pool, and reports
 * begin, throttled percentage progress, completion or error to a BackendTaskEventListener through
 * AsyncTask's callbacks. The form fields come from the upload token JSON: only keys starting with
 * "form_" are kept, with that text removed. A watchdog thread shares the volatile lastUpdate and
 * isUploading fields with the transfer callback and shuts the HTTP client's connections down once
 * no bytes have been reported for longer than TIMEOUT. doInBackground returns null on success or
 * the caught exception, and onPostExecute turns that into onComplete or onError.
 */
package com.tordevio.sdk.scanning.internal;

import android.os.AsyncTask;
import android.util.Log;

import com.tordevio.sdk.scanning.internal.task.BackendTask;
import com.tordevio.sdk.scanning.internal.task.BackendTaskEventListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadDescriptor extends AsyncTask<Void, Integer, Exception> {

    private static final String LOG_TAG = UploadDescriptor.class.getName();
    /**
     * Multipart form fields, rebuilt from scratch by each setParameters call.
     */
    public Map<String, String> parameters;
    protected BackendTask doc;
    protected BackendTaskEventListener uploadProgressListener;
    public String url;
    public String path;

    /**
     * Written by the transfer callback and read by the watchdog thread; volatile makes each write
     * visible to the other thread.
     */
    private volatile long lastUpdate = 0;
    /**
     * 120 000 ms, used for the connect, socket and connection-manager timeouts and as the
     * watchdog's stall limit.
     */
    private final long TIMEOUT = 120 * 1000;
    private volatile boolean isUploading = true;

    /**
     * Time of the last publishProgress call, used to limit progress events to about one per 100
     * ms.
     */
    private long lastPublishedUpdate = 0;

    /**
     * Length of the whole multipart entity, including the form fields, so the percentage measures
     * entity bytes rather than file bytes alone.
     */
    private long totalSize;

    public UploadDescriptor(BackendTask doc, String path, JSONObject uploadToken, String url,
        BackendTaskEventListener uploadProgressListener) throws JSONException {

        this.doc = doc;
        this.path = path;
        setParameters(uploadToken);
        this.url = url;
        this.uploadProgressListener = uploadProgressListener;
    }

    /**
     * Uses the thread pool instead of AsyncTask's default serial executor, so several uploads can
     * run at once. An AsyncTask can execute only once, so a second call throws
     * IllegalStateException.
     */
    public void upload() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Exception doInBackground(Void... v) {

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, (int) TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, (int) TIMEOUT);
        ConnManagerParams.setTimeout(httpParams, TIMEOUT);
        httpParams.setParameter("http.socket.timeout", (int) TIMEOUT);
        final HttpClient client = new DefaultHttpClient(httpParams);

        HttpContext httpContext = new BasicHttpContext();

        // Shuts the connection down when no transfer progress was seen within the timeout
        final Thread checkRequest = new Thread(new Runnable() {
            @Override
            public void run() {
                // The watchdog checks and then sleeps a full TIMEOUT, so a stall is caught between
                // TIMEOUT and about twice TIMEOUT after the last progress. For example, the first
                // check finds an interval near 0 and sleeps until 120 s. If no bytes arrived since
                // 0, the interval of about 120.0x s exceeds 120 s and the connections are shut
                // down.
                while (isUploading) {
                    long now = System.currentTimeMillis();
                    long interval = now - lastUpdate;
                    if (interval > TIMEOUT) {
                        // Shutting down the connection manager makes the blocked execute call
                        // fail, so the stall comes back through the catch below as an error.
                        client.getConnectionManager().shutdown();
                        isUploading = false;
                    } else {
                        try {
                            Thread.sleep(TIMEOUT);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        });

        try {
            HttpPost uploadFile = new HttpPost(url);

            ProgressableMultipartEntity entity = new ProgressableMultipartEntity(
                new ProgressableMultipartEntity.ProgressListener() {
                    @Override
                    public void onTransfer(long num) {

                        // For example, 512 000 of 2 048 000 bytes gives 25. A total of 0 or less,
                        // such as an unknown length of -1, reports 0 instead of dividing by it.
                        int percentTransmitted = totalSize > 0 ? (int) (num * 100f / totalSize) : 0;
                        long now = System.currentTimeMillis();

                        if (now - lastPublishedUpdate > 100) {
                            publishProgress(percentTransmitted);
                            lastPublishedUpdate = now;
                        }

                        // Refreshed on every transfer, even when nothing is published, so the
                        // watchdog sees any progress at all.
                        lastUpdate = now;
                    }
                });

            for (Entry<String, String> param : parameters.entrySet()) {
                entity.addPart(param.getKey(), new StringBody(param.getValue()));
            }

            Log.d(LOG_TAG, "Adding file path " + path);
            entity.addPart("file", new FileBody(new File(path)));

            // Read after all parts are added, so the total includes the form fields and the file.
            totalSize = entity.getContentLength();

            uploadFile.setEntity(entity);

            // Set just before the watchdog starts; left at 0, the first check would see a huge
            // interval and shut the connection down at once.
            lastUpdate = System.currentTimeMillis();
            checkRequest.start();

            HttpResponse response = client.execute(uploadFile, httpContext);
            Integer responseStatus = response.getStatusLine().getStatusCode();

            // Only statuses of 400 and above count as failure; 2xx and 3xx responses are treated
            // as success.
            if (responseStatus >= 400) {
                throw new Exception("HTTP Response \'" + responseStatus.toString() + "\'");
            }

            isUploading = false;
            // post a message to the UI thread if everything went ok
            return null;

        } catch (Exception e) {

            // post a message to the UI thread
            e.printStackTrace();
            return e;

        } finally {
            // Runs on both success and failure, releasing the client's connections.
            client.getConnectionManager().shutdown();
        }

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs before doInBackground, so the listener always sees onBegin before any
        // progress.
        uploadProgressListener.onBegin(doc);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        uploadProgressListener.onUpdate(doc, progress[0]);
    }

    @Override
    protected void onPostExecute(Exception e) {
        super.onPostExecute(e);

        if (e == null) {
            uploadProgressListener.onComplete(doc, null);
        } else {
            // Every upload failure is reported as fatal, with the exception's toString as the
            // message.
            uploadProgressListener.onError(doc, e.toString(), true);
        }
    }

    /**
     * For example {"form_key":"a","form_policy":"p","url":"u"} becomes {key:"a", policy:"p"}, and
     * "url" is dropped. replace removes every occurrence of "form_", not just the prefix.
     */
    public void setParameters(JSONObject params) throws JSONException {
        parameters = new HashMap<>();
        Iterator i = params.keys();
        while (i.hasNext()) {
            String origKey = (String) i.next();
            if (origKey.startsWith("form_")) {
                String key = origKey.replace("form_", "");
                parameters.put(key, params.getString(origKey));
            }
        }
    }

    public BackendTaskEventListener getListener() {
        return uploadProgressListener;
    }

    public String getUploadUrl() {
        // Appends the "key" field straight onto url with no separator, e.g. base "B/" and key
        // "k.jpg" give "B/k.jpg".
        return url + parameters.get("key");
    }

    public String getFilePath() {
        return path;
    }
}
