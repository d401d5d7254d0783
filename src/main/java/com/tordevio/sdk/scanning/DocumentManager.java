/*
 * Keeps scanned documents and their pages in a local SQLite store through greenDAO, and talks to a
 * remote document service over Volley. Each Document or DocumentPage is saved as a Gson JSON blob
 * of its @Expose fields beside indexed columns (ids, uuids, uploaded, closed, finalized, attempt
 * and update times). On load the blob is parsed and those columns are copied over it, so a column
 * written by the direct ContentValues setters wins over the blob. Local sends close documents,
 * stamp SentAt in their custom JSON and hand this manager to UploadManager. Remote calls page
 * through sent documents with a stored next-batch URL and report results as EventBus events, with
 * mInflight and mDetailsInflight stopping duplicate requests.
 */
package com.tordevio.sdk.scanning;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tordevio.app.documents.DelayedNotificationWorker;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.auth.event.RequestDriveAxleVerifyEvent;
import com.tordevio.sdk.scanning.event.DocumentDeleteFailedEvent;
import com.tordevio.sdk.scanning.event.DocumentDeletedEvent;
import com.tordevio.sdk.scanning.event.DocumentDetailsFetchedEvent;
import com.tordevio.sdk.scanning.event.DocumentListChangedEvent;
import com.tordevio.sdk.scanning.event.DocumentResendFailedEvent;
import com.tordevio.sdk.scanning.event.DocumentResentEvent;
import com.tordevio.sdk.scanning.event.FavoriteDeleteFailedEvent;
import com.tordevio.sdk.scanning.event.FavoriteDeletedEvent;
import com.tordevio.sdk.scanning.event.LocalDocumentsLoadedEvent;
import com.tordevio.sdk.scanning.event.SynchronizeEndedEvent;
import com.tordevio.sdk.scanning.event.SynchronizeFailedEvent;
import com.tordevio.sdk.scanning.event.SynchronizeStartedEvent;
import com.tordevio.sdk.scanning.internal.Requests;
import com.tordevio.sdk.scanning.internal.dao.DaoMaster;
import com.tordevio.sdk.scanning.internal.dao.DaoSession;
import com.tordevio.sdk.scanning.internal.dao.DocumentDao;
import com.tordevio.sdk.scanning.internal.dao.DocumentPageDao;
import com.tordevio.sdk.scanning.workers.UploadManager;
import com.tordevio.sdk.util.Customer;
import com.tordevio.sdk.util.FormRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.inject.Inject;

public
class DocumentManager implements LifecycleOwner
{
  private static final String LOG_TAG = DocumentManager.class.getName();

  /**
   * Moved to STARTED by the task the constructor posts to the main looper; until that task runs,
   * observers see the registry's initial state.
   */
  private final LifecycleRegistry mLifecycleRegistry;

  /**
   * Key in a document's custom JSON where setSent stores the send time formatted by mDateFormat.
   * Its presence is how hasPendingUnsentDocuments and purgeUnsentDocumentsMissingEnhancedImages
   * tell a sent document from one still being worked on.
   */
  public static final String CUSTOM_SENT_AT = "SentAt";

  /**
   * Both DAOs come from the session opened by reset() and are replaced each time it runs.
   */
  protected DocumentDao      mDocumentDao;
  protected DocumentPageDao  mDocumentPageDao;
  /**
   * True from the moment fetchSent queues a page request until that request's success or error
   * callback runs. While true, further fetchSent calls return without doing anything.
   */
  protected boolean          mInflight       = false;
  /**
   * Detail URLs with a request outstanding, stored without the auth_token parameter. fetchDetails
   * skips a URL already in the list, and both of its callbacks remove it. A refreshing fetchSent
   * and clearDetailsInFlight empty the list.
   */
  protected List<String>     mDetailsInflight = new ArrayList<String>();
  /**
   * URL of the next page of sent documents. A refreshing fetchSent sets it to the first page, and
   * each successful response replaces it with the server's next batch. Null means there are no
   * more pages, so non-refreshing calls stop there.
   */
  protected String           mNextSentDocumentPage;
  protected InjectingApplication mApplication;

  @Inject protected SessionManager      mSessionManager;

  @Inject protected RequestQueue        mRequestQueue;

  @Inject
  protected IConfig mConfig;

  @Inject protected EventBus            mEventBus;

  /**
   * Formats SentAt values as month/day/year and 24-hour time in GMT, followed by the literal text
   * GMT.
   */
  protected DateFormat                  mDateFormat;

  private final UploadManager mUploadManager;

  /**
   * 12 * 60 * 60 * 1000 = 43,200,000 ms. A document whose last update is older than now minus this
   * value counts as orphaned in purgeOrphanedDocuments.
   */
  private static long TWELVE_HOURS = 12 * 60 * 60 * 1000;

  public
  DocumentManager(Application application)
  {
    // mApplication must be set before reset() runs, because reset() passes it to the open helper.
    mApplication = (InjectingApplication) application;
    ((InjectingApplication) application).getAppComponent().inject(this);
    // mDocumentDao is still null at this point, so reset() opens the database without trying to
    // close a previous one.
    reset();
    // Locale.US keeps month and day digits in ASCII whatever the device locale is.
    mDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss 'GMT'", Locale.US);
    mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    mUploadManager = new UploadManager(application.getApplicationContext());

    mLifecycleRegistry = new LifecycleRegistry(this);
    // The state change is posted to the main looper, where LifecycleRegistry expects it, even when
    // the manager is built on another thread.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> mLifecycleRegistry.setCurrentState(Lifecycle.State.STARTED));
  }

