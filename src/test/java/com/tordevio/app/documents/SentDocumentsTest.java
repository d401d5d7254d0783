/*
 * Seeds sent documents on a StubServer's document API over plain HttpURLConnection, signed with
 * the signed-in driver's access token, and then drives the document screens against them.
 * sentOnBackend walks the upload steps for one single-page JPEG and returns the document's uuid.
 * form and api attach the token, and call sends a request, requires a status below 400 and parses
 * the reply as a JSON object. The test instance joins the app's event bus before sign-in so
 * onEvent can record a finished synchronize, which the resend step waits for. Activities the app
 * asks to start are taken in order by next() and started through StartApp.
 */
package com.tordevio.app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordevio.app.AppProcess;
import com.tordevio.app.Application;
import com.tordevio.app.DecodeFileShadow;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.LoadDetailActivity;
import com.tordevio.app.scanning.ResendDocumentActivity;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.scanning.SentDocumentResponse.SentDocument;
import com.tordevio.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The sent documents of the seed's first driver on the stand-in document backend: the list in
 * batches, a document's details and page, a load's own list, sending it again (a favorite
 * recipient deleted first) and hiding it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = DecodeFileShadow.class)
public class SentDocumentsTest {
    private StubServer mServer;
    private final Application mApp = (Application) RuntimeEnvironment.getApplication();
    /**
     * The flag is volatile so that a write from whichever thread delivers the event is seen by the
     * waiting lambda.
     */
    private volatile boolean mSynced;

    @Before
    public void signIn() throws IOException {
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        // The test registers before sign-in so that a sync started by signing in is not missed.
        mApp.getEventBus().register(this);
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
    }

    @After
    public void stopServer() {
        // The test unregisters before the server stops, so the instance is not kept on the app's
        // bus after the test.
        mApp.getEventBus().unregister(this);
        mServer.stop();
        AppProcess.end();
    }

    /**
     * Public and named onEvent so the app's event bus can deliver SynchronizeSucceededEvent to it.
     */
    public void onEvent(SynchronizeSucceededEvent event) {
        mSynced = true;
    }

    @Test
    public void sentDocumentsComeInBatchesAndOpenToTheirPages() throws IOException {
        for (int i = 1; i <= 12; i++) {
            // Load numbers run "2001" to "2012": below ten a zero is added, so 1 gives "2001" and
            // 12 gives "2012".
            sentOnBackend("20" + (i < 10 ? "0" : "") + i);
        }
        DocumentListActivity list = (DocumentListActivity) StartApp.start(new Intent(mApp, DocumentListActivity.class));
        ListView rows = list.findViewById(android.R.id.list);
        // The backend's first batch of ten, newest first, and a spacer row.
        assertTrue(StartApp.waitUntil(() -> rows.getAdapter() != null && rows.getCount() == 11, 10_000));
        // The newest upload, 2012, comes first.
        assertEquals("2012", ((SentDocument) rows.getItemAtPosition(0)).getLoadNumber());

        // Scrolled to its end, the list brings the last batch, and then asks no more.
        rows.setSelection(rows.getCount() - 1);
        // Selecting the last row, the spacer, brings the next batch. Twelve documents plus the
        // spacer make 13 rows.
        assertTrue(StartApp.waitUntil(() -> rows.getCount() == 13, 10_000));
        rows.setSelection(rows.getCount() - 1);
        StartApp.settle(1_000);
        // After the last batch, reaching the end again adds nothing, even after a second's settle.
        assertEquals(13, rows.getCount());
        Set<String> loads = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            loads.add(((SentDocument) rows.getItemAtPosition(i)).getLoadNumber());
        }
        // Twelve distinct load numbers mean the two batches neither overlap nor repeat a document.
        assertEquals(12, loads.size());

