/*
 * Stores Video entities in the SQLite table VIDEO through greenDAO's AbstractDao. As with other
 * DAOs of this kind, the column order in createTable, the Properties ordinals, the bind indexes in
 * bindValues (ordinal + 1) and the cursor offsets in readEntity (offset + ordinal) must stay in
 * step. NULL fields are left unbound, createdAt is kept in epoch milliseconds, active as 0/1,
 * progress as REAL and sort as INTEGER. The video-library query returns one library's rows ordered
 * by SORT, compiled once and reused per thread.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Maps Video entities (synced as video_library_media) to the VIDEO table. Keyed by the Long "_id"
 * column.
 */
public class VideoDao extends AbstractDao<Video, Long> {

    /**
     * Unquoted table name; the create, drop and index statements repeat it as literals.
     */
    public static final String TABLENAME = "VIDEO";

    /**
     * Properties of entity Video.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal plus one is the bind index and offset plus ordinal the cursor column; for
         * example Progress has ordinal 10, so it is bound at index 11 and read from offset + 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property CreatedAt = new Property(3, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property VideoLibraryId = new Property(4, Long.class, "videoLibraryId", false, "VIDEO_LIBRARY_ID");
        public final static Property VideoLibraryUuid = new Property(5, String.class, "videoLibraryUuid", false, "VIDEO_LIBRARY_UUID");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property ThumbnailUrl = new Property(7, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property VideoUrl = new Property(8, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property Active = new Property(9, Boolean.class, "active", false, "ACTIVE");
        public final static Property Progress = new Property(10, Float.class, "progress", false, "PROGRESS");
        public final static Property Sort = new Property(11, Integer.class, "sort", false, "SORT");
        public final static Property MediaType = new Property(12, String.class, "mediaType", false, "MEDIA_TYPE");
    };

    /**
     * Stays null when the one-argument constructor is used, and is then passed as null to each
     * attached entity.
     */
    private DaoSession daoSession;

    /**
     * Lazily compiled query for the video-library relationship, shared after the first call.
     */
    private Query<Video> videoLibrary_VideosQuery;

    public VideoDao(DaoConfig config) {
        super(config);
    }

    public VideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Used for both the table and the index, so repeated creation with true is a no-op for
        // both.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the rowid, so an unbound id is assigned on insert;
        // only UUID must be non-null.
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'CREATED_AT' INTEGER," + // 3: createdAt
                "'VIDEO_LIBRARY_ID' INTEGER," + // 4: videoLibraryId
                "'VIDEO_LIBRARY_UUID' TEXT," + // 5: videoLibraryUuid
                "'TITLE' TEXT," + // 6: title
                "'THUMBNAIL_URL' TEXT," + // 7: thumbnailUrl
                "'VIDEO_URL' TEXT," + // 8: videoUrl
                "'ACTIVE' INTEGER," + // 9: active
                "'PROGRESS' REAL," + // 10: progress
                "'SORT' INTEGER," + // 11: sort
                "'MEDIA_TYPE' TEXT);"); // 12: mediaType
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_UUID" +
                " ON VIDEO (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes IDX_VIDEO_UUID in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Video entity) {
        // Clears values left from the previous entity bound to this reused statement, so skipped
        // fields become NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here: the column is NOT NULL and Android's bindString throws on null, so
        // uuid must be set before writing.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Epoch milliseconds; readEntity reconstructs the Date from the stored long.
            stmt.bindLong(4, createdAt.getTime());
        }
 
        Long videoLibraryId = entity.getVideoLibraryId();
        if (videoLibraryId != null) {
            stmt.bindLong(5, videoLibraryId);
        }
 
        String videoLibraryUuid = entity.getVideoLibraryUuid();
        if (videoLibraryUuid != null) {
            stmt.bindString(6, videoLibraryUuid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(8, thumbnailUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(9, videoUrl);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // Written as 1 or 0 and read back as true for any non-zero value.
            stmt.bindLong(10, active ? 1l: 0l);
        }
 
        Float progress = entity.getProgress();
        if (progress != null) {
            // The Float is widened to double for the REAL column and narrowed again by getFloat
            // when read.
            stmt.bindDouble(11, progress);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // The Integer is widened to long; getInt reads it back, so values outside int range
            // would not round-trip.
            stmt.bindLong(12, sort);
        }
 
        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(13, mediaType);
        }
    }

    @Override
    protected void attachEntity(Video entity) {
        super.attachEntity(entity);
        // Hands this DAO's session to the entity once the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key column only; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Video readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal; uuid skips the isNull check because the schema
        // forbids NULL there.
        Video entity = new Video( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // createdAt
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // videoLibraryId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // videoLibraryUuid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnailUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // videoUrl
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // active
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // progress
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // sort
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // mediaType
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Video entity, int offset) {
        // Refreshes an existing instance field by field, in the same column order as the
        // constructing form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedAt(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setVideoLibraryId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVideoLibraryUuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnailUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActive(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setProgress(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setSort(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setMediaType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Video entity, long rowId) {
        // Copies the rowid from the insert into the entity, so later getKey calls return it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Video entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows update calls on stored videos.
        return true;
    }

    /** Internal query to resolve the "videos" to-many relationship of VideoLibrary. */
    public List<Video> _queryVideoLibrary_Videos(Long videoLibraryId) {
        // The lock ensures a single shared query is built even if the first calls run
        // concurrently.
        synchronized (this) {
            if (videoLibrary_VideosQuery == null) {
                QueryBuilder<Video> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; setParameter fills it on every call.
                queryBuilder.where(Properties.VideoLibraryId.eq(null));
                // Ordering on the builder's table alias T; rows with NULL SORT come first in
                // SQLite's ascending order.
                queryBuilder.orderRaw("T.'SORT' ASC");
                videoLibrary_VideosQuery = queryBuilder.build();
            }
        }
        // Per-thread copy, so the parameter set next is not seen by other threads.
        Query<Video> query = videoLibrary_VideosQuery.forCurrentThread();
        query.setParameter(0, videoLibraryId);
        return query.list();
    }
}
