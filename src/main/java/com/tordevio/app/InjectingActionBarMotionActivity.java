/*
 * Base activity that ties motion-based locking, permission prompts and action-request sheets to
 * the activity lifecycle. onResume registers with the event bus and starts the motion detector
 * using the signed-in identity's speed threshold and lock texts. onPause unregisters and suspends
 * the detector, so motion events are handled only while the activity is resumed. Each motion event
 * goes through handleLockDialog, which records mInMotionState and shows, updates or dismisses a
 * single lock dialog found by tag. That state also holds back action requests until an UNLOCKED
 * event triggers a refetch, and it survives recreation as an enum ordinal.
 */
package com.tordevio.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.tordevio.app.bottomsheet.ActionRequestEvent;
import com.tordevio.app.bottomsheet.ActionRequestFragment;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.bottomsheet.ActionRequestUpdateEvent;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.inmotion.InMotionEvent;
import com.tordevio.app.inmotion.InMotionLockDialog;
import com.tordevio.app.inmotion.InMotionState;
import com.tordevio.app.inmotion.MotionAgreementClearedEvent;
import com.tordevio.app.navigation.NavigationActivity;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.ActionRequest;
import com.tordevio.sdk.messaging.event.MotionAgreementSavedEvent;
import com.tordevio.sdk.util.IConfig;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Subclasses that override the lifecycle methods must call super, or event registration and
 * detection stop being started and suspended.
 */
