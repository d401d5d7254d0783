package com.tordevio.sdk.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.tordevio.app.Application;
import com.tordevio.app.BackgroundWork;
import com.tordevio.app.StartApp;
import com.tordevio.app.Config;
import com.tordevio.app.DocumentManagerInjectable;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.event.DriveAxleAuthSucceededEvent;
import com.tordevio.sdk.scanning.event.DocumentListChangedEvent;
import com.tordevio.sdk.scanning.workers.SentDocumentNotificationWorker;
import com.tordevio.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A captured document goes up through the app's own UploadManager and workers to the stand-in
 * document backend of stubs/server, tells the driver it was uploaded, and comes back in the app's
 * sent-documents list; one the backend could not take at first goes up when WorkManager tries it
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentUploadBackendTest {
    private StubServer server;
    private Application app;
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = StubServer.start(0);
        Config.setBaseUrl(server.baseUrl());
        Config.setDriveAxleBaseUrl(server.baseUrl() + "/driveaxle");
        app = (Application) RuntimeEnvironment.getApplication();
        app.getEventBus().register(this);
        StartApp.installProviders();
        BackgroundWork.start(app);
    }

    @After
    public void stopBackend() {
        app.getEventBus().unregister(this);
        server.stop();
    }

    public void onEvent(DriveAxleAuthSucceededEvent event) {
        events.add(event);
    }

    public void onEvent(DocumentListChangedEvent event) {
        events.add(event);
    }

    @Test
    public void aCapturedDocumentIsUploadedAndThenListedAsSent() throws Exception {
        signIn();
        Document document = captured("1001");
        documentManager().send(Collections.singletonList(document));

        SentDocumentResponse.SentDocument sent = awaitSent("1001");
        assertEquals(document.getUuid(), sent.getUuid());
        assertEquals("1001", sent.getLoadNumber());
        assertEquals("BOL", sent.getDocumentTypeString());
        assertEquals(1, sent.getPages().size());
        // The driver is told, and the notification opens the sent list.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        int id = SentDocumentNotificationWorker.NOTIFICATION_ID;
        assertTrue(StartApp.waitUntil(() -> shadowOf(notifications).getNotification(id) != null, 20_000));
        Notification uploaded = shadowOf(notifications).getNotification(id);
        assertEquals("Documents uploaded", uploaded.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DocumentListActivity.class.getName(),
                shadowOf(uploaded.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDocumentTheBackendCouldNotTakeGoesUpWhenTriedAgain() throws Exception {
        signIn();
        // The document backend can't be reached when the document is sent.
        try (ServerSocket closed = new ServerSocket(0)) {
            Config.setDriveAxleBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/driveaxle");
        }
        Document document = captured("1002");
        documentManager().send(Collections.singletonList(document));
        long end = System.currentTimeMillis() + 20_000;
        while (!triedOnce()) {
            assertTrue("The upload was never tried", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // Reachable again: WorkManager tries the upload again after its back-off of 10 seconds
        // (the clock goes on while the sent list is asked for).
        Config.setDriveAxleBaseUrl(server.baseUrl() + "/driveaxle");
        assertEquals(document.getUuid(), awaitSent("1002").getUuid());
    }

    /** The document's upload failed once and waits to be tried again. */
    private boolean triedOnce() throws Exception {
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag("TAG_DOC_INIT").get()) {
            if (work.getRunAttemptCount() == 1 && work.getState() == WorkInfo.State.ENQUEUED) {
                return true;
            }
        }
        return false;
    }

    private void signIn() throws InterruptedException {
        JsonObject login = new JsonObject();
        login.addProperty("username", "DRIVER1");
        login.addProperty("password", "truck1234");
        new AuthManager(app).login(login, false);
        await(DriveAxleAuthSucceededEvent.class);
    }

    /** As the capture screens do: a page with its image completes the current document. */
    private Document captured(String loadNumber) throws Exception {
        Document document = app.createCurrentDocument();
        document.setLoadNumber(loadNumber);
        document.setDocTypes(new String[] {"BOL"});
        DocumentPage page = new DocumentPage();
        page.inject(app);
        page.setImageSet(new ImageSet(photo("page"), photo("page-preview")));
        document.setIncompletePage(page);
        document.completePage((completed, error) -> { });
        return document;
    }

    private DocumentManager documentManager() {
        DocumentManagerInjectable injectable = new DocumentManagerInjectable();
        app.getAppComponent().inject(injectable);
        return injectable.getDocumentManager();
    }

    /** The load's document once the sent list has it. */
    private SentDocumentResponse.SentDocument awaitSent(String loadNumber) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            events.clear();
            documentManager().fetchSent(true, loadNumber, 30 * 86400);
            DocumentListChangedEvent listed = await(DocumentListChangedEvent.class);
            if (!listed.getDocuments().isEmpty()) {
                return listed.getDocuments().get(0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        fail("The document never reached the sent list");
        return null;
    }

    private String photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = new File(app.getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private <T> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    events.remove(event);
                    return type.cast(event);
                }
            }
            Thread.sleep(10);
        }
        fail("No " + type.getSimpleName() + " among " + events);
        return null;
    }
}
