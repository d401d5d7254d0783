/*
 * Builds and holds one DAO for each of the 22 entity types of the messaging database, all working
 * on one SQLiteDatabase. The constructor runs in three phases. First it copies each DAO's config
 * from the given map and gives the copy an identity scope of the requested type. Then it builds
 * each DAO on its copy together with this session. Finally it registers each DAO under its entity
 * class, so the session's generic entity methods can find it. Because the scopes live on the
 * copies, entity caches belong to this session, and clear empties them all.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One unit of work on the messaging database: a DAO per entity, each with its own copy of the
 * DaoMaster's DaoConfig and an identity scope of the given type.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a copy of the map's entry. Its identity scope is this session's
     * entity cache for that table, which clear empties.
     */
    private final DaoConfig formDaoConfig;
    private final DaoConfig formVersionDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig txDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig transactionResponseFormDaoConfig;
    private final DaoConfig fieldDaoConfig;
    private final DaoConfig newsFeedDaoConfig;
    private final DaoConfig newsItemDaoConfig;
    private final DaoConfig videoLibraryDaoConfig;
    private final DaoConfig videoDaoConfig;
    private final DaoConfig videoEventDaoConfig;
    private final DaoConfig motionAgreementDaoConfig;
    private final DaoConfig screenDaoConfig;
    private final DaoConfig todoCompletionDaoConfig;
    private final DaoConfig routeActivityDaoConfig;
    private final DaoConfig navigationAgreementDaoConfig;
    private final DaoConfig routePreferenceDaoConfig;
    private final DaoConfig workflowDaoConfig;
    private final DaoConfig loadChangeDaoConfig;
    private final DaoConfig locationUpdateDaoConfig;
    private final DaoConfig actionRequestDaoConfig;

    /**
     * Built once in the constructor and final, so each getter returns the same DAO for the life of
     * the session.
     */
    private final FormDao formDao;
    private final FormVersionDao formVersionDao;
    private final ContactDao contactDao;
    private final TxDao txDao;
    private final ConversationDao conversationDao;
    private final TransactionResponseFormDao transactionResponseFormDao;
    private final FieldDao fieldDao;
    private final NewsFeedDao newsFeedDao;
    private final NewsItemDao newsItemDao;
    private final VideoLibraryDao videoLibraryDao;
    private final VideoDao videoDao;
    private final VideoEventDao videoEventDao;
    private final MotionAgreementDao motionAgreementDao;
    private final ScreenDao screenDao;
    private final TodoCompletionDao todoCompletionDao;
    private final RouteActivityDao routeActivityDao;
    private final NavigationAgreementDao navigationAgreementDao;
    private final RoutePreferenceDao routePreferenceDao;
    private final WorkflowDao workflowDao;
    private final LoadChangeDao loadChangeDao;
    private final LocationUpdateDao locationUpdateDao;
    private final ActionRequestDao actionRequestDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; a missing entry makes get
     * return null, and the clone call then throws NullPointerException. type picks the kind of
     * identity scope each copied config gets.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db, and every DAO built below works on it.
        super(db);

        // Cloning leaves the map's config untouched, and initIdentityScope then gives the copy its
        // own scope of the given type. This must happen before the DAO is built, since the DAO
        // takes its scope from the config.
        formDaoConfig = daoConfigMap.get(FormDao.class).clone();
        formDaoConfig.initIdentityScope(type);

        formVersionDaoConfig = daoConfigMap.get(FormVersionDao.class).clone();
        formVersionDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        txDaoConfig = daoConfigMap.get(TxDao.class).clone();
        txDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        transactionResponseFormDaoConfig = daoConfigMap.get(TransactionResponseFormDao.class).clone();
        transactionResponseFormDaoConfig.initIdentityScope(type);

        fieldDaoConfig = daoConfigMap.get(FieldDao.class).clone();
        fieldDaoConfig.initIdentityScope(type);

        newsFeedDaoConfig = daoConfigMap.get(NewsFeedDao.class).clone();
        newsFeedDaoConfig.initIdentityScope(type);

        newsItemDaoConfig = daoConfigMap.get(NewsItemDao.class).clone();
        newsItemDaoConfig.initIdentityScope(type);

        videoLibraryDaoConfig = daoConfigMap.get(VideoLibraryDao.class).clone();
        videoLibraryDaoConfig.initIdentityScope(type);

        videoDaoConfig = daoConfigMap.get(VideoDao.class).clone();
        videoDaoConfig.initIdentityScope(type);

        videoEventDaoConfig = daoConfigMap.get(VideoEventDao.class).clone();
        videoEventDaoConfig.initIdentityScope(type);

        motionAgreementDaoConfig = daoConfigMap.get(MotionAgreementDao.class).clone();
        motionAgreementDaoConfig.initIdentityScope(type);

        screenDaoConfig = daoConfigMap.get(ScreenDao.class).clone();
        screenDaoConfig.initIdentityScope(type);

        todoCompletionDaoConfig = daoConfigMap.get(TodoCompletionDao.class).clone();
        todoCompletionDaoConfig.initIdentityScope(type);

        routeActivityDaoConfig = daoConfigMap.get(RouteActivityDao.class).clone();
        routeActivityDaoConfig.initIdentityScope(type);

        navigationAgreementDaoConfig = daoConfigMap.get(NavigationAgreementDao.class).clone();
        navigationAgreementDaoConfig.initIdentityScope(type);

        routePreferenceDaoConfig = daoConfigMap.get(RoutePreferenceDao.class).clone();
        routePreferenceDaoConfig.initIdentityScope(type);

        workflowDaoConfig = daoConfigMap.get(WorkflowDao.class).clone();
        workflowDaoConfig.initIdentityScope(type);

        loadChangeDaoConfig = daoConfigMap.get(LoadChangeDao.class).clone();
        loadChangeDaoConfig.initIdentityScope(type);

        locationUpdateDaoConfig = daoConfigMap.get(LocationUpdateDao.class).clone();
        locationUpdateDaoConfig.initIdentityScope(type);

        actionRequestDaoConfig = daoConfigMap.get(ActionRequestDao.class).clone();
        actionRequestDaoConfig.initIdentityScope(type);

        // Each DAO also receives this session; ConversationDao, for one, keeps it and passes it to
        // each entity it attaches.
        formDao = new FormDao(formDaoConfig, this);
        formVersionDao = new FormVersionDao(formVersionDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        txDao = new TxDao(txDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        transactionResponseFormDao = new TransactionResponseFormDao(transactionResponseFormDaoConfig, this);
        // FieldDao is built on its own copied config, so its Field cache and its cached
        // fields-by-form-version query belong to this session's instance.
        fieldDao = new FieldDao(fieldDaoConfig, this);
        newsFeedDao = new NewsFeedDao(newsFeedDaoConfig, this);
        newsItemDao = new NewsItemDao(newsItemDaoConfig, this);
        videoLibraryDao = new VideoLibraryDao(videoLibraryDaoConfig, this);
        videoDao = new VideoDao(videoDaoConfig, this);
        videoEventDao = new VideoEventDao(videoEventDaoConfig, this);
        motionAgreementDao = new MotionAgreementDao(motionAgreementDaoConfig, this);
        screenDao = new ScreenDao(screenDaoConfig, this);
        todoCompletionDao = new TodoCompletionDao(todoCompletionDaoConfig, this);
        routeActivityDao = new RouteActivityDao(routeActivityDaoConfig, this);
        navigationAgreementDao = new NavigationAgreementDao(navigationAgreementDaoConfig, this);
        routePreferenceDao = new RoutePreferenceDao(routePreferenceDaoConfig, this);
        workflowDao = new WorkflowDao(workflowDaoConfig, this);
        loadChangeDao = new LoadChangeDao(loadChangeDaoConfig, this);
        locationUpdateDao = new LocationUpdateDao(locationUpdateDaoConfig, this);
        actionRequestDao = new ActionRequestDao(actionRequestDaoConfig, this);

        // Registration maps each entity class to its DAO, so a call such as insert(entity) on the
        // session picks the DAO by the entity's class. That is why this step comes after every DAO
        // is built.
        registerDao(Form.class, formDao);
        registerDao(FormVersion.class, formVersionDao);
        registerDao(Contact.class, contactDao);
        registerDao(Tx.class, txDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(TransactionResponseForm.class, transactionResponseFormDao);
        registerDao(Field.class, fieldDao);
        registerDao(NewsFeed.class, newsFeedDao);
        registerDao(NewsItem.class, newsItemDao);
        registerDao(VideoLibrary.class, videoLibraryDao);
        registerDao(Video.class, videoDao);
        registerDao(VideoEvent.class, videoEventDao);
        registerDao(MotionAgreement.class, motionAgreementDao);
        registerDao(Screen.class, screenDao);
        registerDao(TodoCompletion.class, todoCompletionDao);
        registerDao(RouteActivity.class, routeActivityDao);
        registerDao(NavigationAgreement.class, navigationAgreementDao);
        registerDao(RoutePreference.class, routePreferenceDao);
        registerDao(Workflow.class, workflowDao);
        registerDao(LoadChange.class, loadChangeDao);
        registerDao(LocationUpdate.class, locationUpdateDao);
        registerDao(ActionRequest.class, actionRequestDao);
    }

    /** Forgets every cached entity instance, so the next reads come from the database. */
    public void clear() {
        // Only this session's in-memory caches are affected; database rows and other sessions'
        // scopes stay as they are. Entities already handed out keep their state, but later loads
        // return new instances instead of them.
        formDaoConfig.getIdentityScope().clear();
        formVersionDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        txDaoConfig.getIdentityScope().clear();
        conversationDaoConfig.getIdentityScope().clear();
        transactionResponseFormDaoConfig.getIdentityScope().clear();
        fieldDaoConfig.getIdentityScope().clear();
        newsFeedDaoConfig.getIdentityScope().clear();
        newsItemDaoConfig.getIdentityScope().clear();
        videoLibraryDaoConfig.getIdentityScope().clear();
        videoDaoConfig.getIdentityScope().clear();
        videoEventDaoConfig.getIdentityScope().clear();
        motionAgreementDaoConfig.getIdentityScope().clear();
        screenDaoConfig.getIdentityScope().clear();
        todoCompletionDaoConfig.getIdentityScope().clear();
        routeActivityDaoConfig.getIdentityScope().clear();
        navigationAgreementDaoConfig.getIdentityScope().clear();
        routePreferenceDaoConfig.getIdentityScope().clear();
        workflowDaoConfig.getIdentityScope().clear();
        loadChangeDaoConfig.getIdentityScope().clear();
        locationUpdateDaoConfig.getIdentityScope().clear();
        actionRequestDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters only return the DAOs built in the constructor and create nothing, so repeated
     * calls are cheap.
     */
    public FormDao getFormDao() {
        return formDao;
    }

    public FormVersionDao getFormVersionDao() {
        return formVersionDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public TxDao getTxDao() {
        return txDao;
    }

    /**
     * The DAO returned here attaches this session to each Conversation it loads.
     */
    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public TransactionResponseFormDao getTransactionResponseFormDao() {
        return transactionResponseFormDao;
    }

    /**
     * Field.completeInactive reaches the FIELD table through this getter.
     */
    public FieldDao getFieldDao() {
        return fieldDao;
    }

    public NewsFeedDao getNewsFeedDao() {
        return newsFeedDao;
    }

    public NewsItemDao getNewsItemDao() {
        return newsItemDao;
    }

    public VideoLibraryDao getVideoLibraryDao() {
        return videoLibraryDao;
    }

    public VideoDao getVideoDao() {
        return videoDao;
    }

    public VideoEventDao getVideoEventDao() {
        return videoEventDao;
    }

    public MotionAgreementDao getMotionAgreementDao() {
        return motionAgreementDao;
    }

    public ScreenDao getScreenDao() {
        return screenDao;
    }

    public TodoCompletionDao getTodoCompletionDao() {
        return todoCompletionDao;
    }

    public RouteActivityDao getRouteActivityDao() {
        return routeActivityDao;
    }

    public NavigationAgreementDao getNavigationAgreementDao() {
        return navigationAgreementDao;
    }

    public RoutePreferenceDao getRoutePreferenceDao() {
        return routePreferenceDao;
    }

    public WorkflowDao getWorkflowDao() {
        return workflowDao;
    }

    public LoadChangeDao getLoadChangeDao() {
        return loadChangeDao;
    }

    public LocationUpdateDao getLocationUpdateDao() {
        return locationUpdateDao;
    }

    public ActionRequestDao getActionRequestDao() {
        return actionRequestDao;
    }
}
