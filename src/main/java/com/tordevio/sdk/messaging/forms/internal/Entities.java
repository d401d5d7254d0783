/*
 * Keeps a local greenDAO database of twenty syncable tables in step with a TreeSync peer by
 * hashing, looking up, creating, updating and deleting rows keyed by UUID. Hashes are built by
 * sorting each entity's own hash by UUID, joining them and taking SHA-256, either over every table
 * (hashDb) or over rows whose UUID starts with a prefix (hashSubtree). Incoming entities pass
 * through createOrUpdate, which splits them into creates and updates by whether their UUID already
 * exists locally and groups them by type before writing. Transactions also give rise to
 * conversation rows, which later passes prune or repair. Every query and write goes through the
 * DaoSession returned by the injected MessagesSessionManager, so the constructor's injection must
 * run before any other method.
 */
package com.tordevio.sdk.messaging.forms.internal;

import android.util.Log;
import android.util.Pair;

import com.tordevio.app.loads.event.ApplyLoadChangesEvent;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.ActionRequest;
import com.tordevio.sdk.messaging.dao.ActionRequestDao;
import com.tordevio.sdk.messaging.dao.Contact;
import com.tordevio.sdk.messaging.dao.ContactDao;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.ConversationDao;
import com.tordevio.sdk.messaging.dao.DaoSession;
import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.dao.FieldDao;
import com.tordevio.sdk.messaging.dao.Form;
import com.tordevio.sdk.messaging.dao.FormDao;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.dao.FormVersionDao;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.messaging.dao.LoadChangeDao;
import com.tordevio.sdk.messaging.dao.LocationUpdate;
import com.tordevio.sdk.messaging.dao.LocationUpdateDao;
import com.tordevio.sdk.messaging.dao.MotionAgreement;
import com.tordevio.sdk.messaging.dao.MotionAgreementDao;
import com.tordevio.sdk.messaging.dao.NavigationAgreement;
import com.tordevio.sdk.messaging.dao.NavigationAgreementDao;
import com.tordevio.sdk.messaging.dao.NewsFeed;
import com.tordevio.sdk.messaging.dao.NewsFeedDao;
import com.tordevio.sdk.messaging.dao.NewsItem;
import com.tordevio.sdk.messaging.dao.NewsItemDao;
import com.tordevio.sdk.messaging.dao.RouteActivity;
import com.tordevio.sdk.messaging.dao.RouteActivityDao;
import com.tordevio.sdk.messaging.dao.RoutePreference;
import com.tordevio.sdk.messaging.dao.RoutePreferenceDao;
import com.tordevio.sdk.messaging.dao.Screen;
import com.tordevio.sdk.messaging.dao.ScreenDao;
import com.tordevio.sdk.messaging.dao.TodoCompletion;
import com.tordevio.sdk.messaging.dao.TodoCompletionDao;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.dao.TxDao;
import com.tordevio.sdk.messaging.dao.Video;
import com.tordevio.sdk.messaging.dao.VideoDao;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.tordevio.sdk.messaging.dao.VideoEventDao;
import com.tordevio.sdk.messaging.dao.VideoLibrary;
import com.tordevio.sdk.messaging.dao.VideoLibraryDao;
import com.tordevio.sdk.messaging.dao.Workflow;
import com.tordevio.sdk.messaging.dao.WorkflowDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.Strings;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.common.hash.Hashing;
import com.google.gson.JsonObject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Local entity governance for TreeSync entity syncing.
 *
 * @see ApplyLoadChangesEvent
 */
public class Entities {
    private static final String LOG_TAG = Entities.class.getName();
    // A list of all entity types syncable with the server, comma-separated
    static String ENTITY_SYNC_LIST = "form,transaction,form_version_field,form_version,news_item,contact,video_library,video_library_media,video_event,motion_agreement,screen,todo_completion,news_feed,route_activity,navigation_agreement,route_preference,workflow,load_change,location_update,action_request";

    /**
     * Filled in by the constructor's inject call; its isAuthenticated check decides whether
     * createEntities and updateEntities write anything at all.
     */
    @Inject
    protected SessionManager mSessionManager;
    /**
     * Supplies the DaoSession behind every query and write here; each method asks for it again
     * rather than caching it in a field.
     */
    @Inject
    protected MessagesSessionManager mMessagesSessionManager;
    @Inject
    protected IConfig mConfig;

    protected InjectingApplication mApplication;

