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

import com.tordevio.app.Application;
import com.tordevio.app.Backend;
import com.tordevio.app.BackgroundWork;
import com.tordevio.app.StartApp;
import com.tordevio.app.Config;
import com.tordevio.app.DocumentManagerInjectable;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.sdk.auth.event.DriveAxleAuthSucceededEvent;
import com.tordevio.sdk.scanning.event.DocumentListChangedEvent;
import com.tordevio.sdk.scanning.workers.SentDocumentNotificationWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A captured document goes up through the app's own UploadManager and workers to the stand-in
 * document backend of stubs/server, tells the driver it was uploaded, and comes back in the app's
 * sent-documents list; one the backend could not take at first goes up when WorkManager tries it
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentUploadBackendTest {
    private Backend backend;
    private Application app;

    @Before
    public void signIn() throws Exception {
        backend = Backend.signIn("DRIVER1", "truck1234");
        app = backend.app;
        BackgroundWork.start(app);
        backend.await(DriveAxleAuthSucceededEvent.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aCapturedDocumentIsUploadedAndThenListedAsSent() throws Exception {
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
        Config.setDriveAxleBaseUrl(backend.server.baseUrl() + "/driveaxle");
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
            backend.clear();
            documentManager().fetchSent(true, loadNumber, 30 * 86400);
            DocumentListChangedEvent listed = backend.await(DocumentListChangedEvent.class);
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
}