        // Scrolling back to the top puts the newest document in child 0 again before it is
        // clicked.
        rows.setSelection(0);
        StartApp.settle(200);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DocumentDetailActivity detail = (DocumentDetailActivity) StartApp.start(next());
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(detail).contains("2012"), 10_000));
        assertTrue(StartApp.visibleTexts(detail).contains("DA-1012"));
        ListView pages = detail.findViewById(android.R.id.list);
        pages.performItemClick(pages.getChildAt(0), 0, 0);

        DocumentDetailPageActivity page = (DocumentDetailPageActivity) StartApp.start(next());
        assertEquals("Page 1", page.getSupportActionBar().getTitle().toString());
        ImageView image = page.findViewById(R.id.image_page);
        assertTrue(StartApp.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable, 10_000));
        // The page shows the uploaded photo at its original width of 60 pixels.
        assertEquals(PHOTO_WIDTH, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // From a load's detail, its list holds only the documents sent for its order number.
        sentOnBackend("1001");
        Intent load = new Intent(mApp, LoadDetailActivity.class);
        load.putExtra(LoadDetailActivity.ARG_LOAD_ID, "L1001");
        LoadDetailActivity detailOfLoad = (LoadDetailActivity) StartApp.start(load);
        assertTrue(StartApp.waitUntil(() -> detailOfLoad.findViewById(R.id.button_sent_documents) != null, 10_000));
        detailOfLoad.findViewById(R.id.button_sent_documents).performClick();
        ListView loadRows = StartApp.start(next()).findViewById(android.R.id.list);
        // Two rows: the document for 1001 and the spacer.
        assertTrue(StartApp.waitUntil(() -> loadRows.getAdapter() != null && loadRows.getCount() == 2, 10_000));
        assertEquals("1001", ((SentDocument) loadRows.getItemAtPosition(0)).getLoadNumber());
    }

    @Test
    public void aSentDocumentIsSentAgainThenHidden() throws IOException {
        String uuid = sentOnBackend("2001");
        Intent details = new Intent(mApp, DocumentDetailActivity.class);
        // The details are opened straight from the document's JSON address and uuid, not through
        // the list.
        details.putExtra(DocumentDetailFragment.ARG_SENT_DOC_DETAILS_URL, mServer.baseUrl() + "/driveaxle/api/documents/" + uuid + ".json");
        details.putExtra(DocumentDetailFragment.ARG_SENT_DOC_UUID, uuid);
        DocumentDetailActivity detail = (DocumentDetailActivity) StartApp.start(details);
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(detail).contains("2001"), 10_000));
        // Sent to no one yet (an empty history): no error mark.
        assertEquals(R.drawable.check_circle, shadowOf(((ImageView) detail.findViewById(R.id.icon_status)).getDrawable()).getCreatedFromResId());

        // Sent again to an address typed on the RESEND form, once the sync has brought it.
        assertTrue(StartApp.waitUntil(() -> mSynced, 20_000));
        shadowOf(detail).clickMenuItem(DocumentDetailFragment.MENU_RESEND);
        ResendDocumentActivity resend = (ResendDocumentActivity) StartApp.start(next());
        assertTrue(StartApp.waitUntil(() -> resend.findViewById(R.id.other_email) != null, 10_000));
        // The favorite recipient deleted leaves the backend, so the form comes back without it.
        assertTrue(StartApp.visibleTexts(resend).contains("Midwest Grain Co."));
        resend.findViewById(R.id.recipient_delete).performClick();
        assertTrue(StartApp.waitUntil(() -> !StartApp.visibleTexts(resend).contains("Midwest Grain Co.")
                && resend.findViewById(R.id.other_email) != null, 10_000));
        ((EditText) resend.findViewById(R.id.other_email)).setText("ops@example.com");
        // The document is sent with the typed address, and the form finishing marks the send as
        // done.
        shadowOf(resend).clickMenuItem(R.id.action_send);
        assertTrue(StartApp.waitUntil(resend::isFinishing, 10_000));
        JsonObject sent = call("GET", api("/api/documents/" + uuid + ".json"), null, null).getAsJsonObject("document");
        // The backend now records the typed address as the last recipient.
        assertEquals("ops@example.com", sent.getAsJsonObject("last_sent_to").get("email").getAsString());

        // Hidden, it leaves the screen and the sent list.
        shadowOf(detail).clickMenuItem(DocumentDetailFragment.MENU_HIDE);
        assertTrue(StartApp.waitUntil(detail::isFinishing, 10_000));
        // This test's document was the only one, so the sent list is left empty.
        assertTrue(call("GET", api("/api/documents/sent.json"), null, null).getAsJsonArray("documents").isEmpty());

        // Without the backend, the details say they could not be loaded.
        mServer.stop();
        // The same intent is reused after the server has stopped.
        DocumentDetailActivity gone = (DocumentDetailActivity) StartApp.start(details);
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(gone)
                .contains(mApp.getString(R.string.document_details_error)), 10_000));
    }

    /**
     * Width of the 60 by 80 test photo that every seeded page uses.
     */
    private static final int PHOTO_WIDTH = 60;

    /**
     * A document of one page as the upload workers send one: its upload token, a page's token, the
     * page's file to the address given, the page done, the document done. Returns its uuid.
     */
    private String sentOnBackend(String loadNumber) throws IOException {
        Bitmap photo = Bitmap.createBitmap(PHOTO_WIDTH, 80, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The photo is compressed to JPEG at quality 90; these bytes become the page's file.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The upload token is created with the load number and a JSON array of document types. Its
        // uuid names the document.
        String uuid = form("POST", "/upload_tokens", "loadNumber", loadNumber, "docTypes", "[\"BOL\"]")
                .getAsJsonObject("upload_token").get("uuid").getAsString();
        // The page slot supplies the upload url, form_key, form_signature and the page's own uuid.
        JsonObject page = form("POST", "/upload_tokens/" + uuid + "/upload_pages").getAsJsonObject("upload_token");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each multipart part opens with "--part", its headers, a blank line and then the value.
        // The boundary must match the "boundary=part" in the Content-Type sent below.
        for (String name : new String[] {"key", "signature"}) {
            body.write(("--part\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                    + page.get("form_" + name).getAsString() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"page.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(jpeg.toByteArray());
        // The closing "--part--" ends the multipart body.
        body.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
        call("POST", page.get("url").getAsString(), "multipart/form-data; boundary=part", body.toByteArray());
        // The order matters: the page is marked done only after its file is uploaded, and the
        // document only after its page.
        form("PUT", "/upload_tokens/" + uuid + "/upload_pages/" + page.get("uuid").getAsString());
        form("PUT", "/upload_tokens/" + uuid);
        return uuid;
    }

    /** A form the driver's token is sent with, as the app sends its document requests. */
    private JsonObject form(String method, String path, String... fields) throws IOException {
        // The token goes first and the fields follow as name, value pairs. Only the values are
        // URL-encoded, and an odd count reads past the end of the array and throws.
        StringBuilder form = new StringBuilder("auth_token=" + token());
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        // Every document path sits under /driveaxle on the same server.
        return call(method, mServer.baseUrl() + "/driveaxle" + path, "application/x-www-form-urlencoded",
                form.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject call(String method, String url, String type, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Requests with a body send it with the given content type; a null body sends none.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            connection.getOutputStream().write(body);
        }
        // getResponseCode sends the request and waits for the status line.
        int status = connection.getResponseCode();
        // From status 400 up the error stream is read instead, so the server's reply becomes the
        // failure message.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, status < 400);
            // The reply must be a JSON object; anything else fails to parse here.
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** A document backend address with the driver's token, for a GET. */
    private String api(String path) {
        // The token is added as a query string, so the path must not already carry one.
        return mServer.baseUrl() + "/driveaxle" + path + "?auth_token=" + token();
    }

    private String token() {
        // The token is read from the stored identity on each call, so it always belongs to whoever
        // is signed in at that moment.
        return Prefs.getIdentity(mApp).getDriveAxleAuthentication().getAccessToken();
    }

    private Intent next() {
        StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 10_000);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // The wait gives up after 10 seconds; if nothing started, the test fails here.
        assertNotNull(intent);
        return intent;
    }
}
