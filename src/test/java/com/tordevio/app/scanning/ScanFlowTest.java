package com.tordevio.app.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.tordevio.app.AppProcess;
import com.tordevio.app.Application;
import com.tordevio.app.BackgroundWork;
import com.tordevio.app.DecodeFileShadow;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.loads.LoadListActivity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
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
    private StubServer mServer;
    private final Application mApp = (Application) RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws IOException {
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        BackgroundWork.start(mApp);
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        CapturedPageTest.photo(CapturedPageTest.PAGE, 0).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        ImageCaptureActivity.testImageData = jpeg.toByteArray();
    }

    @After
    public void signOut() {
        ImageCaptureActivity.testImageData = null;
        mServer.stop();
        AppProcess.end();
    }

    @Test
    public void aDocumentScannedFromALoadIsSent() {
        Intent list = new Intent(mApp, LoadListActivity.class);
        list.putExtra(LoadListActivity.ACTIVE_LOADS, true);
        LoadListActivity loads = (LoadListActivity) StartApp.start(list);
        ListView rows = loads.findViewById(android.R.id.list);
        assertTrue(StartApp.waitUntil(() -> rows.getChildCount() == 3, 10_000));
        loads.scanDocs(rows.getChildAt(1));

        // Straight on to capture: the scanning SDK's licence check refuses, so the plain camera.
        Intent passthru = next();
        assertEquals("1001", passthru.getStringExtra(PageListActivity.ARG_LOAD_NUMBER));
        StartApp.start(passthru);
        Intent captureIntent = next();
        assertEquals(ImageCaptureActivity.class.getName(), captureIntent.getComponent().getClassName());

        Intent pageList = capture(captureIntent);
        PageListActivity pages = (PageListActivity) StartApp.start(pageList);
        assertTrue(StartApp.waitUntil(() -> pages.getFragment().getListAdapter().getCount() == 1, 5_000));
        assertEquals("Pages (1)", pages.getSupportActionBar().getTitle().toString());
        assertTrue(StartApp.visibleTexts(pages).contains("1001"));
        // Cropped at the page's corners (CapturedPageTest.PAGE, turned upright as the camera
        // holds the phone), as fractions of the picture.
        CropBounds crop = ((DocumentPage) pages.getFragment().getListAdapter().getItem(0)).getCropBounds();
        assertCorner(0.167f, 0.21f, crop.topLeft);
        assertCorner(0.85f, 0.19f, crop.topRight);
        assertCorner(0.82f, 0.80f, crop.bottomRight);
        assertCorner(0.13f, 0.78f, crop.bottomLeft);

        pages.findViewById(R.id.action_primary).performClick();
        Intent sent = next();
        assertEquals(DocumentListActivity.class.getName(), sent.getComponent().getClassName());
        DocumentListActivity documents = (DocumentListActivity) StartApp.start(sent);
        assertTrue(StartApp.waitUntil(() -> {
            documents.refresh(true);
            StartApp.settle(500);
            return StartApp.visibleTexts(documents).contains("1001");
        }, 60_000));
    }

    /**
     * Takes the picture on the capture screen, goes through preview and crop, and returns the
     * intent of the screen the crop opens.
     */
    Intent capture(Intent captureIntent) {
        ImageCaptureActivity camera = (ImageCaptureActivity) StartApp.start(captureIntent);
        SurfaceView surface = camera.findViewById(R.id.camera_surface_view);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        surface.performClick();
        // The camera focuses, then takes the picture.
        shadowOf(camera.mCamera).invokeAutoFocusCallback(true, camera.mCamera);
        Intent previewIntent = next();
        assertEquals(ImagePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

        ImagePreviewActivity preview = (ImagePreviewActivity) StartApp.start(previewIntent);
        assertTrue(StartApp.waitUntil(() -> preview.getFragment().mScoreTask != null
                && preview.getFragment().mScoreTask.getStatus() == AsyncTask.Status.FINISHED, 10_000));
        assertTrue(String.valueOf(preview.getFragment().getImageSet().getQualityScore()),
                preview.getFragment().getImageSet().getQualityScore() > 0.6f);
        preview.findViewById(R.id.action_primary).performClick();
        Intent cropIntent = next();
        assertEquals(ImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());

        ImageCropActivity crop = (ImageCropActivity) StartApp.start(cropIntent);
        // The instructions show once the page's corners are found.
        assertTrue(StartApp.waitUntil(() -> mApp.getString(R.string.message_crop_instructions)
                .equals(ShadowToast.getTextOfLatestToast()), 10_000));
        crop.findViewById(R.id.action_primary).performClick();
        return next();
    }

    private static void assertCorner(float x, float y, CropBounds.CropPoint corner) {
        assertEquals(x, corner.x, 0.02f);
        assertEquals(y, corner.y, 0.02f);
    }

    private Intent next() {
        StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 10_000);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
