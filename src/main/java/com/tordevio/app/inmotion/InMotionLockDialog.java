/*
 * Shows the lock screen for one InMotionState and message, both kept in the fragment arguments so
 * that a dialog restored after recreation shows the last ones set. newInstance stores them and
 * onCreate reads them back. onCreateView builds the views and calls showState, which maps the
 * state to a reason text and at most one action button; updateMessage repeats that for a dialog
 * already shown. The event bus registration and the hours-of-service updater run only between
 * onResume and onPause, so spoken messages are taken only while the dialog is in front. The
 * text-to-speech engine is made on the first spoken message and shut down in onDestroy.
 */
package com.tordevio.app.inmotion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.databinding.DialogInmotionBinding;
import com.tordevio.app.geotab.HOSUpdater;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Full-screen dialog that covers the app while it is locked: the lock message, why the app is
 * locked, the driver's hours-of-service clocks and, where the driver can do something, an action.
 * With the speed unknown the driver may agree to the message to go on; with GPS off, denied or
 * mocked the action opens the settings that fix it. Spoken messages pushed meanwhile are offered
 * to be read out.
 */
public class InMotionLockDialog extends DialogFragment {

    private static final String LOG_TAG = InMotionLockDialog.class.getName();
    /**
     * Argument keys. The state is stored by ordinal, so these arguments rely on InMotionState
     * keeping its order.
     */
    private static final String ARG_STATE = "ARG_STATE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    /**
     * Told when the driver taps Agree. It is set with setCallback, or taken from the activity in
     * onCreate.
     */
    public interface Callback {
        /**
         * The driver agreed to the given text.
         */
        void agreementConsent(String agreement);
    }

    /**
     * Filled by the app component in onCreate, so they are null before then.
     */
    @Inject protected InMotionDetector mInMotionDetector;
    @Inject protected EventBus mEventBus;

    protected DialogInmotionBinding mBinding;
    protected HOSUpdater mHOSUpdater;
    protected Callback mCallback;
    /**
     * mState and mMessage mirror the arguments. A null message shows the default app-locked text.
     */
    protected InMotionState mState;
    protected String mMessage;
    protected TextToSpeech mTTS;
    /**
     * Spoken messages waiting for the driver to tap Read; the list is emptied once they are queued
     * for speech.
     */
    protected final List<String> mMessages = new ArrayList<>();