  public
  void reset()
  {
    // Closes the database of the current session, if one exists, then opens a new session and
    // replaces both DAOs. Entities loaded through the old session are not part of the new one.
    Log.d(LOG_TAG, "DocumentManager.reset()");

    if (mDocumentDao != null)
    {
      mDocumentDao.getSession().getDatabase().close();
    }

    DaoMaster.DevOpenHelper helper =
        new DaoMaster.DevOpenHelper(mApplication, getClass().getPackage().getName(), null);

    DaoMaster master = new DaoMaster(helper.getWritableDatabase());
    DaoSession session = master.newSession();
    mDocumentDao = session.getDocumentDao();
    mDocumentPageDao = session.getDocumentPageDao();
  }

  public static Gson createGson() {
    return new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .excludeFieldsWithoutExposeAnnotation()
            .create();
  }

  public static
  Gson createGsonWithUnderscoreNamingPolicy()
  {
    return new GsonBuilder()
               .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
               .setFieldNamingPolicy(
                   FieldNamingPolicy.IDENTITY.LOWER_CASE_WITH_UNDERSCORES)
               .create();
  }

  public
  List<Document> fetch()
  {
    return toDocumentList(mDocumentDao.loadAll());
  }

  public List<Document> fetchRemainingDocuments(boolean includeTodoDocs) {
    // Only rows whose Uploaded column is false are selected. The to-do check below runs in memory
    // because isTodoDoc is read from the rebuilt Document, not from a column.
    List<Document> docList = toDocumentList(mDocumentDao.queryBuilder().where(DocumentDao.Properties.Uploaded.eq(false)).list());
    if (!includeTodoDocs) {
      List<Document> noTodoDocsList = new ArrayList<>();
      for (Document doc : docList) {
        if (!doc.isTodoDoc()) {
          noTodoDocsList.add(doc);
        }
      }
      return noTodoDocsList;
    }
    return docList;
  }

  /**
   * Returns nothing directly. The query runs on a background thread, and the result list is
   * delivered as a LocalDocumentsLoadedEvent posted from onPostExecute on the main thread.
   */
  public void fetchRemainingClosedDocuments() {
    new AsyncTask<Void, Void, List<Document>>() {
      @Override
      protected List<Document> doInBackground(Void... params) {
        // qb only builds the AND condition; the rows come from a second query builder.
        QueryBuilder<com.tordevio.sdk.scanning.internal.dao.Document> qb = mDocumentDao.queryBuilder();
        return toDocumentList(
                mDocumentDao
                        .queryBuilder()
                        .where(qb.and(
                                DocumentDao.Properties.Uploaded.eq(false),
                                DocumentDao.Properties.Closed.eq(true))
                        )
                        .list()
        );
      }
      @Override
      protected void onPostExecute(List<Document> docList) {
        super.onPostExecute(docList);
        mEventBus.post(new LocalDocumentsLoadedEvent(docList));
      }
    }.execute();
  }

  public
  void upload(Document d) {
    // The document is only logged. All pending work goes through the upload manager, which
    // receives this manager rather than the document.
    Log.d(LOG_TAG, "Starting document upload: " + d);
    mUploadManager.enqueueUploads(this);
  }

  /**
   * Marks a batch as ready to be sent.
   * @param documents Documents to be sent.
   */
  public
  void send(List<Document> documents)
  {
    // Every document in the batch is closed and stamped with the same sentAt time. Uploads are
    // then enqueued once, and one delayed notification is scheduled. An empty list still enqueues
    // uploads and schedules the notification.
    Log.d(LOG_TAG, "Sending batch: " + documents);

    Date sentAt = new Date();
    for (Document document : documents) {
      setSent(document, sentAt);
      // Evicts the cached entity that setSent's direct SQL update left behind, so the next load
      // reads the updated row.
      mDocumentDao.unload(document.getId());
    }

    mUploadManager.enqueueUploads(this);

    // The delay comes from the injected config.
    DelayedNotificationWorker.schedule(mApplication.getApplicationContext(), mConfig.getPendingDocumentNotificationDelay());
  }

  /**
   * Returns true if there are any saved documents that are not yet completely sent to the server.
   *
   * @return true if an open, unuploaded document has custom data without a sent timestamp, otherwise false
   */
  public boolean hasPendingUnsentDocuments() {
    // Documents with null custom data are filtered out, so they never count as pending. For
    // example, with three open, unuploaded documents whose custom data is null, {"SentAt":…} and
    // {}, the third has no SentAt, so the result is true.
    QueryBuilder<com.tordevio.sdk.scanning.internal.dao.Document> qb = mDocumentDao.queryBuilder();
    List<Document> filteredList =
            toDocumentList(mDocumentDao
                    .queryBuilder()
                    .where(qb.and(
                            DocumentDao.Properties.Uploaded.eq(false),
                            DocumentDao.Properties.Closed.eq(false))
                    )
                    .list());
    return filteredList.stream()
            .map(Document::getCustom)
            .filter(Objects::nonNull)
            .map(json -> json.get(CUSTOM_SENT_AT))
            .anyMatch(Objects::isNull);
  }

