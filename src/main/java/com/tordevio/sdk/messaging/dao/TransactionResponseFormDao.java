/*
 * Stores TransactionResponseForm rows in the TRANSACTION_RESPONSE_FORM table through greenDAO;
 * each row pairs a transaction id with a form version id. Besides the usual schema, binding and
 * reading methods, it hands its DaoSession to each entity it attaches so the entity can load its
 * form version. It also serves Tx.getTransactionResponseForms with a cached query that lists every
 * row for one transaction id.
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
 * Maps TransactionResponseForm entities, the form versions a transaction may be answered with, to
 * the TRANSACTION_RESPONSE_FORM table. Keyed by the Long "_id" column.
 */
public class TransactionResponseFormDao extends AbstractDao<TransactionResponseForm, Long> {

    public static final String TABLENAME = "TRANSACTION_RESPONSE_FORM";

    /**
     * Properties of entity TransactionResponseForm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position; statement parameters are the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TransactionId = new Property(1, Long.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property FormVersionId = new Property(2, Long.class, "formVersionId", false, "FORM_VERSION_ID");
    };

    /**
     * Set only by the two-argument constructor; attachEntity passes it to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryTx_TransactionResponseForms and reused afterwards, guarded by
     * this DAO's lock.
     */
    private Query<TransactionResponseForm> tx_TransactionResponseFormsQuery;

    public TransactionResponseFormDao(DaoConfig config) {
        super(config);
    }

    public TransactionResponseFormDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both link columns accept NULL; the rows are plain id pairs with no declared foreign
        // keys.
        db.execSQL("CREATE TABLE " + constraint + "'TRANSACTION_RESPONSE_FORM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TRANSACTION_ID' INTEGER," + // 1: transactionId
                "'FORM_VERSION_ID' INTEGER);"); // 2: formVersionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRANSACTION_RESPONSE_FORM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TransactionResponseForm entity) {
        // The statement is reused, so bindings are cleared first. Each null id is then left
        // unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindLong(2, transactionId);
        }
 
        Long formVersionId = entity.getFormVersionId();
        if (formVersionId != null) {
            stmt.bindLong(3, formVersionId);
        }
    }

    @Override
    protected void attachEntity(TransactionResponseForm entity) {
        // After the base class registers the entity, the session is passed on. Without it, the
        // entity's getFormVersion throws DaoException because it is detached.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TransactionResponseForm readEntity(Cursor cursor, int offset) {
        // Arguments are in column order: offset+0 is _id, offset+1 is TRANSACTION_ID and offset+2
        // is FORM_VERSION_ID, each null when the column is NULL.
        TransactionResponseForm entity = new TransactionResponseForm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // transactionId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // formVersionId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TransactionResponseForm entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFormVersionId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TransactionResponseForm entity, long rowId) {
        // The insert's row id is the _id value. completeInactive inserts with a null id, so SQLite
        // assigns it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TransactionResponseForm entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class update and refresh stored rows by id.
        return true;
    }

    /** Internal query to resolve the "transactionResponseForms" to-many relationship of Tx. */
    public List<TransactionResponseForm> _queryTx_TransactionResponseForms(Long transactionId) {
        synchronized (this) {
            if (tx_TransactionResponseFormsQuery == null) {
                QueryBuilder<TransactionResponseForm> queryBuilder = queryBuilder();
                // null is only a placeholder for parameter 0; each call replaces it with the
                // transaction id before the query runs.
                queryBuilder.where(Properties.TransactionId.eq(null));
                tx_TransactionResponseFormsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for this thread, so setting the parameter here
        // does not change a query another thread is running.
        Query<TransactionResponseForm> query = tx_TransactionResponseFormsQuery.forCurrentThread();
        query.setParameter(0, transactionId);
        return query.list();
    }
}