    /**
     * The injected fields stay null until inject(this) runs, so an instance can only be used once
     * this constructor has returned.
     */
    public Entities(InjectingApplication application) {
        mApplication = application;
        application.getAppComponent().inject(this);
    }

    /**
     * Reads the "uuid" property as a string. An entity with no such property makes this throw a
     * NullPointerException, and neither createOrUpdate nor updateEntity catches it.
     */
    protected static final Function<TreeSync.Entity, String> getEntityUuidFn =
            new Function<TreeSync.Entity, String>() {
                @Override
                public String apply(TreeSync.Entity input) {
                    return input.properties.get("uuid").getAsString();
                }
            };

    /**
     * Method for TreeSync to calculate a sync hash for the whole local database
     *
     * @return sync hash for the whole local database
     */
    public String hashDb() {
        // Loads every row of all twenty tables. If a read fails partway through, the list holds
        // only the tables loaded before the failure, and the hash is computed over that partial
        // set.
        List<SyncableEntity> syncables = getAllSyncableEntities();
        List<String> sortedHashes = getSortedHashes(syncables);

        return generateHash(sortedHashes);
    }

    /**
     * Method for treesync to check if a subtree is valid.
     *
     * @param subtreePrefix prefix of a subtree
     * @return A sync hash for the local database subtree with the given prefix
     */
    public String hashSubtree(String subtreePrefix) {
        // Unlike hashDb, rows pass through a UUID-keyed map here, so if two tables hold the same
        // UUID, only the row queried later is hashed.
        Collection<SyncableEntity> localSubtreeEntities = getLocalEntities(subtreePrefix).values();
        List<SyncableEntity> localSubtreeEntitiesList = new ArrayList<SyncableEntity>(
                localSubtreeEntities);
        List<String> sortedHashes = getSortedHashes(localSubtreeEntitiesList);

        return generateHash(sortedHashes);
    }

