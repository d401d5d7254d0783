/*
 * Hosts a ConversationDetailFragment and passes it the conversation id or transaction uuid from
 * the intent. It acts on the fragment's callbacks: the title becomes the form name of the
 * conversation's first transaction, and deleting the conversation finishes the activity. Up and
 * back both close the activity with a slide-out animation.
 */
package com.tordevio.app.messaging;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.app.databinding.ActivityConversationDetailBinding;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.util.inject.InjectingApplication;

/**
 * Shows one conversation, given by ARG_CONVERSATION_ID or, from a message notification, by the
 * uuid of one of its transactions (ARG_TRANSACTION_UUID). Titled with the form it started with.
 */
public class ConversationDetailActivity extends InjectingActionBarMotionActivity
        implements ConversationDetailFragment.Callbacks {

    public static final String ARG_CONVERSATION_ID = "ARG_CONVERSATION_ID";
    public static final String ARG_TRANSACTION_UUID = "ARG_TRANSACTION_UUID";
    protected static final String TAG_DETAIL_FRAGMENT = "TAG_DETAIL_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
        ActivityConversationDetailBinding binding = ActivityConversationDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_transaction_list, ConversationDetailFragment.newInstance(
                            getIntent().getLongExtra(ARG_CONVERSATION_ID, 0),
                            getIntent().getStringExtra(ARG_TRANSACTION_UUID)), TAG_DETAIL_FRAGMENT)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed so both ways out get the same exit animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super so the slide animation replaces the default one for this exit.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onConversationLoaded(Conversation conversation) {
        Tx first = conversation == null ? null : conversation.getFirstTransaction();
        // Without a first transaction or its form version, the current title is left unchanged.
        if (first != null && first.getFormVersion() != null) {
            setTitle(first.getFormVersion().getName());
        }
    }

    @Override
    public void onConversationDeleted() {
        finish();
    }
}
