/*
 * Builds the app's object graph with the Dagger library. A Builder collects an AppModule, which is
 * required, and a MessagingModule, which is defaulted when absent. The constructor then runs
 * initialize and initialize2 to fill one field per provider and per members injector. After that,
 * the inject overloads set the fields of objects created elsewhere. Providers wrapped in
 * DoubleCheck create one instance lazily and keep it for the component's lifetime, while the few
 * bare providers go back to their factory on every get(). Each injector holds the provider
 * references it was given when it was created, so each provider field must be assigned before the
 * first injector or factory that takes it.
 */
package com.tordevio.app;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.bottomsheet.ActionRequestDataSource;
import com.tordevio.app.bottomsheet.ActionRequestFragment;
import com.tordevio.app.bottomsheet.ActionRequestFragment_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.bottomsheet.ActionRequestView;
import com.tordevio.app.bottomsheet.ActionRequestView_MembersInjector;
import com.tordevio.app.bottomsheet.FormlessSheetFragment;
import com.tordevio.app.bottomsheet.FormlessSheetFragment_MembersInjector;
import com.tordevio.app.dashboard.CarouselCardFragment;
import com.tordevio.app.dashboard.CarouselCardFragment_MembersInjector;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.dashboard.DashboardActivity_MembersInjector;
import com.tordevio.app.dashboard.HOSFragment;
import com.tordevio.app.dashboard.HOSFragment_MembersInjector;
import com.tordevio.app.dashboard.InfoCardFragment;
import com.tordevio.app.dashboard.InfoCardFragment_MembersInjector;
import com.tordevio.app.dashboard.LoadItemFragment;
import com.tordevio.app.dashboard.LoadItemFragment_MembersInjector;
import com.tordevio.app.dashboard.MessageItemFragment;
import com.tordevio.app.dashboard.MessageItemFragment_MembersInjector;
import com.tordevio.app.dashboard.MyTruckFragment;
import com.tordevio.app.dashboard.MyTruckFragment_MembersInjector;
import com.tordevio.app.dashboard.NewsItemFragment;
import com.tordevio.app.dashboard.NewsItemFragment_MembersInjector;
import com.tordevio.app.dashboard.PayrollFragment;
import com.tordevio.app.dashboard.PayrollFragment_MembersInjector;
import com.tordevio.app.dashboard.TodoItemFragment;
import com.tordevio.app.dashboard.TodoItemFragment_MembersInjector;
import com.tordevio.app.deeplink.DeepLinkActivity;
import com.tordevio.app.deeplink.DeepLinkActivity_MembersInjector;
import com.tordevio.app.documents.DocumentDetailActivity;
import com.tordevio.app.documents.DocumentDetailActivity_MembersInjector;
import com.tordevio.app.documents.DocumentDetailAdapter;
import com.tordevio.app.documents.DocumentDetailAdapter_MembersInjector;
import com.tordevio.app.documents.DocumentDetailFragment;
import com.tordevio.app.documents.DocumentDetailFragment_MembersInjector;
import com.tordevio.app.documents.DocumentDetailPageActivity;
import com.tordevio.app.documents.DocumentDetailPageActivity_MembersInjector;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.documents.DocumentListActivity_MembersInjector;
import com.tordevio.app.documents.DocumentListAdapter;
import com.tordevio.app.documents.DocumentListAdapter_MembersInjector;
import com.tordevio.app.geofence.GeofenceManager;
import com.tordevio.app.geofence.GeofenceManager_MembersInjector;
import com.tordevio.app.geotab.ClockService;
import com.tordevio.app.geotab.HOSActivity;
import com.tordevio.app.geotab.HOSActivity_MembersInjector;
import com.tordevio.app.geotab.HOSService;
import com.tordevio.app.geotab.HOSService_MembersInjector;
import com.tordevio.app.geotab.HOSUpdater;
import com.tordevio.app.geotab.HOSUpdater_MembersInjector;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.inmotion.DriverStatusManager_MembersInjector;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.inmotion.InMotionDetectorReferenceImpl;
import com.tordevio.app.inmotion.InMotionDetectorReferenceImpl_MembersInjector;
import com.tordevio.app.inmotion.InMotionLockDialog;
import com.tordevio.app.inmotion.InMotionLockDialog_MembersInjector;
import com.tordevio.app.loads.AddStopView;
import com.tordevio.app.loads.AddStopView_MembersInjector;
import com.tordevio.app.loads.AttachmentListActivity;
import com.tordevio.app.loads.AttachmentListActivity_MembersInjector;
import com.tordevio.app.loads.AttachmentRecyclerFragment;
import com.tordevio.app.loads.LoadDetailActivity;
import com.tordevio.app.loads.LoadDetailActivity_MembersInjector;
import com.tordevio.app.loads.LoadDetailFragment;
import com.tordevio.app.loads.LoadDetailFragment_MembersInjector;
import com.tordevio.app.loads.LoadHandlerActivity;
import com.tordevio.app.loads.LoadHandlerActivity_MembersInjector;
import com.tordevio.app.loads.LoadListActivity;
import com.tordevio.app.loads.LoadListActivity_MembersInjector;
import com.tordevio.app.loads.LoadListFragment;
import com.tordevio.app.loads.LoadListFragment_MembersInjector;
import com.tordevio.app.loads.LoadTaskFragment;
import com.tordevio.app.loads.LoadTaskFragment_MembersInjector;
import com.tordevio.app.loads.LocationUpdateService;
import com.tordevio.app.loads.LocationUpdateView;
import com.tordevio.app.loads.LocationUpdateView_MembersInjector;
import com.tordevio.app.loads.StopMapActivity;
import com.tordevio.app.loads.StopMapActivity_MembersInjector;
import com.tordevio.app.loads.StopView;
import com.tordevio.app.loads.StopView_MembersInjector;
import com.tordevio.app.loads.TripPlannerActivity;
import com.tordevio.app.loads.TripPlannerActivity_MembersInjector;
import com.tordevio.app.loads.WeatherManager;
import com.tordevio.app.loads.WeatherManager_MembersInjector;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.loads.workflow.WorkflowManager_MembersInjector;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.app.login.LoginActivity_MembersInjector;
import com.tordevio.app.login.LoginFragment;
import com.tordevio.app.login.LoginFragment_MembersInjector;
import com.tordevio.app.messaging.ChatFormReplyFragment;
import com.tordevio.app.messaging.ChatFormReplyFragment_MembersInjector;
import com.tordevio.app.messaging.ConversationDetailActivity;
import com.tordevio.app.messaging.ConversationDetailActivity_MembersInjector;
import com.tordevio.app.messaging.ConversationDetailAdapter;
import com.tordevio.app.messaging.ConversationDetailAdapter_MembersInjector;
import com.tordevio.app.messaging.ConversationDetailFragment;
import com.tordevio.app.messaging.ConversationDetailFragment_MembersInjector;
import com.tordevio.app.messaging.ConversationListActivity;
import com.tordevio.app.messaging.ConversationListActivity_MembersInjector;
import com.tordevio.app.messaging.ConversationListFragment;
import com.tordevio.app.messaging.MessageDisplayActivity;
import com.tordevio.app.messaging.MessageDisplayActivity_MembersInjector;
import com.tordevio.app.messaging.NewConversationActivity;
import com.tordevio.app.messaging.NewConversationActivity_MembersInjector;
import com.tordevio.app.messaging.NewConversationFormActivity;
import com.tordevio.app.messaging.NewConversationFormActivity_MembersInjector;
import com.tordevio.app.messaging.NewConversationFormVersionListFragment;
import com.tordevio.app.messaging.NewConversationFormVersionListFragment_MembersInjector;
import com.tordevio.app.messaging.ReplyActivity;
import com.tordevio.app.messaging.ReplyActivity_MembersInjector;
import com.tordevio.app.messaging.task.AllConversationsTaskFragment;
import com.tordevio.app.messaging.task.AllConversationsTaskFragment_MembersInjector;
import com.tordevio.app.messaging.task.LoadContactsTaskFragment;
import com.tordevio.app.messaging.task.LoadContactsTaskFragment_MembersInjector;
import com.tordevio.app.messaging.task.LoadFormVersionTaskFragment;
import com.tordevio.app.messaging.task.LoadFormVersionTaskFragment_MembersInjector;
import com.tordevio.app.messaging.task.NewConversationFormVersionsTaskFragment;
import com.tordevio.app.messaging.task.NewConversationFormVersionsTaskFragment_MembersInjector;
import com.tordevio.app.messaging.task.OneConversationTaskFragment;
import com.tordevio.app.messaging.task.OneConversationTaskFragment_MembersInjector;
import com.tordevio.app.mytruck.TruckManager;
import com.tordevio.app.mytruck.TruckManager_MembersInjector;
import com.tordevio.app.navigation.GPXSimulator;
import com.tordevio.app.navigation.NavigationActivity;
import com.tordevio.app.navigation.NavigationActivity_MembersInjector;
import com.tordevio.app.navigation.NavigationService;
import com.tordevio.app.news.NewsDetailActivity;
import com.tordevio.app.news.NewsDetailActivity_MembersInjector;
import com.tordevio.app.news.NewsDetailFragment;
import com.tordevio.app.news.NewsDetailFragment_MembersInjector;
import com.tordevio.app.news.NewsListActivity;
import com.tordevio.app.news.NewsListActivity_MembersInjector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.opencab.OpenCabManager_MembersInjector;
import com.tordevio.app.payroll.PaycheckDetailActivity;
import com.tordevio.app.payroll.PaycheckDetailActivity_MembersInjector;
import com.tordevio.app.payroll.PaycheckDetailFragment;
import com.tordevio.app.payroll.PaycheckDetailFragment_MembersInjector;
import com.tordevio.app.payroll.PaycheckListActivity;
import com.tordevio.app.payroll.PaycheckListActivity_MembersInjector;
import com.tordevio.app.payroll.PaycheckListFragment;
import com.tordevio.app.payroll.PaycheckListFragment_MembersInjector;
import com.tordevio.app.payroll.PayrollManager;
import com.tordevio.app.payroll.PayrollManager_MembersInjector;
import com.tordevio.app.push.PushJobIntentService;
import com.tordevio.app.push.PushJobIntentService_MembersInjector;
import com.tordevio.app.report.ReportManager;
import com.tordevio.app.report.ReportManager_MembersInjector;
import com.tordevio.app.rescanning.RescanRequestDetailActivity;
import com.tordevio.app.rescanning.RescanRequestDetailActivity_MembersInjector;
import com.tordevio.app.rescanning.RescanRequestDetailAdapter;
import com.tordevio.app.rescanning.RescanRequestDetailAdapter_MembersInjector;
import com.tordevio.app.rescanning.RescanRequestListActivity;
import com.tordevio.app.rescanning.RescanRequestListActivity_MembersInjector;
import com.tordevio.app.rescanning.RescanRequestListAdapter;
import com.tordevio.app.rescanning.RescanRequestListAdapter_MembersInjector;
import com.tordevio.app.rescanning.RescanTaskFragment;
import com.tordevio.app.rescanning.RescanTaskFragment_MembersInjector;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.routing.RouteLogManager_MembersInjector;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.routing.RouteManager_MembersInjector;
import com.tordevio.app.scanning.AutoCaptureActivity;
import com.tordevio.app.scanning.AutoCaptureActivity_MembersInjector;
import com.tordevio.app.scanning.CaptureManager;
import com.tordevio.app.scanning.CaptureManager_MembersInjector;
import com.tordevio.app.scanning.DocumentPropertiesActivity;
import com.tordevio.app.scanning.DocumentPropertiesActivity_MembersInjector;
import com.tordevio.app.scanning.DocumentPropertiesFragment;
import com.tordevio.app.scanning.DocumentPropertiesFragment_MembersInjector;
import com.tordevio.app.scanning.ImageCaptureActivity;
import com.tordevio.app.scanning.ImageCaptureActivity_MembersInjector;
import com.tordevio.app.scanning.ImageCropActivity;
import com.tordevio.app.scanning.ImageCropActivity_MembersInjector;
import com.tordevio.app.scanning.ImageCropFragment;
import com.tordevio.app.scanning.ImageCropFragment_MembersInjector;
import com.tordevio.app.scanning.ImagePreviewActivity;
import com.tordevio.app.scanning.ImagePreviewActivity_MembersInjector;
import com.tordevio.app.scanning.PageImageFragment;
import com.tordevio.app.scanning.PageImageFragment_MembersInjector;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.app.scanning.PageListActivity_MembersInjector;
import com.tordevio.app.scanning.PageListFragment;
import com.tordevio.app.scanning.PageListFragment_MembersInjector;
import com.tordevio.app.scanning.PagePreviewActivity;
import com.tordevio.app.scanning.PagePreviewActivity_MembersInjector;
import com.tordevio.app.scanning.ResendDocumentActivity;
import com.tordevio.app.scanning.ResendDocumentActivity_MembersInjector;
import com.tordevio.app.screens.ScreenActivity;
import com.tordevio.app.screens.ScreenActivity_MembersInjector;
import com.tordevio.app.screens.ScreenCardAdapter;
import com.tordevio.app.screens.ScreenCardAdapter_MembersInjector;
import com.tordevio.app.search.GeocodeManager;
import com.tordevio.app.search.GeocodeManager_MembersInjector;
import com.tordevio.app.search.PoiManager;
import com.tordevio.app.search.PoiManager_MembersInjector;
import com.tordevio.app.search.SearchManager;
import com.tordevio.app.search.SearchManager_MembersInjector;
import com.tordevio.app.settings.SettingsActivity;
import com.tordevio.app.settings.SettingsActivity_MembersInjector;
import com.tordevio.app.settings.SoftwareNoticesActivity;
import com.tordevio.app.settings.SoftwareNoticesActivity_MembersInjector;
import com.tordevio.app.todo.LoadTodosTaskFragment;
import com.tordevio.app.todo.LoadTodosTaskFragment_MembersInjector;
import com.tordevio.app.todo.TodoListActivity;
import com.tordevio.app.todo.TodoListActivity_MembersInjector;
import com.tordevio.app.todo.TodoListFragment;
import com.tordevio.app.todo.TodoListFragment_MembersInjector;
import com.tordevio.app.todo.TodoManager;
import com.tordevio.app.todo.TodoManager_MembersInjector;
import com.tordevio.app.tracking.LocationReceiver;
import com.tordevio.app.tracking.LocationReceiver_MembersInjector;
import com.tordevio.app.tracking.TrackingManager;
import com.tordevio.app.tracking.TrackingManager_MembersInjector;
import com.tordevio.app.videos.VideoActivity;
import com.tordevio.app.videos.VideoActivity_MembersInjector;
import com.tordevio.app.videos.VideoLibraryActivity;
import com.tordevio.app.videos.VideoLibraryActivity_MembersInjector;
import com.tordevio.app.web.BrowserDownloadListener;
import com.tordevio.app.web.VideoEnabledWebChromeClient;
import com.tordevio.app.web.VideoEnabledWebChromeClient_MembersInjector;
import com.tordevio.app.web.WebActivity;
import com.tordevio.app.web.WebActivity_MembersInjector;
import com.tordevio.app.web.WebDetailActivity;
import com.tordevio.app.web.WebDetailActivity_MembersInjector;
import com.tordevio.sdk.auth.AppConfigManager;
import com.tordevio.sdk.auth.AppConfigManager_MembersInjector;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.AuthManager_MembersInjector;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.LoadManager_MembersInjector;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.ConversationManager_MembersInjector;
import com.tordevio.sdk.messaging.DbOpenHelper;
import com.tordevio.sdk.messaging.DbOpenHelper_MembersInjector;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.MessagingModule;
import com.tordevio.sdk.messaging.MessagingModule_ProvideDaoSessionManagerFactory;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.messaging.forms.FormFragment_MembersInjector;
import com.tordevio.sdk.messaging.forms.datasource.FormDataSource;
import com.tordevio.sdk.messaging.forms.datasource.FormDataSource_Factory;
import com.tordevio.sdk.messaging.forms.internal.Entities;
import com.tordevio.sdk.messaging.forms.internal.Entities_MembersInjector;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.tordevio.sdk.messaging.forms.internal.TreeSync_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.ContactsLoader;
import com.tordevio.sdk.messaging.forms.loader.ContactsLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.ConversationLoader;
import com.tordevio.sdk.messaging.forms.loader.ConversationLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.ConversationsLoader;
import com.tordevio.sdk.messaging.forms.loader.ConversationsLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.FormVersionLoader;
import com.tordevio.sdk.messaging.forms.loader.FormVersionLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.FormVersionsLoader;
import com.tordevio.sdk.messaging.forms.loader.FormVersionsLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.NewsFeedLoader;
import com.tordevio.sdk.messaging.forms.loader.NewsFeedLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.NewsItemLoader;
import com.tordevio.sdk.messaging.forms.loader.NewsItemLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.RoutePreferencesLoader;
import com.tordevio.sdk.messaging.forms.loader.RoutePreferencesLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.ScreenLoader;
import com.tordevio.sdk.messaging.forms.loader.ScreenLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.TodoCompletionsLoader;
import com.tordevio.sdk.messaging.forms.loader.TodoCompletionsLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.VideoLibraryLoader;
import com.tordevio.sdk.messaging.forms.loader.VideoLibraryLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.loader.VideoLoader;
import com.tordevio.sdk.messaging.forms.loader.VideoLoader_MembersInjector;
import com.tordevio.sdk.messaging.forms.repository.FormRepository;
import com.tordevio.sdk.messaging.forms.type.LoadListType;
import com.tordevio.sdk.scanning.CropManager;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.DocumentManager_MembersInjector;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.scanning.DocumentPage_MembersInjector;
import com.tordevio.sdk.scanning.Document_MembersInjector;
import com.tordevio.sdk.scanning.ImageManager;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.scanning.RescanManager_MembersInjector;
import com.tordevio.sdk.scanning.UploadService;
import com.tordevio.sdk.scanning.UploadService_MembersInjector;
import com.tordevio.sdk.scanning.internal.IUploadDescriptorQueue;
import com.tordevio.sdk.scanning.workers.AnalyticsInjectable;
import com.tordevio.sdk.scanning.workers.AnalyticsInjectable_MembersInjector;
import com.tordevio.sdk.scanning.workers.ConfigInjectable;
import com.tordevio.sdk.scanning.workers.ConfigInjectable_MembersInjector;
import com.tordevio.sdk.scanning.workers.RequestQueueInjectable;
import com.tordevio.sdk.scanning.workers.RequestQueueInjectable_MembersInjector;
import com.tordevio.sdk.scanning.workers.SentDocumentNotificationWorker;
import com.tordevio.sdk.scanning.workers.SentDocumentNotificationWorker_MembersInjector;
import com.tordevio.sdk.scanning.workers.UploadDescriptorQueueInjectable;
import com.tordevio.sdk.scanning.workers.UploadDescriptorQueueInjectable_MembersInjector;
import com.tordevio.sdk.scanning.workers.UploadManager;
import com.tordevio.sdk.scanning.workers.UploadManager_MembersInjector;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.IRemoteConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.res.ResourceManager;
import com.tordevio.sdk.util.res.ResourceManager_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Provider;

