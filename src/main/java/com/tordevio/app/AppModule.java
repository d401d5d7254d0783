/*
 * Builds the app's dependency graph: each @Provides method returns one object, and most of them
 * construct a manager from the single application held in mApplication. Methods marked @Singleton
 * are meant to be created once per component, while the unscoped ones run on every injection. Some
 * providers take other providers' results as parameters, such as the image loader taking the
 * request queue, and the form and action request repositories built from their data sources. The
 * current document and batch providers read and create state stored on the application, so
 * repeated injections return whatever object the application currently holds.
 */
package com.tordevio.app;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.bottomsheet.ActionRequestDataSource;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.geofence.GeofenceManager;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.inmotion.InMotionDetectorReferenceImpl;
import com.tordevio.app.loads.WeatherManager;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.mytruck.TruckManager;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.payroll.PayrollManager;
import com.tordevio.app.report.ReportManager;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.scanning.CaptureManager;
import com.tordevio.app.search.GeocodeManager;
import com.tordevio.app.search.SearchManager;
import com.tordevio.app.todo.TodoManager;
import com.tordevio.app.tracking.TrackingManager;
import com.tordevio.sdk.auth.AppConfigManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.forms.datasource.FormDataSource;
import com.tordevio.sdk.messaging.forms.repository.FormRepository;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.scanning.internal.IUploadDescriptorQueue;
import com.tordevio.sdk.scanning.internal.UploadDescriptorQueue;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.IRemoteConfig;
import com.tordevio.sdk.util.MemoryImageCache;
import com.tordevio.sdk.util.RemoteConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class AppModule {
  /**
   * Set once by the constructor and read by nearly every provider, so it must be non-null before
   * the graph is asked for anything.
   */
  protected Application mApplication;

  public AppModule(Application application) {
    mApplication = application;
  }

  @Provides
  @Singleton
  public android.app.Application provideApplication() {
    return mApplication;
  }

  @Provides
  @Singleton
  public SessionEventListener provideSessionEventListener() {
    return new SessionEventListener(mApplication);
  }

  @Provides
  @Singleton
  public RequestQueue provideRequestQueue() {
    // Uses the application context rather than an activity, so the singleton queue does not keep a
    // finished activity alive.
    return Volley.newRequestQueue(mApplication.getApplicationContext());
  }

  @Provides
  @Singleton
  public AuthManager provideAuthManager() {
    return new AuthManager(mApplication);
  }

  @Provides
  @Singleton
  public WeatherManager provideWeatherManager() {
    return new WeatherManager(mApplication);
  }

  @Provides
  @Singleton
  public WorkflowManager provideWorkflowManager() {
    return new WorkflowManager(mApplication);
  }

  @Provides
  @Singleton
  public TrackingManager provideTrackingManager() {
    return new TrackingManager(mApplication);
  }

  @Provides
  @Singleton
  public ImageLoader provideImageLoader(RequestQueue requestQueue) {
    // Shares the singleton request queue for network fetches. A fresh MemoryImageCache is created
    // here, so the cache lives exactly as long as this one loader.
    return new ImageLoader(requestQueue, new MemoryImageCache());
  }

  @Provides
  @Singleton
  public EventBus provideEventBus() {
    // Hands out the bus the application already owns instead of making a new one. Code that posts
    // through the application and code that injects the bus therefore reach the same subscribers.
    return mApplication.getEventBus();
  }

  @Provides
  @Singleton
  public SessionManager provideSessionManager() {
    // The application's authentication is copied in once, when the singleton is built; this
    // provider does not read it again afterwards.
    SessionManager sm = new SessionManager();
    sm.setAuthentication(mApplication.getAuthentication());
    return sm;
  }

  @Provides
  @Singleton
  public AppConfigManager provideAppConfigManager() {
    return new AppConfigManager(mApplication);
  }

  @Provides
  @Singleton
  public IConfig provideConfiguration() {
    // The IConfig interface is bound to the concrete Config class here, so swapping the
    // implementation only touches this line.
    return new Config();
  }

  @Provides
  @Singleton
  public LoadManager provideLoadService() {
    return new LoadManager(mApplication);
  }

  @Provides
  @Singleton
  public TodoManager provideTodoManager() {
    return new TodoManager(mApplication);
  }

  @Provides
  @Singleton
  public PayrollManager providePayrollManager() {
    return new PayrollManager(mApplication);
  }

  @Provides
  @Singleton
  public TruckManager provideTruckManager() {
    return new TruckManager(mApplication);
  }

  @Provides
  @Singleton
  public DocumentManager provideDocumentManager() {
    return new DocumentManager(mApplication);
  }

  @Provides
  @Singleton
  public GeocodeManager provideGeocodeManager() {
    return new GeocodeManager(mApplication);
  }

  @Provides
  @Singleton
  public InMotionDetector provideInMotionDetector() {
    // The InMotionDetector interface is bound to the reference implementation; every injection
    // site gets this type.
    return new InMotionDetectorReferenceImpl(mApplication);
  }

  @Provides
  @Singleton
  public DriverStatusManager provideDriverStatusManager() {
    return new DriverStatusManager(mApplication);
  }

  @Provides
  @Singleton
  public RescanManager provideRescanManager() {
    return new RescanManager(mApplication);
  }

  @Provides
  @Singleton
  public ConversationManager provideConversationManager() {
    return new ConversationManager(mApplication);
  }

  /**
   * Unscoped, but effectively shared through the application. If a current document exists it is
   * returned. Otherwise the application is told to create one and is then read again. For example,
   * the first injection creates document D, and every later one returns D until the application
   * replaces or clears it.
   */
  @Provides
  public Document provideCurrentDocument() {
    if (mApplication.getCurrentDocument() != null)
      return mApplication.getCurrentDocument();
    mApplication.createCurrentDocument();
    return mApplication.getCurrentDocument();
  }

  @Provides
  public DocumentPage provideDocumentPage() {
    // A new page is built on every injection and given the application through inject before it is
    // handed out, so callers receive a ready page.
    DocumentPage documentPage = new DocumentPage();
    documentPage.inject(mApplication);
    return documentPage;
  }

  @Provides
  @Named("batch")
  public List<Document> provideBatch() {
    if (mApplication.getBatch() != null)
      return mApplication.getBatch();
    mApplication.createBatch();
    return mApplication.getBatch();
  }

  @Provides
  @Named("progress-activity")
  public Class provideProgressActivity() {
    return DocumentListActivity.class;
  }

  @Provides
  @Singleton
  public ResourceManager provideResourceManager() {
    return new ResourceManager(mApplication);
  }

  @Provides
  @Singleton
  public RouteLogManager provideRouteLogManager() {
    return new RouteLogManager(mApplication);
  }

  @Provides
  @Singleton
  public RouteManager provideRouteManager() {
    return new RouteManager(mApplication);
  }

  @Provides
  @Singleton
  public OpenCabManager provideOpenCabManager() {
    return new OpenCabManager(mApplication);
  }

  @Provides
  public AppMode provideAppMode() {
    return AppMode.APP;
  }

  @Provides
  @Singleton
  public ReportManager provideReportManager() {
    return new ReportManager(mApplication);
  }

  @Provides
  @Singleton
  public AnalyticsWrapper provideAnalyticsWrapper() {
    return new AnalyticsWrapper();
  }

  @Provides
  @Singleton
  public SearchManager provideSearchManager() {
    return new SearchManager(mApplication);
  }

  @Provides
  @Singleton
  public IRemoteConfig provideRemoteConfig() {
    return new RemoteConfig();
  }

  @Provides
  @Singleton
  public IUploadDescriptorQueue provideUploadDescriptorQueue() {
    return new UploadDescriptorQueue();
  }

  @Provides
  @Singleton
  public GeofenceManager provideGeofenceManager() {
    return new GeofenceManager(mApplication);
  }

  @Provides
  @Singleton
  public CaptureManager provideCaptureManager() {
    return new CaptureManager(mApplication);
  }

  /**
   * Wraps the messages session manager in a new data source. Its only consumer in this module is
   * provideFormRepository.
   */
  public FormDataSource provideFormDataSource(MessagesSessionManager messagesSessionManager) {
    return new FormDataSource(messagesSessionManager);
  }

  @Provides
  @Singleton
  public FormRepository provideFormRepository(FormDataSource dataSource, ConversationManager conversationManager, WorkflowManager workflowManager) {
    return new FormRepository(dataSource, conversationManager, workflowManager);
  }

  @Provides
  @Singleton
  public ActionRequestDataSource provideActionRequestDataSource(MessagesSessionManager messagesSessionManager, ConversationManager conversationManager) {
    return new ActionRequestDataSource(messagesSessionManager, conversationManager);
  }

  @Provides
  @Singleton
  public ActionRequestRepository provideActionRequestRepository(ActionRequestDataSource actionRequestDataSource, AnalyticsWrapper analyticsWrapper) {
    return new ActionRequestRepository(actionRequestDataSource, analyticsWrapper);
  }
}
