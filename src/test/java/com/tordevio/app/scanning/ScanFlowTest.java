/*
 * Drives the app's scanning screens end to end under Robolectric with a paused main looper. Each
 * step clicks a button, takes the next started intent from the shadow application and starts that
 * screen itself, so the flow moves one activity at a time. signIn starts a server, points the app
 * at it, signs in and gives both capture screens a JPEG of a page to use as the camera's picture;
 * signOut undoes each of these. The helpers chain as capture, then camera, shoot or take, then
 * crop, and holdBackgroundWork with runHeld lets a test place AsyncTask work between lifecycle
 * steps. Results are checked on screens, on the app's current document and by querying the server
 * with the driver's token.
 */
package com.tordevio.app.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.ListAdapter;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.AppProcess;
import com.tordevio.app.Application;
import com.tordevio.app.BackgroundWork;
import com.tordevio.app.DecodeFileShadow;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.loads.LoadListActivity;
import com.tordevio.app.todo.TodoListActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.rescanning.RescanRequestDetailActivity;
import com.tordevio.app.rescanning.RescanRequestListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordevio.app.action.ActionHelper;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.util.Action;
import android.widget.EditText;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import com.tordevio.sdk.scanning.CapturedPageTest;
import com.tordevio.sdk.scanning.CropBounds;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning a document through the app's screens against the stand-in backend, signed in as the
 * seed's first driver: the camera takes CapturedPageTest's photo of a page (the capture screen's
 * own test hook), the preview scores it, the crop screen finds the page, and the page list sends
 * the document.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = DecodeFileShadow.class)
public class ScanFlowTest {
    /**
     * A new server for each test, started in signIn and stopped in signOut; backend() builds its
     * URLs from this server's base URL.
     */
    private StubServer mServer;
    /**
     * The Robolectric application cast to the app's own class; every screen a test starts shares
     * this instance and its current document.
     */
    private final Application mApp = (Application) RuntimeEnvironment.getApplication();
    /**
     * The last "megapixels" value logged by a capture screen made through camera(); it stays null
     * until such a screen logs that event.
     */
    private String mMegapixels;
    /**
     * Written from onEvent and read inside a waitUntil lambda, so volatile makes the write visible
     * whatever thread the event bus delivers on.
     */
    private volatile boolean mSynced;

    /**
     * The order matters: the server must run before the app is pointed at it, and the profile must
     * change before sign-in, so the driver signs in with the key already set.
     */
    @Before
    public void signIn() throws IOException {
        // The server is given port 0 here; all later URLs come from baseUrl(), never from a fixed
        // port.
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        BackgroundWork.start(mApp);
        // The account has a Genius Scan key, which the scanning SDK's licence check refuses.
        JsonObject geniusScan = new JsonObject();
        // The key's value is only the content the profile change carries; nothing in this class
        // reads it back.
        geniusScan.addProperty("android_genius_scan_key", "DRIVER1-KEY");
        mServer.changeProfile("DRIVER1", "genius_scan_credentials", geniusScan);
        // Registered before sign-in, so a synchronisation that succeeds during sign-in still sets
        // mSynced.
        mApp.getEventBus().register(this);
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The default page photo for every test; tests that want a different picture overwrite
        // testImageData after this.
        CapturedPageTest.photo(CapturedPageTest.PAGE, 0).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // Each capture screen gets its own byte array, because toByteArray returns a fresh copy on
        // each call.
        ImageCaptureActivity.testImageData = jpeg.toByteArray();
        CaptureActivity.setTestImageData(jpeg.toByteArray());
    }

    /**
     * Reached through the event bus registration in signIn; only
     * aDocumentsPropertiesAreSetOnItsFormBeforeItIsScanned waits on the flag it sets.
     */
    public void onEvent(SynchronizeSucceededEvent event) {
        mSynced = true;
    }

