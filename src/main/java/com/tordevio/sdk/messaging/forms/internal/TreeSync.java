/*
 * Synchronises the local messaging database with the server by comparing hashes of a tree of
 * entities. run() calls sync(), which sends GET /sync with a hash of the whole local database.
 * Recurser then walks the returned subtrees, fetching only those whose hash differs from the local
 * hash of their prefix, until the server answers with per-uuid hashes for a branch.
 * buildBranchSyncBody turns those hashes into a PUT of the local differences. The PUT responses
 * are collected and applied by updateEntities in one SQLite transaction, followed by the Entities
 * follow-up steps, and progress is posted as events on the EventBus.
 */
package com.tordevio.sdk.messaging.forms.internal;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.DaoSession;
import com.tordevio.sdk.messaging.dao.NewsItem;
import com.tordevio.sdk.messaging.dao.NewsItemDao;
import com.tordevio.sdk.messaging.dao.TxDao;
import com.tordevio.sdk.messaging.event.ConversationsChangedEvent;
import com.tordevio.sdk.messaging.event.ConversationsUnchangedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeEndedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeStartedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.util.ContextualRequest;
import com.tordevio.sdk.util.ContextualResponse;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.Iso8601DateAdapter;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TreeSync implements Runnable {

  /**
   * A node of the server's sync tree: path is appended to the configured base URL to fetch it,
   * prefix selects the local entities it covers, and hash is the server's hash that is compared
   * with the local one. The no-argument constructor lets Gson build instances from response JSON.
   */
  public static class Subtree {
    
    public Subtree() {}

    public Subtree(String path, String prefix, String hash) {
      this.path = path;
      this.prefix = prefix;
      this.hash = hash;
    }
    
    public String path;
    public String prefix;
    public String hash;
    
    public String toString() {
      return new StringBuilder()
        .append("<Subtree path=")
        .append(path)
        .append(" prefix=")
        .append(prefix)
        .append(" hash=")
        .append(hash)
        .append(">")
        .toString();
    }
  }

  /**
   * Context attached to a request and handed back with its response. Each factory method sets
   * exactly one of the two fields, so isGetSyncResult and isPutSyncResult tell a GET subtree
   * result from a PUT branch result.
   */
  protected static class SyncResponseResult {
    public Subtree getSyncResult;
    public PutSyncContext putSyncResult;
    
    public SyncResponseResult() {}
    
    public static SyncResponseResult fromSubtree(Subtree subtree) {
      SyncResponseResult result = new SyncResponseResult();
      result.getSyncResult = subtree;
      return result;
    }
    
    public static SyncResponseResult fromPutSyncContext(PutSyncContext putSyncContext) {
      SyncResponseResult result = new SyncResponseResult();
      result.putSyncResult = putSyncContext;
      return result;
    }
    
    public boolean isGetSyncResult() {
      return getSyncResult != null;
    }
    
    public boolean isPutSyncResult() {
      return putSyncResult != null;
    }
  }

  /**
   * Records which uuids a PUT sent and for which subtree, so updateEntities can delete the
   * requested uuids that the server leaves out of its answer.
   */
  protected static class PutSyncContext {
    public Set<String> requestedUuids;
    public Subtree subtree;

    public PutSyncContext() {}
  }

  /**
   * Gson targets for the JSON bodies exchanged with /sync, read from the keys subtrees, hashes and
   * entities.
   */
  public static class SubtreesContainer {
    public List<Subtree> subtrees;  
  }
  
  public static class HashesContainer {
    public Map<String, String> hashes;
  }

  public static class EntitiesContainer {
    public Map<String, Entity> entities;
  }

  /**
   * Wire form of one entity: its type plus its properties as a JSON object, built by serialising
   * the SyncableEntity's properties through sGson.
   */
  public static class Entity {
    public String type;
    public JsonObject properties;
    
    public static Entity fromSyncableEntity(SyncableEntity se) {
      Entity e = new Entity();
      e.type = se.getType();
      e.properties = sGson.toJsonTree(se.getProperties()).getAsJsonObject();
      return e;
    }
  }
  
  private static final String LOG_TAG = "com.tordevio.sdk.messaging.forms.internal.TreeSync";
  
  /**
   * Applied with flatMap to each GET response; it picks between descending into child subtrees and
   * sending a branch PUT, using the status code and the body's shape. PUT responses are returned
   * without passing through it again, so the items that leave the recursion are PUT responses, or
   * nulls substituted by sErrorFn.
   */
  protected class Recurser implements Func1<ContextualResponse<SyncResponseResult>, Observable<ContextualResponse<SyncResponseResult>>> {

    @Override
    public Observable<ContextualResponse<SyncResponseResult>> call(final ContextualResponse<SyncResponseResult> response) {
      NetworkResponse nr = response.getNetworkResponse();
      int statusCode = nr.statusCode;
      
      // 304 answers the If-None-Match that only the root request sends: the whole-database hash
      // matches the server's, so there is nothing to descend into.
      if (statusCode == 304) {
        Log.d(LOG_TAG, "Server indicates hashes are identical.");
        return null;
      }
      
      if (statusCode == 200) {
        try {
          // The body is decoded with the charset named in the response headers; Volley's
          // parseCharset falls back to ISO-8859-1 when none is given.
          String responseString = new String(nr.data, HttpHeaderParser.parseCharset(nr.headers));
          JsonObject obj = sGson.fromJson(responseString, JsonObject.class);
          if (obj.has("subtrees")) {
            // we're examining a bundle of sub-subtrees
            Log.d(LOG_TAG, "Handling response with for subtree " + response.getContext().getSyncResult);
            return handleSubtrees(obj);
          } else if (obj.has("hashes")) {
            // we're examining uuid/hash tuples where we may have some mismatches
            HashesContainer responseHashes = sGson.fromJson(obj, HashesContainer.class);
            // The hashes belong to the subtree this GET asked for, so the context's subtree
            // supplies both the prefix for reading local entities and the path for the PUT.
            Map<String, Entity> entityBundle = buildBranchSyncBody(response.getContext().getSyncResult, responseHashes.hashes);
            return branchSync(response.getContext().getSyncResult, entityBundle);
          } else {
            // invalid response - no-op
            Log.e(LOG_TAG, "Invalid response");
            return null;
          }
        } catch (UnsupportedEncodingException e) {
          Log.e(LOG_TAG, "Invalid encoding in response");
          e.printStackTrace();
        }
      } else {
        Log.e(LOG_TAG, "Unexpected server response status code:" + statusCode);
      }
      
      return null;
    }
    
    /**
     * Keeps only the children whose server hash differs from Entities.hashSubtree of their prefix.
     * It fetches them one at a time with concatMap, so results are emitted in list order. Each
     * child's response goes back through this Recurser, and an error in one child becomes a null
     * item through sErrorFn instead of ending the whole stream.
     */
    protected Observable<ContextualResponse<SyncResponseResult>> handleSubtrees(JsonObject obj) {
      SubtreesContainer responseSubtrees = sGson.fromJson(obj, SubtreesContainer.class);
      
      /* build a list of subtrees that have hashes that don't match the ones we already have. */
      List<Subtree> list = new ArrayList<TreeSync.Subtree>();
      for (Subtree st : responseSubtrees.subtrees) {
        String localHash = mEntities.hashSubtree(st.prefix);
        
        // Equal hashes mean the local entities under this prefix already match the server, so no
        // request is made for that child or anything below it.
        if (st.hash.equals(localHash)) {
          continue;
        } else {
          Log.d(LOG_TAG, "Mismatched hashes for (" + st.prefix + "): " + st.hash + " : " + localHash);
          list.add(st);
        }
      }
      
      return Observable
        .from(list)
        .concatMap(new Func1<Subtree, Observable<ContextualResponse<SyncResponseResult>>>() {
          
          @Override
          public Observable<ContextualResponse<SyncResponseResult>> call(Subtree subtree) {
            return subtreeSync(subtree)
              .flatMap(Recurser.this)
              .onErrorReturn(sErrorFn);
          }
        });
    }
    
  }

  /**
   * Shared by request bodies, response parsing and Entity conversion; built once by createGson.
   */
  public static final Gson sGson = createGson();
  
  /**
   * Prints the error and substitutes a null item, which sync later passes on to updateEntities.
   */
  protected static final Func1<Throwable, ContextualResponse<SyncResponseResult>> sErrorFn = new Func1<Throwable, ContextualResponse<SyncResponseResult>>() {
    
    @Override
    public ContextualResponse<SyncResponseResult> call(Throwable e) {
      e.printStackTrace();
      return null;
    }
  };
  
  @Inject
  protected MessagesSessionManager mMessagesSessionManager;
  @Inject
  protected SessionManager mSessionManager;
  @Inject
  protected IConfig mConfig;

  @Inject
  protected EventBus mEventBus;

  @Inject
  protected RequestQueue mRequestQueue;
  
  protected InjectingApplication mApplication;
  /**
   * Local side of the sync: hashes per prefix and for the whole database, local entities by
   * prefix, and the create, update, delete and cleanup steps.
   */
  protected Entities mEntities;

  public TreeSync(InjectingApplication application) {
    mApplication = application;
    mApplication.getAppComponent().inject(this);
    mEntities = new Entities(mApplication);
  }
  
  @Override
  public void run() {
    this.sync();
  }
  
  public static Gson getGson() {
    return sGson;
  }
  
  /**
   * Returns null when the TxDao table is empty, otherwise the number of rows with no ReadAt; any
   * query failure is logged and reported as 0.
   */
  public static Integer getUnreadCount(DaoSession session) {
    try {
      if (session.getTxDao().count() == 0)
        return null;
      return session.getTxDao().queryBuilder().where(TxDao.Properties.ReadAt.isNull()).list().size();
    } catch (Exception e) {
      Log.i(LOG_TAG, "Error getting unread count: " + e.getMessage(), e);
      return 0;
    }
  }
  
  /**
   * Null means either that there are no news items at all or that the query failed. With a null
   * slug it counts unread items tied to no feed. With a slug it joins NEWS_FEED on the item's feed
   * id and counts unread, active items of the active feed with that slug.
   */
  public static Integer getUnreadNewsCount(DaoSession session, String rssFeedSlug) {
    try {
      if (session.getNewsItemDao().count() == 0)
        return null;
      
      List<NewsItem> records;
      if (rssFeedSlug == null) {
        QueryBuilder<NewsItem> builder = session.getNewsItemDao().queryBuilder(); 
        records = builder.where(builder.and(NewsItemDao.Properties.NewsFeedId.isNull(), NewsItemDao.Properties.ReadAt.isNull()))
            .list();
      } else {
        records = session.getNewsItemDao().queryRawCreate(" INNER JOIN NEWS_FEED NF ON NF._ID = T.NEWS_FEED_ID"
          + " WHERE NF.SLUG = ?"
          + " AND NF.ACTIVE = 1 AND T.ACTIVE = 1 AND T.READ_AT IS NULL", rssFeedSlug).list();
      }

      return records.size();
    } catch (Exception e) {
      return null;
    }
  }
  
  /**
   * Builds and issues a request without a body. Returns null if the device is not authenticated.
   */
  protected <T> RequestFuture<ContextualResponse<T>> buildRequest(final int method, final T resultValue, final String path, final boolean appendEtag) {
    return buildRequest(method, resultValue, path, null, appendEtag);
  }

  /**
   * Builds a request, issues it. Callers should check for a null return value; this function will return null if the device is not authenticated.
   */
  protected <T> RequestFuture<ContextualResponse<T>> buildRequest(final int method, final T resultValue, final String path, final String body, final boolean appendEtag) {
    // When not authenticated this returns null instead of a future, so the auth token read below
    // is always present.
    if (!mSessionManager.isAuthenticated()) {
      Log.d(LOG_TAG, "Not authenticated, skipping...");
      return null;
    }
    
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);

    Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
    headers.put("Authorization", "Token token=" + mSessionManager.getAuthentication().getToken());
    // The Accept header lists the entity types the client syncs, taken from
    // Entities.ENTITY_SYNC_LIST.
    headers.put("Accept", "application/vnd+eleos.sync-tree+json;entities=\"" + Entities.ENTITY_SYNC_LIST + "\"");
    headers.put("Eleos-Client-Time", format.format(new Date()));
    if (appendEtag) {
      // The ETag is a version tag plus the hash of the whole local database; only the root request
      // sets appendEtag, so only it can be answered with 304.
      headers.put("If-None-Match", "v1-" + mEntities.hashDb());
    }
    
    // The future serves as both the success and the error listener, so get() either returns the
    // ContextualResponse carrying resultValue as its context or throws the Volley error.
    RequestFuture<ContextualResponse<T>> future = RequestFuture.newFuture();
    
    ContextualRequest<T> request;
    if (body == null) {
      request = new ContextualRequest<T>(method, mConfig.getBaseUrl() + path, new HashMap<String, String>(), headers, future, future, resultValue);
    } else {
      request = new ContextualRequest<T>(method, mConfig.getBaseUrl() + path, new HashMap<String, String>(), headers, body, future, future, resultValue);
    }
    
    // 20-second timeout, no retries and a backoff multiplier of 1.0, so a slow request fails once
    // instead of being resent.
    request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
    
    mRequestQueue.add(request);
    
    return future;
  }
  
  protected Observable<ContextualResponse<SyncResponseResult>> rootSync() {
    Log.v(LOG_TAG, "Building root-sync");
    // The root covers every entity, so its prefix is empty and no server hash is known yet.
    Subtree st = new Subtree("/sync", "", null);
    
    // Observable.from(Future) waits on the future when subscribed, so the request's response
    // becomes the single item.
    return Observable
      .from(buildRequest(Method.GET, SyncResponseResult.fromSubtree(st), st.path, true));
  }
  
  protected Observable<ContextualResponse<SyncResponseResult>> subtreeSync(Subtree st) {
    Log.v(LOG_TAG, "Building subtree-sync for subtree " + st);
    return Observable
        .from(buildRequest(Method.GET, SyncResponseResult.fromSubtree(st), st.path, false));
  }
  
  /**
   * Sends the local differences for one subtree as a PUT to the subtree's path, recording the
   * map's keys as requestedUuids for comparison with the response. An empty map means nothing
   * differs, and null is returned instead of an Observable.
   */
  protected Observable<ContextualResponse<SyncResponseResult>> branchSync(Subtree st, Map<String, Entity> entities) {
    if (entities.size() > 0) {
      Log.v(LOG_TAG, "Building branch-sync for subtree " + st);

      PutSyncContext ps = new PutSyncContext();
      ps.requestedUuids = entities.keySet();
      ps.subtree = st;

      String body = sGson.toJson(entities);
      return Observable
        .from(buildRequest(Method.PUT, SyncResponseResult.fromPutSyncContext(ps), st.path, body, false));
    } else {
      return null;
    }
  }

  /**
   * Transform a set of map(uuid -> hash) for a specific subtree into a map(uuid -> Entity) for submission to the server
   * @param st - subtree for which the hashes were returned
   * @param hashes - map(uuid -> hash) provided by the server
   * @return map(uuid -> Entity) to be sent to the server for the mismatched uuids.
   */
  protected Map<String, Entity> buildBranchSyncBody(final Subtree st, final Map<String, String> hashes) {
    /* pull local data */
    Map<String, SyncableEntity> localEntities = mEntities.getLocalEntities(st.prefix);
    /* convert local data to the DTO set */
    Map<String, Entity> result = new HashMap<String, Entity>();
    
    // deleted locally
    Set<String> missingUuids = Sets.difference(hashes.keySet(), localEntities.keySet());
    // Uuids the server has but this device lacks are sent with a null value, which the
    // serializeNulls Gson keeps in the body.
    for (String uuid : missingUuids) {
      result.put(uuid, null);
    }

    // new in local
    Map<String, SyncableEntity> difference = Maps.newHashMap(localEntities);
    // Removing every server uuid leaves only the entities the server has never seen, and these are
    // sent in full.
    for (String uuid : hashes.keySet()) {
      difference.remove(uuid);
    }
    
    for (Map.Entry<String, SyncableEntity> e : difference.entrySet()) {
      result.put(e.getKey(), Entity.fromSyncableEntity(e.getValue()));
    }

    // changed from server
    for (String uuid : Sets.intersection(hashes.keySet(), localEntities.keySet())) {
      String remoteHash = hashes.get(uuid);
      SyncableEntity localEnt = localEntities.get(uuid);
      // Uuids on both sides are sent only when the hashes differ. Example: server {a: h1, b: h2}
      // and local {b with hash h2, c} give {a: null, c: Entity}; if local b's hash were not h2, b
      // would be added too.
      if (!remoteHash.equals(localEnt.getHash())) {
        result.put(uuid, Entity.fromSyncableEntity(localEnt));
      }
    }

    return result;
  }
  
  /**
   * Runs the whole sync on the calling thread: the immediate schedulers keep subscription and
   * delivery where run() was called, and each request future is waited on in turn.
   * SynchronizeStartedEvent is posted first, and the success, failure and error branches below
   * each post SynchronizeEndedEvent.
   */
  protected void sync() {
    mEventBus.post(new SynchronizeStartedEvent());

    final long startTime = System.currentTimeMillis();
    // Taken before the chain runs so that all writes below share one transaction on this database.
    final SQLiteDatabase database = mMessagesSessionManager.getMessagesSession().getDatabase();

    try {
      Observable<ContextualResponse<SyncResponseResult>> obs = this.rootSync()
          .flatMap(new Recurser())
          .onErrorReturn(new Func1<Throwable, ContextualResponse<SyncResponseResult>>() {
            @Override
            public ContextualResponse<SyncResponseResult> call(Throwable err) {
              Log.e(LOG_TAG, "Error occurred while syncing: ", err);
              return null;
            }
          });
      // collect gathers every item, including nulls from the error handlers, into one list, so
      // nothing is written until all requests have finished.
      Observable<List<ContextualResponse<SyncResponseResult>>> starter = obs.collect(new Func0<List<ContextualResponse<SyncResponseResult>>>() {
        @Override
        public List<ContextualResponse<SyncResponseResult>> call() {
          return new ArrayList<ContextualResponse<SyncResponseResult>>();
        }
      }, new Action2<List<ContextualResponse<SyncResponseResult>>, ContextualResponse<SyncResponseResult>>() {
        @Override
        public void call(List<ContextualResponse<SyncResponseResult>> list, ContextualResponse<SyncResponseResult> item) {
          list.add(item);
        }
      });

      starter
        .observeOn(Schedulers.immediate())
        .subscribeOn(Schedulers.immediate())
        .doOnError(err -> {
          Log.i(LOG_TAG, "doOnError() triggered: " + err.getMessage());
          Log.e(LOG_TAG, "onError: ", err);
          mEventBus.post(new SynchronizeFailedEvent());
          mEventBus.post(new SynchronizeEndedEvent());
        })
        .subscribe(list -> {
          boolean changed = false;
          long endTransactionTime = 0;

          try {
            // All updates and the Entities follow-up steps run in one transaction. If
            // setTransactionSuccessful is not reached, endTransaction in finally rolls everything
            // back, leaving the database as it was.
            database.beginTransaction();

            for (ContextualResponse<SyncResponseResult> result : list) {
              if (updateEntities(result)) {
                changed = true;
              }
            }

            // The follow-up steps run after every response has been applied, so they see the full
            // set of created, updated and deleted entities.
            mEntities.completeRelationships();

            mEntities.deleteRemovedConversations();

            mEntities.updateDepletedConversations();

            mEntities.cleanup();

            database.setTransactionSuccessful();

            endTransactionTime = System.currentTimeMillis();
            Log.d(LOG_TAG, "Time to full sync: " + ((float) (endTransactionTime - startTime) / 1000));

            if (changed) {
              // The unread count is read inside the still-open transaction, so it includes this
              // sync's changes.
              mEventBus.post(new ConversationsChangedEvent(TreeSync.getUnreadCount(mMessagesSessionManager.getMessagesSession())));
            } else {
              mEventBus.post(new ConversationsUnchangedEvent());
            }
            mEventBus.post(new SynchronizeSucceededEvent());
          } catch (Exception e) {
            Log.e(LOG_TAG, "Error in try/catch of call method...", e);
            mEventBus.post(new SynchronizeFailedEvent());
          } finally {
            database.endTransaction();
            mEventBus.post(new SynchronizeEndedEvent());
          }
        });
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error in try/catch of rootSync method...", e);
      mEventBus.post(new SynchronizeFailedEvent());
      mEventBus.post(new SynchronizeEndedEvent());
    }
  }

  /**
   * Applies one PUT response: entities in the body are created or updated under the request's
   * subtree, and requested uuids missing from the body are deleted. Example: requested {a, b, c}
   * and response {b, c} update b and c, delete a, and return true. A null response or a GET
   * context throws IllegalArgumentException, which sync's catch turns into a failed, rolled-back
   * sync.
   */
  protected boolean updateEntities(ContextualResponse<SyncResponseResult> response) throws UnsupportedEncodingException {
    if (null != response && null != response.getContext() && !response.getContext().isPutSyncResult()) {
      throw new IllegalArgumentException("updateEntities expects a PUT /sync result.");
    }

    if (null == response) {
      Log.w(LOG_TAG, "Network response is null, aborting...");
      throw new IllegalArgumentException("Null response passed to updateEntities");
    }

    NetworkResponse nr = response.getNetworkResponse();
    Set<String> requestedUuids = response.getContext().putSyncResult.requestedUuids;
    Subtree st = response.getContext().putSyncResult.subtree;

    String originalResult = new String(nr.data, HttpHeaderParser.parseCharset(nr.headers));
    EntitiesContainer responseEnts = sGson.fromJson(originalResult, EntitiesContainer.class);

    /* create/update */
    Map<String, Entity> entities = responseEnts.entities;
    mEntities.createOrUpdate(st, entities.values());
    if (entities.size() > 0) {
      Log.d(LOG_TAG, "Creating and updating " + entities.size() + " entities for subtree " + st);
    }

    /* delete missing */
    Set<String> difference = Sets.difference(requestedUuids, entities.keySet());
    if (difference.size() > 0) {
      Log.d(LOG_TAG, "Deleting " + difference.size() + " missing entities for subtree " + st);
    }
    mEntities.delete(difference);

    /* return whether or not the DB changed */
    return entities.size() > 0 || difference.size() > 0;
  }

  /**
   * serializeNulls keeps the null values that mark local deletions in branch PUT bodies. One
   * ISO-8601 adapter serves java.util.Date and both java.sql subclasses, and field names map from
   * camelCase to lower case with underscores.
   */
  protected static Gson createGson() {
    Iso8601DateAdapter adapter = new Iso8601DateAdapter();

    return new GsonBuilder()
    .serializeNulls()
    .registerTypeAdapter(Date.class, adapter)
    .registerTypeAdapter(Timestamp.class, adapter)
    .registerTypeAdapter(java.sql.Date.class, adapter)
    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    .create();
  }
}