  /**
   * Removes open, unsent documents that have enhanced images missing from disk,
   * along with their pages and images.
   */
  public void purgeUnsentDocumentsMissingEnhancedImages() {
    // Looks only at open, unuploaded documents that have custom data and no SentAt stamp. Such a
    // document is selected when any of its pages has an enhanced image set with a file missing
    // from disk. Its image files, page rows and document row are then deleted.
    QueryBuilder<com.tordevio.sdk.scanning.internal.dao.Document> qb = mDocumentDao.queryBuilder();
    List<Document> filteredList =
            toDocumentList(mDocumentDao
                           .queryBuilder()
                           .where(qb.and(
                             DocumentDao.Properties.Uploaded.eq(false),
                             DocumentDao.Properties.Closed.eq(false))
                           ).list());
    List<Document> toRemove = new ArrayList<Document>();
    for(Document document : filteredList) {
      JsonObject custom = document.getCustom();
      if (custom == null ) {
        continue;
      }

      if (custom.get(CUSTOM_SENT_AT) != null) {
        continue;
      }

      for (DocumentPage page : document.getPages()) {
        if (page.hasEnhancedImageSet()) {
          // The cast relies on hasEnhancedImageSet() having just returned true.
          if (!((EnhancedImageSet) page.getImageSet()).hasAllFilesOnDisk()) {
            toRemove.add(document);
          }
        }
      }
    }

    for(Document document : toRemove) {
      for (DocumentPage page : document.getPages()) {
        if (page.getImageSet() != null) {
          // Image files are deleted before the page row, while the page object still refers to
          // them.
          page.getImageSet().deleteImages();
        }
        delete(page);
      }
      delete(document);
    }
  }

  // Deletes open, unuploaded documents that haven't been updated in the last twelve hours.
  public void purgeOrphanedDocuments() {
    // LastUpdated is stamped with the current time only in toDao, so it changes on insertOrUpdate
    // but not on the direct ContentValues setters further down. For example, a document last saved
    // 12 hours and 1 minute ago is purged together with its images and pages. One saved 11 hours
    // ago is kept.
    QueryBuilder<com.tordevio.sdk.scanning.internal.dao.Document> qb = mDocumentDao.queryBuilder();
    List<Document> documents = toDocumentList(mDocumentDao
        .queryBuilder()
        .where(qb.and(
            DocumentDao.Properties.Uploaded.eq(false),
            DocumentDao.Properties.Closed.eq(false))
        ).list());

    for (Document document : documents) {
      long date = System.currentTimeMillis() - TWELVE_HOURS;
      // A document whose page list is null is never purged.
      if (document.getLastUpdated().before(new Date(date)) && document.getPages() != null) {
        Log.d(LOG_TAG, "Purging orphaned document.");
        for (DocumentPage page : document.getPages()) {
          if (page.getImageSet() != null) {
            page.getImageSet().deleteImages();
          }
          delete(page);
        }
        delete(document);
      }
    }
  }

  public
  void destroyEverything()
  {
    // Drops and recreates every table inside one transaction, so the committed result is a set of
    // empty tables. The boolean arguments make the drop and create conditional on whether the
    // tables already exist.
    SQLiteDatabase db = mDocumentDao.getDatabase();
    db.beginTransaction();
    DaoMaster.dropAllTables(db, true);
    DaoMaster.createAllTables(db, true);
    db.setTransactionSuccessful();
    db.endTransaction();
  }

  public
  void fetchSent(boolean refrehing, Integer during)
  {
    // Convenience overloads that pass null for the pro number and/or search string to the
    // four-argument fetchSent.
    fetchSent(refrehing, null, during, null);
  }

  public
  void fetchSent(boolean refreshing, String proNumber, Integer during)
  {
    fetchSent(refreshing, proNumber, during, null);
  }

  public
  void fetchSent(boolean refrehing, Integer during, String searchString)
  {
    fetchSent(refrehing, null, during, searchString);
  }