    /**
     * Clears the static test images so a later test class never inherits a photo, then
     * unregisters, stops the server and ends the app process.
     */
    @After
    public void signOut() {
        ImageCaptureActivity.testImageData = null;
        CaptureActivity.setTestImageData(null);
        mApp.getEventBus().unregister(this);
        mServer.stop();
        AppProcess.end();
    }

    @Test
    public void aDocumentScannedFromALoadIsSent() {
        // capture returns whatever intent the crop screen opens; for a load's scan that is the
        // page list, which showPages checks.
        Intent pageList = capture(scanFromLoad());
        PageListActivity pages = showPages(pageList, 1);
        assertEquals("Pages (1)", pages.getSupportActionBar().getTitle().toString());
        // "1001" is the load number that scanFromLoad asserts on the row it scans from.
        assertTrue(StartApp.visibleTexts(pages).contains("1001"));
        // Cropped at the page's corners (CapturedPageTest.PAGE, turned upright as the camera
        // holds the phone), as fractions of the picture.
        CropBounds crop = ((DocumentPage) pages.getFragment().getListAdapter().getItem(0)).getCropBounds();
        // Each corner may be off by 0.02 in either direction; for example, a top-left x between
        // 0.147 and 0.187 passes.
        assertCorner(0.167f, 0.21f, crop.topLeft);
        assertCorner(0.85f, 0.19f, crop.topRight);
        assertCorner(0.82f, 0.80f, crop.bottomRight);
        assertCorner(0.13f, 0.78f, crop.bottomLeft);

        // Sending the document from the page list opens the sent-documents list, which is the next
        // intent.
        pages.findViewById(R.id.action_primary).performClick();
        Intent sent = next();
        assertEquals(DocumentListActivity.class.getName(), sent.getComponent().getClassName());
        DocumentListActivity documents = (DocumentListActivity) StartApp.start(sent);
        // The upload finishes in the background, so each poll refreshes the list and lets the
        // looper run for 500 ms before reading the screen. Polling stops after 60 s.
        assertTrue(StartApp.waitUntil(() -> {
            documents.refresh(true);
            StartApp.settle(500);
            return StartApp.visibleTexts(documents).contains("1001");
        }, 60_000));
    }


    @Test
    public void aBlurredPageIsFlaggedForARetakeAndCanBeUsedAnyway() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The photo replaces the one signIn installed before the camera opens, so every picture in
        // this test uses it.
        CapturedPageTest.photo(CapturedPageTest.PAGE, 4).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        ImageCaptureActivity.testImageData = jpeg.toByteArray();
        Intent captureIntent = scanFromLoad();
        // The capture screen is kept in a variable so the test can check that it is still open
        // after Retake.
        ImageCaptureActivity camera = camera(captureIntent);
        ImagePreviewActivity preview = shoot(camera);
        assertTrue(preview.getFragment().isBadQuality());
        assertTrue(StartApp.visibleTexts(preview).contains("Poor image quality"));
        // The Retake button is the snackbar library's action view, found by that library's own id.
        TextView retake = preview.findViewById(com.nispok.snackbar.R.id.sb__action);
        assertTrue(retake.isShown());
        assertEquals("Retake", retake.getText().toString());
        // Retake leaves the preview for the camera, which is still open.
        retake.performClick();
        assertTrue(preview.isFinishing());
        assertTrue(!camera.isFinishing());

