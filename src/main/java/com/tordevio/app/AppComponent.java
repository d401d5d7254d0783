/*
 * Lists the classes whose existing instances can have their @Inject members filled from the app's
 * Dagger graph. The graph is built from AppModule and the SDK's MessagingModule under the
 * Singleton scope. Dagger picks the work at compile time from the parameter's declared type, so an
 * object gets only the members its chosen overload knows about. Bindings marked @Singleton are
 * shared by every object injected through one component instance. A listed class whose @Inject
 * member has no binding stops the build instead of failing at run time.
 */
package com.tordevio.app;

import com.tordevio.app.bottomsheet.ActionRequestFragment;
import com.tordevio.app.bottomsheet.ActionRequestView;
import com.tordevio.app.bottomsheet.FormlessSheetFragment;
import com.tordevio.app.dashboard.CarouselCardFragment;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.dashboard.HOSFragment;
import com.tordevio.app.dashboard.InfoCardFragment;
import com.tordevio.app.dashboard.LoadItemFragment;
import com.tordevio.app.dashboard.MessageItemFragment;
import com.tordevio.app.dashboard.MyTruckFragment;
import com.tordevio.app.dashboard.NewsItemFragment;
import com.tordevio.app.dashboard.PayrollFragment;
import com.tordevio.app.dashboard.TodoItemFragment;
import com.tordevio.app.deeplink.DeepLinkActivity;
import com.tordevio.app.documents.DocumentDetailActivity;
import com.tordevio.app.documents.DocumentDetailAdapter;
import com.tordevio.app.documents.DocumentDetailFragment;
import com.tordevio.app.documents.DocumentDetailPageActivity;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.documents.DocumentListAdapter;
import com.tordevio.app.geofence.GeofenceManager;
import com.tordevio.app.geotab.ClockService;
import com.tordevio.app.geotab.HOSActivity;
import com.tordevio.app.geotab.HOSService;
import com.tordevio.app.geotab.HOSUpdater;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.inmotion.InMotionDetectorReferenceImpl;
import com.tordevio.app.inmotion.InMotionLockDialog;
import com.tordevio.app.loads.AddStopView;
import com.tordevio.app.loads.AttachmentListActivity;
import com.tordevio.app.loads.AttachmentRecyclerFragment;
import com.tordevio.app.loads.LoadDetailActivity;
import com.tordevio.app.loads.LoadDetailFragment;
import com.tordevio.app.loads.LoadHandlerActivity;
import com.tordevio.app.loads.LoadListActivity;
import com.tordevio.app.loads.LoadListFragment;
import com.tordevio.app.loads.LoadTaskFragment;
import com.tordevio.app.loads.LocationUpdateService;
import com.tordevio.app.loads.LocationUpdateView;
import com.tordevio.app.loads.StopMapActivity;
import com.tordevio.app.loads.StopView;
import com.tordevio.app.loads.TripPlannerActivity;
import com.tordevio.app.loads.WeatherManager;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.app.login.LoginFragment;
import com.tordevio.app.messaging.ChatFormReplyFragment;
import com.tordevio.app.messaging.ConversationDetailActivity;
import com.tordevio.app.messaging.ConversationDetailAdapter;
import com.tordevio.app.messaging.ConversationDetailFragment;
import com.tordevio.app.messaging.ConversationListActivity;
import com.tordevio.app.messaging.ConversationListFragment;
import com.tordevio.app.messaging.MessageDisplayActivity;
import com.tordevio.app.messaging.NewConversationActivity;
import com.tordevio.app.messaging.NewConversationFormActivity;
import com.tordevio.app.messaging.NewConversationFormVersionListFragment;
import com.tordevio.app.messaging.ReplyActivity;
import com.tordevio.app.messaging.task.AllConversationsTaskFragment;
import com.tordevio.app.messaging.task.LoadContactsTaskFragment;
import com.tordevio.app.messaging.task.LoadFormVersionTaskFragment;
import com.tordevio.app.messaging.task.NewConversationFormVersionsTaskFragment;
import com.tordevio.app.messaging.task.OneConversationTaskFragment;
import com.tordevio.app.mytruck.TruckManager;
import com.tordevio.app.navigation.GPXSimulator;
import com.tordevio.app.navigation.NavigationActivity;
import com.tordevio.app.navigation.NavigationService;
import com.tordevio.app.news.NewsDetailActivity;
import com.tordevio.app.news.NewsDetailFragment;
import com.tordevio.app.news.NewsListActivity;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.payroll.PaycheckDetailActivity;
import com.tordevio.app.payroll.PaycheckDetailFragment;
import com.tordevio.app.payroll.PaycheckListActivity;
import com.tordevio.app.payroll.PaycheckListFragment;
import com.tordevio.app.payroll.PayrollManager;
import com.tordevio.app.push.PushJobIntentService;
import com.tordevio.app.report.ReportManager;
import com.tordevio.app.rescanning.RescanRequestDetailActivity;
import com.tordevio.app.rescanning.RescanRequestDetailAdapter;
import com.tordevio.app.rescanning.RescanRequestListActivity;
import com.tordevio.app.rescanning.RescanRequestListAdapter;
import com.tordevio.app.rescanning.RescanTaskFragment;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.scanning.AutoCaptureActivity;
import com.tordevio.app.scanning.CaptureManager;
import com.tordevio.app.scanning.DocumentPropertiesActivity;
import com.tordevio.app.scanning.DocumentPropertiesFragment;
import com.tordevio.app.scanning.ImageCaptureActivity;
import com.tordevio.app.scanning.ImageCropActivity;
import com.tordevio.app.scanning.ImageCropFragment;
import com.tordevio.app.scanning.ImagePreviewActivity;
import com.tordevio.app.scanning.PageImageFragment;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.app.scanning.PageListFragment;
import com.tordevio.app.scanning.PagePreviewActivity;
import com.tordevio.app.scanning.ResendDocumentActivity;
import com.tordevio.app.screens.ScreenActivity;
import com.tordevio.app.screens.ScreenCardAdapter;
import com.tordevio.app.search.GeocodeManager;
import com.tordevio.app.search.PoiManager;
import com.tordevio.app.search.SearchManager;
import com.tordevio.app.settings.SettingsActivity;
import com.tordevio.app.settings.SoftwareNoticesActivity;
import com.tordevio.app.todo.LoadTodosTaskFragment;
import com.tordevio.app.todo.TodoListActivity;
import com.tordevio.app.todo.TodoListFragment;
import com.tordevio.app.todo.TodoManager;
import com.tordevio.app.tracking.LocationReceiver;
import com.tordevio.app.tracking.TrackingManager;
import com.tordevio.app.videos.VideoActivity;
import com.tordevio.app.videos.VideoLibraryActivity;
import com.tordevio.app.web.BrowserDownloadListener;
import com.tordevio.app.web.VideoEnabledWebChromeClient;
import com.tordevio.app.web.WebActivity;
import com.tordevio.app.web.WebDetailActivity;
import com.tordevio.sdk.auth.AppConfigManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.DbOpenHelper;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.messaging.forms.internal.Entities;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.tordevio.sdk.messaging.forms.loader.ContactsLoader;
import com.tordevio.sdk.messaging.forms.loader.ConversationLoader;
import com.tordevio.sdk.messaging.forms.loader.ConversationsLoader;
import com.tordevio.sdk.messaging.forms.loader.FormVersionLoader;
import com.tordevio.sdk.messaging.forms.loader.FormVersionsLoader;
import com.tordevio.sdk.messaging.forms.loader.NewsFeedLoader;
import com.tordevio.sdk.messaging.forms.loader.NewsItemLoader;
import com.tordevio.sdk.messaging.forms.loader.RoutePreferencesLoader;
import com.tordevio.sdk.messaging.forms.loader.ScreenLoader;
import com.tordevio.sdk.messaging.forms.loader.TodoCompletionsLoader;
import com.tordevio.sdk.messaging.forms.loader.VideoLibraryLoader;
import com.tordevio.sdk.messaging.forms.loader.VideoLoader;
import com.tordevio.sdk.messaging.forms.type.LoadListType;
import com.tordevio.sdk.scanning.CropManager;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.scanning.ImageManager;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.scanning.UploadService;
import com.tordevio.sdk.scanning.workers.AnalyticsInjectable;
import com.tordevio.sdk.scanning.workers.ConfigInjectable;
import com.tordevio.sdk.scanning.workers.RequestQueueInjectable;
import com.tordevio.sdk.scanning.workers.SentDocumentNotificationWorker;
import com.tordevio.sdk.scanning.workers.UploadDescriptorQueueInjectable;
import com.tordevio.sdk.scanning.workers.UploadManager;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.res.ResourceManager;