    public static InMotionLockDialog newInstance(InMotionState state, String message) {
        InMotionLockDialog dialog = new InMotionLockDialog();
        Bundle args = new Bundle();
        // onCreate turns the ordinal back into the state with values()[ordinal].
        args.putInt(ARG_STATE, state.ordinal());
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) requireActivity().getApplicationContext()).getAppComponent().inject(this);
        // A window theme that does not float covers the whole screen.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar);
        // Only unlocking dismisses the dialog; back and outside taps do nothing.
        setCancelable(false);
        // requireArguments throws when the dialog was not made through newInstance and has no
        // arguments.
        mState = InMotionState.values()[requireArguments().getInt(ARG_STATE)];
        mMessage = requireArguments().getString(ARG_MESSAGE);
        // A recreated activity gives the restored dialog back its callback.
        if (mCallback == null && getActivity() instanceof Callback) {
            mCallback = (Callback) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DialogInmotionBinding.inflate(inflater, container, false);
        mBinding.getRoot().setBackgroundColor(getResources().getColor(R.color.inmotion_lock_background));
        int foreground = getResources().getColor(R.color.inmotion_lock_foreground);
        mBinding.dialogInmotionText.setTextColor(foreground);
        mBinding.dialogInmotionSubText.setTextColor(foreground);
        mBinding.dialogInmotionWarningText.setTextColor(foreground);
        mBinding.dialogInmotionWarningText.setText(R.string.inmotion_warning_text);
        // The updater fills hosContainer with the driver's clocks on the main thread. A new one is
        // made with each view, and it is started and finished with onResume and onPause.
        mHOSUpdater = new HOSUpdater((Application) requireActivity().getApplication(),
                mBinding.hosContainer, new Handler(Looper.getMainLooper()));
        showState();
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects a subscriber registered twice, hence the check. Once registered, the
        // bus delivers TTSInMotionEvent to onEventMainThread.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        mHOSUpdater.start();
    }

    @Override
    public void onPause() {
        // Undoes onResume; spoken messages posted while paused are not received.
        mHOSUpdater.finish();
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // shutdown releases the engine. Setting the field to null lets a later message create a
        // new one.
        if (mTTS != null) {
            mTTS.shutdown();
            mTTS = null;
        }
        super.onDestroy();
    }

    /**
     * Shows another lock state or message in the dialog already up.
     */
    public void updateMessage(InMotionState state, String message) {
        // The arguments are updated too, so a dialog rebuilt from them shows this state rather
        // than the first one.
        mState = state;
        mMessage = message;
        getArguments().putInt(ARG_STATE, state.ordinal());
        getArguments().putString(ARG_MESSAGE, message);
        // Before onCreateView there are no views; onCreateView then calls showState itself with
        // these values.
        if (mBinding != null) {
            showState();
        }
    }

    protected void showState() {
        Log.d(LOG_TAG, "showState(): " + mState);
        // A reason of 0 means no reason text. States without a case, such as UNLOCKED and LOCKED,
        // show only the message with no action button.
        int reason = 0;
        String settingsAction = null;
        boolean agree = false;
        // For example, LOCKED_GPS_DENIED gives the denied reason and the app-details settings
        // action, while LOCKED_GPS_UNKNOWN gives its reason and the Agree button.
        switch (mState) {
            case LOCKED_STATUS_UNKNOWN:
                reason = R.string.inmotion_status_unknown_text;
                break;
            case LOCKED_ALL_UNKNOWN:
                reason = R.string.inmotion_all_unknown_text;
                agree = true;
                break;
            case LOCKED_GPS_UNKNOWN:
                reason = R.string.inmotion_gps_unknown_text;
                agree = true;
                break;
            case LOCKED_GPS_OFF:
                reason = R.string.inmotion_gps_off_text;
                settingsAction = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                break;
            case LOCKED_GPS_DENIED:
                reason = R.string.inmotion_gps_denied_text;
                settingsAction = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
                break;
            case LOCKED_MOCK_LOCATIONS:
                reason = R.string.inmotion_mock_locations_text;
                settingsAction = Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS;
                break;
            default:
                break;
        }

        // The Agree listener captures the text actually shown, so consent reports exactly what the
        // driver saw.
        String message = mMessage != null ? mMessage : getString(R.string.app_locked_message);
        mBinding.dialogInmotionText.setText(message);
        mBinding.dialogInmotionSubText.setText(reason != 0 ? getString(reason) : "");
        mBinding.dialogInmotionSubText.setVisibility(reason != 0 ? View.VISIBLE : View.GONE);

        // No case sets both agree and a settings action. The one button is reused, and its text
        // and listener are replaced on each call.
        if (agree) {
            mBinding.dialogInmotionAction.setVisibility(View.VISIBLE);
            mBinding.dialogInmotionAction.setText(R.string.label_agree);
            mBinding.dialogInmotionAction.setOnClickListener(v -> {
                if (mCallback != null) {
                    // The text agreed to is handed to the callback before the detector is told of
                    // the agreement.
                    mCallback.agreementConsent(message);
                }
                mInMotionDetector.agree();
            });
        } else if (settingsAction != null) {
            final String action = settingsAction;
            mBinding.dialogInmotionAction.setVisibility(View.VISIBLE);
            mBinding.dialogInmotionAction.setText(R.string.inmotion_action_settings);
            mBinding.dialogInmotionAction.setOnClickListener(v -> {
                Intent intent = new Intent(action);
                if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(action)) {
                    // The app-details screen needs the package URI to open this app's own page.
                    intent.setData(Uri.parse("package:" + requireActivity().getPackageName()));
                }
                // A device may lack a given settings screen; that failure is logged and the dialog
                // stays as it is.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.w(LOG_TAG, "No settings screen for " + action + ": " + e.getMessage());
                }
            });
        } else {
            mBinding.dialogInmotionAction.setVisibility(View.GONE);
        }
    }

    /**
     * Spoken messages gather until the driver taps Read, which speaks them in arrival order.
     */
    public void onEventMainThread(TTSInMotionEvent event) {
        String message = event.getMessage();
        // Empty messages are dropped, and so are messages that arrive before the views exist,
        // because the Snackbar needs the layout.
        if (message == null || message.length() == 0 || mBinding == null) {
            return;
        }
        mMessages.add(message);
        // One engine is reused. The language is set only once the engine reports success and only
        // if it has not been shut down in the meantime.
        if (mTTS == null) {
            mTTS = new TextToSpeech(requireContext().getApplicationContext(), status -> {
                if (status == TextToSpeech.SUCCESS && mTTS != null) {
                    mTTS.setLanguage(Locale.US);
                }
            });
        }
        // Each message shows a new Snackbar. Tapping Read on any of them speaks all messages
        // gathered so far, and QUEUE_ADD keeps their arrival order instead of cutting off what is
        // already being spoken.
        Snackbar.make(mBinding.lockCoordinatorLayout, R.string.inmotion_tts_message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.tts_message_button_label, v -> {
                    for (String m : mMessages) {
                        mTTS.speak(m, TextToSpeech.QUEUE_ADD, null, null);
                    }
                    mMessages.clear();
                })
                .show();
    }
}
