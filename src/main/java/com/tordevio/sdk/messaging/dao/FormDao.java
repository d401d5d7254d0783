/*
 * Maps Form entities to the FORM table for the greenDAO library. It builds and drops the table,
 * binds a Form's fields into an insert or update statement, and reads rows back into new or
 * existing Form objects. Each column's position is fixed by the ordinal in Properties, and
 * createTable, bindValues and both readEntity methods all rely on that same order. Loaded entities
 * get this DAO's DaoSession so their relation getters can run queries.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Form entities to the FORM table. Keyed by the Long "_id" column.
 */
public class FormDao extends AbstractDao<Form, Long> {

    public static final String TABLENAME = "FORM";

    /**
     * Properties of entity Form.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property marked as primary key; it maps to SQLite's "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property DisplayInSendMessageList = new Property(5, Boolean.class, "displayInSendMessageList", false, "DISPLAY_IN_SEND_MESSAGE_LIST");
        public final static Property AllowedMultipleTimes = new Property(6, Boolean.class, "allowedMultipleTimes", false, "ALLOWED_MULTIPLE_TIMES");
        public final static Property CurrentFormVersionUuid = new Property(7, String.class, "currentFormVersionUuid", false, "CURRENT_FORM_VERSION_UUID");
        public final static Property CurrentFormVersionId = new Property(8, Long.class, "currentFormVersionId", false, "CURRENT_FORM_VERSION_ID");
        /**
         * Queried as Active.eq(false) by Form.completeInactive.
         */
        public final static Property Active = new Property(9, Boolean.class, "active", false, "ACTIVE");
    };

    /**
     * Null when the single-argument constructor is used; forms attached by such a DAO throw
     * DaoException on relation access.
     */
    private DaoSession daoSession;

    public FormDao(DaoConfig config) {
        super(config);
    }

    public FormDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is used for the table and its index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the column SQLite's rowid, so inserting a null id lets
        // SQLite choose one. UUID is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "'FORM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'CODE' TEXT," + // 3: code
                "'NAME' TEXT," + // 4: name
                "'DISPLAY_IN_SEND_MESSAGE_LIST' INTEGER," + // 5: displayInSendMessageList
                "'ALLOWED_MULTIPLE_TIMES' INTEGER," + // 6: allowedMultipleTimes
                "'CURRENT_FORM_VERSION_UUID' TEXT," + // 7: currentFormVersionUuid
                "'CURRENT_FORM_VERSION_ID' INTEGER," + // 8: currentFormVersionId
                "'ACTIVE' INTEGER);"); // 9: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_UUID" +
                " ON FORM (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FORM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Form entity) {
        // The statement is reused for many entities. Clearing it first makes each field left
        // unbound below write NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the row id and updateKeyAfterInsert copies it
        // back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check; Android's bindString rejects null, so uuid must be set
        // before a form is saved.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Boolean displayInSendMessageList = entity.getDisplayInSendMessageList();
        if (displayInSendMessageList != null) {
            // Booleans are stored as 1 or 0, and a null Boolean stays NULL.
            stmt.bindLong(6, displayInSendMessageList ? 1l: 0l);
        }
 
        Boolean allowedMultipleTimes = entity.getAllowedMultipleTimes();
        if (allowedMultipleTimes != null) {
            stmt.bindLong(7, allowedMultipleTimes ? 1l: 0l);
        }
 
        String currentFormVersionUuid = entity.getCurrentFormVersionUuid();
        if (currentFormVersionUuid != null) {
            stmt.bindString(8, currentFormVersionUuid);
        }
 
        Long currentFormVersionId = entity.getCurrentFormVersionId();
        if (currentFormVersionId != null) {
            stmt.bindLong(9, currentFormVersionId);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // Bind index 10 matches ordinal 9 of Active.
            stmt.bindLong(10, active ? 1l: 0l);
        }
    }

    @Override
    protected void attachEntity(Form entity) {
        // Sets the session after the base class has attached the entity, so lazy relations on the
        // form can query.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Form readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; column i of Properties is
        // read at offset + i. Uuid skips the null check because the column is NOT NULL. Booleans
        // read as getShort != 0, so 1 gives true, 0 gives false and NULL gives null.
        Form entity = new Form( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // displayInSendMessageList
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // allowedMultipleTimes
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // currentFormVersionUuid
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // currentFormVersionId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Form entity, int offset) {
        // Same column mapping as the constructor-based read, but overwrites the fields of an
        // existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayInSendMessageList(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAllowedMultipleTimes(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setCurrentFormVersionUuid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCurrentFormVersionId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setActive(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Form entity, long rowId) {
        // Stores the row id SQLite assigned, so the in-memory form now has the key that later
        // updates use.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Form entity) {
        // Null-safe: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Forms may be written with update, as completeInactive does through updateInTx.
        return true;
    }
}