/**
 * The application's object graph. Each inject fills the injected fields of an object that already
 * exists; DaggerAppComponent implements it.
 */
@javax.inject.Singleton
@dagger.Component(modules = {AppModule.class, com.tordevio.sdk.messaging.MessagingModule.class})
public interface AppComponent {
  // Java picks the overload by the argument's static type. An application subclass passed as
  // InjectingApplication gets only the @Inject members of InjectingApplication and its supertypes,
  // not those declared in the subclass itself.
  void inject(InjectingApplication injectingApplication);

  // AuthManager is also a binding of AppModule. AppModule_ProvideAuthManagerFactory returns
  // provideAuthManager() without calling this method, so the factory does not fill that object's
  // @Inject fields.
  void inject(AuthManager authManager);

  // AppConfigManager is likewise handed out by AppModule_ProvideAppConfigManagerFactory, which
  // does not call this method. Being provided and being members-injected are separate steps.
  void inject(AppConfigManager appConfigManager);

  // AppModule supplies this type through provideLoadService, so the binding's name and this entry
  // point's type differ although both concern LoadManager.
  void inject(LoadManager loadManager);

  void inject(CropManager cropManager);

  void inject(ImageManager imageManager);

  // DocumentManager is also bound through AppModule_ProvideDocumentManagerFactory. Its own @Inject
  // fields are set only when an instance is passed here.
  void inject(DocumentManager documentManager);