  public
  void fetchSent(boolean refreshing, String proNumber, Integer during, String searchString) {
    // When there is no authenticated session for the service, the call does nothing and posts no
    // event.
    if (mSessionManager.getAuthentication() != null && mSessionManager.getAuthentication().isDriveAxleAuthenticated()) {

      // Don't request new data while one's already inflight.
      if (mInflight) {
        Log.d(LOG_TAG, "Sent doc request in flight, skipping...");
        return;
      }

      String authToken = mSessionManager.getAuthentication().getDriveAxleAuthentication().getAccessToken();
      boolean isDriveAxle = isDriveAxle();

      if (refreshing) {
        // A refresh starts paging over, so detail requests from the earlier listing stop blocking
        // repeat requests for the same URLs.
        mDetailsInflight.clear();
        // Builds the first-page URL, for example base +
        // /api/documents/sent.json?only_ready=false&include_history=true&auth_token=…&during=7&search_string=abc.
        // include_history carries isDriveAxle().
        Uri.Builder builder = Uri.parse(mConfig.getDriveAxleBaseUrl() +
                "/api/documents/sent.json")
                .buildUpon()
                .appendQueryParameter("only_ready", "false")
                .appendQueryParameter("include_history", String.valueOf(isDriveAxle))
                .appendQueryParameter("auth_token", authToken);

        if (proNumber != null) {
          builder = builder.appendQueryParameter("pro_number", proNumber);
        }

        // A during value of null, 0 or a negative number leaves the parameter out.
        if (during != null && during > 0) {
          builder = builder.appendQueryParameter("during", during.toString());
        }

        // A null or empty search string leaves the parameter out.
        if (searchString != null && searchString.length() > 0) {
          builder = builder.appendQueryParameter("search_string", searchString);
        }

        Uri uri = builder.build();

        mNextSentDocumentPage = uri.toString();
      } else if (mNextSentDocumentPage == null) {
        Log.d(LOG_TAG, "Refresh from scroll, but no next batch, so skipping...");
        return;
      }

      final boolean fRefreshing = refreshing;
      // Using the Google Gson serializer to access the underscore and lowercase strategy
      final Gson gson = DocumentManager.createGsonWithUnderscoreNamingPolicy();

      Map<String, String> customHeaders = Requests.makeDriveAxleHeaders(mConfig);
      // The flag is set before the request is queued, and each callback clears it before doing
      // anything else.
      mInflight = true;
      FormRequest request = new FormRequest(
              Request.Method.GET,
              mNextSentDocumentPage,
              null,
              customHeaders,
              (String jsonDocStr) -> {
                mInflight = false;

                // A null next batch in the response ends paging for later non-refreshing calls.
                SentDocumentResponse response = gson.fromJson(jsonDocStr, SentDocumentResponse.class);
                mNextSentDocumentPage = response.getNextBatch();
                Log.d(LOG_TAG, "Next batch: " + mNextSentDocumentPage);

                mEventBus.post(new SynchronizeEndedEvent());

                // The refreshing flag travels with the event, so listeners can tell a first page
                // from a later one.
                mEventBus.post(new DocumentListChangedEvent(fRefreshing, response.getDocuments()));
              },
              (VolleyError error) -> {
                mInflight = false;
                mEventBus.post(new SynchronizeFailedEvent(error));
                mEventBus.post(new SynchronizeEndedEvent());
                // Failure posts SynchronizeFailedEvent before SynchronizeEndedEvent and leaves
                // mNextSentDocumentPage unchanged, so the same page can be requested again.
                Log.d(LOG_TAG, "Send documents request errored: " + String.valueOf(error));
              }
      );
      // 15-second timeout, with Volley's default retry count and backoff multiplier.
      request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      mEventBus.post(new SynchronizeStartedEvent());
      mRequestQueue.add(request);
    }
  }

  public boolean isDriveAxle() {
    // False when the config was not injected; otherwise it follows the config's flag.
    return mConfig != null && mConfig.isDriveAxle();
  }

  public
  void fetchDetails(String url)
  {
    // Returns quietly when the url is null or there are no service credentials, and when the same
    // url already has a request outstanding. In those cases no events are posted.
    if (url == null) {
      Log.e(LOG_TAG, "Details url is null.");
      return;
    }

    if (mSessionManager.getAuthentication() == null ||
        mSessionManager.getAuthentication().getDriveAxleAuthentication() == null) {
      return;
    }


    if (mDetailsInflight.contains(url)) {
      Log.d(LOG_TAG, "Details url already inflight, skipping...: " + url);
      return;
    }
    mDetailsInflight.add(url);
    Log.d(LOG_TAG, "Adding to inflight: " + url);

    String authToken = mSessionManager.getAuthentication().getDriveAxleAuthentication().getAccessToken();

    // The token is appended only to the request URL. The bookkeeping key stays the caller's url,
    // so that both callbacks can remove the same string they added.
    Uri uri = Uri.parse(url).buildUpon()
          .appendQueryParameter("auth_token", authToken)
          .build();


    final String fUrl = url;
    // Using the Google Gson serializer to access the underscore and lowercase strategy
    final Gson gson = DocumentManager.createGsonWithUnderscoreNamingPolicy();
    Map<String, String> customHeaders = Requests.makeDriveAxleHeaders(mConfig);
    customHeaders.put("Accept", "*/*");
    FormRequest request = new FormRequest(
        Request.Method.GET,
        uri.toString(),
        null,
        customHeaders,
        (String jsonDocStr) -> {

          mDetailsInflight.remove(fUrl);

          // The details response is a wrapper object; only its document is passed on in
          // DocumentDetailsFetchedEvent.
          SentDocumentResponse.SentDocumentWrapper wrapper = gson.fromJson(jsonDocStr, SentDocumentResponse.SentDocumentWrapper.class);

          mEventBus.post(new SynchronizeEndedEvent());

          mEventBus.post(new DocumentDetailsFetchedEvent(wrapper.getDocument()));
        },
        (VolleyError error) -> {

          mDetailsInflight.remove(fUrl);
          mEventBus.post(new SynchronizeFailedEvent(error));
          mEventBus.post(new SynchronizeEndedEvent());
          Log.d(LOG_TAG, "Doc details response error: " + String.valueOf(error));
        }
    );
    request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mEventBus.post(new SynchronizeStartedEvent());
    mRequestQueue.add(request);
  }

  /**
   * After this call, URLs whose requests are still outstanding can be requested again. Removing
   * them later in a callback has no effect when they are already gone.
   */
  public
  void clearDetailsInFlight()
  {
    mDetailsInflight.clear();
  }

