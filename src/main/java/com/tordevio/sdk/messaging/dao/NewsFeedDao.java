/*
 * Stores NewsFeed objects in an SQLite table and reads them back for the AbstractDao base class,
 * which calls these overrides. It also hands its DaoSession to each feed it attaches, so the feed
 * can load its news items. Binding and reading work by column position: the CREATE TABLE order,
 * the Properties ordinals and the bind and cursor positions must stay aligned. Dates are stored as
 * epoch milliseconds and active as 0 or 1. NewsItem.completeInactive finds feeds by uuid, which
 * the UUID index serves.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps NewsFeed entities to the NEWS_FEED table. Keyed by the Long "_id" column.
 */
public class NewsFeedDao extends AbstractDao<NewsFeed, Long> {

    public static final String TABLENAME = "NEWS_FEED";

    /**
     * Properties of entity NewsFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the table's column order, and ordinal n is read at cursor offset + n.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property Slug = new Property(3, String.class, "slug", false, "SLUG");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property CreatedAt = new Property(5, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property Active = new Property(6, Boolean.class, "active", false, "ACTIVE");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attached feeds then cannot load their items.
     */
    private DaoSession daoSession;

    public NewsFeedDao(DaoConfig config) {
        super(config);
    }

    public NewsFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The same prefix also guards the index statement, so an ifNotExists call on an existing
        // schema does not fail on either statement.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS_FEED' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'SLUG' TEXT," + // 3: slug
                "'NAME' TEXT," + // 4: name
                "'CREATED_AT' INTEGER," + // 5: createdAt
                "'ACTIVE' INTEGER);"); // 6: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_NEWS_FEED_UUID" +
                " ON NEWS_FEED (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the UUID index with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_FEED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsFeed entity) {
        // The statement is shared between entities. Clearing it means a null field, which is left
        // unbound, is written as NULL rather than as a value left over from before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // There is no null check here. The column is NOT NULL and Android's bindString rejects
        // null, so a feed needs a uuid before it is stored.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String slug = entity.getSlug();
        if (slug != null) {
            stmt.bindString(4, slug);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Epoch milliseconds: a date at 3000 ms is stored as 3000 and read back as new
            // Date(3000).
            stmt.bindLong(6, createdAt.getTime());
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // true is stored as 1 and false as 0; reading treats any non-zero value as true.
            stmt.bindLong(7, active ? 1l: 0l);
        }
    }

    @Override
    protected void attachEntity(NewsFeed entity) {
        super.attachEntity(entity);
        // After the base class attaches the feed, the session is passed on so that getNewsItems
        // can reach NewsItemDao. Without this step, a loaded feed throws DaoException on first
        // access to its items.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsFeed readEntity(Cursor cursor, int offset) {
        // Only uuid skips the isNull check, because of its NOT NULL column. Each other NULL column
        // becomes a null field.
        NewsFeed entity = new NewsFeed( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // slug
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // createdAt
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsFeed entity, int offset) {
        // Overwrites the fields of an existing feed from the row, with null where a column is
        // NULL. The cached item list is not touched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSlug(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatedAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewsFeed entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so is SQLite's rowid. The returned row id is the feed's
        // key and is set back on the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NewsFeed entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class refresh existing feeds in place through the setters used above.
        return true;
    }
}