  // AppModule also provides a Document through provideCurrentDocument and a List<Document> through
  // provideBatch. A Document created any other way has its @Inject fields set only once it is
  // passed here.
  void inject(Document document);

  // DocumentPage is also supplied by provideDocumentPage. This overload fills the fields of an
  // existing page object and creates nothing.
  void inject(DocumentPage documentPage);

  void inject(UploadService uploadService);

  void inject(PushJobIntentService pushJobIntentService);

  // RescanManager is also a module binding, through AppModule_ProvideRescanManagerFactory, which
  // does not call this method.
  void inject(RescanManager rescanManager);

  void inject(PoiManager poiManager);

  // ConversationManager is provided by AppModule_ProvideConversationManagerFactory. This overload
  // fills the fields of an instance that is passed in.
  void inject(ConversationManager conversationManager);

  void inject(ResourceManager resourceManager);

  void inject(TodoManager todoManager);

  // PayrollManager is also returned by AppModule.providePayrollManager(). That factory does not
  // call this method.
  void inject(PayrollManager payrollManager);

  void inject(WeatherManager weatherManager);

  void inject(TruckManager truckManager);

  void inject(WorkflowManager workflowManager);

  void inject(TrackingManager trackingManager);

  void inject(LocationReceiver locationReceiver);

  // Each loader has its own overload, which is what lets Dagger reach the @Inject fields declared
  // in that loader class itself.
  void inject(VideoLoader videoLoader);

  void inject(VideoLibraryLoader videoLibraryLoader);

  void inject(FormVersionLoader formVersionLoader);

  void inject(FormVersionsLoader formVersionsLoader);

  void inject(NewsItemLoader newsItemLoader);

  void inject(NewsFeedLoader newsFeedLoader);

  void inject(RoutePreferencesLoader routePreferencesLoader);

  void inject(ContactsLoader contactsLoader);

  void inject(ConversationLoader conversationLoader);

  void inject(ConversationsLoader conversationsLoader);

  void inject(TodoCompletionsLoader todoCompletionsLoader);

  void inject(FormFragment formFragment);

  void inject(DbOpenHelper dbOpenHelper);

  // Dagger writes @Inject fields from generated code in the injected class's package, so those
  // fields cannot be private.
  void inject(LoginActivity loginActivity);

  void inject(LoginFragment loginFragment);

