/*
 * Groups the two DAOs into one unit of work. The constructor copies the document and page configs
 * from the master, gives each an identity scope of the requested type, and builds the DAOs on
 * them. With a session scope, loading the same row twice returns the same object until clear
 * empties both caches.
 */
package com.tordevio.sdk.scanning.internal.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAOs of the scanning database: documents and their pages.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig documentDaoConfig;
    private final DaoConfig documentPageDaoConfig;

    private final DocumentDao documentDao;
    private final DocumentPageDao documentPageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that this session's identity scope stays apart from those of other sessions
        // made from the same master.
        documentDaoConfig = daoConfigMap.get(DocumentDao.class).clone();
        documentDaoConfig.initIdentityScope(type);

        documentPageDaoConfig = daoConfigMap.get(DocumentPageDao.class).clone();
        documentPageDaoConfig.initIdentityScope(type);

        documentDao = new DocumentDao(documentDaoConfig, this);
        documentPageDao = new DocumentPageDao(documentPageDaoConfig, this);

        registerDao(Document.class, documentDao);
        registerDao(DocumentPage.class, documentPageDao);
    }

    public void clear() {
        documentDaoConfig.getIdentityScope().clear();
        documentPageDaoConfig.getIdentityScope().clear();
    }

    public DocumentDao getDocumentDao() {
        return documentDao;
    }

    public DocumentPageDao getDocumentPageDao() {
        return documentPageDao;
    }

}
