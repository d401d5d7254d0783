/*
 * Converts Document entities to and from rows of the DOCUMENT table. bindValues fills an insert or
 * update statement in column order, while readEntity and readKey rebuild entities from a cursor.
 * updateKeyAfterInsert copies the new row id back into the entity. attachEntity hands each entity
 * the session, which Document.getPages needs to reach DocumentPageDao. Booleans are stored as 1 or
 * 0 and dates as epoch milliseconds.
 */
package com.tordevio.sdk.scanning.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Document entities to the DOCUMENT table, keyed by the Long "_id" column.
 */
public class DocumentDao extends AbstractDao<Document, Long> {

    public static final String TABLENAME = "DOCUMENT";

    /**
     * Properties of entity Document.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and readEntity and is one less than
         * its bind index in bindValues, so a new column must keep all three in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property LocalUuid = new Property(3, String.class, "localUuid", false, "LOCAL_UUID");
        public final static Property Uploaded = new Property(4, boolean.class, "uploaded", false, "UPLOADED");
        public final static Property Initialized = new Property(5, boolean.class, "initialized", false, "INITIALIZED");
        public final static Property Closed = new Property(6, boolean.class, "closed", false, "CLOSED");
        public final static Property Finalized = new Property(7, boolean.class, "finalized", false, "FINALIZED");
        public final static Property LastAttempt = new Property(8, String.class, "lastAttempt", false, "LAST_ATTEMPT");
        public final static Property LastUpdated = new Property(9, java.util.Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property IsInlineDocumentCapture = new Property(10, boolean.class, "isInlineDocumentCapture", false, "IS_INLINE_DOCUMENT_CAPTURE");
    };

    /**
     * Stays null when the one-argument constructor is used; entities attached through such a DAO
     * then have no session, and their getPages throws.
     */
    private DaoSession daoSession;


    public DocumentDao(DaoConfig config) {
        super(config);
    }

    public DocumentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The flag columns are NOT NULL, so bindValues always binds them. Because _id is an
        // INTEGER PRIMARY KEY, it is the SQLite row id, and inserting NULL there lets SQLite
        // choose the next id.
        db.execSQL("CREATE TABLE " + constraint + "'DOCUMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'JSON' TEXT," + // 1: json
                "'UUID' TEXT," + // 2: uuid
                "'LOCAL_UUID' TEXT," + // 3: localUuid
                "'UPLOADED' INTEGER NOT NULL ," + // 4: uploaded
                "'INITIALIZED' INTEGER NOT NULL ," + // 5: initialized
                "'CLOSED' INTEGER NOT NULL ," + // 6: closed
                "'FINALIZED' INTEGER NOT NULL ," + // 7: finalized
                "'LAST_ATTEMPT' TEXT," + // 8: lastAttempt
                "'LAST_UPDATED' INTEGER," + // 9: lastUpdated
                "'IS_INLINE_DOCUMENT_CAPTURE' INTEGER NOT NULL );"); // 10: isInlineDocumentCapture
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCUMENT'";
        db.execSQL(sql);
    }

    /** The typed session this DAO belongs to. */
    @Override
    public DaoSession getSession() {
        return daoSession;
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Document entity) {
        // The statement is reused, so clearing it first means every null field skipped below is
        // written as NULL. For example, a new Document with a null id and uploaded true leaves
        // slot 1 NULL, so SQLite assigns the id, and binds 1 in slot 5.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }

        String localUuid = entity.getLocalUuid();
        if (localUuid != null) {
            stmt.bindString(4, localUuid);
        }
        // readEntity turns any nonzero stored value back into true.
        stmt.bindLong(5, entity.getUploaded() ? 1l: 0l);
        stmt.bindLong(6, entity.getInitialized() ? 1l: 0l);
        stmt.bindLong(7, entity.getClosed() ? 1l: 0l);
        stmt.bindLong(8, entity.getFinalized() ? 1l: 0l);

        String lastAttempt = entity.getLastAttempt();
        if (lastAttempt != null) {
            stmt.bindString(9, lastAttempt);
        }

        java.util.Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Stored as epoch milliseconds, the value that readEntity passes back to new Date.
            stmt.bindLong(10, lastUpdated.getTime());
        }
        stmt.bindLong(11, entity.getIsInlineDocumentCapture() ? 1l: 0l);
    }

    @Override
    protected void attachEntity(Document entity) {
        super.attachEntity(entity);
        // Without this, getPages on a loaded Document throws because it has no session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin: 0 for a plain query,
        // higher when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Document readEntity(Cursor cursor, int offset) {
        // Reads the columns in createTable order starting at offset. A NULL LAST_UPDATED gives a
        // null date, not the epoch.
        Document entity = new Document( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // json
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localUuid
            cursor.getShort(offset + 4) != 0, // uploaded
            cursor.getShort(offset + 5) != 0, // initialized
            cursor.getShort(offset + 6) != 0, // closed
            cursor.getShort(offset + 7) != 0, // finalized
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastAttempt
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // lastUpdated
            cursor.getShort(offset + 10) != 0 // isInlineDocumentCapture
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Document entity, int offset) {
        // Refills an object already handed out, as refresh does, instead of building a new one, so
        // holders of that object see the row's current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUploaded(cursor.getShort(offset + 4) != 0);
        entity.setInitialized(cursor.getShort(offset + 5) != 0);
        entity.setClosed(cursor.getShort(offset + 6) != 0);
        entity.setFinalized(cursor.getShort(offset + 7) != 0);
        entity.setLastAttempt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastUpdated(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setIsInlineDocumentCapture(cursor.getShort(offset + 10) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Document entity, long rowId) {
        // The row id chosen by SQLite for a null id is written back, so later updates and the
        // identity scope key the entity by it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Document entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Evicts the entity of that key from the identity scope, so the next load reads the row again
     * (after it was changed with raw SQL, for example).
     */
    public void unload(Long key) {
        // With no identity scope (type None), nothing is cached, and a null key matches no entry,
        // so both cases are skipped.
        if (identityScope != null && key != null) {
            identityScope.remove(key);
        }
    }

}