        // Taken again, the poor page is used anyway from the quality dialog and sent.
        preview = shoot(camera(captureIntent));
        preview.findViewById(R.id.action_primary).performClick();
        // Confirming a poor page opens a dialog whose negative button carries "Use anyway".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Use anyway", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // crop(false) treats the page as a document, so it waits for the corner search to finish
        // before confirming.
        PageListActivity pages = showPages(crop(false), 1);
        pages.findViewById(R.id.action_primary).performClick();
        assertEquals(DocumentListActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aPageTurnedWhileItIsScoredKeepsItsScore() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        CapturedPageTest.photo(CapturedPageTest.PAGE, 4).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // The same photo as the blurred test, so a bad score is expected here too.
        ImageCaptureActivity.testImageData = jpeg.toByteArray();
        ImageCaptureActivity camera = camera(scanFromLoad());
        // Held from this point, so the preview's decode and scoring queue in the list instead of
        // running on their own.
        List<Runnable> held = holdBackgroundWork();
        ImagePreviewActivity preview = (ImagePreviewActivity) StartApp.start(take(camera));
        // The preview decodes; its scoring waits while the page is turned.
        runHeld(held);
        // The score task already exists at this point, so the rotation below happens while the
        // task is pending.
        assertNotNull(preview.getFragment().mScoreTask);
        preview.findViewById(R.id.button_rotate).performClick();
        // The second round runs the scoring and anything the rotation queued. The flag checked
        // next shows the score survived the turn.
        runHeld(held);
        assertTrue(preview.getFragment().isBadQuality());
    }

    @Test
    public void thePreviewLeftWhileItIsScoredAndTheCropLeftWhileItDecodesCloseQuietly() {
        Intent captureIntent = scanFromLoad();
        List<Runnable> held = holdBackgroundWork();
        // setup() takes the preview through create, start and resume. The round after it runs the
        // decode, which leaves the scoring held.
        ActivityController<ImagePreviewActivity> left = Robolectric.buildActivity(ImagePreviewActivity.class, take(camera(captureIntent))).setup();
        runHeld(held);
        // The preview is destroyed while its scoring is still held, and the next round then runs
        // that scoring after the screen is gone.
        left.pause().stop().destroy();
        runHeld(held);

        // A second preview needs two rounds: the first decodes and queues the scoring, the second
        // scores.
        ImagePreviewActivity preview = (ImagePreviewActivity) StartApp.start(take(camera(captureIntent)));
        runHeld(held);
        runHeld(held);
        preview.findViewById(R.id.action_primary).performClick();
        // The crop screen is built and then destroyed at once, with its decode still held.
        ActivityController<ImageCropActivity> crop = Robolectric.buildActivity(ImageCropActivity.class, next()).setup();
        crop.pause().stop().destroy();
        runHeld(held);
        // An empty list after the last round shows that the work which ran after the destroy
        // queued nothing further.
        assertTrue(held.isEmpty());
    }

