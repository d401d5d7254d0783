package com.tordevio.sdk.messaging.dao;

import de.greenrobot.dao.DaoException;

/**
 * Joins a transaction to one form version it may be answered with. Written only by
 * Tx.completeInactive, from the transaction's response form versions; never synced.
 */
public class TransactionResponseForm {

    private Long id;
    private Long transactionId;
    private Long formVersionId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private FormVersion formVersion;
    private Long formVersion__resolvedKey;

    public TransactionResponseForm() {
    }

    public TransactionResponseForm(Long id) {
        this.id = id;
    }

    public TransactionResponseForm(Long id, Long transactionId, Long formVersionId) {
        this.id = id;
        this.transactionId = transactionId;
        this.formVersionId = formVersionId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }

    public Long getFormVersionId() {
        return formVersionId;
    }

    public void setFormVersionId(Long formVersionId) {
        this.formVersionId = formVersionId;
    }

    /** To-one relationship, resolved on first access. */
    public FormVersion getFormVersion() {
        Long __key = this.formVersionId;
        if (formVersion__resolvedKey == null || !formVersion__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FormVersionDao targetDao = daoSession.getFormVersionDao();
            FormVersion formVersionNew = targetDao.load(__key);
            synchronized (this) {
                formVersion = formVersionNew;
                formVersion__resolvedKey = __key;
            }
        }
        return formVersion;
    }
}