  // doesn't actually delete, just hides
  public
  void hideDocument(String documentId) {
    // Expects an authenticated session with service credentials. The request is a PUT to
    // /api/documents/{id}/hide; success posts DocumentDeletedEvent and failure posts
    // DocumentDeleteFailedEvent.
    String authToken = mSessionManager.getAuthentication().getDriveAxleAuthentication().getAccessToken();

    Uri uri = Uri.parse(mConfig.getDriveAxleBaseUrl() +
        "/api/documents/"+documentId+"/hide").buildUpon()
        .appendQueryParameter("auth_token", authToken)
        .build();

    Map<String, String> customHeaders = Requests.makeDriveAxleHeaders(mConfig);
    customHeaders.put("Accept", "*/*");
    FormRequest request = new FormRequest(
        Request.Method.PUT,
        uri.toString(),
        null,
        customHeaders,
        (String response) -> {
          mEventBus.post(new DocumentDeletedEvent());
        },
        (VolleyError error) -> {
          Log.d(LOG_TAG, "Hide document error " + String.valueOf(error));
          mEventBus.post(new DocumentDeleteFailedEvent());
        }
        );
    request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mRequestQueue.add(request);
  }

  public
  void shareDocument(String documentId, String key, String value)
  {
    // Expects an authenticated session with service credentials. Unlike the other calls, the token
    // travels in the POST form body along with one caller-chosen key and value, not in the URL.
    String authToken = mSessionManager.getAuthentication().getDriveAxleAuthentication().getAccessToken();

    Uri.Builder uriBuilder = Uri.parse(mConfig.getDriveAxleBaseUrl() +
                                           "/api/documents/" + documentId + "/share.json")
                                        .buildUpon();
    Map<String, String> params = new HashMap<String, String>();
    params.put("auth_token", authToken);
    params.put(key, value);
    Uri uri = uriBuilder.build();

    Map<String, String> customHeaders = Requests.makeDriveAxleHeaders(mConfig);
    customHeaders.put("Accept", "*/*");
    FormRequest request = new FormRequest(
      Request.Method.POST,
      uri.toString(),
      params,
      customHeaders,
      (String response) -> {
        // After a successful share, a verification request event is also posted.
        mEventBus.post(new DocumentResentEvent());
        mEventBus.post(new RequestDriveAxleVerifyEvent());
      },
      (VolleyError error) -> {
        mEventBus.post(new DocumentResendFailedEvent());
        Log.d(LOG_TAG, "Share document error " + String.valueOf(error));
      }
        );
    request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mRequestQueue.add(request);
  }

  public
  void deleteFavorite(Customer favorite)
  {
    // Expects an authenticated session with service credentials. The email is preferred as the
    // path id and is URL-encoded, so for example an @ becomes %40. The account id is used only
    // when there is no email.
    String authToken = mSessionManager.getAuthentication().getDriveAxleAuthentication().getAccessToken();

    String favId = null;
    if (favorite.getEmail() != null) {
      favId = URLEncoder.encode(favorite.getEmail());
    } else if (favorite.getAccountId() != null) {
      favId = String.valueOf(favorite.getAccountId());
    }

    Uri.Builder uriBuilder = Uri.parse(mConfig.getDriveAxleBaseUrl() +
                                           "/api/favorite_recipients/" + favId)
                                        .buildUpon();
    // An empty form map; the token is sent as a URL query parameter instead.
    Map<String, String> params = new HashMap<String, String>();
    Uri uri = uriBuilder.appendQueryParameter("auth_token", authToken)
                        .build();
    Map<String, String> customHeaders = Requests.makeDriveAxleHeaders(mConfig);
    customHeaders.put("Accept", "*/*");
    FormRequest request = new FormRequest(
      Request.Method.DELETE,
      uri.toString(),
      params,
      customHeaders,
      (String response) -> {
        mEventBus.post(new FavoriteDeletedEvent());
        mEventBus.post(new RequestDriveAxleVerifyEvent());
        Log.d(LOG_TAG, "deleteFavorite response: " + response);
      },
      (VolleyError error) -> {
        mEventBus.post(new FavoriteDeleteFailedEvent());
        Log.d(LOG_TAG, "deleteFavorite error: " + String.valueOf(error));
      }
        );
    request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mRequestQueue.add(request);
  }

  public
  void delete(Document document)
  {
    // Each page is deleted first, and every page deletion asks the upload manager to reschedule
    // work for this document. The document row is deleted last, by the entity built from the
    // object.
    for (DocumentPage page : document.getPages())
    {
      delete(page);
    }
    mDocumentDao.delete(toDao(document));
  }

  public
  long insertOrUpdate(Document document)
  {
    long result;

    // A null id means the row is new; insert returns the new row id. The passed object does not
    // receive that id here, so the caller must use the return value. An update returns the
    // existing id. Both paths stamp LastUpdated with the current time through toDao.
    if (document.getId() == null)
    {
      Log.v(LOG_TAG, "Inserting new document: " + document);
      result = mDocumentDao.insert(toDao(document));
    }
    else
    {
      Log.v(LOG_TAG, "Updating document: " + document);
      mDocumentDao.update(toDao(document));
      result = document.getId();
    }
    return result;
  }

  public
  long insertOrUpdate(DocumentPage page)
  {
    long result;

    // Same insert-or-update rule as for documents, using the page's id.
    if (page.getId() == null)
    {
      result = mDocumentPageDao.insert(toDao(page));
    }
    else
    {
      mDocumentPageDao.update(toDao(page));
      result = page.getId();
    }
    return result;
  }