  // Calling inject again on the same object assigns every @Inject field again. Unscoped bindings
  // then hand out new objects, while @Singleton bindings return the ones already made.
  void inject(DashboardActivity dashboardActivity);

  void inject(LoadItemFragment loadItemFragment);

  void inject(MessageItemFragment messageItemFragment);

  void inject(NewsItemFragment newsItemFragment);

  void inject(LoadListActivity loadListActivity);

  void inject(LoadListFragment loadListFragment);

  void inject(LoadDetailActivity loadDetailActivity);

  void inject(LoadDetailFragment loadDetailFragment);

  void inject(TripPlannerActivity tripPlannerActivity);

  void inject(LoadHandlerActivity loadHandlerActivity);

  void inject(AttachmentListActivity attachmentListActivity);

  void inject(AttachmentRecyclerFragment attachmentRecyclerFragment);

  // Members injection works on any object, so views and adapters appear alongside activities and
  // services. Their @Inject fields stay unset until this call runs on them.
  void inject(StopView stopView);

  void inject(DocumentPropertiesActivity documentPropertiesActivity);

  void inject(DocumentPropertiesFragment documentPropertiesFragment);

  void inject(ImageCaptureActivity imageCaptureActivity);

  void inject(AutoCaptureActivity autoCaptureActivity);

  void inject(ImageCropActivity imageCropActivity);

  void inject(ImageCropFragment imageCropFragment);

  void inject(ImagePreviewActivity imagePreviewActivity);

  void inject(NewsListActivity newsListActivity);

  void inject(NewsDetailActivity newsDetailActivity);

  void inject(NewsDetailFragment newsDetailFragment);

  void inject(VideoLibraryActivity videoLibraryActivity);

  void inject(PageListActivity pageListActivity);

  void inject(PageListFragment pageListFragment);

  void inject(PageImageFragment pageImageFragment);

  void inject(PagePreviewActivity pagePreviewActivity);

  void inject(DocumentListActivity documentListActivity);

  void inject(DocumentDetailFragment documentDetailFragment);

  void inject(DocumentListAdapter documentListAdapter);

  void inject(DocumentDetailActivity documentDetailActivity);

  void inject(DocumentDetailAdapter documentDetailAdapter);

  void inject(DocumentDetailPageActivity documentDetailPageActivity);

  void inject(ResendDocumentActivity resendDocumentActivity);

  void inject(LoadTaskFragment loadTaskFragment);

  // No import names SessionEventListener, so it resolves to the com.tordevio.app package.
  void inject(SessionEventListener sessionEventListener);

  void inject(ConversationListActivity conversationListActivity);

  void inject(RescanRequestListActivity rescanRequestListActivity);

  void inject(RescanRequestListAdapter rescanRequestListAdapter);

  void inject(RescanRequestDetailAdapter rescanRequestDetailAdapter);

  void inject(RescanRequestDetailActivity rescanRequestDetailActivity);

  void inject(RescanTaskFragment rescanTaskFragment);

  void inject(ConversationListFragment conversationListFragment);

  void inject(ConversationDetailFragment conversationDetailFragment);

  void inject(ChatFormReplyFragment chatFormReplyFragment);

  void inject(ConversationDetailActivity conversationDetailActivity);

  void inject(ReplyActivity replyActivity);

  void inject(NewConversationActivity newConversationActivity);

  void inject(NewConversationFormActivity newConversationFormActivity);

  void inject(AllConversationsTaskFragment allConversationsTaskFragment);

  void inject(OneConversationTaskFragment oneConversationTaskFragment);

  void inject(NewConversationFormVersionListFragment newConversationFormVersionListFragment);

  void inject(StopMapActivity stopMapActivity);

  void inject(ConversationDetailAdapter conversationDetailAdapter);

  void inject(NewConversationFormVersionsTaskFragment newConversationFormVersionsTaskFragment);

  void inject(WebActivity webActivity);

  void inject(WebDetailActivity webDetailActivity);

  void inject(VideoEnabledWebChromeClient videoEnabledWebChromeClient);

  void inject(BrowserDownloadListener browserDownloadListener);

  void inject(LoadListType loadListType);

  // AppModule binds InMotionDetector, but no overload here takes that type. Fields declared on
  // InMotionDetectorReferenceImpl are filled only when the argument's static type is
  // InMotionDetectorReferenceImpl.
  void inject(InMotionDetectorReferenceImpl inMotionDetectorReferenceImpl);

