package com.tordevio.app.videos;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.tordevio.app.R;
import com.tordevio.app.bottomsheet.ActionRequestEvent;
import com.tordevio.app.bottomsheet.ActionRequestFragment;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.bottomsheet.ActionRequestUpdateEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.ActionRequest;
import com.tordevio.sdk.messaging.dao.Video;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.view.ColoredProgressDialog;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class VideoActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    /**
     * PARTIAL and COMPLETE are the two values returned under COMPLETION_EXTRA.
     */
    public static final String PARTIAL = "PARTIAL";
    public static final String COMPLETE = "COMPLETE";
    public static final String ADAPTIVE_VIDEO_URL_EXTRA = "ADAPTIVE_VIDEO_URL_EXTRA";
    public static final String VIDEO_HANDLE = "VIDEO_HANDLE";
    public static final String VIDEO_ID = "VIDEO_ID";
    public static final String COMPLETION_EXTRA = "COMPLETION_EXTRA";
    private static final String LOG_TAG = VideoActivity.class.getName();
    /**
     * The watched ratio must be above this value to count as COMPLETE: 95 s of 100 s gives 0.95
     * and COMPLETE, while exactly 90 s gives 0.9 and PARTIAL.
     */
    private static final float COMPLETE_THRESHOLD = 0.9f;
    @Inject protected ConversationManager mConversationManager;
    protected VideoView mVideoView;
    protected String mVideoHandle;

    // Required to show the user how to rewind, or fully fast-forward etc.
    protected MediaController mMediaController;
    /**
     * Assigned only once the video is prepared. Before that it is null, which prepareToFinish and
     * onEvent check for.
     */
    protected MediaPlayer mPlayer;
    protected ColoredProgressDialog mProgressDialog;
    /**
     * Set by the loader. It supplies the returned id when the intent carries no VIDEO_ID.
     */
    protected Video mVideo;

    @Inject protected ActionRequestRepository actionRequestRepository;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate()");

        // Injection must come before restartLoader, which calls onCreateLoader and uses
        // mConversationManager.
        Application app = (Application) getApplicationContext();
        ((InjectingApplication) app).getAppComponent().inject(this);

        setContentView(R.layout.activity_video);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mMediaController = new MediaController(this, true);

        mVideoView.setMediaController(mMediaController);

        mProgressDialog = buildProgressDialog();

        // Dismisses the dialog, starts playback, shows the controls for one second and keeps the
        // player for position queries and pausing.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            mProgressDialog.dismiss();
            mVideoView.start();
            mMediaController.show(1000);
            mPlayer = mediaPlayer;
        });

        // Passing true reports the position as the full duration, so a natural end always yields
        // COMPLETE.
        mVideoView.setOnCompletionListener(mediaPlayer -> {
            mProgressDialog.dismiss();
            prepareToFinish(true);
            VideoActivity.this.finish();
        });

        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog or call the completion listener.
        mVideoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            mProgressDialog.dismiss();
            showDialog(getString(R.string.video_playback_error));
            return true;
        });

        // If it is a Eleos Video, the handle will be in the constructor intent
        if (getIntent().hasExtra(VIDEO_HANDLE)) {
            mVideoHandle = getIntent().getStringExtra(VIDEO_HANDLE);
            Log.d(LOG_TAG, "Found video handle: " + mVideoHandle);
            // Loader VIDEO_LOADER_ID looks the video up by handle. Its result is only used when no
            // adaptive URL was given.
            getSupportLoaderManager().restartLoader(com.tordevio.app.Application.VIDEO_LOADER_ID, null, this);
        }

        // If it is an Adaptive Video, the url will be in the constructor intent
        String videoUrl = getVideoUrl();
        // When offline, checkInternet shows a dialog that closes the activity. With neither a URL
        // nor a handle, nothing is loaded and the screen stays empty.
        if (videoUrl != null && checkInternet(videoUrl)) {
            Log.d(LOG_TAG, "Found video url: " + videoUrl);
            mVideoView.setVideoURI(Uri.parse(videoUrl));
            mProgressDialog.show();

        }
        mVideoView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because EventBus throws if an already-registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered by EventBus while the activity is resumed.
     */
    public void onEvent(ActionRequestEvent event) {
        ActionRequest actionRequest = event.getActionRequest();

        Log.d("Action Request", "Attempting to show Action Request");

        // If the sheet is already showing, an update event is posted instead of adding a second
        // sheet.
        if (getSupportFragmentManager().findFragmentByTag("ActionRequestFragment") != null) {
            Log.d("Action Request", "Action request is already visible");
            EventBus.getDefault().post(new ActionRequestUpdateEvent());
        } else {

            // Shows nothing while another request is in progress or this one is snoozed; a snoozed
            // request starts the snooze job if none is running.
            if (actionRequestRepository.getInProgress() || actionRequest.getIsSnoozed()) {
                if (actionRequest.getIsSnoozed() && !actionRequestRepository.isSnoozeJobRunning()) {
                    actionRequestRepository.startSnooze(actionRequest);
                }
                return;
            }

            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }

            // The request is handed to the fragment as a JSON string.
            ActionRequestFragment.Companion
                    .newInstance(new Gson().toJson(actionRequest))
                    .show(getSupportFragmentManager(), "ActionRequestFragment");
        }
    }

    /**
     * Only sets the result; the caller finishes the activity afterwards.
     */
    private void prepareToFinish(boolean completed) {
        Log.d(LOG_TAG, "prepareToFinish()");
        Intent intent = new Intent();
        // Compute how close to completed last playback position was, and pass that back in the result
        int pos;
        int dur;
        float completed_pct = 0f;
        try {
            if (mPlayer != null) {
                // With no prepared player the ratio is 0/1 = 0 and the result is PARTIAL. A zero
                // duration gives NaN, which fails the threshold test and is also PARTIAL. An
                // exception from the player leaves the ratio at 0.
                pos = completed ? mPlayer.getDuration() : mPlayer.getCurrentPosition();
                dur = mPlayer.getDuration();
            } else {
                pos = 0;
                dur = 1;
            }
            completed_pct = (float) pos / (float) dur;
            Log.d(LOG_TAG, "Video event: " + pos + "," + dur + "," + completed_pct);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error getting position from MediaPlayer: " + e.getMessage());
        }
        intent.putExtra(COMPLETION_EXTRA, completed_pct > COMPLETE_THRESHOLD ? COMPLETE : PARTIAL);
        // An id passed in the intent takes precedence over the loaded video's id.
        if (getIntent().hasExtra(VIDEO_ID)) {
            intent.putExtra(VIDEO_ID, getIntent().getLongExtra(VIDEO_ID, 0));
        } else if (mVideo != null) {
            Log.d(LOG_TAG, "Passing back video id: " + mVideo.getId());
            intent.putExtra(VIDEO_ID, mVideo.getId());
        }
        if (getIntent().hasExtra("ARG_TODO_HANDLE")) {
            intent.putExtra("ARG_TODO_HANDLE", getIntent().getStringExtra("ARG_TODO_HANDLE"));
        }
        // RESULT_OK is used for partial viewing too; the completion extra carries the outcome.
        this.setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        Log.d(LOG_TAG, "onBackPressed()");
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        prepareToFinish(false);
        super.onBackPressed();
    }

    protected ColoredProgressDialog buildProgressDialog() {
        ColoredProgressDialog progressDialog = new ColoredProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading...");
        // Cancelling while loading finishes without prepareToFinish, so the caller gets no result
        // extras.
        progressDialog.setOnCancelListener(dialog -> VideoActivity.this.finish());
        return progressDialog;
    }

    protected String getVideoUrl() {
        return getIntent().getStringExtra(ADAPTIVE_VIDEO_URL_EXTRA);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network or it is not connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * On false, it also shows a dialog whose button finishes the activity.
     */
    private boolean checkInternet(String videoUrl) {
        if (isNetworkAvailable()) {
            return true;
        } else {
            showDialog(getString(R.string.error_no_internet));
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, so its single button, which finishes the activity, is the
     * only way out.
     */
    private void showDialog(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.cancel),
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;

        // Only VIDEO_LOADER_ID is handled; any other id returns null.
        switch (id) {
            case com.tordevio.app.Application.VIDEO_LOADER_ID:
                Log.d(LOG_TAG, "Initialized VideoActivity loader: " + mVideoHandle);
                loader = mConversationManager.createVideoLoader(mVideoHandle);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()) {
            case com.tordevio.app.Application.VIDEO_LOADER_ID:
                Log.d(LOG_TAG, "VideoActivity loader finished; data=" + data);
                // Stored even when a URL was given, so prepareToFinish can still return the
                // video's id.
                mVideo = (Video) data;

                // If we have already gotten the adaptive stream URL, then don't look for an Eleos Video
                if (getVideoUrl() != null) {
                    break;
                } else if (mVideo != null) {
                    // It is an Eleos Video
                    Log.d(LOG_TAG, "Found video : " + mVideoHandle);

                    if (checkInternet(mVideo.getVideoUrl())) {
                        mVideoView.setVideoURI(Uri.parse(mVideo.getVideoUrl()));
                        mProgressDialog.show();
                    }
                } else {
                    // A handle that resolves to no video ends in a dialog that closes the
                    // activity.
                    showDialog(getString(R.string.error_video_not_found));
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