  void
  delete(DocumentPage page)
  {
    // After the row is removed, the parent document is looked up by the page's document id. When
    // it still exists, the upload manager reschedules its work.
    mDocumentPageDao.delete(toDao(page));

    Document document = findDocument(page.getDocumentId());
    if (document != null) {
      mUploadManager.rescheduleWorkForDoc(this, document);
    }
  }

  long
  remainingDocumentCount()
  {
    // Counts rows not yet uploaded. Any query error is logged and reported as 0.
    long count = 0;
    try {
    count = mDocumentDao.queryBuilder()
                        .where(DocumentDao.Properties.Uploaded.eq(false))
                        .count();
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error getting remaining document count: ", e);
    }
    return count;
  }

  Document
  findDocument(long documentId) {
    return findDocument(documentId, false);
  }

  public
  Document findDocument(long documentId, boolean unload)
  {
    // Unloading evicts greenDAO's cached entity, so load reads the row from the database. This is
    // needed after the direct ContentValues updates, which do not pass through the cache. A
    // missing row gives null.
    if (unload) {
      mDocumentDao.unload(documentId);
    }
    com.tordevio.sdk.scanning.internal.dao.Document document = mDocumentDao.load(documentId);
    return toDocument(document);
  }

  public
  Document findDocumentByLocalUuid(String uuid)
  {
    // Returns null when no row has this local uuid.
    com.tordevio.sdk.scanning.internal.dao.Document document =
     mDocumentDao.queryBuilder().where(DocumentDao.Properties.LocalUuid.eq(uuid))
                 .limit(1)
                 .unique();

    return toDocument(document);
  }

  public
  DocumentPage findDocumentPageByLocalUuid(String uuid)
  {
    com.tordevio.sdk.scanning.internal.dao.DocumentPage page =
     mDocumentPageDao.queryBuilder()
                     .where(DocumentPageDao.Properties.LocalUuid.eq(uuid))
                     .limit(1)
                     .unique();
    return toDocumentPage(page);
  }

  Document
  getNextDocument()
  {
    // Picks the unuploaded document with the smallest LastAttempt, with ties broken by id. SQLite
    // sorts NULL first in ascending order, so never-attempted documents come before attempted
    // ones.
    com.tordevio.sdk.scanning.internal.dao.Document document =
     mDocumentDao.queryBuilder()
                 .where(DocumentDao.Properties.Uploaded.eq(false))
                 .orderAsc(DocumentDao.Properties.LastAttempt, DocumentDao.Properties.Id)
                 .limit(1)
                 .unique();
    return toDocument(document);
  }

  public
  List<Document> getNextDocuments()
  {
    // All unuploaded documents, in no particular order.
    return toDocumentList(mDocumentDao
                           .queryBuilder()
                           .where(DocumentDao.Properties.Uploaded.eq(false))
                           .list());
  }

  DocumentPage getNextDocumentPage(Document document)
  {
    if (document == null) {
      return null;
    }

    // The first page of this document that is neither deleted nor uploaded, by page number and
    // then id. Returns null when there is none or when the document is null.
    com.tordevio.sdk.scanning.internal.dao.DocumentPage page =
     mDocumentPageDao.queryBuilder()
                     .where(DocumentPageDao.Properties.Deleted           .eq(false),
                            DocumentPageDao.Properties.Uploaded          .eq(false),
                            DocumentPageDao.Properties.DocumentId.eq(document.getId()))
                     .orderAsc(DocumentPageDao.Properties.PageNumber, DocumentPageDao.Properties.Id)
                     .limit(1)
                     .unique();

    return toDocumentPage(page);
  }

  public
  List<DocumentPage> getNextDocumentPages(Document document)
  {
    // Same filter and order as getNextDocumentPage, but returns every matching page. The document
    // must not be null.
    return toDocumentPageList(
      mDocumentPageDao.queryBuilder()
                      .where(DocumentPageDao.Properties.Deleted           .eq(false),
                             DocumentPageDao.Properties.Uploaded          .eq(false),
                             DocumentPageDao.Properties.DocumentId.eq(document.getId()))
                      .orderAsc(DocumentPageDao.Properties.PageNumber, DocumentPageDao.Properties.Id)
                      .list());
  }

  List<DocumentPage>
  getPages(Document document)
  {
    // resetPages clears the entity's cached page list, so getPages queries the rows again. A
    // document with no stored row gives an empty list.
    DaoSession session = mDocumentDao.getSession();
    com.tordevio.sdk.scanning.internal.dao.Document daoDoc = session.getDocumentDao().load(document.getId());

    if (daoDoc == null){
      return new ArrayList<DocumentPage>();
    }

    daoDoc.resetPages();

    return toDocumentPageList(daoDoc.getPages());
  }

