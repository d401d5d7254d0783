/*
 * Hosts the screen for starting a new conversation: a list of form versions, a chat box and a
 * recipient picker, fed by three fragments that onCreate attaches once and onResume refreshes. The
 * list fragment reports its form choice or chat form back through callbacks, and the contacts task
 * fragment delivers contacts to onLoadComplete. A loading view stays up until both lists have
 * loaded and the first synchronization has ended. Picking a full form opens a child activity whose
 * non-cancel result is passed on before this activity finishes, and a saved transaction with no
 * action request also finishes it.
 */
package com.tordevio.app.messaging;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.messaging.task.LoadContactsTaskFragment;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Contact;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.event.NewTransactionSavedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeEndedEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.common.collect.Iterables;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * Activity that deals with the creation of new conversations.
 */
public class NewConversationActivity extends InjectingActionBarMotionActivity
        implements NewConversationFormVersionListFragment.Callbacks,
        LoadContactsTaskFragment.Callbacks, ChatFormFragment.OnFragmentInteractionListener {

    private final static String LOG_TAG = NewConversationActivity.class.getName();

    //let the outside world know if a new conversation was made.
    public final static int RESULT_NEW_CONVERSATION = 1;
    /**
     * Result code value distinct from RESULT_NEW_CONVERSATION; onActivityResult forwards any
     * non-cancel code unchanged.
     */
    public final static int RESULT_NEW_WORKFLOW_ACTION = 5523;

    protected static final String TAG_FRAGMENT = "TAG_FRAGMENT";
    protected static final String TAG_CHAT_FRAGMENT = "TAG_CHAT_FRAGMENT";
    protected static final String TAG_CONTACTS_TASK_FRAGMENT = "TAG_CONTACTS_TASK_FRAGMENT";

    /**
     * Intent extra keys read in onCreate; the field JSON, load and workflow extras are forwarded
     * to the form activity.
     */
    public final static String ARG_FIELD_JSON = "ARG_FIELD_JSON";
    public final static String ARG_FORM_CODES = "ARG_FORM_CODES";
    public final static String ARG_LOAD_ORDER_NUMBER = "ARG_LOAD_ORDER_NUMBER";
    public final static String ARG_LOAD_DISPLAY_ID = "ARG_LOAD_DISPLAY_ID";
    public final static String ARG_WORKFLOW_ACTION = "ARG_WORKFLOW_ACTION";

    @Inject protected ConversationManager mConversationManager;
    @Inject protected EventBus mEventBus;

    /**
     * Stays null when the intent has no order number, and that null is what onFragmentInteraction
     * and saveNewChat receive.
     */
    private String mLoadOrderNumber = null;
    private String mLoadDisplayId;             //Display id of the load this conversation refers to, if any
    protected FormVersion mChatForm             ;
    protected TextView mContactsPicker          ;   //Where the recipient displays
    protected View mContactsLayout              ;   //Whole displayed contacts layout
    protected ViewSwitcher mViewSwitcher        ;   //Switches from the spinner to the content
    /**
     * Both load flags are set only once no synchronization is pending, so loads that finish
     * mid-sync do not count toward hiding the spinner.
     */
    protected boolean mFormVersionsLoaded = false;   //The form versions loaded into the view
    protected boolean mContactsLoaded = false   ;   //The contact list was loaded
    private  final static String KEY_CONTACT_FIELD = "KEY_CONTACT_FIELD";
    /**
     * Survives rotation via onSaveInstanceState so the same recipient is reselected when contacts
     * reload.
     */
    protected String mSelectedContactCode       ;    //Code of the currently selected contact
    protected String mFieldJson = null;
    /**
     * True until the first synchronization ends; cleared only by
     * onEventMainThread(SynchronizeEndedEvent).
     */
    protected boolean mIsSynchronizing = false;
    protected boolean mWorkflowAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication)getApplicationContext()).getAppComponent().inject(this);

        setContentView(R.layout.activity_new_conversation);

        // Wait for the first synchronization before showing the content.
        if (!ConversationManager.hasEverSynced(this, mConfig)) {
            mIsSynchronizing = true;
        }

        if (getIntent().hasExtra(NewConversationActivity.ARG_LOAD_ORDER_NUMBER)) {
            mLoadOrderNumber = getIntent().getStringExtra(NewConversationActivity.ARG_LOAD_ORDER_NUMBER);
            mLoadDisplayId = getIntent().getStringExtra(NewConversationActivity.ARG_LOAD_DISPLAY_ID);
        } else {
            Log.d(LOG_TAG, "No loadReference found.");
        }

        Bundle args = new Bundle();
        if (getIntent().hasExtra(NewConversationActivity.ARG_FORM_CODES)) {
            String[] formCodes = getIntent().getStringArrayExtra(ARG_FORM_CODES);
            args.putStringArray(ARG_FORM_CODES, formCodes);
        }

        if (getIntent().hasExtra(NewConversationActivity.ARG_FIELD_JSON)) {
            mFieldJson = getIntent().getStringExtra(ARG_FIELD_JSON);
        }

        if (getIntent().hasExtra(ARG_WORKFLOW_ACTION)) {
            mWorkflowAction = getIntent().getBooleanExtra(ARG_WORKFLOW_ACTION, false);
        }

        // After rotation the FragmentManager restores the tagged fragments, so this null check
        // keeps them from being added twice.
        if (getFragment() == null) {
            NewConversationFormVersionListFragment formVersionListFragment =
                    new NewConversationFormVersionListFragment();
            formVersionListFragment.setArguments(args);

            ChatFormFragment chatFragment = new ChatFormFragment();
            // The chat fragment starts hidden and is shown only when setChatForm receives a
            // non-null form version.
            chatFragment.hide();

            LoadContactsTaskFragment contactsTaskFragment = new LoadContactsTaskFragment();

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_form_list, formVersionListFragment, TAG_FRAGMENT)
                    .replace(R.id.fragment_chat, chatFragment, TAG_CHAT_FRAGMENT)
                    .add(R.id.container, contactsTaskFragment, TAG_CONTACTS_TASK_FRAGMENT)
                    .commit();
        }

        mContactsPicker = (TextView)findViewById(R.id.input_contact);
        mContactsLayout = (View)findViewById(R.id.layout_contact);
        mViewSwitcher = (ViewSwitcher)findViewById(R.id.layout_switcher);
    }

    /**
     * Lists contacts by name in the recipient dialog, reusing a passed-in row view instead of
     * inflating a new one.
     */
    protected static class OptionAdapter extends ArrayAdapter<Contact> {
        public OptionAdapter(Context context, List<Contact> objects) {
            super(context, R.layout.support_simple_spinner_dropdown_item, objects);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.support_simple_spinner_dropdown_item,
                        parent, false);
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getLabel(position));
            return view;
        }

        public String getLabel(int position) {
            return getItem(position).getName();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reloads both lists, which calls both onLoadComplete callbacks again.
        getFragment().refresh();

        getContactsTaskFragment().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


     @Override
    public void onFragmentInteraction(FormVersion version) {
        Intent intent = new Intent(this, NewConversationFormActivity.class);
        // The form activity reads the chosen version by this key; the other extras are copied only
        // when this activity received them.
        intent.putExtra("ARG_FORM_VERSION_ID", version.getId());

        if (this.mLoadOrderNumber != null) {
            intent.putExtra(ARG_LOAD_ORDER_NUMBER, mLoadOrderNumber);
            intent.putExtra(ARG_LOAD_DISPLAY_ID, mLoadDisplayId);
        }

        if (this.mFieldJson != null) {
            intent.putExtra(ARG_FIELD_JSON, mFieldJson);
        }

        if (this.mWorkflowAction != false) {
            intent.putExtra(NewConversationActivity.ARG_WORKFLOW_ACTION, mWorkflowAction);
        }

        Analytics.logEvent(Analytics.MessageEvent.MESSAGE_NEW_FORM);
        // Request code 0 is not checked in onActivityResult; only the result code matters.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For example, when the child returns RESULT_NEW_CONVERSATION (1), this activity sets 1
        // and closes, so the caller sees the result directly.
        if (resultCode != RESULT_CANCELED) {
            //If the sub-activity finished with a result, end this activity as well and pass the result on
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        // Only a chosen contact is stored; with none saved, the restore reads null and
        // onLoadComplete falls back to Contact.CODE_DEFAULT.
        if (mSelectedContactCode != null)
            b.putString(KEY_CONTACT_FIELD, mSelectedContactCode);
        super.onSaveInstanceState(b);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs between onStart and onResume, so the restored code is in place before onResume
        // triggers the contacts reload.
        this.mSelectedContactCode = savedInstanceState.getString(KEY_CONTACT_FIELD);
    }

    public void onEvent(NewTransactionSavedEvent event) {
        Tx transaction = event.getTransaction();

        // A null context counts as not a trip form, so the activity finishes.
        boolean isTripForm = transaction.getContext() != null
                && transaction.getContext().contains("action_request_uuid");

        // A transaction not tied to an action request was saved.
        // Skip over the remaining activities and let the user go back immediately.
        if (!isTripForm) {
            setResult(RESULT_NEW_CONVERSATION);
            finish();
        }
    }

    protected NewConversationFormVersionListFragment getFragment() {
        return (NewConversationFormVersionListFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    }

    protected ChatFormFragment getChatFragment() {
        return (ChatFormFragment) getSupportFragmentManager().findFragmentByTag(TAG_CHAT_FRAGMENT);
    }

    protected LoadContactsTaskFragment getContactsTaskFragment() {
        return (LoadContactsTaskFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTACTS_TASK_FRAGMENT);
    }

    /**
     * Display the dialog menu of all the valid contacts (aka String labels)
     *
     * @param names - List of contacts objects for labels
     */
    protected void showDialog(final List<Contact> names) {
        // A new dialog is built on each call; choosing a row sets the contact, which enables
        // sending, then dismisses.
        final OptionAdapter adapter = new OptionAdapter(this, names);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.recipient_dialog_title))
                .setAdapter(adapter, (di, which) -> {
                    setContact(adapter.getItem(which));
                    di.dismiss();
                })
                .create();
        dialog.show();
    }

    protected void updateSpinner() {
       // All three conditions must hold; for example, before the first sync both loads complete
       // with flags unset, and only the reloads after SynchronizeEndedEvent set them and switch
       // away from the spinner.
       if(!mIsSynchronizing && mFormVersionsLoaded && mContactsLoaded)
           mViewSwitcher.showNext();
    }

    protected void setContact(Contact contact) {
        mContactsPicker.setTag(contact);
        mContactsPicker.setText(contact.getName());
        // The code is kept so it can be saved on rotation and matched against the next contact
        // list.
        mSelectedContactCode = contact.getCode();


        getChatFragment().setSendEnabled(true);
    }

    /**
     * Handle when the load contacts task finishes
     * @param contacts - List of contacts
     */
    @Override
    public void onLoadComplete(List<Contact> contacts) {
        // With contacts present, both focus gain and click on the picker open the selection
        // dialog.
        if (contacts.size() > 0) {
            mContactsPicker.setOnFocusChangeListener( (view, b) -> {
                    if(b)
                        showDialog(contacts);
            });

            //Default to the saved contact code when rotating, or the default contact code
            String prevContactCode = (mSelectedContactCode==null)?Contact.CODE_DEFAULT:mSelectedContactCode;

            //Find the contact with that code that is displayed when sending
            Contact prevSelectedContact = Iterables.find(contacts, input -> input.getCode().equals(prevContactCode) && input.getDisplayWhenSending(), null);

            mContactsPicker.setOnClickListener(view -> showDialog(contacts));

            this.mContactsLayout.setVisibility(View.VISIBLE);

            // Sending stays disabled while no recipient name is shown, until setContact below or
            // in the dialog enables it.
            if (mContactsPicker.getText().length() == 0) {
                getChatFragment().setSendEnabled(false);
            }

            if (prevSelectedContact != null) {
                setContact(prevSelectedContact);
            }
        } else {
            // With no contacts the picker is hidden and sending needs no recipient.
            this.mContactsLayout.setVisibility(View.GONE);
            getChatFragment().setSendEnabled(true);
        }

        if(!mIsSynchronizing) {
            mContactsLoaded = true;

            updateSpinner();
        }
    }


    @Override
    public void onFragmentInteraction(String message) {
        if (mChatForm != null) {
            // The picker's tag holds the Contact set by setContact; it is null when no recipient
            // was chosen.
            Contact contact = (this.mContactsPicker.getTag() != null) ? (Contact)this.mContactsPicker.getTag() : null;
            mConversationManager.saveNewChat(message, mChatForm, this.mLoadOrderNumber, contact);
            Analytics.logEvent(Analytics.MessageEvent.MESSAGE_NEW_CHAT);
        }
    }

    @Override
    public void setChatForm(FormVersion version) {
        mChatForm = version;
        if (version != null) {
            // The list fragment supplies the chat form; a null version hides the chat box, and
            // incoming messages are then ignored.
            getChatFragment().show(version);
        } else {
            getChatFragment().hide();
        }
    }

    @Override
    public void onLoadComplete() {
        if(!mIsSynchronizing) {
            mFormVersionsLoaded = true;

            updateSpinner();
        }
    }

    /**
     * Delivered by EventBus on the main thread, so the view updates are allowed; refreshing both
     * fragments reruns both load callbacks, which can now set their flags.
     */
    public void onEventMainThread(SynchronizeEndedEvent e) {
        Log.d(LOG_TAG, "NewConversationActivity - Synchronize finished.");
        mIsSynchronizing = false;
        this.getFragment().refresh();

        this.getContactsTaskFragment().refresh();
    }
}