/**
 * Implements AppComponent. Each inject overload hands its argument to a MembersInjector built once
 * in the constructor. The constructor is private, so instances come only from builder().build().
 * Caching is per component: a second component from build() gets its own DoubleCheck wrappers and
 * asks its factories afresh on first use, so an object cached by one component is not returned by
 * the other.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Passed to a large share of the injectors below, from AuthManager through
   * SentDocumentNotificationWorker. The DoubleCheck wrapper set in initialize means each of them
   * gets the same IConfig once it has been built.
   */
  private Provider<IConfig> provideConfigurationProvider;

  /**
   * Shared by the manager injectors that take a RequestQueue, and also passed to the ImageLoader
   * factory. DoubleCheck makes all of them see one RequestQueue per component.
   */
  private Provider<RequestQueue> provideRequestQueueProvider;

  /**
   * One EventBus per component after the first get(). A post reaches only subscribers registered
   * on that same bus, so objects that post and objects that listen must be injected from the same
   * component.
   */
  private Provider<EventBus> provideEventBusProvider;

  /**
   * Set before authManagerMembersInjector because that injector, like many later ones, captures
   * this reference when it is created.
   */
  private Provider<SessionManager> provideSessionManagerProvider;

  /**
   * Sets fields on an AuthManager that already exists. Objects handed out for AuthManager come
   * from provideAuthManagerProvider instead.
   */
  private MembersInjector<AuthManager> authManagerMembersInjector;

  private MembersInjector<AppConfigManager> appConfigManagerMembersInjector;

  private Provider<ResourceManager> provideResourceManagerProvider;

  private Provider<ConversationManager> provideConversationManagerProvider;

  private MembersInjector<LoadManager> loadManagerMembersInjector;

  private MembersInjector<DocumentManager> documentManagerMembersInjector;

  private MembersInjector<Document> documentMembersInjector;

  private Provider<DocumentManager> provideDocumentManagerProvider;

  private MembersInjector<DocumentPage> documentPageMembersInjector;

  private MembersInjector<UploadService> uploadServiceMembersInjector;

  private Provider<RescanManager> provideRescanManagerProvider;

  private MembersInjector<PushJobIntentService> pushJobIntentServiceMembersInjector;

  private MembersInjector<RescanManager> rescanManagerMembersInjector;

  private MembersInjector<PoiManager> poiManagerMembersInjector;

  /**
   * Used in only two places in this class: as input to the MessagingModule factory for the DAO
   * session manager, and by the FormFragment injector.
   */
  private Provider<android.app.Application> provideApplicationProvider;

  /**
   * Built by MessagingModule rather than AppModule, from the Application provider. The loaders,
   * TreeSync, Entities, ConversationManager, the action-request data source, FormDataSource and
   * SessionEventListener all draw on this one cached instance.
   */
  private Provider<MessagesSessionManager> provideDaoSessionManagerProvider;

  private MembersInjector<ConversationManager> conversationManagerMembersInjector;

  private MembersInjector<ResourceManager> resourceManagerMembersInjector;

  private MembersInjector<TodoManager> todoManagerMembersInjector;

  private MembersInjector<PayrollManager> payrollManagerMembersInjector;

  private MembersInjector<WeatherManager> weatherManagerMembersInjector;

  private MembersInjector<TruckManager> truckManagerMembersInjector;

  private Provider<LoadManager> provideLoadServiceProvider;

  private MembersInjector<WorkflowManager> workflowManagerMembersInjector;

  /**
   * Not wrapped in DoubleCheck, so this class caches nothing for it. Each get() by the
   * TrackingManager or InMotionDetectorReferenceImpl injectors goes back to the AppModule factory.
   */
  private Provider<AppMode> provideAppModeProvider;

  private MembersInjector<TrackingManager> trackingManagerMembersInjector;

  private MembersInjector<LocationReceiver> locationReceiverMembersInjector;

  private Provider<TrackingManager> provideTrackingManagerProvider;

  private MembersInjector<VideoLoader> videoLoaderMembersInjector;

  private MembersInjector<VideoLibraryLoader> videoLibraryLoaderMembersInjector;

  private MembersInjector<FormVersionLoader> formVersionLoaderMembersInjector;

  private MembersInjector<FormVersionsLoader> formVersionsLoaderMembersInjector;

  private MembersInjector<NewsItemLoader> newsItemLoaderMembersInjector;

  private MembersInjector<NewsFeedLoader> newsFeedLoaderMembersInjector;

  private MembersInjector<RoutePreferencesLoader> routePreferencesLoaderMembersInjector;

  private MembersInjector<ContactsLoader> contactsLoaderMembersInjector;

  private MembersInjector<ConversationLoader> conversationLoaderMembersInjector;

  private MembersInjector<ConversationsLoader> conversationsLoaderMembersInjector;

  private MembersInjector<TodoCompletionsLoader> todoCompletionsLoaderMembersInjector;

  private MembersInjector<FormFragment> formFragmentMembersInjector;

  private MembersInjector<DbOpenHelper> dbOpenHelperMembersInjector;

  /**
   * Feeds provideActionRequestRepositoryProvider and nothing else in this class. It must be
   * assigned before that repository provider is created.
   */
  private Provider<ActionRequestDataSource> provideActionRequestDataSourceProvider;

  private Provider<AnalyticsWrapper> provideAnalyticsWrapperProvider;

  /**
   * Every screen injector that takes the six shared leading providers takes this one, along with
   * LoginActivity, VideoActivity, FormlessSheetFragment and ActionRequestFragment.
   */
  private Provider<ActionRequestRepository> provideActionRequestRepositoryProvider;

  private Provider<AuthManager> provideAuthManagerProvider;

  private Provider<AppConfigManager> provideAppConfigManagerProvider;

  private Provider<OpenCabManager> provideOpenCabManagerProvider;

  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private MembersInjector<LoginFragment> loginFragmentMembersInjector;

  private Provider<InMotionDetector> provideInMotionDetectorProvider;

  private MembersInjector<DashboardActivity> dashboardActivityMembersInjector;

  private Provider<WorkflowManager> provideWorkflowManagerProvider;

  private MembersInjector<LoadItemFragment> loadItemFragmentMembersInjector;

  private MembersInjector<MessageItemFragment> messageItemFragmentMembersInjector;

  /**
   * Cached ImageLoader whose factory receives the request-queue provider. The document, rescan and
   * news adapters and fragments take it.
   */
  private Provider<ImageLoader> provideImageLoaderProvider;

  private MembersInjector<NewsItemFragment> newsItemFragmentMembersInjector;

  private MembersInjector<LoadListActivity> loadListActivityMembersInjector;

  private MembersInjector<LoadListFragment> loadListFragmentMembersInjector;

  private MembersInjector<LoadDetailActivity> loadDetailActivityMembersInjector;

  private Provider<WeatherManager> provideWeatherManagerProvider;

  private MembersInjector<LoadDetailFragment> loadDetailFragmentMembersInjector;

  private Provider<RouteLogManager> provideRouteLogManagerProvider;

  private Provider<RouteManager> provideRouteManagerProvider;

  private MembersInjector<TripPlannerActivity> tripPlannerActivityMembersInjector;

  private MembersInjector<LoadHandlerActivity> loadHandlerActivityMembersInjector;

  private MembersInjector<AttachmentListActivity> attachmentListActivityMembersInjector;

  private MembersInjector<StopView> stopViewMembersInjector;

  /**
   * Bare provider with no DoubleCheck: each injector that reads it asks AppModule again for the
   * current Document, rather than getting a value fixed at component creation.
   */
  private Provider<Document> provideCurrentDocumentProvider;

  private Provider<CaptureManager> provideCaptureManagerProvider;

  private MembersInjector<DocumentPropertiesActivity> documentPropertiesActivityMembersInjector;

  private MembersInjector<DocumentPropertiesFragment> documentPropertiesFragmentMembersInjector;

  /**
   * Bare like provideCurrentDocumentProvider, so each read goes back to AppModule for the
   * DocumentPage.
   */
  private Provider<DocumentPage> provideDocumentPageProvider;

  private Provider<IRemoteConfig> provideRemoteConfigProvider;

  private MembersInjector<ImageCaptureActivity> imageCaptureActivityMembersInjector;

  private MembersInjector<AutoCaptureActivity> autoCaptureActivityMembersInjector;

  private MembersInjector<ImageCropActivity> imageCropActivityMembersInjector;

  private MembersInjector<ImageCropFragment> imageCropFragmentMembersInjector;

  private MembersInjector<ImagePreviewActivity> imagePreviewActivityMembersInjector;

  private MembersInjector<NewsListActivity> newsListActivityMembersInjector;

  private MembersInjector<NewsDetailActivity> newsDetailActivityMembersInjector;

  private MembersInjector<NewsDetailFragment> newsDetailFragmentMembersInjector;

  private MembersInjector<VideoLibraryActivity> videoLibraryActivityMembersInjector;

  /**
   * Bare provider of a List of Document, read only by the PageListActivity injector. Nothing here
   * caches the list, so each read asks AppModule again.
   */
  private Provider<List<Document>> provideBatchProvider;

  private MembersInjector<PageListActivity> pageListActivityMembersInjector;

  private MembersInjector<PageListFragment> pageListFragmentMembersInjector;

  private MembersInjector<PageImageFragment> pageImageFragmentMembersInjector;

  private MembersInjector<PagePreviewActivity> pagePreviewActivityMembersInjector;

  private MembersInjector<DocumentListActivity> documentListActivityMembersInjector;

  private MembersInjector<DocumentDetailFragment> documentDetailFragmentMembersInjector;

  private MembersInjector<DocumentListAdapter> documentListAdapterMembersInjector;

  private MembersInjector<DocumentDetailActivity> documentDetailActivityMembersInjector;

  private MembersInjector<DocumentDetailAdapter> documentDetailAdapterMembersInjector;

  private MembersInjector<DocumentDetailPageActivity> documentDetailPageActivityMembersInjector;

  private MembersInjector<ResendDocumentActivity> resendDocumentActivityMembersInjector;

  private MembersInjector<LoadTaskFragment> loadTaskFragmentMembersInjector;

  private Provider<TodoManager> provideTodoManagerProvider;

  private Provider<PayrollManager> providePayrollManagerProvider;

  private Provider<ReportManager> provideReportManagerProvider;

  private Provider<TruckManager> provideTruckManagerProvider;

  /**
   * Takes nineteen providers, more than any other injector in this class. Its first injectMembers
   * call can therefore be the point where many cached managers are first built.
   */
  private MembersInjector<SessionEventListener> sessionEventListenerMembersInjector;

  private MembersInjector<ConversationListActivity> conversationListActivityMembersInjector;

  private MembersInjector<RescanRequestListActivity> rescanRequestListActivityMembersInjector;

  private MembersInjector<RescanRequestListAdapter> rescanRequestListAdapterMembersInjector;

  private MembersInjector<RescanRequestDetailAdapter> rescanRequestDetailAdapterMembersInjector;

  private MembersInjector<RescanRequestDetailActivity> rescanRequestDetailActivityMembersInjector;

  private MembersInjector<RescanTaskFragment> rescanTaskFragmentMembersInjector;

  private MembersInjector<ConversationDetailFragment> conversationDetailFragmentMembersInjector;

  private MembersInjector<ChatFormReplyFragment> chatFormReplyFragmentMembersInjector;

  private MembersInjector<ConversationDetailActivity> conversationDetailActivityMembersInjector;

  private MembersInjector<ReplyActivity> replyActivityMembersInjector;

  private MembersInjector<NewConversationActivity> newConversationActivityMembersInjector;

  private MembersInjector<NewConversationFormActivity> newConversationFormActivityMembersInjector;

  private MembersInjector<AllConversationsTaskFragment> allConversationsTaskFragmentMembersInjector;

  private MembersInjector<OneConversationTaskFragment> oneConversationTaskFragmentMembersInjector;

  private MembersInjector<NewConversationFormVersionListFragment> newConversationFormVersionListFragmentMembersInjector;

  private MembersInjector<StopMapActivity> stopMapActivityMembersInjector;

  private MembersInjector<ConversationDetailAdapter> conversationDetailAdapterMembersInjector;

  private MembersInjector<NewConversationFormVersionsTaskFragment> newConversationFormVersionsTaskFragmentMembersInjector;

  private MembersInjector<WebActivity> webActivityMembersInjector;

  private MembersInjector<WebDetailActivity> webDetailActivityMembersInjector;

  private MembersInjector<VideoEnabledWebChromeClient> videoEnabledWebChromeClientMembersInjector;

  private Provider<DriverStatusManager> provideDriverStatusManagerProvider;

  private MembersInjector<InMotionDetectorReferenceImpl> inMotionDetectorReferenceImplMembersInjector;

  private MembersInjector<LoadFormVersionTaskFragment> loadFormVersionTaskFragmentMembersInjector;

  private MembersInjector<LocationUpdateView> locationUpdateViewMembersInjector;

  private MembersInjector<DriverStatusManager> driverStatusManagerMembersInjector;

  private MembersInjector<LoadContactsTaskFragment> loadContactsTaskFragmentMembersInjector;

  private MembersInjector<ScreenActivity> screenActivityMembersInjector;

  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  private MembersInjector<ScreenCardAdapter> screenCardAdapterMembersInjector;

  private MembersInjector<ScreenLoader> screenLoaderMembersInjector;

  private MembersInjector<TodoListActivity> todoListActivityMembersInjector;

  private MembersInjector<TodoListFragment> todoListFragmentMembersInjector;

  private MembersInjector<TodoItemFragment> todoItemFragmentMembersInjector;

  private MembersInjector<LoadTodosTaskFragment> loadTodosTaskFragmentMembersInjector;

  private MembersInjector<VideoActivity> videoActivityMembersInjector;

  private MembersInjector<MessageDisplayActivity> messageDisplayActivityMembersInjector;

  private MembersInjector<PaycheckListActivity> paycheckListActivityMembersInjector;

  private MembersInjector<PaycheckListFragment> paycheckListFragmentMembersInjector;

  private MembersInjector<PaycheckDetailActivity> paycheckDetailActivityMembersInjector;

  private MembersInjector<PaycheckDetailFragment> paycheckDetailFragmentMembersInjector;

  private MembersInjector<PayrollFragment> payrollFragmentMembersInjector;

  private MembersInjector<HOSFragment> hOSFragmentMembersInjector;

  private MembersInjector<HOSActivity> hOSActivityMembersInjector;

  private MembersInjector<HOSService> hOSServiceMembersInjector;

  private MembersInjector<MyTruckFragment> myTruckFragmentMembersInjector;

  private MembersInjector<InfoCardFragment> infoCardFragmentMembersInjector;

  private MembersInjector<CarouselCardFragment> carouselCardFragmentMembersInjector;

  private Provider<GeofenceManager> provideGeofenceManagerProvider;

  private MembersInjector<NavigationActivity> navigationActivityMembersInjector;

  private MembersInjector<RouteLogManager> routeLogManagerMembersInjector;

  private MembersInjector<RouteManager> routeManagerMembersInjector;

  private MembersInjector<GeocodeManager> geocodeManagerMembersInjector;

  private MembersInjector<OpenCabManager> openCabManagerMembersInjector;

  private MembersInjector<SoftwareNoticesActivity> softwareNoticesActivityMembersInjector;

  private MembersInjector<InMotionLockDialog> inMotionLockDialogMembersInjector;

  private MembersInjector<HOSUpdater> hOSUpdaterMembersInjector;

  /**
   * Presenter comes from this package; its injector takes only the LoadManager provider.
   */
  private MembersInjector<Presenter> presenterMembersInjector;

  private MembersInjector<TreeSync> treeSyncMembersInjector;

  private MembersInjector<Entities> entitiesMembersInjector;

  private MembersInjector<ReportManager> reportManagerMembersInjector;

  private MembersInjector<SearchManager> searchManagerMembersInjector;

  private Provider<SearchManager> provideSearchManagerProvider;

  private MembersInjector<AddStopView> addStopViewMembersInjector;

  private MembersInjector<GeofenceManager> geofenceManagerMembersInjector;

  /**
   * Bare FormDataSource provider built from the DAO session provider. The FormRepository factory
   * receives this provider and not a cached FormDataSource.
   */
  private Provider<FormDataSource> formDataSourceProvider;

  /**
   * Cached; its factory takes the FormDataSource, ConversationManager and WorkflowManager
   * providers. FormlessSheetFragment is the only injector here that reads it.
   */
  private Provider<FormRepository> provideFormRepositoryProvider;

  private MembersInjector<FormlessSheetFragment> formlessSheetFragmentMembersInjector;

  private MembersInjector<DeepLinkActivity> deepLinkActivityMembersInjector;

  private MembersInjector<DocumentManagerInjectable> documentManagerInjectableMembersInjector;

  private MembersInjector<UploadManager> uploadManagerMembersInjector;

  private MembersInjector<RequestQueueInjectable> requestQueueInjectableMembersInjector;

  /**
   * Cached queue of upload descriptors. Its only reader in this class is
   * UploadDescriptorQueueInjectable.
   */
  private Provider<IUploadDescriptorQueue> provideUploadDescriptorQueueProvider;

  private MembersInjector<UploadDescriptorQueueInjectable> uploadDescriptorQueueInjectableMembersInjector;

  private MembersInjector<AnalyticsInjectable> analyticsInjectableMembersInjector;

  private MembersInjector<ConfigInjectable> configInjectableMembersInjector;

  private MembersInjector<SessionManagerInjectable> sessionManagerInjectableMembersInjector;

  private MembersInjector<CaptureManager> captureManagerMembersInjector;

  private MembersInjector<ActionRequestFragment> actionRequestFragmentMembersInjector;

  private MembersInjector<ActionRequestView> actionRequestViewMembersInjector;

  private MembersInjector<SentDocumentNotificationWorker> sentDocumentNotificationWorkerMembersInjector;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
    initialize2(builder);
  }

  /**
   * The only way to obtain a Builder; its constructor is private, so this is also the only path to
   * a component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * First wiring pass. Each step assigns a field from its dependencies, which are always fields
   * assigned earlier in this method. DoubleCheck.provider only wraps a factory; the wrapped
   * factory first runs when some injector or other caller calls get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Configuration, request queue, event bus and session manager come first because the
    // AuthManager and AppConfigManager injectors, the first two injectors here, take them.
    this.provideConfigurationProvider =
        DoubleCheck.provider(AppModule_ProvideConfigurationFactory.create(builder.appModule));

    this.provideRequestQueueProvider =
        DoubleCheck.provider(AppModule_ProvideRequestQueueFactory.create(builder.appModule));

    this.provideEventBusProvider =
        DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(builder.appModule));

    this.provideSessionManagerProvider =
        DoubleCheck.provider(AppModule_ProvideSessionManagerFactory.create(builder.appModule));

    // The argument order follows AuthManager_MembersInjector.create, not the order of the fields
    // above.
    this.authManagerMembersInjector =
        AuthManager_MembersInjector.create(
            provideConfigurationProvider,
            provideRequestQueueProvider,
            provideEventBusProvider,
            provideSessionManagerProvider);

    // Needs only the request queue, configuration and event bus. It does not take the session
    // manager, unlike AuthManager.
    this.appConfigManagerMembersInjector =
        AppConfigManager_MembersInjector.create(
            provideRequestQueueProvider,
            provideConfigurationProvider,
            provideEventBusProvider);

    // ResourceManager and ConversationManager providers are created here because the LoadManager
    // injector just below takes both, and both must be non-null fields when it is created.
    this.provideResourceManagerProvider =
        DoubleCheck.provider(AppModule_ProvideResourceManagerFactory.create(builder.appModule));

    this.provideConversationManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideConversationManagerFactory.create(builder.appModule));

    // Takes six providers. If any of them were assigned later in this method, the injector would
    // hold null in its place.
    this.loadManagerMembersInjector =
        LoadManager_MembersInjector.create(
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideEventBusProvider,
            provideConfigurationProvider,
            provideResourceManagerProvider,
            provideConversationManagerProvider);

    // Fills fields on a DocumentManager that someone else constructs. Cached DocumentManager
    // objects for other injectors come from provideDocumentManagerProvider, assigned in the next
    // step.
    this.documentManagerMembersInjector =
        DocumentManager_MembersInjector.create(
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideEventBusProvider,
            provideConfigurationProvider);

    // The assignment inside the argument creates provideDocumentManagerProvider and passes that
    // same wrapper to Document_MembersInjector in one step. The DocumentPage and UploadService
    // injectors right after rely on the field already being set. A Document and a DocumentPage
    // injected from this component therefore receive one shared DocumentManager.
    this.documentMembersInjector =
        Document_MembersInjector.create(
            provideDocumentManagerProvider =
                DoubleCheck.provider(
                    AppModule_ProvideDocumentManagerFactory.create(builder.appModule)));

    this.documentPageMembersInjector =
        DocumentPage_MembersInjector.create(provideDocumentManagerProvider);

    this.uploadServiceMembersInjector =
        UploadService_MembersInjector.create(provideDocumentManagerProvider);

    // Must precede the PushJobIntentService injector, which is the first to take the rescan
    // provider. LoadItemFragment, LoadDetailFragment, PageListActivity and the rescan screens take
    // it later.
    this.provideRescanManagerProvider =
        DoubleCheck.provider(AppModule_ProvideRescanManagerFactory.create(builder.appModule));

    // PushJobIntentService gets session, conversation and rescan manager providers only. It takes
    // no configuration or request queue.
    this.pushJobIntentServiceMembersInjector =
        PushJobIntentService_MembersInjector.create(
            provideSessionManagerProvider,
            provideConversationManagerProvider,
            provideRescanManagerProvider);

    // Fills a RescanManager's configuration, session, request queue and event bus. Cached
    // RescanManager objects come from provideRescanManagerProvider instead.
    this.rescanManagerMembersInjector =
        RescanManager_MembersInjector.create(
            provideConfigurationProvider,
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideEventBusProvider);

    this.poiManagerMembersInjector =
        PoiManager_MembersInjector.create(
            provideRequestQueueProvider,
            provideConfigurationProvider,
            provideEventBusProvider);

    // Assigned here, later than most shared providers, because its first reader is the
    // MessagingModule factory on the next step.
    this.provideApplicationProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));

    // Reads builder.messagingModule, which build() has already defaulted if it was unset, so this
    // factory never receives a null module.
    this.provideDaoSessionManagerProvider =
        DoubleCheck.provider(
            MessagingModule_ProvideDaoSessionManagerFactory.create(
                builder.messagingModule, provideApplicationProvider));

    // ConversationManager's own fields draw on the DAO session manager. This is one reason the DAO
    // provider is assigned just above.
    this.conversationManagerMembersInjector =
        ConversationManager_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideDaoSessionManagerProvider);

    // ResourceManager needs only the event bus.
    this.resourceManagerMembersInjector =
        ResourceManager_MembersInjector.create(provideEventBusProvider);

    this.todoManagerMembersInjector =
        TodoManager_MembersInjector.create(
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideEventBusProvider,
            provideConfigurationProvider,
            provideResourceManagerProvider);

    this.payrollManagerMembersInjector =
        PayrollManager_MembersInjector.create(
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideEventBusProvider,
            provideConfigurationProvider,
            provideResourceManagerProvider);

    this.weatherManagerMembersInjector =
        WeatherManager_MembersInjector.create(
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideConfigurationProvider,
            provideEventBusProvider);

    this.truckManagerMembersInjector =
        TruckManager_MembersInjector.create(
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideEventBusProvider,
            provideConfigurationProvider);

    // Supplies the LoadManager objects that WorkflowManager, TrackingManager, FormFragment and
    // many screens take. It is assigned before the WorkflowManager injector, its first reader.
    this.provideLoadServiceProvider =
        DoubleCheck.provider(AppModule_ProvideLoadServiceFactory.create(builder.appModule));

    // WorkflowManager's injector takes the LoadManager provider assigned just above. It takes no
    // event bus.
    this.workflowManagerMembersInjector =
        WorkflowManager_MembersInjector.create(
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideLoadServiceProvider,
            provideConversationManagerProvider,
            provideConfigurationProvider);

    // Not cached, so an AppMode is fetched from AppModule each time an injector reads it.
    this.provideAppModeProvider = AppModule_ProvideAppModeFactory.create(builder.appModule);

    // TrackingManager gets LoadManager, AppMode and ConversationManager providers; AppMode is the
    // bare one.
    this.trackingManagerMembersInjector =
        TrackingManager_MembersInjector.create(
            provideLoadServiceProvider,
            provideAppModeProvider,
            provideConversationManagerProvider);

    // provideTrackingManagerProvider is assigned inside the argument, as with DocumentManager
    // above. LocationUpdateView and SessionEventListener in initialize2 rely on this field being
    // set here, before initialize2 runs.
    this.locationReceiverMembersInjector =
        LocationReceiver_MembersInjector.create(
            provideTrackingManagerProvider =
                DoubleCheck.provider(
                    AppModule_ProvideTrackingManagerFactory.create(builder.appModule)));

    // Every loader injector in this run takes the DAO session provider. All but FormVersionLoader
    // also take configuration.
    this.videoLoaderMembersInjector =
        VideoLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.videoLibraryLoaderMembersInjector =
        VideoLibraryLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.formVersionLoaderMembersInjector =
        FormVersionLoader_MembersInjector.create(provideDaoSessionManagerProvider);

    this.formVersionsLoaderMembersInjector =
        FormVersionsLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.newsItemLoaderMembersInjector =
        NewsItemLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.newsFeedLoaderMembersInjector =
        NewsFeedLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.routePreferencesLoaderMembersInjector =
        RoutePreferencesLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.contactsLoaderMembersInjector =
        ContactsLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.conversationLoaderMembersInjector =
        ConversationLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.conversationsLoaderMembersInjector =
        ConversationsLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.todoCompletionsLoaderMembersInjector =
        TodoCompletionsLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    // FormFragment is one of the two readers of the Application provider.
    this.formFragmentMembersInjector =
        FormFragment_MembersInjector.create(
            provideConversationManagerProvider,
            provideApplicationProvider,
            provideLoadServiceProvider,
            provideEventBusProvider,
            provideSessionManagerProvider);

    // DbOpenHelper takes only configuration. It does not take the DAO session manager.
    this.dbOpenHelperMembersInjector =
        DbOpenHelper_MembersInjector.create(provideConfigurationProvider);

    // The data source factory takes the DAO session and ConversationManager providers, so both
    // must already be assigned. The repository built two steps down wraps this data source.
    this.provideActionRequestDataSourceProvider =
        DoubleCheck.provider(
            AppModule_ProvideActionRequestDataSourceFactory.create(
                builder.appModule,
                provideDaoSessionManagerProvider,
                provideConversationManagerProvider));

    // Analytics is created between the data source and the repository because the repository
    // factory takes both.
    this.provideAnalyticsWrapperProvider =
        DoubleCheck.provider(AppModule_ProvideAnalyticsWrapperFactory.create(builder.appModule));

    // Repository built from the cached data source and analytics. Being cached, one
    // ActionRequestRepository serves every screen injector below.
    this.provideActionRequestRepositoryProvider =
        DoubleCheck.provider(
            AppModule_ProvideActionRequestRepositoryFactory.create(
                builder.appModule,
                provideActionRequestDataSourceProvider,
                provideAnalyticsWrapperProvider));

    // AuthManager, AppConfigManager and OpenCabManager providers are created here because the
    // LoginActivity injector, the first to read them, follows.
    this.provideAuthManagerProvider =
        DoubleCheck.provider(AppModule_ProvideAuthManagerFactory.create(builder.appModule));

    this.provideAppConfigManagerProvider =
        DoubleCheck.provider(AppModule_ProvideAppConfigManagerFactory.create(builder.appModule));

    this.provideOpenCabManagerProvider =
        DoubleCheck.provider(AppModule_ProvideOpenCabManagerFactory.create(builder.appModule));

    // LoginActivity takes seven providers, including the action-request repository and analytics
    // assigned just above.
    this.loginActivityMembersInjector =
        LoginActivity_MembersInjector.create(
            provideEventBusProvider,
            provideActionRequestRepositoryProvider,
            provideAuthManagerProvider,
            provideAppConfigManagerProvider,
            provideConfigurationProvider,
            provideAnalyticsWrapperProvider,
            provideOpenCabManagerProvider);

    // LoginFragment takes a subset of LoginActivity's providers: auth, OpenCab and analytics.
    this.loginFragmentMembersInjector =
        LoginFragment_MembersInjector.create(
            provideAuthManagerProvider,
            provideOpenCabManagerProvider,
            provideAnalyticsWrapperProvider);

    // Needed first by DashboardActivity and then by nearly every screen injector. HOSService,
    // HOSUpdater and InMotionLockDialog read it as well.
    this.provideInMotionDetectorProvider =
        DoubleCheck.provider(AppModule_ProvideInMotionDetectorFactory.create(builder.appModule));

    // Configuration, event bus, in-motion detector, conversation manager, OpenCab manager and
    // action-request repository lead this list in that order. The same six lead many screen
    // injectors below, so a change to that shared set touches each of them.
    this.dashboardActivityMembersInjector =
        DashboardActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider,
            provideAuthManagerProvider,
            provideLoadServiceProvider);

    // WorkflowManager objects are cached here before LoadItemFragment, which is the first injector
    // to read them.
    this.provideWorkflowManagerProvider =
        DoubleCheck.provider(AppModule_ProvideWorkflowManagerFactory.create(builder.appModule));

    // LoadItemFragment takes the rescan provider from the start of this method and the
    // WorkflowManager provider from the step above.
    this.loadItemFragmentMembersInjector =
        LoadItemFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideResourceManagerProvider,
            provideLoadServiceProvider,
            provideRescanManagerProvider,
            provideWorkflowManagerProvider);

    this.messageItemFragmentMembersInjector =
        MessageItemFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideResourceManagerProvider,
            provideConversationManagerProvider);

    // The ImageLoader factory takes the RequestQueue provider as well as the module, so the queue
    // provider must be assigned first, as it is at the top of this method.
    this.provideImageLoaderProvider =
        DoubleCheck.provider(
            AppModule_ProvideImageLoaderFactory.create(
                builder.appModule, provideRequestQueueProvider));

    // NewsItemFragment is the first reader of the ImageLoader provider.
    this.newsItemFragmentMembersInjector =
        NewsItemFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideResourceManagerProvider,
            provideConversationManagerProvider,
            provideImageLoaderProvider);

    // Receives the same ten providers as DashboardActivity, in the same order.
    this.loadListActivityMembersInjector =
        LoadListActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider,
            provideAuthManagerProvider,
            provideLoadServiceProvider);

    // Takes only the LoadManager provider.
    this.loadListFragmentMembersInjector =
        LoadListFragment_MembersInjector.create(provideLoadServiceProvider);

    // The six shared leading providers followed by LoadManager. Unlike DashboardActivity, it takes
    // no session, resource or auth manager.
    this.loadDetailActivityMembersInjector =
        LoadDetailActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideLoadServiceProvider);

    // Cached WeatherManager created just before LoadDetailFragment, its only reader in this class.
    this.provideWeatherManagerProvider =
        DoubleCheck.provider(AppModule_ProvideWeatherManagerFactory.create(builder.appModule));

    this.loadDetailFragmentMembersInjector =
        LoadDetailFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideRescanManagerProvider,
            provideEventBusProvider,
            provideResourceManagerProvider,
            provideLoadServiceProvider,
            provideWeatherManagerProvider,
            provideWorkflowManagerProvider);

    // Route-log and route managers come before TripPlannerActivity, whose injector takes both.
    this.provideRouteLogManagerProvider =
        DoubleCheck.provider(AppModule_ProvideRouteLogManagerFactory.create(builder.appModule));

    this.provideRouteManagerProvider =
        DoubleCheck.provider(AppModule_ProvideRouteManagerFactory.create(builder.appModule));

    // Fourteen providers: the shared six, then session, resource, load, request queue, route log,
    // workflow, route and analytics. Each must already be assigned.
    this.tripPlannerActivityMembersInjector =
        TripPlannerActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider,
            provideLoadServiceProvider,
            provideRequestQueueProvider,
            provideRouteLogManagerProvider,
            provideWorkflowManagerProvider,
            provideRouteManagerProvider,
            provideAnalyticsWrapperProvider);

    // LoadHandlerActivity takes only the LoadManager provider.
    this.loadHandlerActivityMembersInjector =
        LoadHandlerActivity_MembersInjector.create(provideLoadServiceProvider);

    this.attachmentListActivityMembersInjector =
        AttachmentListActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideLoadServiceProvider);

    this.stopViewMembersInjector =
        StopView_MembersInjector.create(
            provideConfigurationProvider,
            provideResourceManagerProvider,
            provideWorkflowManagerProvider,
            provideEventBusProvider);

    // Bare provider: DocumentPropertiesActivity and the capture, crop, preview and page screens
    // each get whatever Document AppModule returns at the time they are injected.
    this.provideCurrentDocumentProvider =
        AppModule_ProvideCurrentDocumentFactory.create(builder.appModule);

    // Cached CaptureManager shared by DocumentPropertiesActivity, ImageCropFragment,
    // PageListActivity and PagePreviewActivity.
    this.provideCaptureManagerProvider =
        DoubleCheck.provider(AppModule_ProvideCaptureManagerFactory.create(builder.appModule));

    // Combines the shared six with the current Document, the DocumentManager assigned inline
    // earlier and the CaptureManager.
    this.documentPropertiesActivityMembersInjector =
        DocumentPropertiesActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideCurrentDocumentProvider,
            provideDocumentManagerProvider,
            provideCaptureManagerProvider);

    this.documentPropertiesFragmentMembersInjector =
        DocumentPropertiesFragment_MembersInjector.create(provideLoadServiceProvider);

    // Bare like the current Document, so each read asks AppModule again.
    this.provideDocumentPageProvider =
        AppModule_ProvideDocumentPageFactory.create(builder.appModule);

    // Cached remote configuration, separate from provideConfigurationProvider. The capture, crop
    // and page screens, CaptureManager and SessionEventListener read it.
    this.provideRemoteConfigProvider =
        DoubleCheck.provider(AppModule_ProvideRemoteConfigFactory.create(builder.appModule));

    // ImageCaptureActivity takes both bare providers, current Document and DocumentPage, next to
    // the cached configuration, remote configuration and analytics.
    this.imageCaptureActivityMembersInjector =
        ImageCaptureActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideCurrentDocumentProvider,
            provideDocumentPageProvider,
            provideRemoteConfigProvider,
            provideAnalyticsWrapperProvider);

    // The same five providers as ImageCaptureActivity, in the order
    // AutoCaptureActivity_MembersInjector.create expects.
    this.autoCaptureActivityMembersInjector =
        AutoCaptureActivity_MembersInjector.create(
            provideAnalyticsWrapperProvider,
            provideDocumentPageProvider,
            provideCurrentDocumentProvider,
            provideConfigurationProvider,
            provideRemoteConfigProvider);

    // Takes DocumentManager, which is available here because it was assigned inline in the
    // Document injector step.
    this.imageCropActivityMembersInjector =
        ImageCropActivity_MembersInjector.create(
            provideCurrentDocumentProvider,
            provideDocumentManagerProvider,
            provideRemoteConfigProvider);

    this.imageCropFragmentMembersInjector =
        ImageCropFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideCurrentDocumentProvider,
            provideCaptureManagerProvider);

    this.imagePreviewActivityMembersInjector =
        ImagePreviewActivity_MembersInjector.create(provideCurrentDocumentProvider);

    this.newsListActivityMembersInjector =
        NewsListActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider);

    this.newsDetailActivityMembersInjector =
        NewsDetailActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider);

    this.newsDetailFragmentMembersInjector =
        NewsDetailFragment_MembersInjector.create(
            provideConfigurationProvider, provideConversationManagerProvider, provideEventBusProvider);

    this.videoLibraryActivityMembersInjector =
        VideoLibraryActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider,
            provideAnalyticsWrapperProvider);

    // Bare batch provider created right before its only reader, PageListActivity.
    this.provideBatchProvider = AppModule_ProvideBatchFactory.create(builder.appModule);

    // Eight providers mixing bare ones (current Document, DocumentPage, batch) with cached ones
    // (configuration, DocumentManager, rescan, remote configuration, CaptureManager).
    this.pageListActivityMembersInjector =
        PageListActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideCurrentDocumentProvider,
            provideDocumentPageProvider,
            provideBatchProvider,
            provideDocumentManagerProvider,
            provideRescanManagerProvider,
            provideRemoteConfigProvider,
            provideCaptureManagerProvider);

    // PageListFragment and PageImageFragment each need only configuration and the session manager.
    this.pageListFragmentMembersInjector =
        PageListFragment_MembersInjector.create(
            provideConfigurationProvider, provideSessionManagerProvider);

    this.pageImageFragmentMembersInjector =
        PageImageFragment_MembersInjector.create(
            provideConfigurationProvider, provideSessionManagerProvider);

    this.pagePreviewActivityMembersInjector =
        PagePreviewActivity_MembersInjector.create(
            provideConfigurationProvider, provideCurrentDocumentProvider, provideCaptureManagerProvider);

    // The shared six plus session and resource managers, followed by DocumentManager and
    // LoadManager.
    this.documentListActivityMembersInjector =
        DocumentListActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider,
            provideDocumentManagerProvider,
            provideLoadServiceProvider);

    this.documentDetailFragmentMembersInjector =
        DocumentDetailFragment_MembersInjector.create(provideDocumentManagerProvider);

    // DocumentListAdapter takes only the ImageLoader, as do DocumentDetailAdapter and the two
    // rescan adapters in initialize2.
    this.documentListAdapterMembersInjector =
        DocumentListAdapter_MembersInjector.create(provideImageLoaderProvider);

    this.documentDetailActivityMembersInjector =
        DocumentDetailActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideDocumentManagerProvider);

    this.documentDetailAdapterMembersInjector =
        DocumentDetailAdapter_MembersInjector.create(provideImageLoaderProvider);

    this.documentDetailPageActivityMembersInjector =
        DocumentDetailPageActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider);

    this.resendDocumentActivityMembersInjector =
        ResendDocumentActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideDocumentManagerProvider);

    // LoadTaskFragment takes configuration, LoadManager, rescan and event bus.
    this.loadTaskFragmentMembersInjector =
        LoadTaskFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideLoadServiceProvider,
            provideRescanManagerProvider,
            provideEventBusProvider);

    // Assigned last in this method, yet first read by SessionEventListener in initialize2. This is
    // one reason initialize must run before initialize2.
    this.provideTodoManagerProvider =
        DoubleCheck.provider(AppModule_ProvideTodoManagerFactory.create(builder.appModule));
  }

  @SuppressWarnings("unchecked")
  private void initialize2(final Builder builder) {

    // Payroll, report and truck managers are cached here because SessionEventListener, the next
    // step, takes all three.
    this.providePayrollManagerProvider =
        DoubleCheck.provider(AppModule_ProvidePayrollManagerFactory.create(builder.appModule));

    this.provideReportManagerProvider =
        DoubleCheck.provider(AppModule_ProvideReportManagerFactory.create(builder.appModule));

    this.provideTruckManagerProvider =
        DoubleCheck.provider(AppModule_ProvideTruckManagerFactory.create(builder.appModule));

    // Nineteen providers in the order of SessionEventListener_MembersInjector.create. Each of them
    // is assigned by this point, either in initialize or in the three steps above.
    this.sessionEventListenerMembersInjector =
        SessionEventListener_MembersInjector.create(
            provideLoadServiceProvider,
            provideDocumentManagerProvider,
            provideEventBusProvider,
            provideSessionManagerProvider,
            provideAuthManagerProvider,
            provideRescanManagerProvider,
            provideConversationManagerProvider,
            provideInMotionDetectorProvider,
            provideTodoManagerProvider,
            providePayrollManagerProvider,
            provideWorkflowManagerProvider,
            provideTrackingManagerProvider,
            provideRouteLogManagerProvider,
            provideOpenCabManagerProvider,
            provideReportManagerProvider,
            provideTruckManagerProvider,
            provideDaoSessionManagerProvider,
            provideAnalyticsWrapperProvider,
            provideRemoteConfigProvider);

    // ConversationListActivity takes the shared six plus session and resource managers, the same
    // eight that NewsList, Web, Screen and HOS activities take.
    this.conversationListActivityMembersInjector =
        ConversationListActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider);

    this.rescanRequestListActivityMembersInjector =
        RescanRequestListActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideRescanManagerProvider,
            provideLoadServiceProvider);

    // The rescan list and detail adapters read only the cached ImageLoader.
    this.rescanRequestListAdapterMembersInjector =
        RescanRequestListAdapter_MembersInjector.create(provideImageLoaderProvider);

    this.rescanRequestDetailAdapterMembersInjector =
        RescanRequestDetailAdapter_MembersInjector.create(provideImageLoaderProvider);

    this.rescanRequestDetailActivityMembersInjector =
        RescanRequestDetailActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideRescanManagerProvider);

    // RescanTaskFragment needs only the rescan manager and event bus.
    this.rescanTaskFragmentMembersInjector =
        RescanTaskFragment_MembersInjector.create(
            provideRescanManagerProvider, provideEventBusProvider);

    this.conversationDetailFragmentMembersInjector =
        ConversationDetailFragment_MembersInjector.create(
            provideEventBusProvider, provideConversationManagerProvider);

    this.chatFormReplyFragmentMembersInjector =
        ChatFormReplyFragment_MembersInjector.create(provideConversationManagerProvider);

    this.conversationDetailActivityMembersInjector =
        ConversationDetailActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider);

    this.replyActivityMembersInjector =
        ReplyActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider);

    this.newConversationActivityMembersInjector =
        NewConversationActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider);

    // The shared six followed by WorkflowManager, LoadManager and DocumentManager.
    this.newConversationFormActivityMembersInjector =
        NewConversationFormActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideWorkflowManagerProvider,
            provideLoadServiceProvider,
            provideDocumentManagerProvider);

    // The all-conversations, one-conversation and form-version task fragments take configuration,
    // ConversationManager and event bus.
    this.allConversationsTaskFragmentMembersInjector =
        AllConversationsTaskFragment_MembersInjector.create(
            provideConfigurationProvider, provideConversationManagerProvider, provideEventBusProvider);

    this.oneConversationTaskFragmentMembersInjector =
        OneConversationTaskFragment_MembersInjector.create(
            provideConfigurationProvider, provideConversationManagerProvider, provideEventBusProvider);

    this.newConversationFormVersionListFragmentMembersInjector =
        NewConversationFormVersionListFragment_MembersInjector.create(
            provideConfigurationProvider, provideConversationManagerProvider);

    this.stopMapActivityMembersInjector =
        StopMapActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideRequestQueueProvider);

    this.conversationDetailAdapterMembersInjector =
        ConversationDetailAdapter_MembersInjector.create(provideConfigurationProvider);

    this.newConversationFormVersionsTaskFragmentMembersInjector =
        NewConversationFormVersionsTaskFragment_MembersInjector.create(
            provideConfigurationProvider, provideConversationManagerProvider);

    this.webActivityMembersInjector =
        WebActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider);

    this.webDetailActivityMembersInjector =
        WebDetailActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideAnalyticsWrapperProvider);

    this.videoEnabledWebChromeClientMembersInjector =
        VideoEnabledWebChromeClient_MembersInjector.create(provideConfigurationProvider);

    // DriverStatusManager is cached here, before the InMotionDetectorReferenceImpl injector that
    // reads it.
    this.provideDriverStatusManagerProvider =
        DoubleCheck.provider(AppModule_ProvideDriverStatusManagerFactory.create(builder.appModule));

    // Mixes cached event bus and driver status providers with the bare AppMode provider. The
    // AppMode is fetched from AppModule at the time of each injection.
    this.inMotionDetectorReferenceImplMembersInjector =
        InMotionDetectorReferenceImpl_MembersInjector.create(
            provideEventBusProvider,
            provideAppModeProvider,
            provideDriverStatusManagerProvider);

    this.loadFormVersionTaskFragmentMembersInjector =
        LoadFormVersionTaskFragment_MembersInjector.create(
            provideConfigurationProvider, provideConversationManagerProvider, provideEventBusProvider);

    // Reads provideTrackingManagerProvider, which was set inline back in initialize.
    this.locationUpdateViewMembersInjector =
        LocationUpdateView_MembersInjector.create(
            provideLoadServiceProvider, provideTrackingManagerProvider);

    // Fills a DriverStatusManager's fields, including OpenCabManager. Cached DriverStatusManager
    // objects come from provideDriverStatusManagerProvider.
    this.driverStatusManagerMembersInjector =
        DriverStatusManager_MembersInjector.create(
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideConfigurationProvider,
            provideEventBusProvider,
            provideOpenCabManagerProvider);

    this.loadContactsTaskFragmentMembersInjector =
        LoadContactsTaskFragment_MembersInjector.create(
            provideConfigurationProvider, provideConversationManagerProvider);

    // ScreenActivity takes the same eight providers as ConversationListActivity.
    this.screenActivityMembersInjector =
        ScreenActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider);

    this.settingsActivityMembersInjector =
        SettingsActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider,
            provideAuthManagerProvider);

    // ScreenCardAdapter needs only configuration.
    this.screenCardAdapterMembersInjector =
        ScreenCardAdapter_MembersInjector.create(provideConfigurationProvider);

    // ScreenLoader takes the DAO session and configuration, like the loaders in initialize.
    this.screenLoaderMembersInjector =
        ScreenLoader_MembersInjector.create(
            provideDaoSessionManagerProvider, provideConfigurationProvider);

    this.todoListActivityMembersInjector =
        TodoListActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider,
            provideTodoManagerProvider);

    this.todoListFragmentMembersInjector =
        TodoListFragment_MembersInjector.create(provideTodoManagerProvider);

    this.todoItemFragmentMembersInjector =
        TodoItemFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideResourceManagerProvider,
            provideDocumentManagerProvider);

    this.loadTodosTaskFragmentMembersInjector =
        LoadTodosTaskFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideTodoManagerProvider,
            provideConversationManagerProvider,
            provideEventBusProvider);

    // VideoActivity takes only ConversationManager and the action-request repository, none of the
    // other shared screen providers.
    this.videoActivityMembersInjector =
        VideoActivity_MembersInjector.create(
            provideConversationManagerProvider, provideActionRequestRepositoryProvider);

    this.messageDisplayActivityMembersInjector =
        MessageDisplayActivity_MembersInjector.create(
            provideConfigurationProvider, provideLoadServiceProvider);

    // The eight shared screen providers, then payroll and auth managers.
    this.paycheckListActivityMembersInjector =
        PaycheckListActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider,
            providePayrollManagerProvider,
            provideAuthManagerProvider);

    this.paycheckListFragmentMembersInjector =
        PaycheckListFragment_MembersInjector.create(
            providePayrollManagerProvider, provideConfigurationProvider);

    this.paycheckDetailActivityMembersInjector =
        PaycheckDetailActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider);

    this.paycheckDetailFragmentMembersInjector =
        PaycheckDetailFragment_MembersInjector.create(
            provideConfigurationProvider, providePayrollManagerProvider, provideEventBusProvider);

    this.payrollFragmentMembersInjector =
        PayrollFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideResourceManagerProvider,
            providePayrollManagerProvider,
            provideImageLoaderProvider);

    // HOSFragment reads the report manager cached at the start of this method.
    this.hOSFragmentMembersInjector =
        HOSFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideResourceManagerProvider,
            provideInMotionDetectorProvider,
            provideSessionManagerProvider,
            provideOpenCabManagerProvider,
            provideReportManagerProvider);

    this.hOSActivityMembersInjector =
        HOSActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideSessionManagerProvider,
            provideResourceManagerProvider);

    // HOSService gets the in-motion detector and event bus only.
    this.hOSServiceMembersInjector =
        HOSService_MembersInjector.create(provideInMotionDetectorProvider, provideEventBusProvider);

    this.myTruckFragmentMembersInjector =
        MyTruckFragment_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideResourceManagerProvider,
            provideTruckManagerProvider,
            provideImageLoaderProvider);

    this.infoCardFragmentMembersInjector =
        InfoCardFragment_MembersInjector.create(
            provideConfigurationProvider, provideEventBusProvider, provideResourceManagerProvider);

    this.carouselCardFragmentMembersInjector =
        CarouselCardFragment_MembersInjector.create(
            provideConfigurationProvider, provideEventBusProvider, provideResourceManagerProvider);

    // GeofenceManager is cached before NavigationActivity, its only reader here.
    this.provideGeofenceManagerProvider =
        DoubleCheck.provider(AppModule_ProvideGeofenceManagerFactory.create(builder.appModule));

    // Twelve providers: the shared six, then load, route log, route, report, request queue and
    // geofence.
    this.navigationActivityMembersInjector =
        NavigationActivity_MembersInjector.create(
            provideConfigurationProvider,
            provideEventBusProvider,
            provideInMotionDetectorProvider,
            provideConversationManagerProvider,
            provideOpenCabManagerProvider,
            provideActionRequestRepositoryProvider,
            provideLoadServiceProvider,
            provideRouteLogManagerProvider,
            provideRouteManagerProvider,
            provideReportManagerProvider,
            provideRequestQueueProvider,
            provideGeofenceManagerProvider);

    // Fills RouteLogManager and RouteManager fields. The cached instances that screens receive
    // come from their own providers in initialize.
    this.routeLogManagerMembersInjector =
        RouteLogManager_MembersInjector.create(
            provideConfigurationProvider,
            provideSessionManagerProvider,
            provideRequestQueueProvider,
            provideConversationManagerProvider);

    this.routeManagerMembersInjector =
        RouteManager_MembersInjector.create(
            provideConfigurationProvider,
            provideSessionManagerProvider,
            provideConversationManagerProvider,
            provideRequestQueueProvider);

    this.geocodeManagerMembersInjector =
        GeocodeManager_MembersInjector.create(
            provideConfigurationProvider, provideSessionManagerProvider, provideRequestQueueProvider);

    // OpenCabManager's injector takes the report manager. The report manager's own injector, a few
    // steps down, takes ConversationManager.
    this.openCabManagerMembersInjector =
        OpenCabManager_MembersInjector.create(
            provideConfigurationProvider, provideEventBusProvider, provideReportManagerProvider);

    this.softwareNoticesActivityMembersInjector =
        SoftwareNoticesActivity_MembersInjector.create(provideConfigurationProvider);

    this.inMotionLockDialogMembersInjector =
        InMotionLockDialog_MembersInjector.create(
            provideInMotionDetectorProvider, provideEventBusProvider);

    // HOSUpdater takes the in-motion detector and OpenCab manager.
    this.hOSUpdaterMembersInjector =
        HOSUpdater_MembersInjector.create(provideInMotionDetectorProvider, provideOpenCabManagerProvider);

    // Presenter takes only LoadManager.
    this.presenterMembersInjector = Presenter_MembersInjector.create(provideLoadServiceProvider);

    // TreeSync takes session, configuration, event bus, request queue and the DAO session manager.
    this.treeSyncMembersInjector =
        TreeSync_MembersInjector.create(
            provideSessionManagerProvider,
            provideConfigurationProvider,
            provideEventBusProvider,
            provideRequestQueueProvider,
            provideDaoSessionManagerProvider);

    this.entitiesMembersInjector =
        Entities_MembersInjector.create(
            provideConfigurationProvider, provideSessionManagerProvider, provideDaoSessionManagerProvider);

    // Fills ReportManager fields; the cached ReportManager handed to screens comes from
    // provideReportManagerProvider.
    this.reportManagerMembersInjector =
        ReportManager_MembersInjector.create(
            provideConfigurationProvider,
            provideRequestQueueProvider,
            provideConversationManagerProvider);

    // Search manager cached here because AddStopView, two steps down, reads it.
    this.provideSearchManagerProvider =
        DoubleCheck.provider(AppModule_ProvideSearchManagerFactory.create(builder.appModule));

    this.searchManagerMembersInjector =
        SearchManager_MembersInjector.create(provideConfigurationProvider);

    // AddStopView reads only the cached SearchManager.
    this.addStopViewMembersInjector =
        AddStopView_MembersInjector.create(provideSearchManagerProvider);

    this.geofenceManagerMembersInjector =
        GeofenceManager_MembersInjector.create(
            provideLoadServiceProvider,
            provideConversationManagerProvider,
            provideConfigurationProvider);

    // Built with FormDataSource_Factory, not AppModule, and not wrapped in DoubleCheck. It takes
    // the DAO session provider.
    this.formDataSourceProvider =
        FormDataSource_Factory.create(provideDaoSessionManagerProvider);

    // Must come after formDataSourceProvider and the WorkflowManager provider from initialize,
    // since its factory takes both along with ConversationManager.
    this.provideFormRepositoryProvider =
        DoubleCheck.provider(
            AppModule_ProvideFormRepositoryFactory.create(
                builder.appModule,
                formDataSourceProvider,
                provideConversationManagerProvider,
                provideWorkflowManagerProvider));

    // FormlessSheetFragment takes the form repository, action-request repository, LoadManager and
    // WorkflowManager.
    this.formlessSheetFragmentMembersInjector =
        FormlessSheetFragment_MembersInjector.create(
            provideFormRepositoryProvider,
            provideActionRequestRepositoryProvider,
            provideLoadServiceProvider,
            provideWorkflowManagerProvider);

    this.deepLinkActivityMembersInjector =
        DeepLinkActivity_MembersInjector.create(provideLoadServiceProvider);

    // Each Injectable type from here on takes one provider: DocumentManager, RequestQueue, upload
    // descriptor queue, analytics, configuration or session manager.
    this.documentManagerInjectableMembersInjector =
        DocumentManagerInjectable_MembersInjector.create(provideDocumentManagerProvider);

    this.uploadManagerMembersInjector =
        UploadManager_MembersInjector.create(
            provideDocumentManagerProvider, provideConfigurationProvider);

    this.requestQueueInjectableMembersInjector =
        RequestQueueInjectable_MembersInjector.create(provideRequestQueueProvider);

    // The upload descriptor queue is cached before its only reader, the next injector.
    this.provideUploadDescriptorQueueProvider =
        DoubleCheck.provider(
            AppModule_ProvideUploadDescriptorQueueFactory.create(builder.appModule));

    this.uploadDescriptorQueueInjectableMembersInjector =
        UploadDescriptorQueueInjectable_MembersInjector.create(
            provideUploadDescriptorQueueProvider);

    // AnalyticsInjectable and ConfigInjectable are injected from the same cached providers as
    // every screen.
    this.analyticsInjectableMembersInjector =
        AnalyticsInjectable_MembersInjector.create(provideAnalyticsWrapperProvider);

    this.configInjectableMembersInjector =
        ConfigInjectable_MembersInjector.create(provideConfigurationProvider);

    this.sessionManagerInjectableMembersInjector =
        SessionManagerInjectable_MembersInjector.create(provideSessionManagerProvider);

    // Fills CaptureManager's remote configuration. Cached CaptureManager objects come from
    // provideCaptureManagerProvider in initialize.
    this.captureManagerMembersInjector =
        CaptureManager_MembersInjector.create(provideRemoteConfigProvider);

    this.actionRequestFragmentMembersInjector =
        ActionRequestFragment_MembersInjector.create(provideActionRequestRepositoryProvider, provideAnalyticsWrapperProvider);

    this.actionRequestViewMembersInjector =
        ActionRequestView_MembersInjector.create(provideResourceManagerProvider, provideAnalyticsWrapperProvider);

    // Last step. SentDocumentNotificationWorker takes only configuration.
    this.sentDocumentNotificationWorkerMembersInjector =
        SentDocumentNotificationWorker_MembersInjector.create(provideConfigurationProvider);
  }

  /**
   * MembersInjectors.noOp() returns an injector that sets nothing, so this call accepts an
   * InjectingApplication and leaves it as it was.
   */
  @Override
  public void inject(InjectingApplication injectingApplication) {
    MembersInjectors.<InjectingApplication>noOp().injectMembers(injectingApplication);
  }

  /**
   * Java picks among these overloads by the argument's static type. An AuthManager subclass passed
   * through a variable typed as AuthManager gets this injector and no other.
   */
  @Override
  public void inject(AuthManager authManager) {
    authManagerMembersInjector.injectMembers(authManager);
  }

  @Override
  public void inject(AppConfigManager appConfigManager) {
    appConfigManagerMembersInjector.injectMembers(appConfigManager);
  }

  /**
   * Fills an existing LoadManager. A cached provider read for the first time here builds its
   * object now; later reads by any injector of this component return that same object.
   */
  @Override
  public void inject(LoadManager loadManager) {
    loadManagerMembersInjector.injectMembers(loadManager);
  }

  /**
   * CropManager and ImageManager both go through noOp injectors, so calling inject on either has
   * no effect.
   */
  @Override
  public void inject(CropManager cropManager) {
    MembersInjectors.<CropManager>noOp().injectMembers(cropManager);
  }

  @Override
  public void inject(ImageManager imageManager) {
    MembersInjectors.<ImageManager>noOp().injectMembers(imageManager);
  }

  @Override
  public void inject(DocumentManager documentManager) {
    documentManagerMembersInjector.injectMembers(documentManager);
  }

  /**
   * Document and DocumentPage both draw on the one DoubleCheck DocumentManager provider, so they
   * end up sharing a single DocumentManager.
   */
  @Override
  public void inject(Document document) {
    documentMembersInjector.injectMembers(document);
  }

  @Override
  public void inject(DocumentPage documentPage) {
    documentPageMembersInjector.injectMembers(documentPage);
  }

  @Override
  public void inject(UploadService uploadService) {
    uploadServiceMembersInjector.injectMembers(uploadService);
  }

  /**
   * Chosen by the PushJobIntentService parameter type. It receives session, conversation and
   * rescan manager providers.
   */
  @Override
  public void inject(PushJobIntentService rescanManager) {
    pushJobIntentServiceMembersInjector.injectMembers(rescanManager);
  }

  @Override
  public void inject(RescanManager poiManager) {
    rescanManagerMembersInjector.injectMembers(poiManager);
  }

  @Override
  public void inject(PoiManager trackingManager) {
    poiManagerMembersInjector.injectMembers(trackingManager);
  }

  /**
   * Sets fields only. The ConversationManager instances other injectors receive come from
   * provideConversationManagerProvider.
   */
  @Override
  public void inject(ConversationManager conversationManager) {
    conversationManagerMembersInjector.injectMembers(conversationManager);
  }

  @Override
  public void inject(ResourceManager resourceManager) {
    resourceManagerMembersInjector.injectMembers(resourceManager);
  }

  @Override
  public void inject(TodoManager payrollManager) {
    todoManagerMembersInjector.injectMembers(payrollManager);
  }

  @Override
  public void inject(PayrollManager reportManager) {
    payrollManagerMembersInjector.injectMembers(reportManager);
  }

  @Override
  public void inject(WeatherManager todoManager) {
    weatherManagerMembersInjector.injectMembers(todoManager);
  }

  @Override
  public void inject(TruckManager truckManager) {
    truckManagerMembersInjector.injectMembers(truckManager);
  }

  @Override
  public void inject(WorkflowManager weatherManager) {
    workflowManagerMembersInjector.injectMembers(weatherManager);
  }

  @Override
  public void inject(TrackingManager workflowManager) {
    trackingManagerMembersInjector.injectMembers(workflowManager);
  }

  /**
   * The TrackingManager it receives is the cached one set inline in initialize, the same one that
   * LocationUpdateView and SessionEventListener get.
   */
  @Override
  public void inject(LocationReceiver trackingManager) {
    locationReceiverMembersInjector.injectMembers(trackingManager);
  }

  @Override
  public void inject(VideoLoader locationReceiver) {
    videoLoaderMembersInjector.injectMembers(locationReceiver);
  }

  @Override
  public void inject(VideoLibraryLoader videoLoader) {
    videoLibraryLoaderMembersInjector.injectMembers(videoLoader);
  }

  @Override
  public void inject(FormVersionLoader videoLibraryLoader) {
    formVersionLoaderMembersInjector.injectMembers(videoLibraryLoader);
  }

  @Override
  public void inject(FormVersionsLoader formVersionLoader) {
    formVersionsLoaderMembersInjector.injectMembers(formVersionLoader);
  }

  @Override
  public void inject(NewsItemLoader formVersionsLoader) {
    newsItemLoaderMembersInjector.injectMembers(formVersionsLoader);
  }

  @Override
  public void inject(NewsFeedLoader newsItemLoader) {
    newsFeedLoaderMembersInjector.injectMembers(newsItemLoader);
  }

  @Override
  public void inject(RoutePreferencesLoader newsFeedLoader) {
    routePreferencesLoaderMembersInjector.injectMembers(newsFeedLoader);
  }

  @Override
  public void inject(ContactsLoader routePreferencesLoader) {
    contactsLoaderMembersInjector.injectMembers(routePreferencesLoader);
  }

  @Override
  public void inject(ConversationLoader contactsLoader) {
    conversationLoaderMembersInjector.injectMembers(contactsLoader);
  }

  @Override
  public void inject(ConversationsLoader conversationLoader) {
    conversationsLoaderMembersInjector.injectMembers(conversationLoader);
  }

  @Override
  public void inject(TodoCompletionsLoader conversationsLoader) {
    todoCompletionsLoaderMembersInjector.injectMembers(conversationsLoader);
  }

  @Override
  public void inject(FormFragment formDataSource) {
    formFragmentMembersInjector.injectMembers(formDataSource);
  }

  @Override
  public void inject(DbOpenHelper formFragment) {
    dbOpenHelperMembersInjector.injectMembers(formFragment);
  }

  /**
   * Android creates activities itself, so they cannot take constructor arguments. This call sets
   * their fields afterwards and must run before those fields are read.
   */
  @Override
  public void inject(LoginActivity dbOpenHelper) {
    loginActivityMembersInjector.injectMembers(dbOpenHelper);
  }

  @Override
  public void inject(LoginFragment loginActivity) {
    loginFragmentMembersInjector.injectMembers(loginActivity);
  }

  /**
   * For example, if DashboardActivity is injected before any other screen, its ten providers build
   * their cached objects now. A LoadListActivity injected afterwards then receives the same ten
   * objects.
   */
  @Override
  public void inject(DashboardActivity loginFragment) {
    dashboardActivityMembersInjector.injectMembers(loginFragment);
  }

  @Override
  public void inject(LoadItemFragment dashboardActivity) {
    loadItemFragmentMembersInjector.injectMembers(dashboardActivity);
  }

  @Override
  public void inject(MessageItemFragment loadItemFragment) {
    messageItemFragmentMembersInjector.injectMembers(loadItemFragment);
  }

  @Override
  public void inject(NewsItemFragment messageItemFragment) {
    newsItemFragmentMembersInjector.injectMembers(messageItemFragment);
  }

  @Override
  public void inject(LoadListActivity newsItemFragment) {
    loadListActivityMembersInjector.injectMembers(newsItemFragment);
  }

  @Override
  public void inject(LoadListFragment loadListActivity) {
    loadListFragmentMembersInjector.injectMembers(loadListActivity);
  }

  @Override
  public void inject(LoadDetailActivity loadListFragment) {
    loadDetailActivityMembersInjector.injectMembers(loadListFragment);
  }

  @Override
  public void inject(LoadDetailFragment loadDetailActivity) {
    loadDetailFragmentMembersInjector.injectMembers(loadDetailActivity);
  }

  @Override
  public void inject(TripPlannerActivity loadDetailFragment) {
    tripPlannerActivityMembersInjector.injectMembers(loadDetailFragment);
  }

  @Override
  public void inject(LoadHandlerActivity tripPlannerActivity) {
    loadHandlerActivityMembersInjector.injectMembers(tripPlannerActivity);
  }

  @Override
  public void inject(AttachmentListActivity loadHandlerActivity) {
    attachmentListActivityMembersInjector.injectMembers(loadHandlerActivity);
  }

  /**
   * AttachmentRecyclerFragment has a noOp injector, so the call leaves it unchanged.
   */
  @Override
  public void inject(AttachmentRecyclerFragment attachmentRecyclerFragment) {
    MembersInjectors.<AttachmentRecyclerFragment>noOp().injectMembers(attachmentRecyclerFragment);
  }

  @Override
  public void inject(StopView attachmentRecyclerFragment) {
    stopViewMembersInjector.injectMembers(attachmentRecyclerFragment);
  }

  @Override
  public void inject(DocumentPropertiesActivity stopView) {
    documentPropertiesActivityMembersInjector.injectMembers(stopView);
  }

  @Override
  public void inject(DocumentPropertiesFragment documentPropertiesActivity) {
    documentPropertiesFragmentMembersInjector.injectMembers(documentPropertiesActivity);
  }

  @Override
  public void inject(ImageCaptureActivity documentPropertiesFragment) {
    imageCaptureActivityMembersInjector.injectMembers(documentPropertiesFragment);
  }

  @Override
  public void inject(AutoCaptureActivity imageCaptureActivity) {
    autoCaptureActivityMembersInjector.injectMembers(imageCaptureActivity);
  }

  @Override
  public void inject(ImageCropActivity autoCaptureActivity) {
    imageCropActivityMembersInjector.injectMembers(autoCaptureActivity);
  }

  @Override
  public void inject(ImageCropFragment imageCropActivity) {
    imageCropFragmentMembersInjector.injectMembers(imageCropActivity);
  }

  @Override
  public void inject(ImagePreviewActivity imageCropFragment) {
    imagePreviewActivityMembersInjector.injectMembers(imageCropFragment);
  }

  @Override
  public void inject(NewsListActivity imagePreviewActivity) {
    newsListActivityMembersInjector.injectMembers(imagePreviewActivity);
  }

  @Override
  public void inject(NewsDetailActivity newsListActivity) {
    newsDetailActivityMembersInjector.injectMembers(newsListActivity);
  }

  @Override
  public void inject(NewsDetailFragment newsDetailActivity) {
    newsDetailFragmentMembersInjector.injectMembers(newsDetailActivity);
  }

  @Override
  public void inject(VideoLibraryActivity newsDetailFragment) {
    videoLibraryActivityMembersInjector.injectMembers(newsDetailFragment);
  }

  @Override
  public void inject(PageListActivity videoLibraryActivity) {
    pageListActivityMembersInjector.injectMembers(videoLibraryActivity);
  }

  @Override
  public void inject(PageListFragment pageListActivity) {
    pageListFragmentMembersInjector.injectMembers(pageListActivity);
  }

  @Override
  public void inject(PageImageFragment pageListFragment) {
    pageImageFragmentMembersInjector.injectMembers(pageListFragment);
  }

  @Override
  public void inject(PagePreviewActivity pageImageFragment) {
    pagePreviewActivityMembersInjector.injectMembers(pageImageFragment);
  }

  @Override
  public void inject(DocumentListActivity pagePreviewActivity) {
    documentListActivityMembersInjector.injectMembers(pagePreviewActivity);
  }

  @Override
  public void inject(DocumentDetailFragment documentListActivity) {
    documentDetailFragmentMembersInjector.injectMembers(documentListActivity);
  }

  @Override
  public void inject(DocumentListAdapter documentDetailFragment) {
    documentListAdapterMembersInjector.injectMembers(documentDetailFragment);
  }

  @Override
  public void inject(DocumentDetailActivity documentListAdapter) {
    documentDetailActivityMembersInjector.injectMembers(documentListAdapter);
  }

  @Override
  public void inject(DocumentDetailAdapter documentDetailActivity) {
    documentDetailAdapterMembersInjector.injectMembers(documentDetailActivity);
  }

  @Override
  public void inject(DocumentDetailPageActivity documentDetailAdapter) {
    documentDetailPageActivityMembersInjector.injectMembers(documentDetailAdapter);
  }

  @Override
  public void inject(ResendDocumentActivity documentDetailPageActivity) {
    resendDocumentActivityMembersInjector.injectMembers(documentDetailPageActivity);
  }

  @Override
  public void inject(LoadTaskFragment resendDocumentActivity) {
    loadTaskFragmentMembersInjector.injectMembers(resendDocumentActivity);
  }

  /**
   * With nineteen providers, the first call here may build many cached managers in one go, each
   * through its own AppModule factory.
   */
  @Override
  public void inject(SessionEventListener loadTaskFragment) {
    sessionEventListenerMembersInjector.injectMembers(loadTaskFragment);
  }

  @Override
  public void inject(ConversationListActivity sessionEventListener) {
    conversationListActivityMembersInjector.injectMembers(sessionEventListener);
  }

  @Override
  public void inject(RescanRequestListActivity conversationListActivity) {
    rescanRequestListActivityMembersInjector.injectMembers(conversationListActivity);
  }

  @Override
  public void inject(RescanRequestListAdapter rescanRequestListActivity) {
    rescanRequestListAdapterMembersInjector.injectMembers(rescanRequestListActivity);
  }

  @Override
  public void inject(RescanRequestDetailAdapter rescanRequestListAdapter) {
    rescanRequestDetailAdapterMembersInjector.injectMembers(rescanRequestListAdapter);
  }

  @Override
  public void inject(RescanRequestDetailActivity rescanRequestDetailAdapter) {
    rescanRequestDetailActivityMembersInjector.injectMembers(rescanRequestDetailAdapter);
  }

  @Override
  public void inject(RescanTaskFragment rescanRequestDetailActivity) {
    rescanTaskFragmentMembersInjector.injectMembers(rescanRequestDetailActivity);
  }

  /**
   * ConversationListFragment goes through a noOp injector; nothing is set.
   */
  @Override
  public void inject(ConversationListFragment rescanRequestDetailActivity) {
    MembersInjectors.<ConversationListFragment>noOp().injectMembers(rescanRequestDetailActivity);
  }

  @Override
  public void inject(ConversationDetailFragment conversationListActivity) {
    conversationDetailFragmentMembersInjector.injectMembers(conversationListActivity);
  }

  @Override
  public void inject(ChatFormReplyFragment conversationDetailFragment) {
    chatFormReplyFragmentMembersInjector.injectMembers(conversationDetailFragment);
  }

  @Override
  public void inject(ConversationDetailActivity chatFormReplyFragment) {
    conversationDetailActivityMembersInjector.injectMembers(chatFormReplyFragment);
  }

  @Override
  public void inject(ReplyActivity conversationDetailActivity) {
    replyActivityMembersInjector.injectMembers(conversationDetailActivity);
  }

  @Override
  public void inject(NewConversationActivity replyActivity) {
    newConversationActivityMembersInjector.injectMembers(replyActivity);
  }

  @Override
  public void inject(NewConversationFormActivity newConversationActivity) {
    newConversationFormActivityMembersInjector.injectMembers(newConversationActivity);
  }

  @Override
  public void inject(AllConversationsTaskFragment newConversationFormActivity) {
    allConversationsTaskFragmentMembersInjector.injectMembers(newConversationFormActivity);
  }

  @Override
  public void inject(OneConversationTaskFragment allConversationsTaskFragment) {
    oneConversationTaskFragmentMembersInjector.injectMembers(allConversationsTaskFragment);
  }

  @Override
  public void inject(NewConversationFormVersionListFragment oneConversationTaskFragment) {
    newConversationFormVersionListFragmentMembersInjector.injectMembers(oneConversationTaskFragment);
  }

  @Override
  public void inject(StopMapActivity newConversationFormVersionListFragment) {
    stopMapActivityMembersInjector.injectMembers(newConversationFormVersionListFragment);
  }

  @Override
  public void inject(ConversationDetailAdapter stopMapActivity) {
    conversationDetailAdapterMembersInjector.injectMembers(stopMapActivity);
  }

  @Override
  public void inject(NewConversationFormVersionsTaskFragment conversationDetailAdapter) {
    newConversationFormVersionsTaskFragmentMembersInjector.injectMembers(conversationDetailAdapter);
  }

  @Override
  public void inject(WebActivity newConversationFormVersionsTaskFragment) {
    webActivityMembersInjector.injectMembers(newConversationFormVersionsTaskFragment);
  }

  @Override
  public void inject(WebDetailActivity webActivity) {
    webDetailActivityMembersInjector.injectMembers(webActivity);
  }

  @Override
  public void inject(VideoEnabledWebChromeClient webDetailActivity) {
    videoEnabledWebChromeClientMembersInjector.injectMembers(webDetailActivity);
  }

  /**
   * BrowserDownloadListener and LoadListType both use noOp injectors.
   */
  @Override
  public void inject(BrowserDownloadListener videoEnabledWebChromeClient) {
    MembersInjectors.<BrowserDownloadListener>noOp().injectMembers(videoEnabledWebChromeClient);
  }

  @Override
  public void inject(LoadListType browserDownloadListener) {
    MembersInjectors.<LoadListType>noOp().injectMembers(browserDownloadListener);
  }

  /**
   * The AppMode this object receives comes from the bare provider, so it reflects what AppModule
   * returns at this call.
   */
  @Override
  public void inject(InMotionDetectorReferenceImpl loadListType) {
    inMotionDetectorReferenceImplMembersInjector.injectMembers(loadListType);
  }

  @Override
  public void inject(LoadFormVersionTaskFragment inMotionDetectorReferenceImpl) {
    loadFormVersionTaskFragmentMembersInjector.injectMembers(inMotionDetectorReferenceImpl);
  }

  @Override
  public void inject(LocationUpdateView loadFormVersionTaskFragment) {
    locationUpdateViewMembersInjector.injectMembers(loadFormVersionTaskFragment);
  }

  @Override
  public void inject(DriverStatusManager locationUpdateView) {
    driverStatusManagerMembersInjector.injectMembers(locationUpdateView);
  }

  @Override
  public void inject(LoadContactsTaskFragment driverStatusManager) {
    loadContactsTaskFragmentMembersInjector.injectMembers(driverStatusManager);
  }

  @Override
  public void inject(ScreenActivity loadContactsTaskFragment) {
    screenActivityMembersInjector.injectMembers(loadContactsTaskFragment);
  }

  @Override
  public void inject(SettingsActivity screenActivity) {
    settingsActivityMembersInjector.injectMembers(screenActivity);
  }

  @Override
  public void inject(ScreenCardAdapter settingsActivity) {
    screenCardAdapterMembersInjector.injectMembers(settingsActivity);
  }

  @Override
  public void inject(ScreenLoader screenCardAdapter) {
    screenLoaderMembersInjector.injectMembers(screenCardAdapter);
  }

  @Override
  public void inject(TodoListActivity screenLoader) {
    todoListActivityMembersInjector.injectMembers(screenLoader);
  }

  @Override
  public void inject(TodoListFragment todoListActivity) {
    todoListFragmentMembersInjector.injectMembers(todoListActivity);
  }

  @Override
  public void inject(TodoItemFragment todoListFragment) {
    todoItemFragmentMembersInjector.injectMembers(todoListFragment);
  }

  @Override
  public void inject(LoadTodosTaskFragment todoItemFragment) {
    loadTodosTaskFragmentMembersInjector.injectMembers(todoItemFragment);
  }

  @Override
  public void inject(VideoActivity loadTodosTaskFragment) {
    videoActivityMembersInjector.injectMembers(loadTodosTaskFragment);
  }

  @Override
  public void inject(MessageDisplayActivity videoActivity) {
    messageDisplayActivityMembersInjector.injectMembers(videoActivity);
  }

  @Override
  public void inject(PaycheckListActivity messageDisplayActivity) {
    paycheckListActivityMembersInjector.injectMembers(messageDisplayActivity);
  }

  @Override
  public void inject(PaycheckListFragment paycheckListActivity) {
    paycheckListFragmentMembersInjector.injectMembers(paycheckListActivity);
  }

  @Override
  public void inject(PaycheckDetailActivity paycheckListFragment) {
    paycheckDetailActivityMembersInjector.injectMembers(paycheckListFragment);
  }

  @Override
  public void inject(PaycheckDetailFragment paycheckDetailActivity) {
    paycheckDetailFragmentMembersInjector.injectMembers(paycheckDetailActivity);
  }

  @Override
  public void inject(PayrollFragment paycheckDetailFragment) {
    payrollFragmentMembersInjector.injectMembers(paycheckDetailFragment);
  }

  @Override
  public void inject(HOSFragment payrollFragment) {
    hOSFragmentMembersInjector.injectMembers(payrollFragment);
  }

  @Override
  public void inject(HOSActivity hOSFragment) {
    hOSActivityMembersInjector.injectMembers(hOSFragment);
  }

  @Override
  public void inject(HOSService hOSActivity) {
    hOSServiceMembersInjector.injectMembers(hOSActivity);
  }

  /**
   * ClockService, NavigationService and LocationUpdateService all get noOp injectors.
   */
  @Override
  public void inject(ClockService hOSService) {
    MembersInjectors.<ClockService>noOp().injectMembers(hOSService);
  }

  @Override
  public void inject(MyTruckFragment clockService) {
    myTruckFragmentMembersInjector.injectMembers(clockService);
  }

  @Override
  public void inject(InfoCardFragment myTruckFragment) {
    infoCardFragmentMembersInjector.injectMembers(myTruckFragment);
  }

  @Override
  public void inject(CarouselCardFragment infoCardFragment) {
    carouselCardFragmentMembersInjector.injectMembers(infoCardFragment);
  }

  @Override
  public void inject(NavigationActivity carouselCardFragment) {
    navigationActivityMembersInjector.injectMembers(carouselCardFragment);
  }

  @Override
  public void inject(NavigationService navigationActivity) {
    MembersInjectors.<NavigationService>noOp().injectMembers(navigationActivity);
  }

  @Override
  public void inject(LocationUpdateService navigationService) {
    MembersInjectors.<LocationUpdateService>noOp().injectMembers(navigationService);
  }

  @Override
  public void inject(RouteLogManager locationUpdateService) {
    routeLogManagerMembersInjector.injectMembers(locationUpdateService);
  }

  @Override
  public void inject(RouteManager routeLogManager) {
    routeManagerMembersInjector.injectMembers(routeLogManager);
  }

  @Override
  public void inject(GeocodeManager routeManager) {
    geocodeManagerMembersInjector.injectMembers(routeManager);
  }

  @Override
  public void inject(OpenCabManager geocodeManager) {
    openCabManagerMembersInjector.injectMembers(geocodeManager);
  }

  @Override
  public void inject(SoftwareNoticesActivity openCabManager) {
    softwareNoticesActivityMembersInjector.injectMembers(openCabManager);
  }

  @Override
  public void inject(InMotionLockDialog softwareNoticesActivity) {
    inMotionLockDialogMembersInjector.injectMembers(softwareNoticesActivity);
  }

  @Override
  public void inject(HOSUpdater inMotionLockDialog) {
    hOSUpdaterMembersInjector.injectMembers(inMotionLockDialog);
  }

  @Override
  public void inject(Presenter hOSUpdater) {
    presenterMembersInjector.injectMembers(hOSUpdater);
  }

  @Override
  public void inject(TreeSync presenter) {
    treeSyncMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(Entities treeSync) {
    entitiesMembersInjector.injectMembers(treeSync);
  }

  @Override
  public void inject(ReportManager entities) {
    reportManagerMembersInjector.injectMembers(entities);
  }

  @Override
  public void inject(SearchManager reportManager) {
    searchManagerMembersInjector.injectMembers(reportManager);
  }

  @Override
  public void inject(AddStopView searchManager) {
    addStopViewMembersInjector.injectMembers(searchManager);
  }

  /**
   * GPXSimulator uses a noOp injector, so nothing is set on it.
   */
  @Override
  public void inject(GPXSimulator addStopView) {
    MembersInjectors.<GPXSimulator>noOp().injectMembers(addStopView);
  }

  @Override
  public void inject(GeofenceManager gPXSimulator) {
    geofenceManagerMembersInjector.injectMembers(gPXSimulator);
  }

  @Override
  public void inject(FormlessSheetFragment geofenceManager) {
    formlessSheetFragmentMembersInjector.injectMembers(geofenceManager);
  }

  @Override
  public void inject(DeepLinkActivity formlessSheetFragment) {
    deepLinkActivityMembersInjector.injectMembers(formlessSheetFragment);
  }

  /**
   * DocumentManagerInjectable gets the same cached DocumentManager as Document and the scanning
   * screens.
   */
  @Override
  public void inject(DocumentManagerInjectable deepLinkActivity) {
    documentManagerInjectableMembersInjector.injectMembers(deepLinkActivity);
  }

  @Override
  public void inject(UploadManager documentManagerInjectable) {
    uploadManagerMembersInjector.injectMembers(documentManagerInjectable);
  }

  @Override
  public void inject(RequestQueueInjectable uploadManager) {
    requestQueueInjectableMembersInjector.injectMembers(uploadManager);
  }

  @Override
  public void inject(UploadDescriptorQueueInjectable requestQueueInjectable) {
    uploadDescriptorQueueInjectableMembersInjector.injectMembers(requestQueueInjectable);
  }

  @Override
  public void inject(AnalyticsInjectable uploadDescriptorQueueInjectable) {
    analyticsInjectableMembersInjector.injectMembers(uploadDescriptorQueueInjectable);
  }

  @Override
  public void inject(ConfigInjectable analyticsInjectable) {
    configInjectableMembersInjector.injectMembers(analyticsInjectable);
  }

  @Override
  public void inject(SessionManagerInjectable configInjectable) {
    sessionManagerInjectableMembersInjector.injectMembers(configInjectable);
  }

  @Override
  public void inject(CaptureManager sessionManagerInjectable) {
    captureManagerMembersInjector.injectMembers(sessionManagerInjectable);
  }

  @Override
  public void inject(ActionRequestFragment captureManager) {
    actionRequestFragmentMembersInjector.injectMembers(captureManager);
  }

  @Override
  public void inject(ActionRequestView actionRequestFragment) {
    actionRequestViewMembersInjector.injectMembers(actionRequestFragment);
  }

  /**
   * SentDocumentNotificationWorker receives only configuration.
   */
  @Override
  public void inject(SentDocumentNotificationWorker actionRequestView) {
    sentDocumentNotificationWorkerMembersInjector.injectMembers(actionRequestView);
  }

  /**
   * Collects the modules for one component. AppModule is mandatory; MessagingModule falls back to
   * a fresh instance.
   */
  public static final class Builder {
    /**
     * Stays null until appModule() is called; build() refuses to proceed while it is null.
     */
    private AppModule appModule;

    /**
     * Optional; build() fills it with new MessagingModule() when unset.
     */
    private MessagingModule messagingModule;

    private Builder() {}

    /**
     * Each call returns a new component with its own caches. The default MessagingModule is stored
     * back into the Builder, so a second build() from the same Builder reuses that module object.
     */
    public AppComponent build() {
      if (appModule == null) {
        // With no AppModule, build() throws IllegalStateException, naming AppModule's canonical
        // class name followed by " must be set".
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // Only the MessagingModule is defaulted; there is no fallback for AppModule.
      if (messagingModule == null) {
        this.messagingModule = new MessagingModule();
      }
      // The constructor reads both module fields, which are non-null by this point.
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException for null, so a null module fails here
     * rather than at build(). A second call replaces the first module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * The same null rule as appModule(). Calling this overrides the default that build() would
     * otherwise create.
     */
    public Builder messagingModule(MessagingModule messagingModule) {
      this.messagingModule = Preconditions.checkNotNull(messagingModule);
      return this;
    }
  }
}