  protected
  com.tordevio.sdk.scanning.internal.dao.Document
  toDao(Document document)
  {
    if (document == null)
    {
      return null;
    }

    Gson gson = createGson();

    com.tordevio.sdk.scanning.internal.dao.Document entity =
     new com.tordevio.sdk.scanning.internal.dao.Document();
    // The blob keeps every @Expose field, and the indexed columns are copied out next to it so
    // they can be queried.
    entity.setJson         (gson.toJson(document));
    entity.setId           (document .getId());
    entity.setUuid         (document .getUuid());
    entity.setLocalUuid    (document .getLocalUuid());
    entity.setUploaded     (document .isUploaded());
    entity.setInitialized  (document .isInitialized());
    entity.setClosed       (document .isClosed());
    entity.setFinalized    (document .isFinalized());
    entity.setLastAttempt  (document .getLastUploadAttempt());
    // The update time is always the current time, not the document's own value. This is what
    // purgeOrphanedDocuments measures age from.
    entity.setLastUpdated(new Date());
    entity.setIsInlineDocumentCapture(document.getIsInlineDocumentCapture());

    return entity;
  }

  protected
  Document
  toDocument(com.tordevio.sdk.scanning.internal.dao.Document document)
  {
    if (document == null)
    {
      return null;
    }

    Gson gson = createGson();
    // The blob is parsed and dependencies are injected. The column values are then written over
    // the parsed fields, so a column updated by direct SQL, such as Closed, wins over an older
    // blob.
    Document restored = gson.fromJson(document.getJson(), Document.class);
    ((InjectingApplication) mApplication).getAppComponent().inject(restored);
    restored.setId           (document .getId());
    restored.setUuid         (document .getUuid());
    restored.setLocalUuid    (document .getLocalUuid());
    restored.setUploaded     (document .getUploaded());
    restored.setInitialized  (document .getInitialized());
    restored.setClosed       (document .getClosed());
    restored.setFinalized    (document .getFinalized());
    restored.setLastUploadAttempt(document .getLastAttempt());
    restored.setPages        (toDocumentPageList(document.getPages()));
    restored.setLastUpdated(document.getLastUpdated());
    restored.setIsInlineDocumentCapture(document .getIsInlineDocumentCapture());

    return restored;
  }

  protected
  com.tordevio.sdk.scanning.internal.dao.DocumentPage
  toDao(DocumentPage documentPage)
  {
    if (documentPage == null)
    {
      return null;
    }

    Gson gson = createGson();

    com.tordevio.sdk.scanning.internal.dao.DocumentPage entity =
     new com.tordevio.sdk.scanning.internal.dao.DocumentPage();
    entity.setJson(gson.toJson(documentPage));
    entity.setId(documentPage.getId());
    entity.setUuid(documentPage.getUuid());
    entity.setLocalUuid(documentPage.getLocalUuid());
    entity.setPageNumber(documentPage.getPageNumber());
    entity.setDocumentId(documentPage.getDocumentId());
    entity.setUploaded(documentPage.isUploaded());
    entity.setDeleted(documentPage.isDeleted());
    entity.setFinalized(documentPage.isFinalized());
    entity.setLastUpdated(new Date());
    return entity;
  }

  protected
  DocumentPage
  toDocumentPage(com.tordevio.sdk.scanning.internal.dao.DocumentPage documentPage)
  {
    if (documentPage == null)
    {
      return null;
    }

    Gson gson = createGson();
    // As with documents, the column values are copied over the values parsed from the blob.
    DocumentPage dp = gson.fromJson(documentPage.getJson(), DocumentPage.class);
    ((InjectingApplication) mApplication).getAppComponent().inject(dp);
    dp.setId(documentPage.getId());
    dp.setUuid(documentPage.getUuid());
    dp.setLocalUuid(documentPage.getLocalUuid());
    dp.setPageNumber(documentPage.getPageNumber());
    dp.setDocumentId(documentPage.getDocumentId());
    dp.setUploaded(documentPage.getUploaded());
    dp.setDeleted(documentPage.getDeleted());
    dp.setFinalized(documentPage.getFinalized());
    return dp;
  }

  protected
  List<DocumentPage>
  toDocumentPageList(List<com.tordevio.sdk.scanning.internal.dao.DocumentPage> input)
  {
    List<DocumentPage> output = new ArrayList<DocumentPage>();
    // Order is kept, and null entities stay null in the output.
    for (com.tordevio.sdk.scanning.internal.dao.DocumentPage entity : input)
    {
      output.add(toDocumentPage(entity));
    }
    return output;
  }

  protected
  List<Document>
  toDocumentList(List<com.tordevio.sdk.scanning.internal.dao.Document> input)
  {
    List<Document> output = new ArrayList<Document>();
    for (com.tordevio.sdk.scanning.internal.dao.Document entity : input)
    {
      output.add(toDocument(entity));
    }
    return output;
  }

