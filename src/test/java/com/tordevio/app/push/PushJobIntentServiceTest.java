/*
 * Tests push handling end to end in Robolectric with paused loopers, backed by a StubServer on a
 * free port. The test registers on the default EventBus to collect the events the push handling
 * posts. Each push goes through MessagingService.onMessageReceived and is checked to have
 * scheduled a job for PushJobIntentService. The same data is then handed to that service's
 * onHandleWork directly. Assertions read notifications and their channels from the
 * NotificationManager shadow, and the collected events. signIn must run before any push that is
 * expected to notify.
 */
package com.tordevio.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.tordevio.app.AppProcess;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.inmotion.TTSInMotionEvent;
import com.tordevio.app.loads.event.UpdateLoadsEvent;
import com.tordevio.app.messaging.ConversationDetailActivity;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.messaging.event.MessageArrivedEvent;
import com.tordevio.server.StubServer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Push messages from MessagingService to PushJobIntentService, for a driver signed in (in the
 * background) against the stand-in backend: notifications, their sounds, spoken text, action
 * requests and load changes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushJobIntentServiceTest {
    private StubServer mServer;
    private Application mApp;
    private NotificationManager mNotifications;
    /**
     * A copy-on-write list lets the EventBus handlers add to it while the assertions stream over
     * it.
     */
    private final List<Object> mEvents = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the server take any free port, and baseUrl then tells the app where it is.
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        StartApp.installProviders();
        mApp = RuntimeEnvironment.getApplication();
        mNotifications = mApp.getSystemService(NotificationManager.class);
        // Registering here lets the onEvent methods below receive events from every push in the
        // test.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        mServer.stop();
        AppProcess.end();
    }

    /**
     * EventBus finds these handlers by the onEvent name and parameter type, so only these three
     * event types are recorded.
     */
    public void onEvent(TTSInMotionEvent event) {
        mEvents.add(event);
    }

    public void onEvent(MessageArrivedEvent event) {
        mEvents.add(event);
    }

    public void onEvent(UpdateLoadsEvent event) {
        mEvents.add(event);
    }

    @Test
    public void aNewMessageShowsANotificationWithItsSoundThatOpensTheConversation() {
        signIn();

        // With alert true and sound honk, the channel gets high importance and the raw honk sound.
        // An inbox_count of 1 becomes the title "1 new message", and tts becomes the spoken
        // message.
        push(Map.of("type", "new_transaction", "banner", "Load 1001 is yours", "inbox_count", "1",
                "transaction_uuid", "b07e50b0-1248-414b-bc7e-bb9975e3e6be", "alert", "true", "sound", "honk",
                "tts", "New message from dispatch"));

        // Looked up by the fixed message ID, which the inbox-count pushes in the other test also
        // use.
        Notification notification = shadowOf(mNotifications).getNotification(PushJobIntentService.MESSAGE_NOTIFICATION_ID);
        assertEquals("1 new message", shadowOf(notification).getContentTitle().toString());
        assertEquals("Load 1001 is yours", shadowOf(notification).getContentText().toString());
        NotificationChannel channel = mNotifications.getNotificationChannel(notification.getChannelId());
        // The expected sound is a resource URI built from the package name and the raw resource ID
        // that matches the sound name sent.
        assertEquals(Uri.parse("android.resource://" + mApp.getPackageName() + "/" + R.raw.honk), channel.getSound());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        // The pending intent can hold a stack of intents; the last one is the screen opened on
        // top, here the conversation with the pushed transaction UUID.
        Intent[] screens = tap.getSavedIntents();
        assertEquals(ConversationDetailActivity.class.getName(), screens[screens.length - 1].getComponent().getClassName());
        assertEquals("b07e50b0-1248-414b-bc7e-bb9975e3e6be", screens[screens.length - 1].getStringExtra("ARG_TRANSACTION_UUID"));
        assertTrue(mEvents.stream().anyMatch(e -> e instanceof MessageArrivedEvent));
        assertTrue(mEvents.stream().anyMatch(e -> e instanceof TTSInMotionEvent
                && ((TTSInMotionEvent) e).getMessage().equals("New message from dispatch")));
    }

    @Test
    public void actionRequestsLoadChangesInboxCountsAndSilentMessages() {
        // Before any sign-in, a new-message push leaves no notification.
        push(Map.of("type", "new_transaction", "banner", "Before sign-in", "inbox_count", "1"));
        assertNull(shadowOf(mNotifications).getNotification(PushJobIntentService.MESSAGE_NOTIFICATION_ID));
        signIn();

        // In the background an action request with a title is shown.
        push(Map.of("type", "mar", "action_id", "57b81272-8b57-4a7a-b224-a18c8fd74b66",
                "title", "Confirm your pre-trip inspection", "body", "Please send today's inspection."));
        // An action request is shown under its own notification ID, separate from messages.
        Notification request = shadowOf(mNotifications).getNotification(PushJobIntentService.ACTION_REQUEST_ID);
        assertEquals("Confirm your pre-trip inspection", shadowOf(request).getContentTitle().toString());
        // The action ID is carried as the ActionRequest extra of the tap's intent.
        assertEquals("57b81272-8b57-4a7a-b224-a18c8fd74b66", shadowOf(request.contentIntent).getSavedIntent().getStringExtra("ActionRequest"));
        // Without alert it is silent.
        assertEquals(NotificationManager.IMPORTANCE_LOW, mNotifications.getNotificationChannel(request.getChannelId()).getImportance());
        assertNull(mNotifications.getNotificationChannel(request.getChannelId()).getSound());
        // A second push for the same action, with no title or body, leaves no notification under
        // that ID.
        push(Map.of("type", "mar", "action_id", "57b81272-8b57-4a7a-b224-a18c8fd74b66"));
        assertNull(shadowOf(mNotifications).getNotification(PushJobIntentService.ACTION_REQUEST_ID));

        // A load change is checked only through the UpdateLoadsEvent it posts.
        push(Map.of("type", "load_changed", "load_id", "L1001"));
        assertTrue(mEvents.stream().anyMatch(e -> e instanceof UpdateLoadsEvent));

        // An inbox count shows once, again only when it changes, and 0 clears it.
        push(Map.of("type", "inbox_count", "inbox_count", "3"));
        Notification count = shadowOf(mNotifications).getNotification(PushJobIntentService.MESSAGE_NOTIFICATION_ID);
        assertEquals("3 new messages", shadowOf(count).getContentTitle().toString());
        // The last count is kept in Prefs, and the repeat of 3 below shows nothing.
        assertEquals(Long.valueOf(3), Prefs.getLastInboxCount(mApp));
        // Cancelling first means a null lookup after the repeat proves that no new notification
        // was posted.
        mNotifications.cancelAll();
        push(Map.of("type", "inbox_count", "inbox_count", "3"));
        assertNull(shadowOf(mNotifications).getNotification(PushJobIntentService.MESSAGE_NOTIFICATION_ID));
        push(Map.of("type", "inbox_count", "inbox_count", "4"));
        // 4 differs from the stored 3; the 0 that follows leaves no notification under the message
        // ID.
        push(Map.of("type", "inbox_count", "inbox_count", "0"));
        assertNull(shadowOf(mNotifications).getNotification(PushJobIntentService.MESSAGE_NOTIFICATION_ID));
    }

    /** Signs in through AuthManager, with no screen open, and waits for the document backend. */
    private void signIn() {
        JsonObject login = new JsonObject();
        login.addProperty("username", "DRIVER1");
        login.addProperty("password", "truck1234");
        new AuthManager(mApp).login(login, false);
        // Polls for up to 20 seconds until the identity exists and is authenticated with the
        // document backend.
        assertTrue(StartApp.waitUntil(() -> Prefs.hasIdentity(mApp) && Prefs.getIdentity(mApp).isDriveAxleAuthenticated(), 20_000));
    }

    /**
     * Delivers a push message to MessagingService, which hands it to the job scheduler. Robolectric's
     * scheduler keeps the job but neither runs it nor keeps its work, so the work (the message's data
     * as extras) is handed to the service as the scheduler would.
     */
    private void push(Map<String, String> data) {
        // A new service instance is built for each push, created through Robolectric so that
        // onCreate has run.
        MessagingService messaging = Robolectric.buildService(MessagingService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage.Builder("driver@push").setData(data).build());
        // Any pending job for PushJobIntentService counts; other scheduled jobs are ignored.
        boolean enqueued = false;
        for (JobInfo job : mApp.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            enqueued |= job.getService().getClassName().equals(PushJobIntentService.class.getName());
        }
        assertTrue(enqueued);

        Intent work = new Intent();
        // Each data entry becomes a String extra under the same key.
        data.forEach(work::putExtra);
        Robolectric.buildService(PushJobIntentService.class).create().get().onHandleWork(work);
        // Gives posted work 200 ms to settle before the caller's assertions.
        StartApp.settle(200);
    }
}
