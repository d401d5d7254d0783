/*
 * Builds a session over one SQLite database for five entity types: for each, the constructor
 * clones the DAO config taken from the map, gives the clone an identity scope of the requested
 * type, creates the DAO on it and registers the DAO for its entity class. The getters return these
 * DAO instances for the session's lifetime, and clear() works on the same five configs.
 */
package com.tordevio.sdk.loads.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds one DAO per entity of the "com.tordevio.sdk.loads" database. Each DAO works on a clone of
 * the config DaoMaster registered, so sessions do not share identity scopes.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields because clear() reaches each identity scope through them.
     */
    private final DaoConfig loadDaoConfig;
    private final DaoConfig todoDaoConfig;
    private final DaoConfig lineItemDaoConfig;
    private final DaoConfig truckDaoConfig;
    private final DaoConfig workflowActionDaoConfig;

    private final LoadDao loadDao;
    private final TodoDao todoDao;
    private final LineItemDao lineItemDao;
    private final TruckDao truckDao;
    private final WorkflowActionDao workflowActionDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for all five DAO classes; a missing one gives null here and
        // clone() throws NullPointerException.
        loadDaoConfig = daoConfigMap.get(LoadDao.class).clone();
        loadDaoConfig.initIdentityScope(type);

        todoDaoConfig = daoConfigMap.get(TodoDao.class).clone();
        todoDaoConfig.initIdentityScope(type);

        lineItemDaoConfig = daoConfigMap.get(LineItemDao.class).clone();
        lineItemDaoConfig.initIdentityScope(type);

        truckDaoConfig = daoConfigMap.get(TruckDao.class).clone();
        truckDaoConfig.initIdentityScope(type);

        workflowActionDaoConfig = daoConfigMap.get(WorkflowActionDao.class).clone();
        workflowActionDaoConfig.initIdentityScope(type);

        loadDao = new LoadDao(loadDaoConfig, this);
        todoDao = new TodoDao(todoDaoConfig, this);
        lineItemDao = new LineItemDao(lineItemDaoConfig, this);
        truckDao = new TruckDao(truckDaoConfig, this);
        workflowActionDao = new WorkflowActionDao(workflowActionDaoConfig, this);

        // Registering maps the entity class to its DAO in the base session, which uses that map to
        // find the DAO for calls that take only an entity.
        registerDao(Load.class, loadDao);
        registerDao(Todo.class, todoDao);
        registerDao(LineItem.class, lineItemDao);
        registerDao(Truck.class, truckDao);
        registerDao(WorkflowAction.class, workflowActionDao);
    }

    /**
     * Empties every DAO's identity scope, so later queries read fresh rows.
     */
    public void clear() {
        // Only cached entity instances go; database rows are untouched.
        // LoadManager.destroyEverything calls this after recreating its tables.
        loadDaoConfig.getIdentityScope().clear();
        todoDaoConfig.getIdentityScope().clear();
        lineItemDaoConfig.getIdentityScope().clear();
        truckDaoConfig.getIdentityScope().clear();
        workflowActionDaoConfig.getIdentityScope().clear();
    }

    public LoadDao getLoadDao() {
        return loadDao;
    }

    public TodoDao getTodoDao() {
        return todoDao;
    }

    public LineItemDao getLineItemDao() {
        return lineItemDao;
    }

    public TruckDao getTruckDao() {
        return truckDao;
    }

    public WorkflowActionDao getWorkflowActionDao() {
        return workflowActionDao;
    }

}