  public
  Document setDocumentInitialized(Document doc, String json)
  {

    // Works on a fresh copy loaded from the database, not on the caller's object. The json
    // argument is stored as the document's Uuid. Only the Initialized and Uuid columns are
    // written; the blob is left as it was, and the columns replace those values on the next load.
    doc = findDocument(doc.getId(), true);
    if (doc == null) {
      Log.w(LOG_TAG, "Could not find document");
      return null;
    }
    doc.setUuid(json);
    doc.setInitialized(true);

    SQLiteDatabase db = mDocumentDao.getSession().getDatabase();
    try {
      db.beginTransaction();
      ContentValues cv = new ContentValues();
      cv.put(DocumentDao.Properties.Initialized.columnName, true);
      cv.put(DocumentDao.Properties.Uuid.columnName, json);
      db.update("DOCUMENT", cv, "_ID = ?",
        new String[]{doc.getId().toString()});
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return doc;
  }

  public
  Document setAttempted(Document doc) {
    // Loads a fresh copy and marks it attempted, then writes the current epoch milliseconds, as a
    // string, into the LastAttempt column. That column orders getNextDocument.
    doc = findDocument(doc.getId(), true);
    if (doc == null) {
      Log.i(LOG_TAG, "Cound not find document");
      return null;
    }
    doc.setAttempted();

    SQLiteDatabase db = mDocumentDao.getSession().getDatabase();
    try {
      db.beginTransaction();
      ContentValues cv = new ContentValues();
      cv.put(DocumentDao.Properties.LastAttempt.columnName, String.valueOf(System.currentTimeMillis()));
      db.update("DOCUMENT", cv, "_ID = ?",
        new String[]{doc.getId().toString()});
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return doc;
  }

  public
  Document setUploaded(Document doc)
  {
    // The Uploaded column is written even when the load finds nothing. The return value is then
    // null.
    Document found = findDocument(doc.getId(), true);
    if (found != null) {
      found.setUploaded(true);
    }

    SQLiteDatabase db = mDocumentDao.getSession().getDatabase();
    try {
      db.beginTransaction();
      ContentValues cv = new ContentValues();
      cv.put(DocumentDao.Properties.Uploaded.columnName, true);
      db.update("DOCUMENT", cv, "_ID = ?",
        new String[]{doc.getId().toString()});
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return found;
  }

  public
  Document setSent(Document doc, Date sentAt)
  {
    // Returns null for a null argument or a missing row. The SentAt stamp is added to the caller's
    // object, whose JSON replaces the blob. The Closed column update and the blob rewrite share
    // one transaction, so either both are committed or neither is.
    if (doc == null) {
      return null;
    }
    Gson gson = createGson();
    Document found = findDocument(doc.getId(), true);
    if (found == null) {
      Log.w(LOG_TAG, "Could not find document: " + doc.getId());
      return null;
    }
    found.setClosed(true);
    if (doc.getCustom() == null) {
      doc.setCustom(new JsonObject());
    }
    doc.getCustom().add(CUSTOM_SENT_AT, new JsonPrimitive(mDateFormat.format(sentAt)));

    SQLiteDatabase db = mDocumentDao.getSession().getDatabase();
    try {
      db.beginTransaction();
      ContentValues cv = new ContentValues();
      cv.put(DocumentDao.Properties.Closed.columnName, true);
      db.update("DOCUMENT", cv, "_ID = ?",
        new String[]{doc.getId().toString()});

      cv = new ContentValues();
      cv.put(DocumentDao.Properties.Json.columnName, gson.toJson(doc));
      db.update("DOCUMENT", cv, "_ID = ?",
        new String[]{doc.getId().toString()});

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return found;
  }

  public
  Document updateJson(Document doc)
  {
    // Rewrites only the JSON blob; the indexed columns keep their values. The document must
    // already have an id.
    Gson gson = createGson();
    SQLiteDatabase db = mDocumentDao.getSession().getDatabase();
    try {
      db.beginTransaction();
      ContentValues cv = new ContentValues();
      cv.put(DocumentDao.Properties.Json.columnName, gson.toJson(doc));
      db.update("DOCUMENT", cv, "_ID = ?",
        new String[]{doc.getId().toString()});

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return doc;
  }

  public
  void savePageNumberAndDocumentId(DocumentPage page) {
    // Writes only the page number and parent id columns of an existing page row.
    SQLiteDatabase db = mDocumentDao.getSession().getDatabase();
    try {
      db.beginTransaction();
      ContentValues cv = new ContentValues();
      cv.put(DocumentPageDao.Properties.PageNumber.columnName, page.getPageNumber());
      cv.put(DocumentPageDao.Properties.DocumentId.columnName, page.getDocumentId());
      db.update("DOCUMENT_PAGE", cv, "_ID = ?",
        new String[]{page.getId().toString()});
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public
  void saveUploaded(DocumentPage page)
  {
    // Sets only the Uploaded column; the page's blob is left as it was.
    SQLiteDatabase db = mDocumentDao.getSession().getDatabase();
    try {
      db.beginTransaction();
      ContentValues cv = new ContentValues();
      cv.put(DocumentPageDao.Properties.Uploaded.columnName, true);
      db.update("DOCUMENT_PAGE", cv, "_ID = ?",
        new String[]{page.getId().toString()});
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public
  void saveUuidAndJson(DocumentPage page)
  {
    SQLiteDatabase db = mDocumentDao.getSession().getDatabase();
    try {
      page.setUploaded(true);
      db.beginTransaction();
      ContentValues cv = new ContentValues();
      cv.put(DocumentPageDao.Properties.Uuid.columnName, page.getUuid());
      cv.put(DocumentPageDao.Properties.Json.columnName, createGson().toJson(page));
      db.update("DOCUMENT_PAGE", cv, "_ID = ?",
        new String[]{page.getId().toString()});
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public
  void unloadPages(Document document)
  {
    // Evicts each page's cached entity so later page loads read the rows from the database.
    for (DocumentPage page : document.getPages()) {
      mDocumentPageDao.unload(page.getId());
    }
  }

  public interface DocumentUpdater {
    /**
     * Receives a raw DAO document entity rather than the Document model.
     */
    void update(com.tordevio.sdk.scanning.internal.dao.Document doc);
  }

  @Override
  public Lifecycle getLifecycle() {
    return mLifecycleRegistry;
  }
}