    public static String generateHash(List<String> hashes) {
        // Join hashes together with the record separator
        String combinedHash = Strings.join(hashes, "\u001E");

        try {
            byte[] combinedHashBytes = combinedHash.getBytes("UTF-8");

            return Hashing.sha256()
                    .hashBytes(combinedHashBytes)
                    .toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Method for TreeSync to find all local entities which have a given UUID prefix.
     *
     * @param prefix UUID prefix
     * @return a map of all entities' UUIDs to their entities with a given UUID prefix
     */
    public Map<String, SyncableEntity> getLocalEntities(String prefix) {
        // Runs one LIKE query per table, in the same table order as getAllSyncableEntities.
        // Because the prefix goes straight into the pattern, any % or _ it contains acts as a
        // wildcard, and SQLite's LIKE ignores ASCII case, so the prefix "3f" also matches
        // "3F0A...".
        List<SyncableEntity> entities = new ArrayList<SyncableEntity>();

        DaoSession daoSession = mMessagesSessionManager.getMessagesSession();

        // Query all entities which meet the criteria and concatenate them onto a single list
        entities.addAll(daoSession.getFormDao().queryBuilder()
                .where(FormDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getFormVersionDao().queryBuilder()
                .where(FormVersionDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getTxDao().queryBuilder()
                .where(TxDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getFieldDao().queryBuilder()
                .where(FieldDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getContactDao().queryBuilder()
                .where(ContactDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getNewsFeedDao().queryBuilder()
                .where(NewsFeedDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getNewsItemDao().queryBuilder()
                .where(NewsItemDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getVideoLibraryDao().queryBuilder()
                .where(VideoLibraryDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getVideoDao().queryBuilder()
                .where(VideoDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getVideoEventDao().queryBuilder()
                .where(VideoEventDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getMotionAgreementDao().queryBuilder()
                .where(MotionAgreementDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getScreenDao().queryBuilder()
                .where(ScreenDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getTodoCompletionDao().queryBuilder()
                .where(TodoCompletionDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getRouteActivityDao().queryBuilder()
                .where(RouteActivityDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getNavigationAgreementDao().queryBuilder()
                .where(NavigationAgreementDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getRoutePreferenceDao().queryBuilder()
                .where(RoutePreferenceDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getWorkflowDao().queryBuilder()
                .where(WorkflowDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getLoadChangeDao().queryBuilder()
                .where(LoadChangeDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getLocationUpdateDao().queryBuilder()
                .where(LocationUpdateDao.Properties.Uuid.like(prefix + "%"))
                .list());
        entities.addAll(daoSession.getActionRequestDao().queryBuilder()
                .where(ActionRequestDao.Properties.Uuid.like(prefix + "%"))
                .list());

        // Rows are returned keyed by UUID; when UUIDs repeat across tables, the later table's row
        // replaces the earlier one.
        return indexByUuid(entities);
    }

    /**
     * For creating or updating a set of entities
     *
     * @param subtree  The treesync subtree that will be affected by the create and update
     * @param entities A set of entities to create or update
     */
    public void createOrUpdate(final TreeSync.Subtree subtree, Collection<TreeSync.Entity> entities) {
        // Only UUIDs under the subtree's prefix are known here, so an incoming entity whose UUID
        // lies outside that prefix is classed as new even if it exists elsewhere locally.
        final Set<String> localUuids = getLocalEntities(subtree.prefix).keySet();

        // Partitions the entities under the keys true (not found locally, so a create) and false
        // (found, so an update). Duplicate entities within one batch land in the same partition.
        ImmutableListMultimap<Boolean, TreeSync.Entity> byNew = Multimaps.index(
                entities,
                new Function<TreeSync.Entity, Boolean>() {
                    @Override
                    public Boolean apply(TreeSync.Entity input) {
                        String uuid = getEntityUuidFn.apply(input);
                        return !localUuids.contains(uuid);
                    }
                });

        Function<TreeSync.Entity, String> entityType = new Function<TreeSync.Entity, String>() {
            @Override
            public String apply(TreeSync.Entity input) {
                return input.type;
            }
        };

        // ImmutableListMultimap.get returns an empty list for an absent key, so both lists are
        // non-null even when every entity falls on one side.
        ImmutableList<TreeSync.Entity> creates = byNew.get(true);
        ImmutableList<TreeSync.Entity> updates = byNew.get(false);

        // Regrouping by entity type lets createEntities and updateEntities pick each table's list
        // with a single get by type name.
        ImmutableListMultimap<String, TreeSync.Entity> create_map = Multimaps.index(creates,
                entityType);
        ImmutableListMultimap<String, TreeSync.Entity> update_map = Multimaps.index(updates,
                entityType);

        // Updates run first and touch only rows that already existed when localUuids was read;
        // creates then insert the rest.
        updateEntities(update_map);
        createEntities(create_map);
        // The event is posted whenever a load_change entity arrived, even if the session was not
        // authenticated or every one failed to parse and nothing was written.
        if (create_map.containsKey("load_change") || update_map.containsKey("load_change")) {
            // Inform the host app that there may have been changes to the Load.
            EventBus.getDefault().post(new ApplyLoadChangesEvent());
        }
    }

    /**
     * Each UUID set is matched against all twenty tables, because the UUIDs carry no type; a table
     * holding none of them simply deletes nothing. Conversation rows are not touched here, and
     * deleteRemovedConversations prunes them instead.
     */
    public void delete(Set<String> uuids) {
        DaoSession daoSession = mMessagesSessionManager.getMessagesSession();

        deleteEntities("form", uuids, daoSession.getFormDao(), FormDao.Properties.Uuid);
        deleteEntities("form_version", uuids, daoSession.getFormVersionDao(), FormVersionDao.Properties.Uuid);
        deleteEntities("form_version_field", uuids, daoSession.getFieldDao(), FieldDao.Properties.Uuid);
        deleteEntities("transaction", uuids, daoSession.getTxDao(), TxDao.Properties.Uuid);
        deleteEntities("contact", uuids, daoSession.getContactDao(), ContactDao.Properties.Uuid);
        deleteEntities("news_feed", uuids, daoSession.getNewsFeedDao(), NewsFeedDao.Properties.Uuid);
        deleteEntities("news_item", uuids, daoSession.getNewsItemDao(), NewsItemDao.Properties.Uuid);
        deleteEntities("video_library", uuids, daoSession.getVideoLibraryDao(), VideoLibraryDao.Properties.Uuid);
        deleteEntities("video_library_media", uuids, daoSession.getVideoDao(), VideoDao.Properties.Uuid);
        deleteEntities("video_event", uuids, daoSession.getVideoEventDao(), VideoEventDao.Properties.Uuid);
        deleteEntities("motion_agreement", uuids, daoSession.getMotionAgreementDao(), MotionAgreementDao.Properties.Uuid);
        deleteEntities("screen", uuids, daoSession.getScreenDao(), ScreenDao.Properties.Uuid);
        deleteEntities("todo_completion", uuids, daoSession.getTodoCompletionDao(), TodoCompletionDao.Properties.Uuid);
        deleteEntities("route_activity", uuids, daoSession.getRouteActivityDao(), RouteActivityDao.Properties.Uuid);
        deleteEntities("navigation_agreement", uuids, daoSession.getNavigationAgreementDao(), NavigationAgreementDao.Properties.Uuid);
        deleteEntities("route_preference", uuids, daoSession.getRoutePreferenceDao(), RoutePreferenceDao.Properties.Uuid);
        deleteEntities("workflow", uuids, daoSession.getWorkflowDao(), WorkflowDao.Properties.Uuid);
        deleteEntities("load_change", uuids, daoSession.getLoadChangeDao(), LoadChangeDao.Properties.Uuid);
        deleteEntities("location_update", uuids, daoSession.getLocationUpdateDao(), LocationUpdateDao.Properties.Uuid);
        deleteEntities("action_request", uuids, daoSession.getActionRequestDao(), ActionRequestDao.Properties.Uuid);
    }

    public void cleanup() {
        Log.d(LOG_TAG, "Cleaning up after completed sync.");
        // DaoSession.clear empties the session's identity-scope caches, so later queries read rows
        // from the database instead of returning objects held over from the sync.
        mMessagesSessionManager.getMessagesSession().clear();
    }

    /**
     * Later entries overwrite earlier ones with the same UUID, so the map can be smaller than the
     * list.
     */
    protected static Map<String, SyncableEntity> indexByUuid(List<SyncableEntity> entities) {
        Map<String, SyncableEntity> indexedEntities = new HashMap<String, SyncableEntity>();

        for (SyncableEntity entity : entities) {
            indexedEntities.put(entity.getUuid(), entity);
        }

        return indexedEntities;
    }

    /**
     * Produces the ordered input for generateHash. The order depends only on UUIDs, never on which
     * table or query supplied a row.
     */
    protected List<String> getSortedHashes(List<SyncableEntity> entities) {
        List<Pair<String, String>> uuidHashPairs = new ArrayList<Pair<String, String>>();

        // Make pairs of uuids and hashes
        for (SyncableEntity entity : entities) {
            // Each entity contributes its own getHash value; only the UUID is used for ordering
            // and then dropped.
            uuidHashPairs.add(new Pair<String, String>(entity.getUuid(), entity.getHash()));
        }

        // Sort by uuid
        Collections.sort(uuidHashPairs, new Comparator<Pair<String, String>>() {
            @Override
            public int compare(Pair<String, String> lhs, Pair<String, String> rhs) {
                // String.compareTo orders by UTF-16 code units and is case-sensitive, so "B..."
                // sorts before "a...". For example, pairs (b1, h2) and (a9, h1) give [h1, h2]. A
                // null UUID would throw here, and Collections.sort keeps duplicate UUIDs in their
                // input order.
                return lhs.first.compareTo(rhs.first);
            }
        });

        // Now iterate through the pairs and add the hashes to a list, leaving the uuids behind
        List<String> hashesSortedByUuid = new ArrayList<String>();

        for (Pair<String, String> uuidHashPair : uuidHashPairs) {
            hashesSortedByUuid.add(uuidHashPair.second);
        }

        return hashesSortedByUuid;
    }

    /**
     * Unlike getLocalEntities, this path catches read errors and logs them, returning whatever was
     * collected so far instead of failing.
     */
    protected List<SyncableEntity> getAllSyncableEntities() {
        List<SyncableEntity> entities = new ArrayList<SyncableEntity>();

        DaoSession daoSession = mMessagesSessionManager.getMessagesSession();

        try {
            entities.addAll(daoSession.getFormDao().loadAll());
            entities.addAll(daoSession.getFormVersionDao().loadAll());
            entities.addAll(daoSession.getTxDao().loadAll());
            entities.addAll(daoSession.getFieldDao().loadAll());
            entities.addAll(daoSession.getContactDao().loadAll());
            entities.addAll(daoSession.getNewsFeedDao().loadAll());
            entities.addAll(daoSession.getNewsItemDao().loadAll());
            entities.addAll(daoSession.getVideoLibraryDao().loadAll());
            entities.addAll(daoSession.getVideoDao().loadAll());
            entities.addAll(daoSession.getVideoEventDao().loadAll());
            entities.addAll(daoSession.getMotionAgreementDao().loadAll());
            entities.addAll(daoSession.getScreenDao().loadAll());
            entities.addAll(daoSession.getTodoCompletionDao().loadAll());
            entities.addAll(daoSession.getRouteActivityDao().loadAll());
            entities.addAll(daoSession.getNavigationAgreementDao().loadAll());
            entities.addAll(daoSession.getRoutePreferenceDao().loadAll());
            entities.addAll(daoSession.getWorkflowDao().loadAll());
            entities.addAll(daoSession.getLoadChangeDao().loadAll());
            entities.addAll(daoSession.getLocationUpdateDao().loadAll());
            entities.addAll(daoSession.getActionRequestDao().loadAll());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error reading entities from db: " + e.getMessage());
        }

        return entities;
    }

    /**
     * Bulk insertion into new entities into their appropriate data bases
     *
     * @param groupedEntities The new entities to insert
     */
    protected void createEntities(ImmutableListMultimap<String, TreeSync.Entity> groupedEntities) {
        // When the check fails, nothing is written and no error reaches createOrUpdate, which
        // still goes on to post its event.
        if (!mSessionManager.isAuthenticated()) {
            Log.i(LOG_TAG, "Session is null, abort createEntities...");
            return;
        }

        DaoSession daoSession = mMessagesSessionManager.getMessagesSession();

        // Create each type of entity in its own table
        createEntity(groupedEntities.get("form"), "form",
                daoSession.getFormDao(), new Form.Serializer());
        createEntity(groupedEntities.get("form_version"), "form_version",
                daoSession.getFormVersionDao(), new FormVersion.Serializer());
        createEntity(groupedEntities.get("form_version_field"), "form_version_field",
                daoSession.getFieldDao(), new Field.Serializer());
        // Conversation rows for the new transactions' conversation_uuid values are inserted before
        // the transaction rows themselves. This step gets the session again instead of reusing
        // daoSession.
        createEntity(buildNewConversations(groupedEntities.get("transaction")), "conversation",
                mMessagesSessionManager.getMessagesSession().getConversationDao(),
                new Conversation.Serializer());
        createEntity(groupedEntities.get("transaction"), "transaction",
                daoSession.getTxDao(), new Tx.Serializer());
        createEntity(groupedEntities.get("contact"), "contact",
                daoSession.getContactDao(), new Contact.Serializer());
        createEntity(groupedEntities.get("news_feed"), "news_feed",
                daoSession.getNewsFeedDao(), new NewsFeed.Serializer());
        createEntity(groupedEntities.get("news_item"), "news_item",
                daoSession.getNewsItemDao(), new NewsItem.Serializer());
        createEntity(groupedEntities.get("video_library"), "video_library",
                daoSession.getVideoLibraryDao(), new VideoLibrary.Serializer());
        createEntity(groupedEntities.get("video_library_media"), "video_library_media",
                daoSession.getVideoDao(), new Video.Serializer());
        createEntity(groupedEntities.get("video_event"), "video_event",
                daoSession.getVideoEventDao(), new VideoEvent.Serializer());
        createEntity(groupedEntities.get("motion_agreement"), "motion_agreement",
                daoSession.getMotionAgreementDao(), new MotionAgreement.Serializer());
        createEntity(groupedEntities.get("screen"), "screen",
                daoSession.getScreenDao(), new Screen.Serializer());
        createEntity(groupedEntities.get("todo_completion"), "todo_completion",
                daoSession.getTodoCompletionDao(), new TodoCompletion.Serializer());
        createEntity(groupedEntities.get("route_activity"), "route_activity",
                daoSession.getRouteActivityDao(), new RouteActivity.Serializer());
        createEntity(groupedEntities.get("navigation_agreement"), "navigation_agreement",
                daoSession.getNavigationAgreementDao(), new NavigationAgreement.Serializer());
        createEntity(groupedEntities.get("route_preference"), "route_preference",
                daoSession.getRoutePreferenceDao(), new RoutePreference.Serializer());
        createEntity(groupedEntities.get("workflow"), "workflow",
                daoSession.getWorkflowDao(), new Workflow.Serializer());
        createEntity(groupedEntities.get("load_change"), "load_change",
                daoSession.getLoadChangeDao(), new LoadChange.Serializer());
        createEntity(groupedEntities.get("location_update"), "location_update",
                daoSession.getLocationUpdateDao(), new LocationUpdate.Serializer());
        createEntity(groupedEntities.get("action_request"), "action_request",
                daoSession.getActionRequestDao(), new ActionRequest.Serializer());
    }

    /**
     * Update a collection of existing entities by UUID
     *
     * @param groupedEntities The entities with updated attributes
     */
    protected void updateEntities(ImmutableListMultimap<String, TreeSync.Entity> groupedEntities) {
        // Updated transactions never create conversations; only createEntities derives
        // conversations, and only from new transactions.
        if (!mSessionManager.isAuthenticated()) {
            Log.i(LOG_TAG, "Session is null, abort updateEntities...");
            return;
        }

        DaoSession daoSession = mMessagesSessionManager.getMessagesSession();

        updateEntity(groupedEntities.get("form"), "form",
                daoSession.getFormDao(), new Form.Serializer());
        updateEntity(groupedEntities.get("form_version"), "form_version",
                daoSession.getFormVersionDao(), new FormVersion.Serializer());
        updateEntity(groupedEntities.get("form_version_field"), "form_version_field",
                daoSession.getFieldDao(), new Field.Serializer());
        updateEntity(groupedEntities.get("transaction"), "transaction",
                daoSession.getTxDao(), new Tx.Serializer());
        updateEntity(groupedEntities.get("contact"), "contact",
                daoSession.getContactDao(), new Contact.Serializer());
        updateEntity(groupedEntities.get("news_feed"), "news_feed",
                daoSession.getNewsFeedDao(), new NewsFeed.Serializer());
        updateEntity(groupedEntities.get("news_item"), "news_item",
                daoSession.getNewsItemDao(), new NewsItem.Serializer());
        updateEntity(groupedEntities.get("video_library"), "video_library",
                daoSession.getVideoLibraryDao(), new VideoLibrary.Serializer());
        updateEntity(groupedEntities.get("video_library_media"), "video_library_media",
                daoSession.getVideoDao(), new Video.Serializer());
        updateEntity(groupedEntities.get("video_event"), "video_event",
                daoSession.getVideoEventDao(), new VideoEvent.Serializer());
        updateEntity(groupedEntities.get("motion_agreement"), "motion_agreement",
                daoSession.getMotionAgreementDao(), new MotionAgreement.Serializer());
        updateEntity(groupedEntities.get("screen"), "screen",
                daoSession.getScreenDao(), new Screen.Serializer());
        updateEntity(groupedEntities.get("todo_completion"), "todo_completion",
                daoSession.getTodoCompletionDao(), new TodoCompletion.Serializer());
        updateEntity(groupedEntities.get("route_activity"), "route_activity",
                daoSession.getRouteActivityDao(), new RouteActivity.Serializer());
        updateEntity(groupedEntities.get("navigation_agreement"), "navigation_agreement",
                daoSession.getNavigationAgreementDao(), new NavigationAgreement.Serializer());
        updateEntity(groupedEntities.get("route_preference"), "route_preference",
                daoSession.getRoutePreferenceDao(), new RoutePreference.Serializer());
        updateEntity(groupedEntities.get("workflow"), "workflow",
                daoSession.getWorkflowDao(), new Workflow.Serializer());
        updateEntity(groupedEntities.get("load_change"), "load_change",
                daoSession.getLoadChangeDao(), new LoadChange.Serializer());
        updateEntity(groupedEntities.get("location_update"), "location_update",
                daoSession.getLocationUpdateDao(), new LocationUpdate.Serializer());
        updateEntity(groupedEntities.get("action_request"), "action_request",
                daoSession.getActionRequestDao(), new ActionRequest.Serializer());
    }

    /**
     * General method for inserting a collection of entities with an associated serializer
     * into a given table
     *
     * @param tableEntities The sync entities containing the actual values
     * @param entityType    The entity type, used for logging
     * @param dao           The DAO to insert into
     * @param serializer    The serializer to use to deserialize from JSON
     * @param <T>           The entity type
     */
    protected <T extends SyncableEntity> void createEntity(
            ImmutableList<TreeSync.Entity> tableEntities,
            String entityType, AbstractDao<T, Long> dao, EntitySerializer<T> serializer) {
        // Only log when there is something to create
        if (tableEntities.size() > 0) {
            // The size check keeps empty types, which make up most of the twenty calls, out of the
            // log.
            Log.d(LOG_TAG, "Creating " + tableEntities.size() + " " + entityType + " entities");
        }

        // Collects only the entities that deserialized successfully, so one bad record does not
        // block the rest of its type.
        List<T> localEntities = new ArrayList<T>();

        // Loop through each entity keyed from the multimap
        Iterator<TreeSync.Entity> iter = tableEntities.iterator();
        while (iter.hasNext()) {
            TreeSync.Entity entity = iter.next();

            // Gson builds a fresh instance of the passed serializer's runtime class from the
            // properties JSON, so the argument only fixes the type. create then turns it into an
            // entity bound to the session. The cast is unchecked and relies on each serializer's
            // create returning its own entity type.
            try {
                // Make an entity locally by applying the serialization object to the json, and then adding it
                // to the list of local entities
                localEntities.add(
                        (T) TreeSync.sGson.fromJson(entity.properties, serializer.getClass())
                                .create(mMessagesSessionManager.getMessagesSession())
                );
            } catch (Exception e) {
                // A failed record is logged with its full properties and skipped, so it is absent
                // locally until a later sync sends it again.
                Log.e(LOG_TAG, "Couldn't parse json for an entity: " + entity.properties, e);
            }
        }

        // All parsed entities of one type are inserted together in one database transaction.
        dao.insertInTx(localEntities);
    }

    /**
     * Updates a list of entities by UUID in a given table
     *
     * @param tableEntities local entities to be updated by uuid
     * @param entityType    The entity type
     * @param dao           The DAO to update into
     * @param serializer    The serializer to use to deserialize from JSON
     * @param <T>           The entity type
     */
    protected <T extends SyncableEntity> void updateEntity(
            ImmutableList<TreeSync.Entity> tableEntities,
            String entityType, AbstractDao<T, Long> dao, EntitySerializer<T> serializer) {
        // Unlike createEntity, this method writes each entity separately rather than in one batch.
        if (tableEntities.size() > 0) {
            Log.d(LOG_TAG, "Updating " + tableEntities.size() + " " + entityType + " entities");
        }
        Iterator<TreeSync.Entity> iter = tableEntities.iterator();
        while (iter.hasNext()) {
            TreeSync.Entity entity = iter.next();

            // The UUID is read before the type check and outside the try, so a missing uuid
            // property propagates instead of being logged.
            String entityUuid = getEntityUuidFn.apply(entity);
            // So long as we have the right type, search for the local
            // version of the entity, deserialize the json into entity fields,
            // and update the local one with the json
            if (entity.type.equals(entityType)) {
                // T is greenDAO's alias for the queried table. unique returns null when no row has
                // the UUID, which is handled as the missing-row case below.
                T localEntity = dao.queryRawCreate("WHERE T.UUID = ?", entityUuid)
                        .forCurrentThread()
                        .unique();

                if (null != localEntity) {
                    try {
                        // The JSON is deserialized into a fresh serializer, which then copies its
                        // fields onto the loaded row; the updated row is written in its own
                        // transaction.
                        EntitySerializer<T> entitySerializer = TreeSync.sGson.fromJson(entity.properties,
                                serializer.getClass());
                        entitySerializer.update(localEntity);
                        dao.updateInTx(localEntity);
                    } catch (Exception e) {
                        Log.e(LOG_TAG,
                                "Couldn't parse json for an entity: " + entity.properties, e);
                    }
                } else {
                    // This happens when the row was removed between the createOrUpdate lookup and
                    // this query, or when its UUID sits in another table of the same type group.
                    Log.e(LOG_TAG, "An entity with uuid " + entityUuid + " was expected to exist" +
                            " but could not be found.");
                }
            } else {
                Log.e(LOG_TAG, "Expected '" + entityType + "' type " +
                        "for " + entityUuid + "; was '" + entity.type + "'");
            }
        }
    }

    /**
     * Build a new conversations from new transactions.
     */
    protected ImmutableList<TreeSync.Entity> buildNewConversations(
            ImmutableList<TreeSync.Entity> transactionTreeSyncEntities) {
        // Collect all of the local conversation uuids.
        Collection<String> localConversationUuids = Collections2.transform(
                mMessagesSessionManager.getMessagesSession().getConversationDao().loadAll(),
                new Function<Conversation, String>() {
                    @Override
                    public String apply(Conversation conversation) {
                        return conversation.getUuid();
                    }
                });

        // Collect the conversation uuids from the entities update.
        Set<String> remoteConversationUuids = Sets.newHashSet(Collections2.transform(
                transactionTreeSyncEntities,
                new Function<TreeSync.Entity, String>() {
                    @Override
                    public String apply(TreeSync.Entity entity) {
                        return entity.properties.get("conversation_uuid").getAsString();
                    }
                }));

        List<TreeSync.Entity> newConversations = new ArrayList<TreeSync.Entity>();

        // Remove any remote conversations that we already have.
        remoteConversationUuids.removeAll(localConversationUuids);

        // Each synthetic entity carries nothing but its UUID, so Conversation.Serializer builds
        // the row from that alone. For example, transactions on c1, c1 and c2 with c2 already
        // local produce one entity {uuid: c1}.
        for (String uuid : remoteConversationUuids) {
            TreeSync.Entity conversation = new TreeSync.Entity();
            conversation.type = "conversation";
            conversation.properties = new JsonObject();
            conversation.properties.addProperty("uuid", uuid);
            newConversations.add(conversation);
        }

        return ImmutableList.copyOf(newConversations);
    }

    /**
     * The entityType argument plays no part in the delete; rows are matched only by the given
     * property.
     */
    protected <T extends SyncableEntity> void deleteEntities(String entityType, Set<String> uuids, AbstractDao<T, Long> dao, Property prop) {
        // Deletes in batches of at most 100 UUIDs so each IN clause stays bounded; 250 UUIDs run
        // as batches of 100, 100 and 50, and an empty set runs no query. Because deleted objects
        // are not detached, copies may stay in the session cache until cleanup clears it.
        for (List<String> subList : Lists.partition(new ArrayList<String>(uuids), 100)) {
            dao.queryBuilder().where(prop.in(subList))
                    .buildDelete()
                    .forCurrentThread()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Complete local entities by ensuring that they relate to other entities if they need to.
     */
    public void completeRelationships() {
        // Runs each type's completeInactive over the same session, in the fixed order form, form
        // version, field, transaction, conversation, video, news item. Types not listed here are
        // left as loaded.
        DaoSession daoSession = mMessagesSessionManager.getMessagesSession();
        Form.completeInactive(daoSession);
        FormVersion.completeInactive(daoSession);
        Field.completeInactive(daoSession);
        Tx.completeInactive(daoSession);
        Conversation.completeInactive(daoSession);
        Video.completeInactive(daoSession);
        NewsItem.completeInactive(daoSession);
    }

    public void deleteRemovedConversations() {
        // Deletes every conversation whose _ID does not appear in the conversation column of any
        // TX row, which is how conversations disappear after their transactions are deleted.
        mMessagesSessionManager.getMessagesSession()
                .getConversationDao()
                .queryBuilder()
                .where(new WhereCondition.StringCondition(
                        "_ID NOT IN (SELECT DISTINCT " +
                                TxDao.Properties.ConversationId.columnName + " FROM TX)"))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    public void updateDepletedConversations() {
        // Expands to "NOT EXISTS (SELECT _ID FROM TX WHERE TX.<id column> = T.<first transaction
        // column>)", where T is the conversation table's alias. This matches conversations whose
        // first transaction row is gone, and also those whose reference is NULL, since no row
        // equals NULL.
        String depletedFirstTxWhere =
                String.format("NOT EXISTS (SELECT _ID FROM %s WHERE %s.%s = T.%s)",
                        "TX", "TX", TxDao.Properties.Id.columnName,
                        ConversationDao.Properties.FirstTransactionId.columnName);

        // Same test as above, applied to the conversation's last-transaction reference.
        String depletedLastTxWhere =
                String.format("NOT EXISTS (SELECT _ID FROM %s WHERE %s.%s = T.%s)",
                        "TX", "TX", TxDao.Properties.Id.columnName,
                        ConversationDao.Properties.LastTransactionId.columnName);

        List<Conversation> conversationsMissingFirstTx =
                mMessagesSessionManager.getMessagesSession()
                        .getConversationDao()
                        .queryBuilder()
                        .where(new WhereCondition.StringCondition(depletedFirstTxWhere))
                        .list();

        List<Conversation> conversationsMissingLastTx =
                mMessagesSessionManager.getMessagesSession()
                        .getConversationDao()
                        .queryBuilder()
                        .where(new WhereCondition.StringCondition(depletedLastTxWhere))
                        .list();

        // Construct an uber set so that we don't repair the same conversation twice.
        Set<Conversation> conversations = new HashSet<>();
        // A conversation found by both queries is dropped from the set the second time when both
        // lists hold the same object for it, so it is repaired only once.
        conversations.addAll(conversationsMissingFirstTx);
        conversations.addAll(conversationsMissingLastTx);
        for (Conversation conversation : conversations) {
            // Each conversation gets the session so its repair can look up its remaining
            // transactions and reset its first and last references.
            conversation.repairRelationships(
                    mMessagesSessionManager.getMessagesSession());
        }
    }
}
