/*
 * Converts NewsItem objects to and from rows of a SQLite table through greenDAO's AbstractDao. The
 * Properties ordinals tie the methods together: ordinal N is column N in createTable, bind index
 * N+1 in bindValues and cursor column offset+N in both readEntity methods. Adding or reordering a
 * field therefore means changing all four places in step. After an insert, updateKeyAfterInsert
 * copies the assigned row id into the entity. _queryNewsFeed_NewsItems loads one feed's items
 * through a query that is built once and shared by all callers.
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
 * Maps NewsItem entities to the NEWS_ITEM table. Keyed by the Long "_id" column.
 */
public class NewsItemDao extends AbstractDao<NewsItem, Long> {

    public static final String TABLENAME = "NEWS_ITEM";

    /**
     * Properties of entity NewsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The '_id' column is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row
         * inserted with a null id gets the next free rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property NewsFeedUuid = new Property(3, String.class, "newsFeedUuid", false, "NEWS_FEED_UUID");
        public final static Property NewsFeedId = new Property(4, Long.class, "newsFeedId", false, "NEWS_FEED_ID");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Body = new Property(6, String.class, "body", false, "BODY");
        public final static Property VideoHandle = new Property(7, String.class, "videoHandle", false, "VIDEO_HANDLE");
        public final static Property ThumbnailUrl = new Property(8, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        /**
         * Dates are stored as INTEGER milliseconds since the epoch: a Date 1000 ms after the epoch
         * is written as 1000 and read back as an equal Date.
         */
        public final static Property CreatedAt = new Property(9, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ReadAt = new Property(10, java.util.Date.class, "readAt", false, "READ_AT");
        public final static Property DeletedAt = new Property(11, java.util.Date.class, "deletedAt", false, "DELETED_AT");
        public final static Property Active = new Property(12, Boolean.class, "active", false, "ACTIVE");
    };

    /**
     * Shared query template, built on first use by _queryNewsFeed_NewsItems and never rebuilt.
     */
    private Query<NewsItem> newsFeed_NewsItemsQuery;

    public NewsItemDao(DaoConfig config) {
        super(config);
    }

    public NewsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Used by both statements, so with ifNotExists true a repeat call leaves the table and its
        // index in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals. Only UUID is NOT NULL, and its index is
        // not UNIQUE, so the schema allows two rows with the same uuid.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'NEWS_FEED_UUID' TEXT," + // 3: newsFeedUuid
                "'NEWS_FEED_ID' INTEGER," + // 4: newsFeedId
                "'TITLE' TEXT," + // 5: title
                "'BODY' TEXT," + // 6: body
                "'VIDEO_HANDLE' TEXT," + // 7: videoHandle
                "'THUMBNAIL_URL' TEXT," + // 8: thumbnailUrl
                "'CREATED_AT' INTEGER," + // 9: createdAt
                "'READ_AT' INTEGER," + // 10: readAt
                "'DELETED_AT' INTEGER," + // 11: deletedAt
                "'ACTIVE' INTEGER);"); // 12: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_NEWS_ITEM_UUID" +
                " ON NEWS_ITEM (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the UUID index together with the table; with ifExists false a missing
        // table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsItem entity) {
        // Sets every slot back to NULL first, so when one compiled statement serves several
        // entities, a field that is null now cannot keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the ordinal; a null id leaves slot 1 NULL,
            // letting SQLite choose the row id on insert.
            stmt.bindLong(1, id);
        }
        // There is no null check: Android's bindString throws IllegalArgumentException on null, so
        // a NewsItem needs a uuid before it is saved.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String newsFeedUuid = entity.getNewsFeedUuid();
        if (newsFeedUuid != null) {
            stmt.bindString(4, newsFeedUuid);
        }
 
        Long newsFeedId = entity.getNewsFeedId();
        if (newsFeedId != null) {
            stmt.bindLong(5, newsFeedId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(7, body);
        }
 
        String videoHandle = entity.getVideoHandle();
        if (videoHandle != null) {
            stmt.bindString(8, videoHandle);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(9, thumbnailUrl);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(10, createdAt.getTime());
        }
 
        java.util.Date readAt = entity.getReadAt();
        if (readAt != null) {
            stmt.bindLong(11, readAt.getTime());
        }
 
        java.util.Date deletedAt = entity.getDeletedAt();
        if (deletedAt != null) {
            stmt.bindLong(12, deletedAt.getTime());
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // true becomes 1 and false becomes 0; a null Boolean leaves the column NULL.
            stmt.bindLong(13, active ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row: 0 for a plain query, higher when
        // other tables' columns come first. Each argument reads offset plus its ordinal, in
        // constructor order. Nullable columns are checked with isNull so that NULL comes back as
        // null rather than a number or a Date built from one. uuid skips the check because its
        // column is NOT NULL.
        NewsItem entity = new NewsItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // newsFeedUuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // newsFeedId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // body
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // videoHandle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // thumbnailUrl
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // createdAt
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // readAt
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // deletedAt
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsItem entity, int offset) {
        // Overwrites every field of an existing instance from the same columns, setting a field to
        // null where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNewsFeedUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNewsFeedId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBody(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoHandle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnailUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreatedAt(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setReadAt(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeletedAt(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        // Any nonzero value, such as 1 or 2, reads as true; 0 reads as false and NULL stays null.
        entity.setActive(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewsItem entity, long rowId) {
        // rowId is the row SQLite just created; storing it lets later updates and deletes of this
        // object reach that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NewsItem entity) {
        // A null entity, or one not yet inserted whose id is still null, yields a null key instead
        // of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class it may write into NewsItem objects, as updateKeyAfterInsert does
        // when it sets the new id.
        return true;
    }

    /** Internal query to resolve the "newsItems" to-many relationship of NewsFeed. */
    public List<NewsItem> _queryNewsFeed_NewsItems(Long newsFeedId) {
        // The lock ensures that only one thread builds the shared template.
        synchronized (this) {
            if (newsFeed_NewsItemsQuery == null) {
                QueryBuilder<NewsItem> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0. Each call sets the real feed id, so one
                // template serves every feed.
                queryBuilder.where(Properties.NewsFeedId.eq(null));
                // T is the alias the query builder gives this table. Newest items come first, and
                // because SQLite sorts NULL below all values, items with no CREATED_AT come last.
                queryBuilder.orderRaw("T.'CREATED_AT' DESC");
                newsFeed_NewsItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot disturb
        // a copy that another thread is running.
        Query<NewsItem> query = newsFeed_NewsItemsQuery.forCurrentThread();
        query.setParameter(0, newsFeedId);
        return query.list();
    }
}