    @Test
    public void aToDosPhotographOfSeveralPagesIsSentAndCompletesIt() {
        // Plain pictures: the page preview scores an enhanced page's black-and-white image, which
        // the stand-in scorer takes for unusable.
        turnOffImageEnhancement();
        TodoListActivity todos = (TodoListActivity) StartApp.start(new Intent(mApp, TodoListActivity.class));
        // The to-do's title comes from the server's data. The screen is polled for it for up to 10
        // s.
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(todos).contains("Scan your medical card"), 10_000));
        rowOf(todos.getWindow().getDecorView(), "Scan your medical card").findViewById(R.id.label_action).performClick();
        Intent passthru = next();
        // The page list is opened in photograph mode, so capture() skips the quality check and
        // crop() skips the corner search.
        assertTrue(passthru.getBooleanExtra(PageListActivity.ARG_PHOTOGRAPH_MODE, false));
        StartApp.start(passthru);

        // Back on the to-do list, which opens the page list of the to-do's document.
        Intent toDoList = capture(next());
        assertEquals(TodoListActivity.class.getName(), toDoList.getComponent().getClassName());
        StartApp.start(toDoList);
        Intent pageList = next();
        PageListActivity pages = showPages(pageList, 1);
        // Image paths identify the pages through the moves, the retake and the delete that follow.
        String first = page(pages, 0).getImageSet().getImagePath();
        pages.findViewById(R.id.button_add_page).performClick();
        StartApp.start(capture(next()));
        pages = showPages(next(), 2);
        String second = page(pages, 1).getImageSet().getImagePath();

        // Moving the second page up swaps the two, as the next two assertions check.
        pageMenu(pages, 1, R.id.movePageUpMenuItem);
        assertEquals(second, page(pages, 0).getImageSet().getImagePath());
        assertEquals(first, page(pages, 1).getImageSet().getImagePath());

        // The first page is retaken from its preview and keeps its place.
        pages.getFragment().getListView().performItemClick(null, 0, 0);
        PagePreviewActivity preview = (PagePreviewActivity) StartApp.start(next());
        preview.findViewById(R.id.button_rescan).performClick();
        StartApp.start(capture(next()));
        pages = showPages(next(), 2);
        String retaken = page(pages, 0).getImageSet().getImagePath();
        // The retaken page gets a new image path and takes the place of the page it replaced, so
        // the other page keeps its own path.
        assertTrue(!retaken.equals(first) && !retaken.equals(second));
        assertEquals(first, page(pages, 1).getImageSet().getImagePath());

        // Deletes the page at index 1; the remaining page is renumbered to 1 and the title counts
        // one page.
        pageMenu(pages, 1, R.id.deletePageMenuItem);
        assertEquals(1, pages.getFragment().getListAdapter().getCount());
        assertEquals(retaken, page(pages, 0).getImageSet().getImagePath());
        assertEquals(1, (int) page(pages, 0).getPageNumber());
        assertEquals("Pages (1)", pages.getSupportActionBar().getTitle().toString());
        // The camera's picture (1280x960 on Robolectric's camera) is logged with its megapixels.
        assertEquals("1.2", mMegapixels);

        // Sent, the page list gives the to-do back to its list, which completes it.
        pages.findViewById(R.id.action_primary).performClick();
        // Sending finishes the page list with a result instead of opening another screen.
        assertTrue(pages.isFinishing());
        TodoListActivity returned = (TodoListActivity) StartApp.start(toDoList);
        // receiveResult matches pageList against the request the to-do list started it with, and
        // passes on the page list's result code and data.
        shadowOf(returned).receiveResult(pageList, shadowOf(pages).getResultCode(), shadowOf(pages).getResultIntent());
        // The to-do counts as completed once its row is gone or its action label is hidden. The
        // list is polled for up to 20 s.
        assertTrue(StartApp.waitUntil(() -> find(returned.getWindow().getDecorView(), "Scan your medical card") == null
                || !rowOf(returned.getWindow().getDecorView(), "Scan your medical card").findViewById(R.id.label_action).isShown(), 20_000));
    }

    @Test
    public void aRescanRequestIsAnsweredByANewScan() throws IOException {
        Intent list = new Intent(mApp, RescanRequestListActivity.class);
        RescanRequestListActivity requests = (RescanRequestListActivity) StartApp.start(list);
        ListView rows = requests.findViewById(android.R.id.list);
        // The server's data holds one rescan request, so the list waits until it shows exactly one
        // row.
        assertTrue(StartApp.waitUntil(() -> rows.getChildCount() == 1, 10_000));
        assertTrue(StartApp.visibleTexts(requests).contains("994"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        RescanRequestDetailActivity detail = (RescanRequestDetailActivity) StartApp.start(next());
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(detail).contains("Page 2 is too dark to read."), 10_000));

        detail.findViewById(R.id.button_rescan).performClick();
        Intent passthru = next();
        // The request's id travels to the page list as a string extra.
        assertEquals("17", passthru.getStringExtra(PageListActivity.ARG_RESCAN_REQUEST_ID));
        StartApp.start(passthru);
        // The crop goes back to the request, which opens the page list of its document.
        Intent back = capture(next());
        assertEquals(RescanRequestDetailActivity.class.getName(), back.getComponent().getClassName());
        StartApp.start(back);
        PageListActivity pages = showPages(next(), 1);
        pages.findViewById(R.id.action_primary).performClick();

        // Sent: the request is done here and on the backend, and the sent list opens.
        StartApp.start(next());
        assertEquals(DocumentListActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(StartApp.waitUntil(() -> {
            StartApp.settle(300);
            // The request is checked on the server, not on the screen: the server's list of rescan
            // requests must become empty.
            return backend("/api/rescan_requests.json").getAsJsonArray("rescan_requests").isEmpty();
        }, 10_000));
        RescanRequestListActivity after = (RescanRequestListActivity) StartApp.start(list);
        StartApp.settle(1_000);
        // A fresh list screen, given a second to load, shows no rows.
        assertEquals(0, ((ListView) after.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void aDocumentsPropertiesAreSetOnItsFormBeforeItIsScanned() throws IOException {
        // A scan action with a metadata form, as the menu or a load gives one.
        Action action = new Gson().fromJson("{\"type\": \"scan-flow\", \"label\": \"Scan\", \"properties\": "
                + "{\"scan-type\": \"document\", \"metadata-form-code\": \"DEPART\"}}", Action.class);
        // The test waits for the first successful synchronisation before it opens the properties
        // screen and its form.
        assertTrue(StartApp.waitUntil(() -> mSynced, 20_000));
        DocumentPropertiesActivity properties = (DocumentPropertiesActivity) StartApp.start(
                ActionHelper.buildIntentForAction(mApp, action));
        FormFragment form = (FormFragment) properties.getSupportFragmentManager()
                .findFragmentByTag(DocumentPropertiesActivity.TAG_PROPERTIES_FRAGMENT);
        // Polled until the form has a version and a view, since the fields below are found by tag
        // inside that view.
        assertTrue(StartApp.waitUntil(() -> form.getFormVersion() != null && form.getView() != null, 10_000));

        // The required pieces are missing: no scan yet.
        properties.findViewById(R.id.action_primary).performClick();
        StartApp.settle(500);
        // With the required fields empty, the primary button starts no activity.
        assertEquals(null, shadowOf(mApp).peekNextStartedActivity());
        ((EditText) form.getView().findViewWithTag("PIECES")).setText("22");
        ((EditText) form.getView().findViewWithTag("BOL")).setText("BOL-88410");
        properties.findViewById(R.id.action_primary).performClick();

        // The crop goes back to the properties, which open the page list to send the document.
        Intent back = capture(next());
        assertEquals(DocumentPropertiesActivity.class.getName(), back.getComponent().getClassName());
        // After the capture, the form's values are stored as custom properties on the app's
        // current document, keyed by field tag.
        assertEquals("BOL-88410", mApp.getCurrentDocument().getCustom().get("BOL").getAsString());
        assertEquals("22", mApp.getCurrentDocument().getCustom().get("PIECES").getAsString());
        StartApp.start(back);
        PageListActivity pages = showPages(next(), 1);
        pages.findViewById(R.id.action_primary).performClick();
        assertEquals(DocumentListActivity.class.getName(), next().getComponent().getClassName());
        // The backend finds the sent document by its properties.
        assertTrue(StartApp.waitUntil(() -> {
            StartApp.settle(300);
            // The server's search with the BOL value must return exactly one sent document.
            return backend("/api/documents/sent.json", "search_string=BOL-88410").getAsJsonArray("documents").size() == 1;
        }, 30_000));
    }

    @Test
    public void aBatchsNextDocumentKeepsOnlyTheCopiedProperties() {
        Action action = new Gson().fromJson("{\"type\": \"scan-flow\", \"label\": \"Scan\", \"properties\": "
                + "{\"scan-type\": \"document\", \"batch-scan\": true, \"batch-copy-properties\": [\"LOAD-NUMBER\"], "
                + "\"data\": {\"LOAD-NUMBER\": \"1001\", \"BOL-NUMBER\": \"BOL-7\"}}}", Action.class);
        StartApp.start(ActionHelper.buildIntentForAction(mApp, action));
        // The action opens the page list, which goes straight to the camera; capture() then
        // returns the page list.
        PageListActivity pages = showPages(capture(next()), 1);
        // Sent, the batch asks for another document, which starts with the load number only.
        pages.findViewById(R.id.action_primary).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(200);
        assertEquals("1001", mApp.getCurrentDocument().getLoadNumber());
        // BOL-NUMBER is in the action's data but not in the copy list, so the second document has
        // no bill of lading.
        assertEquals(null, mApp.getCurrentDocument().getBillOfLadingNumber());
        pages = showPages(capture(next()), 1);
        pages.findViewById(R.id.action_primary).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.settle(200);
        assertEquals(DocumentListActivity.class.getName(), next().getComponent().getClassName());

        assertTrue(StartApp.waitUntil(() -> {
            StartApp.settle(300);
            // Both documents of the batch must be on the server under load number 1001.
            return backend("/api/documents/sent.json", "pro_number=1001").getAsJsonArray("documents").size() == 2;
        }, 30_000));
        // The first carries the action's bill of lading, the next none.
        Set<String> bols = new HashSet<>();
        // String.valueOf gives the JSON text of each value, so a string comes out quoted as
        // "\"BOL-7\"", and a JSON null or a missing field comes out as "null".
        backend("/api/documents/sent.json", "pro_number=1001").getAsJsonArray("documents").forEach(document ->
                bols.add(String.valueOf(document.getAsJsonObject().getAsJsonObject("document").get("bill_of_lading_number"))));
        assertEquals(new HashSet<>(Arrays.asList("\"BOL-7\"", "null")), bols);
    }

    @Test
    public void theAutomaticCameraStartedDirectlyTakesThePageOnATap() {
        // A current document is created first, since this camera is started directly rather than
        // through a page list.
        mApp.createCurrentDocument();
        Intent intent = new Intent(mApp, AutoCaptureActivity.class);
        // With enhancement asked for, the taken page has an enhanced image set, as checked below.
        intent.putExtra(CaptureActivity.ARG_MOBILE_IMAGE_ENHANCEMENT, true);
        AutoCaptureActivity camera = (AutoCaptureActivity) StartApp.start(intent);
        camera.findViewById(R.id.capture_button).performClick();

        Intent preview = next();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(mApp.getCurrentDocument().getAutocapture());
        assertTrue(mApp.getCurrentDocument().getIncompletePage().hasEnhancedImageSet());
        // The picture is taken with a rotation of 90 degrees, held on the incomplete page's image
        // set.
        assertEquals(90, mApp.getCurrentDocument().getIncompletePage().getImageSet().getRotation());
    }

    /**
     * Takes the picture on the capture screen, goes through preview and crop, and returns the
     * intent of the screen the crop opens.
     */
    Intent capture(Intent captureIntent) {
        // A photograph-mode preview is not scored, so the score threshold applies only to
        // documents.
        ImagePreviewActivity preview = shoot(camera(captureIntent));
        boolean photograph = preview.getIntent().getBooleanExtra(ImagePreviewActivity.ARG_PHOTOGRAPH_MODE, false);
        if (!photograph) {
            // The score is the assertion's message, so a failure shows the actual value, which
            // must be above 0.6.
            assertTrue(String.valueOf(preview.getFragment().getImageSet().getQualityScore()),
                    preview.getFragment().getImageSet().getQualityScore() > 0.6f);
        }
        preview.findViewById(R.id.action_primary).performClick();
        // The same photograph flag decides whether crop() waits for the corner search.
        return crop(photograph);
    }

    /** The capture screen, its camera's surface made. */
    private ImageCaptureActivity camera(Intent captureIntent) {
        ImageCaptureActivity camera = (ImageCaptureActivity) StartApp.start(captureIntent);
        // Replaced after the screen has started, so only events logged from now on reach
        // mMegapixels. Calling super keeps the normal logging.
        camera.mAnalyticsWrapper = new AnalyticsWrapper() {
            @Override
            public void logEvent(Analytics.Event event, Map<String, String> parameters) {
                if (event == Analytics.ScanFlowEvent.ORIGINAL_IMAGE_MEGAPIXELS) {
                    mMegapixels = parameters.get("megapixels");
                }
                super.logEvent(event, parameters);
            }
        };
        SurfaceView surface = camera.findViewById(R.id.camera_surface_view);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric makes no real surface, so each registered callback is told by hand that the
        // surface exists. Without this, the camera would not start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    /** Takes the picture and opens its preview; a document's photo is scored, a photograph taken as it is. */
    private ImagePreviewActivity shoot(ImageCaptureActivity camera) {
        Intent previewIntent = take(camera);
        ImagePreviewActivity preview = (ImagePreviewActivity) StartApp.start(previewIntent);
        // Only a document's preview is waited on, for up to 30 s, until its score task has been
        // created and has finished.
        if (!previewIntent.getBooleanExtra(ImagePreviewActivity.ARG_PHOTOGRAPH_MODE, false)) {
            assertTrue(StartApp.waitUntil(() -> preview.getFragment().mScoreTask != null
                    && preview.getFragment().mScoreTask.getStatus() == AsyncTask.Status.FINISHED, 30_000));
        }
        return preview;
    }

    /** Takes the picture and returns the intent of its preview. */
    private Intent take(ImageCaptureActivity camera) {
        // Tapping the surface starts autofocus, and the picture is taken only after the focus
        // callback below.
        camera.findViewById(R.id.camera_surface_view).performClick();
        // The camera focuses, then takes the picture.
        shadowOf(camera.mCamera).invokeAutoFocusCallback(true, camera.mCamera);
        Intent previewIntent = next();
        assertEquals(ImagePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        return previewIntent;
    }

    /** From now on the screens' background work waits in the returned list until runHeld. */
    private static List<Runnable> holdBackgroundWork() {
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask executed from now on is added to the list instead of running.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the background work held so far, oldest first, each followed by what it posts back. */
    private static void runHeld(List<Runnable> held) {
        // Copied and then cleared, so work queued while this round runs waits for the next round
        // instead of running in this one.
        List<Runnable> now = new ArrayList<>(held);
        held.clear();
        for (Runnable work : now) {
            work.run();
            // Idling the main looper after each piece of work lets its results and anything it
            // posts run before the next piece starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Goes through the crop screen the preview opened; a photograph is kept whole, a document cropped where its corners are found. */
    private Intent crop(boolean photograph) {
        Intent cropIntent = next();
        assertEquals(ImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        ImageCropActivity crop = (ImageCropActivity) StartApp.start(cropIntent);
        if (!photograph) {
            // The crop instructions toast marks the end of the corner search. The screen is polled
            // for it for up to 30 s.
            assertTrue(StartApp.waitUntil(() -> mApp.getString(R.string.message_crop_instructions)
                    .equals(ShadowToast.getTextOfLatestToast()), 30_000));
            crop.findViewById(R.id.action_primary).performClick();
        }
        // A photograph is not confirmed here, so the intent returned is whatever the crop screen
        // opened by itself.
        return next();
    }

    /** From the load list, the active load's scan: the page list opens the camera at once. */
    private Intent scanFromLoad() {
        Intent list = new Intent(mApp, LoadListActivity.class);
        list.putExtra(LoadListActivity.ACTIVE_LOADS, true);
        LoadListActivity loads = (LoadListActivity) StartApp.start(list);
        ListView rows = loads.findViewById(android.R.id.list);
        // The server's data gives three active loads; the scan starts from the second row, which
        // holds load 1001, as the next step asserts.
        assertTrue(StartApp.waitUntil(() -> rows.getChildCount() == 3, 10_000));
        loads.scanDocs(rows.getChildAt(1));

        // Straight on to capture: the scanning SDK's licence check refuses, so the plain camera.
        Intent passthru = next();
        assertEquals("1001", passthru.getStringExtra(PageListActivity.ARG_LOAD_NUMBER));
        StartApp.start(passthru);
        Intent captureIntent = next();
        assertEquals(ImageCaptureActivity.class.getName(), captureIntent.getComponent().getClassName());
        return captureIntent;
    }

    /** The page list the crop screen opens, once it shows the pages; its fragment is found by tag. */
    private PageListActivity showPages(Intent intent, int count) {
        assertEquals(PageListActivity.class.getName(), intent.getComponent().getClassName());
        PageListActivity pages = (PageListActivity) StartApp.start(intent);
        assertNotNull(pages.getFragment());
        // The screen is polled for up to 5 s until the adapter holds exactly the expected number
        // of pages.
        assertTrue(StartApp.waitUntil(() -> pages.getFragment().getListAdapter().getCount() == count, 5_000));
        return pages;
    }

    /** What the document backend answers the signed-in driver's GET of the path. */
    private JsonObject backend(String path, String... query) {
        String token = Prefs.getIdentity(mApp).getDriveAxleAuthentication().getAccessToken();
        // Only the first query string is used. For example, backend("/api/documents/sent.json",
        // "pro_number=1001") fetches the base URL +
        // "/driveaxle/api/documents/sent.json?auth_token=<token>&pro_number=1001".
        String url = mServer.baseUrl() + "/driveaxle" + path + "?auth_token=" + token + (query.length > 0 ? "&" + query[0] : "");
        try (InputStream in = new URL(url).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // The IOException is wrapped unchecked, so the waitUntil lambdas can call this method.
            throw new IllegalStateException(e);
        }
    }

    /** The remote setting's way of turning image enhancement off. */
    private static void turnOffImageEnhancement() {
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        // Every current value is copied as a string into the new defaults, so only the enhancement
        // setting changes.
        remote.getAll().forEach((key, value) -> defaults.put(key, value.asString()));
        defaults.put("use_image_enhancement_android", "{\"enabled\": false}");
        Task<Void> set = remote.setDefaultsAsync(defaults);
        // Setting the defaults is asynchronous, so the method waits up to 5 s for the task to
        // complete before any screen reads the setting.
        assertTrue(StartApp.waitUntil(set::isComplete, 5_000));
    }

    /** The row of a list that shows the text. */
    private static View rowOf(View root, String text) {
        View view = find(root, text);
        // Climbs from the matching text view until its parent is a RecyclerView or ListView; the
        // view reached is that list's row.
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; it
     * returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static DocumentPage page(PageListActivity pages, int index) {
        return (DocumentPage) pages.getFragment().getListAdapter().getItem(index);
    }

    /** Long-presses the page's row (below the load number header) and picks the menu item. */
    private static void pageMenu(PageListActivity pages, int index, int itemId) {
        ListView rows = pages.getFragment().getListView();
        // Header views come first in a ListView, so, for example, page index 1 under one header
        // view is list position 2.
        int position = index + rows.getHeaderViewsCount();
        // Scrolled until the row is the first one visible, so child 0 is that row when the context
        // menu opens.
        rows.setSelection(position);
        assertTrue(StartApp.waitUntil(() -> rows.getFirstVisiblePosition() == position, 5_000));
        rows.showContextMenuForChild(rows.getChildAt(0));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Clicks the menu entry whose item id matches. The list is scanned by id because the
            // menu's order is not relied on.
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                menu.getListView().performItemClick(null, i, i);
            }
        }
        // The looper runs briefly so the list shows the change before the caller checks it.
        StartApp.settle(200);
    }

    private static void assertCorner(float x, float y, CropBounds.CropPoint corner) {
        // Both coordinates are fractions of the picture, each allowed to be off by 0.02.
        assertEquals(x, corner.x, 0.02f);
        assertEquals(y, corner.y, 0.02f);
    }

    private Intent next() {
        // Polls up to 30 s without checking the result. The assertNotNull below reports a timeout,
        // because getNextStartedActivity, unlike peek, also removes the intent it returns.
        StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 30_000);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