  void inject(LoadFormVersionTaskFragment loadFormVersionTaskFragment);

  void inject(LocationUpdateView locationUpdateView);

  // DriverStatusManager is also provided by AppModule.provideDriverStatusManager(). That factory
  // does not call this method.
  void inject(DriverStatusManager driverStatusManager);

  void inject(LoadContactsTaskFragment loadContactsTaskFragment);

  void inject(ScreenActivity screenActivity);

  void inject(SettingsActivity settingsActivity);

  void inject(ScreenCardAdapter screenCardAdapter);

  void inject(ScreenLoader screenLoader);

  void inject(TodoListActivity todoListActivity);

  void inject(TodoListFragment todoListFragment);

  void inject(TodoItemFragment todoItemFragment);

  void inject(LoadTodosTaskFragment loadTodosTaskFragment);

  void inject(VideoActivity videoActivity);

  void inject(MessageDisplayActivity messageDisplayActivity);

  void inject(PaycheckListActivity paycheckListActivity);

  void inject(PaycheckListFragment paycheckListFragment);

  void inject(PaycheckDetailActivity paycheckDetailActivity);

  void inject(PaycheckDetailFragment paycheckDetailFragment);

  void inject(PayrollFragment payrollFragment);

  void inject(HOSFragment hOSFragment);

  void inject(HOSActivity hOSActivity);

  void inject(HOSService hOSService);

  void inject(ClockService clockService);

  void inject(MyTruckFragment myTruckFragment);

  void inject(InfoCardFragment infoCardFragment);

  void inject(CarouselCardFragment carouselCardFragment);

  void inject(NavigationActivity navigationActivity);

  void inject(NavigationService navigationService);

  void inject(LocationUpdateService locationUpdateService);

  void inject(RouteLogManager routeLogManager);

  void inject(RouteManager routeManager);

  void inject(GeocodeManager geocodeManager);

  // OpenCabManager is also a module binding, through AppModule_ProvideOpenCabManagerFactory.
  void inject(OpenCabManager openCabManager);

  void inject(SoftwareNoticesActivity softwareNoticesActivity);

  void inject(InMotionLockDialog inMotionLockDialog);

  void inject(HOSUpdater hOSUpdater);

  // Presenter is not imported, so it is the com.tordevio.app type of that name.
  void inject(Presenter presenter);

  // TreeSync and Entities come from the SDK's forms.internal package, yet their members are filled
  // by this app-level graph.
  void inject(TreeSync treeSync);

  void inject(Entities entities);

  // ReportManager is also supplied by AppModule.provideReportManager(). That factory does not call
  // this method.
  void inject(ReportManager reportManager);

  void inject(SearchManager searchManager);

  void inject(AddStopView addStopView);

  void inject(GPXSimulator gPXSimulator);

  void inject(GeofenceManager geofenceManager);

  void inject(FormlessSheetFragment formlessSheetFragment);

  void inject(DeepLinkActivity deepLinkActivity);

  // DocumentManagerInjectable has no import, so it lives in com.tordevio.app. The other Injectable
  // types below are imported from the SDK's scanning.workers package, except
  // SessionManagerInjectable.
  void inject(DocumentManagerInjectable documentManagerInjectable);

  void inject(UploadManager uploadManager);

  void inject(RequestQueueInjectable requestQueueInjectable);

  void inject(UploadDescriptorQueueInjectable uploadDescriptorQueueInjectable);

  void inject(AnalyticsInjectable analyticsInjectable);

  void inject(ConfigInjectable configInjectable);

  // SessionManagerInjectable also resolves to com.tordevio.app, since nothing imports it.
  void inject(SessionManagerInjectable sessionManagerInjectable);

  void inject(CaptureManager captureManager);

  void inject(ActionRequestFragment actionRequestFragment);

  void inject(ActionRequestView actionRequestView);

  // A new class with @Inject members needs its own overload with its exact type. If only a
  // supertype overload exists, a call still compiles but silently skips the new class's own
  // fields.
  void inject(SentDocumentNotificationWorker sentDocumentNotificationWorker);
}
