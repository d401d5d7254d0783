/*
 * Converts DocumentPage entities to and from DOCUMENT_PAGE rows and serves the query for one
 * document's pages. bindValues writes fields into statement slots in column order, readEntity
 * rebuilds entities from a cursor column offset, and updateKeyAfterInsert stores the new row id.
 * _queryDocument_Pages builds its query once and runs a per-thread copy; Document.getPages calls
 * it and keeps the list. Unlike DocumentDao, this DAO keeps no typed session and attaches nothing
 * to loaded pages.
 */
package com.tordevio.sdk.scanning.internal.dao;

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
 * Maps DocumentPage entities to the DOCUMENT_PAGE table, keyed by the Long "_id" column. Pages
 * belong to a document through DOCUMENT_ID.
 */
public class DocumentPageDao extends AbstractDao<DocumentPage, Long> {

    public static final String TABLENAME = "DOCUMENT_PAGE";

    /**
     * Properties of entity DocumentPage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column position, and the bind index in bindValues is the ordinal
         * plus one: DocumentId, ordinal 5, binds at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property LocalUuid = new Property(3, String.class, "localUuid", false, "LOCAL_UUID");
        public final static Property PageNumber = new Property(4, Integer.class, "pageNumber", false, "PAGE_NUMBER");
        /**
         * long.class because the column is NOT NULL and every page row carries a document id.
         */
        public final static Property DocumentId = new Property(5, long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property Uploaded = new Property(6, boolean.class, "uploaded", false, "UPLOADED");
        public final static Property Deleted = new Property(7, boolean.class, "deleted", false, "DELETED");
        public final static Property Finalized = new Property(8, boolean.class, "finalized", false, "FINALIZED");
        public final static Property LastUpdated = new Property(9, java.util.Date.class, "lastUpdated", false, "LAST_UPDATED");
    };

    private Query<DocumentPage> document_PagesQuery;

    public DocumentPageDao(DaoConfig config) {
        super(config);
    }

    public DocumentPageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PAGE_NUMBER and LAST_UPDATED may be NULL; DOCUMENT_ID and the three flags are NOT NULL,
        // and bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "'DOCUMENT_PAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'JSON' TEXT," + // 1: json
                "'UUID' TEXT," + // 2: uuid
                "'LOCAL_UUID' TEXT," + // 3: localUuid
                "'PAGE_NUMBER' INTEGER," + // 4: pageNumber
                "'DOCUMENT_ID' INTEGER NOT NULL ," + // 5: documentId
                "'UPLOADED' INTEGER NOT NULL ," + // 6: uploaded
                "'DELETED' INTEGER NOT NULL ," + // 7: deleted
                "'FINALIZED' INTEGER NOT NULL ," + // 8: finalized
                "'LAST_UPDATED' INTEGER);"); // 9: lastUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCUMENT_PAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DocumentPage entity) {
        // The statement is reused across entities, so clearing it first makes each null field
        // skipped below go in as NULL rather than the previous entity's value.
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

        Integer pageNumber = entity.getPageNumber();
        if (pageNumber != null) {
            stmt.bindLong(5, pageNumber);
        }
        // Always bound because the column is NOT NULL; a documentId that was never set is written
        // as 0.
        stmt.bindLong(6, entity.getDocumentId());
        stmt.bindLong(7, entity.getUploaded() ? 1l: 0l);
        stmt.bindLong(8, entity.getDeleted() ? 1l: 0l);
        stmt.bindLong(9, entity.getFinalized() ? 1l: 0l);

        java.util.Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(10, lastUpdated.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DocumentPage readEntity(Cursor cursor, int offset) {
        // Reads the columns in createTable order from offset. A NULL PAGE_NUMBER becomes null
        // rather than getInt's 0, so page 0 and no page number stay distinct.
        DocumentPage entity = new DocumentPage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // json
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localUuid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // pageNumber
            cursor.getLong(offset + 5), // documentId
            cursor.getShort(offset + 6) != 0, // uploaded
            cursor.getShort(offset + 7) != 0, // deleted
            cursor.getShort(offset + 8) != 0, // finalized
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)) // lastUpdated
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DocumentPage entity, int offset) {
        // Refills an object already handed out, as refresh does, with the row's current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPageNumber(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDocumentId(cursor.getLong(offset + 5));
        entity.setUploaded(cursor.getShort(offset + 6) != 0);
        entity.setDeleted(cursor.getShort(offset + 7) != 0);
        entity.setFinalized(cursor.getShort(offset + 8) != 0);
        entity.setLastUpdated(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DocumentPage entity, long rowId) {
        // Writes the row id chosen by SQLite back into the entity, so later updates and the
        // identity scope use it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DocumentPage entity) {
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
        // With no identity scope there is nothing cached, and a null key is skipped as well.
        if (identityScope != null && key != null) {
            identityScope.remove(key);
        }
    }

    /** Internal query to resolve the "pages" to-many relationship of Document. */
    public List<DocumentPage> _queryDocument_Pages(long documentId) {
        // The query is built only once per DAO; the lock keeps two threads arriving together from
        // both building it.
        synchronized (this) {
            if (document_PagesQuery == null) {
                QueryBuilder<DocumentPage> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder for the document id, which setParameter(0, ...)
                // fills on each call below.
                queryBuilder.where(Properties.DocumentId.eq(null));
                // T is the alias the query builder gives the DOCUMENT_PAGE table, so pages come
                // back by ascending page number, with NULL numbers first.
                queryBuilder.orderRaw("T.'PAGE_NUMBER' ASC");
                document_PagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // does not disturb a call running on another thread. For document 7, parameter 0 becomes 7
        // and that document's pages come back ordered by page number.
        Query<DocumentPage> query = document_PagesQuery.forCurrentThread();
        query.setParameter(0, documentId);
        return query.list();
    }
}
