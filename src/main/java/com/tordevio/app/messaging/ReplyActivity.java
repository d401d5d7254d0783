/*
 * Hosts the reply form for one conversation and saves the reply once the form validates. onCreate
 * reads the conversation id, form version id and optional load identifiers from the launching
 * intent and, on a fresh start only, places a FormFragment under a fixed tag. The send menu item
 * is disabled when the menu is built while the fragment has no form version, and
 * onFormVersionLoaded re-enables it. Pressing send disables it again and shows a progress spinner
 * while the fragment validates. The fragment answers through onValidated, which on success hands
 * the fragment to ConversationManager.saveReply, returns RESULT_FIRST_USER and closes.
 */
package com.tordevio.app.messaging;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.app.util.ThemeUtil;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

/**
 * Reply to a conversation.
 * 
 * The {@link FormFragment} for the reply form is added in
 * {@link #onCreate(Bundle)}.
 */
public class ReplyActivity extends InjectingActionBarMotionActivity implements FormFragment.Callbacks {

    /**
     * Intent extra keys the caller must use; the conversation id falls back to -1 when absent.
     */
    public static final String ARG_CONVERSATION_ID = "ARG_CONVERSATION_ID";
    public static final String ARG_FORM_VERSION_ID = "ARG_FORM_VERSION_ID";

    /**
     * The display id is read only when an order number is also supplied.
     */
    public static final String ARG_LOAD_ORDER_NUMBER = "ARG_LOAD_ORDER_NUMBER";
    public static final String ARG_LOAD_DISPLAY_ID = "ARG_LOAD_DISPLAY_ID";

    /**
     * Shared by onCreate and getFormFragment so the fragment can be found again, including after
     * the system restores it.
     */
    protected static final String TAG_FORM_FRAGMENT = "TAG_FORM_FRAGMENT";

    /**
     * Filled in onCreate through the application's component, right after super.onCreate.
     */
    @Inject protected ConversationManager mConversationManager;

    /**
     * Set only when ARG_FORM_VERSION_ID is present; otherwise it keeps the field default 0.
     */
    protected long mFormVersionId;
    protected long mConversationId;
    /**
     * Null means no load is linked to the reply, and it is passed to saveReply unchanged.
     */
    protected String mLoadOrderNumber = null;
    protected String mLoadDisplayId;
    /**
     * Null until onCreateOptionsMenu runs, which is why onFormVersionLoaded checks it before use.
     */
    protected MenuItem mSendMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
        // Window features must be requested before setContentView; this one backs
        // setSupportProgressBarIndeterminateVisibility during validation.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_reply);
        // On recreation the fragment manager restores the tagged fragment itself, and replacing it
        // again would discard the restored fragment.
        if (savedInstanceState==null) {
            if(getIntent().hasExtra(ARG_FORM_VERSION_ID)) {
                // An IllegalArgumentException while building or committing the fragment shows an
                // alert and finishes the activity when it is dismissed.
                try {
                    mFormVersionId = getIntent().getLongExtra(ARG_FORM_VERSION_ID, -1);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(
                                    R.id.fragment_form,
                                    FormFragment.newInstance(mFormVersionId),
                                    TAG_FORM_FRAGMENT
                            )
                            .commit();

                } catch (IllegalArgumentException e) {
                  // TODO: Make this a localized string
                  SimpleAlert.showAlert(this, "Not Found",
                      "Sorry, that message type couldn't be found.",
                      (dialog, which) -> finish());
                }
            }
        } else if (getIntent().hasExtra(ARG_FORM_VERSION_ID)) {
            // The fragment is restored by the system; only the ids need reloading.
            mFormVersionId = getIntent().getLongExtra(ARG_FORM_VERSION_ID, -1);
        }
        // Read on every create, so the ids survive recreation without being saved in the bundle.
        mConversationId = getIntent().getLongExtra(ARG_CONVERSATION_ID, -1);
        if (getIntent().hasExtra(ARG_LOAD_ORDER_NUMBER)) {
            mLoadOrderNumber = getIntent().getStringExtra(ARG_LOAD_ORDER_NUMBER);
            mLoadDisplayId = getIntent().getStringExtra(ARG_LOAD_DISPLAY_ID);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reply, menu);
        // Kept so the validation and load callbacks can toggle sending later.
        mSendMenuItem = menu.findItem(R.id.action_send);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // theme must supply a valid colour string.
        String tintColor = ThemeUtil.getTintColor(this);
        mSendMenuItem
                .getIcon()
                .setTint(Color.parseColor(tintColor));

        // Disable sending when the form version isn't found yet. (The menu
        // item is enabled in onFormVersionLoaded()).
        if (getFormFragment().getFormVersion() == null) {
            mSendMenuItem.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_send:
                // Disable the button until validation is complete.
                item.setEnabled(false);
                setSupportProgressBarIndeterminateVisibility(true);
                // The outcome arrives asynchronously through onValidated, which clears the spinner
                // and re-enables the item.
                getFormFragment().validate();
                return true;
        }
        // Items other than send go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed has started finishing, so the slide-out applies to this
        // activity's closing transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Returns null when no fragment carries the tag, for example if the intent had no form version
     * id.
     */
    private FormFragment getFormFragment() {
        return (FormFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG_FORM_FRAGMENT);
    }

    /*
     * FormFragment callbacks
     */

    @Override
    public void onValidated(boolean isValid) {
        // Re-enabled whatever the result, so the user can correct invalid items and send again.
        mSendMenuItem.setEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);
        if (isValid) {
            // The fragment itself is passed, so saveReply reads the entered values from it
            // together with the ids taken from the intent.
            mConversationManager.saveReply(getFormFragment(), mFormVersionId, mConversationId,
                    mLoadOrderNumber);
            // Only this path sets a result; leaving by back press or onNoSuchFormVersion gives the
            // caller Android's default RESULT_CANCELED.
            setResult(RESULT_FIRST_USER);
            finish();
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.message_fix_invalid_items),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onNoSuchFormVersion() {
        // Closes without a result when the fragment cannot find the requested form version.
        finish();
    }

    @Override
    public void onFormVersionLoaded(FormVersion formVersion) {
        // The menu may not have been created yet.
        if (mSendMenuItem != null) {
            // Re-enable the button, now that we loaded the form.
            mSendMenuItem.setEnabled(true);
        }
    }

    @Override
    public FormVersion getFormVersion() {
        return null;
    }
}
