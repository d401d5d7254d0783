/*
 * Runs a Loader over all conversations from ConversationManager and switches the card between
 * progress, up to three conversation rows, an empty inbox and an error. The loader restarts on
 * every resume and on each conversations-changed or sync event. From the result and mFailed,
 * onLoadFinished decides whether to show rows, wait for a sync or show the error. A null result
 * with no failure recorded starts a sync, and that sync's success or failure event restarts the
 * loader, so a failing sync ends on the error view instead of looping.
 */
package com.tordevio.app.dashboard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.DashboardCardMessagesBinding;
import com.tordevio.app.databinding.DashboardTransactionMessageBinding;
import com.tordevio.app.messaging.ConversationDetailActivity;
import com.tordevio.app.messaging.ConversationDetailAdapter;
import com.tordevio.app.messaging.ConversationListActivity;
import com.tordevio.app.messaging.NewConversationActivity;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.event.ConversationsChangedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.List;

import javax.inject.Inject;

/**
 * Dashboard card of the newest three conversations, with links to all of them and to a new
 * message. It syncs the messages whenever a verification succeeded, and once when nothing was
 * ever synced.
 */
public class MessageItemFragment extends DashboardFragment implements LoaderManager.LoaderCallbacks<List<Conversation>> {

    @Inject protected ConversationManager mConversationManager;

    protected DashboardCardMessagesBinding mBinding;
    /**
     * Set by a failed sync and cleared by a successful one; when the loader returns null, it
     * decides between syncing again and showing the error.
     */
    protected boolean mFailed;

    public static MessageItemFragment newInstance(DashboardItem item) {
        MessageItemFragment fragment = new MessageItemFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_DASHBOARD_ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        // Retained across configuration changes, so mFailed survives a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DashboardCardMessagesBinding.inflate(inflater, container, false);
        setRootView(mBinding.getRoot());
        updateHeader(mBinding.getRoot());
        mBinding.labelViewAll.setOnClickListener(v -> {
            Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_MESSAGE_LIST);
            open(new Intent(getActivity(), ConversationListActivity.class));
        });
        mBinding.labelSendMessage.setOnClickListener(v -> {
            Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_MESSAGE_NEW);
            open(new Intent(getActivity(), NewConversationActivity.class));
        });
        // Progress shows until the first load result arrives.
        show(mBinding.progress);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    protected void refresh() {
        // restartLoader drops any running load and calls onCreateLoader again, so each call reads
        // the store afresh.
        LoaderManager.getInstance(this).restartLoader(Application.DASHBOARD_CONVERSATIONS_LOADER_ID, null, this);
    }

    protected void open(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Shows one of the progress, the conversations, the empty and the error views; the footer
     * shows with all but the progress.
     */
    protected void show(View shown) {
        // Exactly one of the four views is visible after this call; passing any other view hides
        // all four.
        for (View view : new View[]{mBinding.progress, mBinding.layoutConversationList, mBinding.layoutEmptyInbox, mBinding.layoutError}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
        // The footer and its divider hide only while loading.
        int footer = shown == mBinding.progress ? View.GONE : View.VISIBLE;
        mBinding.divider.setVisibility(footer);
        mBinding.layoutDashboardFooterAction.setVisibility(footer);
    }

    @NonNull
    @Override
    public Loader<List<Conversation>> onCreateLoader(int id, Bundle args) {
        return mConversationManager.createAllConversationsLoader();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Conversation>> loader, List<Conversation> conversations) {
        // Results that arrive with no views are dropped.
        if (mBinding == null) {
            return;
        }
        if (conversations == null) {
            // Nothing stored and never synced.
            if (mFailed) {
                show(mBinding.layoutError);
            } else {
                show(mBinding.progress);
                // When this sync ends, its success or failure event restarts the loader, so the
                // card leaves progress either way.
                mConversationManager.sync(false);
            }
            return;
        }
        if (conversations.isEmpty()) {
            show(mBinding.layoutEmptyInbox);
            return;
        }
        // The layout has three fixed rows; any further conversations are left out, in the loader's
        // order.
        DashboardTransactionMessageBinding[] rows = {mBinding.layoutMessage1, mBinding.layoutMessage2, mBinding.layoutMessage3};
        View[] frames = {mBinding.layoutMessage1Frame, mBinding.layoutMessage2Frame, mBinding.layoutMessage3Frame};
        View[] dividers = {mBinding.layoutMessageDivider1, mBinding.layoutMessageDivider2};
        for (int i = 0; i < rows.length; i++) {
            boolean shown = i < conversations.size();
            frames[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            // Divider i-1 sits above row i: with two conversations, rows 1 and 2 and divider 1
            // show, while row 3 and divider 2 hide.
            if (i > 0) {
                dividers[i - 1].setVisibility(shown ? View.VISIBLE : View.GONE);
            }
            if (shown) {
                bindConversation(rows[i], conversations.get(i));
            }
        }
        show(mBinding.layoutConversationList);
    }

    protected void bindConversation(DashboardTransactionMessageBinding row, final Conversation conversation) {
        Tx last = conversation.getLastTransaction();
        // With no last message the label is empty; a message the user sent shows the
        // conversation_you string; otherwise it shows the contact's name, or nothing when there is
        // no contact.
        row.labelContact.setText(last == null ? "" : last.isSentMessage() ? getString(R.string.conversation_you)
                : last.getContact() != null ? last.getContact().getName() : "");
        // Bold marks conversations with unread messages; setting NORMAL as well resets a row that
        // was bold on an earlier bind.
        row.labelContact.setTypeface(null, conversation.hasUnreadTransactions() ? Typeface.BOLD : Typeface.NORMAL);
        row.labelExcerpt.setText(last == null ? "" : ConversationDetailAdapter.getExcerpt(getActivity(), last));
        // Relative to now, such as "5 minutes ago"; empty when there is no last message time.
        row.labelSentDate.setText(conversation.getLastTransactionAt() == null ? ""
                : DateUtils.getRelativeTimeSpanString(conversation.getLastTransactionAt().getTime()));
        // The listener captures this conversation, so each refresh rebinds the row to its current
        // one.
        row.getRoot().setOnClickListener(v -> {
            Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_MESSAGE_DETAILS);
            Intent intent = new Intent(getActivity(), ConversationDetailActivity.class);
            intent.putExtra(ConversationDetailActivity.ARG_CONVERSATION_ID, conversation.getId());
            open(intent);
        });
    }

    /**
     * The rows hold copied text, not the list, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<List<Conversation>> loader) {
    }

    @Override
    public void onEventMainThread(VerifySucceededEvent event) {
        // The base handler runs first, then sync(true) starts a sync after each successful
        // verification.
        super.onEventMainThread(event);
        mConversationManager.sync(true);
    }

    public void onEventMainThread(ConversationsChangedEvent event) {
        refresh();
    }

    public void onEventMainThread(SynchronizeSucceededEvent event) {
        // Clearing the flag means a later empty store syncs again instead of showing the error.
        mFailed = false;
        refresh();
    }

    public void onEventMainThread(SynchronizeFailedEvent event) {
        mFailed = true;
        refresh();
    }
}