public abstract class InjectingActionBarMotionActivity extends AppCompatActivity
        implements InMotionLockDialog.Callback, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String LOG_TAG = InjectingActionBarMotionActivity.class.getName();
    protected static final String STATE_IN_MOTION_STATE = "STATE_IN_MOTION_STATE";
    /**
     * Request code for the combined notification and location permission request made in
     * checkPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 106;

    protected boolean mIsTablet;
    /**
     * Set false in onResume and true in onPause; onEvent(InMotionEvent) drops motion events while
     * it is true.
     */
    protected boolean mIsPaused;

    @Inject
    protected IConfig mConfig;

    @Inject
    protected EventBus mEventBus;

    @Inject
    protected InMotionDetector mInMotionDetector;

    @Inject
    protected ConversationManager mConversationManager;

    @Inject
    protected OpenCabManager mOpenCabManager;

    @Inject
    protected ActionRequestRepository actionRequestRepository;

    /**
     * Lock and override texts stay null until beginInMotionDetection first runs with an identity,
     * then fall back to a default string when the identity has none.
     */
    protected String mLockMessage;
    protected String mOverrideMessage;

    /**
     * Last state applied by handleLockDialog; it also decides whether action requests are held
     * back and whether navigation takes over.
     */
    protected InMotionState mInMotionState = InMotionState.UNLOCKED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsTablet = getResources().getBoolean(R.bool.is_tablet);
        // Only the presence of the extra is checked, not its value, and handleActionRequest(null)
        // opens the sheet directly without the motion or navigation checks.
        if(getIntent().getStringExtra("ActionRequest") != null){
            Log.d("Action Request", "Push notification clicked");
            handleActionRequest(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as an ordinal, so reordering InMotionState constants changes how saved states are
        // read back.
        outState.putInt(STATE_IN_MOTION_STATE, mInMotionState.ordinal());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int inMotionStateOrdinal = savedInstanceState.getInt(STATE_IN_MOTION_STATE);
        // Ordinal 0 and out-of-range values are ignored, leaving the initializer's UNLOCKED; a
        // bundle without the key also gives 0 from getInt and so keeps UNLOCKED.
        if (inMotionStateOrdinal > 0 && inMotionStateOrdinal < InMotionState.values().length ) {
            mInMotionState = InMotionState.values()[inMotionStateOrdinal];
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no identity nothing is requested at all, not even notifications; location is asked
        // for only when the speed threshold is positive.
        Authentication auth = Prefs.getIdentity(this);
        if(auth != null) {
            if(auth.getInMotionSpeedThreshold() > 0) {
                checkPermissions(true);
            } else {
                checkPermissions(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against a second registration, which EventBus rejects with an exception.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        mIsPaused = false;

        // Restarted on every resume, so threshold and messages are reread from the identity each
        // time.
        beginInMotionDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;

        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }

        suspendInMotionDetection();

    }

    public InMotionState getInMotionState() {
        return mInMotionState;
    }

    protected void beginInMotionDetection() {
        // Without an identity the messages and detector are left untouched; a zero or negative
        // threshold still loads the messages but leaves detection off.
        Authentication authentication = Prefs.getIdentity(this);

        if (authentication != null) {
            float threshold = authentication.getInMotionSpeedThreshold();
            mLockMessage = authentication.getInMotionLockMessage();
            mOverrideMessage = authentication.getInMotionOverrideMessage();

            if (mLockMessage == null) {
                mLockMessage = getString(R.string.inmotion_driving_text);
            }

            if (mOverrideMessage == null) {
                mOverrideMessage = getString(R.string.inmotion_driving_text);
            }

            if (threshold > 0) {
                mInMotionDetector.begin(threshold);
            }
        }
    }

    public void checkPermissions(boolean checkLocation) {
        List<String> permissionsNeeded = new ArrayList<>();
        boolean requestPermissions = false;

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
                requestPermissions = true;
            }
        }

        if(checkLocation){
            int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            Log.d(LOG_TAG, "Location Permission: " + locationPermission);
            if(locationPermission != PackageManager.PERMISSION_GRANTED){
                // Location is requested only when no rationale is due, that is on a first ask or
                // after the user chose not to be asked again; after a single denial nothing is
                // requested here.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                    permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    requestPermissions = true;
                }
            } else {
                Log.d(LOG_TAG, "Location Permission granted!");
            }
        }

        // Both permissions go into one request, and no request is made when the list is empty.
        if(requestPermissions) {
            String[] permissions = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    protected void suspendInMotionDetection() {
        mInMotionDetector.suspend();
    }

    public void onEvent(InMotionEvent event) {
        if (mIsPaused) {
            return;
        }

        boolean isNavRunning = ((Application) getApplication()).isNavigating();
        // This compares the state from the previously handled event, and lets an UNLOCKED event
        // through to handleLockDialog. A locked activity with navigation running hands off to
        // NavigationActivity and leaves the dialog as it is.
        if (isNavRunning && mInMotionState != InMotionState.UNLOCKED
                && event.getState() != InMotionState.UNLOCKED) {
            Log.v(LOG_TAG, "Return to nav - isNavRunning: " + isNavRunning
                    + ", motion status: " + mInMotionState.name());
            // Example: state LOCKED and an incoming LOCKED_GPS_OFF event while navigating start
            // NavigationActivity, and mInMotionState stays LOCKED because handleLockDialog is not
            // called.
            Intent navIntent = new Intent(this, NavigationActivity.class);
            navIntent.putExtra("ARG_APP_LOCKED", true);
            startActivity(navIntent);
        } else {
            handleLockDialog(event);
        }
    }

    public void onEvent(MotionAgreementSavedEvent event) {
        Log.d(LOG_TAG, "Received MotionAgreementSavedEvent");
        mConversationManager.sync(true);
    }

    public void onEvent(MotionAgreementClearedEvent event) {
        mConversationManager.clearMotionAgreements();
    }

    /**
     * Called through the InMotionLockDialog.Callback that handleLockDialog sets on each dialog it
     * creates.
     */
    @Override
    public void agreementConsent(String agreement) {
        mConversationManager.saveMotionAgreement(agreement);
    }

    public void onEvent(ActionRequestEvent event){
        Log.d("Action Request Event", "Attempting to show Action Request");
        handleActionRequest(event.getActionRequest());
    }

    /**
     * The null branch is reached only from onCreate and skips every check in the else branch.
     */
    private void handleActionRequest(ActionRequest actionRequest){
        if(actionRequest == null){
            //if it's null then it was from a notification
            ActionRequestFragment.Companion.newInstance(new Gson().toJson(actionRequest))
                    .show(getSupportFragmentManager(), "ActionRequestFragment");
        } else {
            // Held-back requests are not queued here; a snoozed one starts the snooze job if none
            // is running, and the rest depend on the fetch done when an UNLOCKED event arrives.
            boolean isNavRunning = ((Application) getApplication()).isNavigating();
            // The same tag is used to show and to find the sheet, so a new request updates the
            // visible one instead of stacking a second.
            if(getSupportFragmentManager().findFragmentByTag("ActionRequestFragment") != null){
                Log.d("Action Request", "Action request is already visible");
                //it is already being displayed and there is a new request so update it without dismissing it.
                mEventBus.post(new ActionRequestUpdateEvent());
            } else if(actionRequestRepository.getInProgress() || actionRequest.getIsSnoozed() || isNavRunning || mInMotionState != InMotionState.UNLOCKED){
                //Don't show the action request now (busy, snoozed, navigating or locked).
                if(actionRequest.getIsSnoozed() && !actionRequestRepository.isSnoozeJobRunning()){
                    //we need to start the snooze job
                    actionRequestRepository.startSnooze(actionRequest);
                }
            } else {
                // The request reaches the sheet as a JSON string produced by Gson.
                ActionRequestFragment.Companion.newInstance(new Gson().toJson(actionRequest))
                        .show(getSupportFragmentManager(), "ActionRequestFragment");
            }
        }
    }

    public void handleLockDialog(InMotionEvent event) {
        Log.d(LOG_TAG, "handleLockDialog()");
        // Stored before the switch, so even paths that only update the dialog leave mInMotionState
        // matching the latest event.
        mInMotionState = event.getState();
        FragmentManager fm = getSupportFragmentManager();

        // Found by tag rather than kept in a field, so a dialog restored by the fragment manager
        // after recreation is reused.
        InMotionLockDialog motionLockDialog =
                (InMotionLockDialog) fm.findFragmentByTag("InMotionLockDialog");

        // The five general lock states use mLockMessage, LOCKED_GPS_UNKNOWN uses mOverrideMessage,
        // and LOCKED_GPS_DENIED opens with no message but updates with mOverrideMessage.
        switch (mInMotionState) {
            case LOCKED:
            case LOCKED_STATUS_UNKNOWN:
            case LOCKED_ALL_UNKNOWN:
            case LOCKED_GPS_OFF:
            case LOCKED_MOCK_LOCATIONS:
                Log.v(LOG_TAG, "LOCKED Event received: " + mInMotionState);
                if (motionLockDialog == null) {
                    InMotionLockDialog newMotionLockDialog = InMotionLockDialog
                            .newInstance(mInMotionState, mLockMessage);
                    newMotionLockDialog.setCallback(this);

                    newMotionLockDialog.show(fm, "InMotionLockDialog");
                } else {
                    // Already shown - just update message
                    motionLockDialog.updateMessage(mInMotionState, mLockMessage);
                }
                break;
            case LOCKED_GPS_UNKNOWN:
                Log.v(LOG_TAG, "LOCKED Event received: " + mInMotionState);
                if (motionLockDialog == null) {
                    InMotionLockDialog newMotionLockDialog = InMotionLockDialog
                            .newInstance(mInMotionState, mOverrideMessage);
                    newMotionLockDialog.setCallback(this);

                    newMotionLockDialog.show(fm, "InMotionLockDialog");
                } else {
                    // Already shown - just update message
                    motionLockDialog.updateMessage(mInMotionState, mOverrideMessage);
                }
                break;
            case LOCKED_GPS_DENIED:
                Log.v(LOG_TAG, "LOCKED Event received: " + mInMotionState);
                if (motionLockDialog == null) {
                    InMotionLockDialog newMotionLockDialog = InMotionLockDialog
                            .newInstance(mInMotionState, null);
                    newMotionLockDialog.setCallback(this);

                    newMotionLockDialog.show(fm, "InMotionLockDialog");
                } else {
                    // Already shown - just update message
                    motionLockDialog.updateMessage(mInMotionState, mOverrideMessage);
                }
                break;
            case UNLOCKED:
                Log.v(LOG_TAG, "UNLOCKED Event received");

                //refetch action requests held back while locked.
                actionRequestRepository.fetchActionRequests();

                // Dismisses only when a dialog exists, so repeated UNLOCKED events just refetch
                // action requests each time.
                if (motionLockDialog != null) {
                    motionLockDialog.dismiss();
                }
                break;
        }
    }
}
