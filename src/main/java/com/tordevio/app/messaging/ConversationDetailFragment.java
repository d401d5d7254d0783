/*
 * Shows a conversation as a list above a reply container built in code. A child
 * OneConversationTaskFragment loads it by id or transaction uuid and calls onLoadComplete. That
 * method reports to the host activity, fills the list oldest first and marks unread messages read.
 * It also adds, swaps or removes a ChatFormReplyFragment for the chat form, and collects the other
 * reply forms. The options menu reads mConversation and mReplyForms, so it is rebuilt after each
 * load; reply items start ReplyActivity, and delete marks the conversation deleted. While resumed,
 * the fragment syncs whenever a message-arrived event comes.
 */
package com.tordevio.app.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.messaging.task.OneConversationTaskFragment;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.event.MessageArrivedEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * One conversation's messages, marked as read when shown. Under them, the chat box when the
 * conversation can be answered by chat; in the menu, the reply forms it can be answered with, and
 * delete. A message announced by a push starts a sync, which shows it.
 */
public class ConversationDetailFragment extends InjectingFragment implements OneConversationTaskFragment.Callbacks {

    public static final String ARG_CONVERSATION_ID = "ARG_CONVERSATION_ID";
    public static final String ARG_TRANSACTION_UUID = "ARG_TRANSACTION_UUID";
    protected static final String TAG_TASK_FRAGMENT = "TAG_ONE_CONVERSATION_TASK";
    protected static final String TAG_CHAT_REPLY = "TAG_CHAT_REPLY";
    private static final int MENU_DELETE = R.id.chat_reply_container;
    /**
     * Reply form i gets item id 100 + i, so the third form gets 102, which onOptionsItemSelected
     * maps back to index 2.
     */
    private static final int MENU_REPLY_FIRST = 100;

    /**
     * Implemented by an activity that wants to hear about the shown conversation.
     */
    public interface Callbacks {
        /**
         * The conversation read, or null when it is not stored.
         */
        void onConversationLoaded(Conversation conversation);

        /**
         * The driver deleted the shown conversation.
         */
        void onConversationDeleted();
    }

    @Inject protected EventBus mEventBus;
    @Inject protected ConversationManager mConversationManager;

    protected Conversation mConversation;
    /**
     * Starts empty so onCreateOptionsMenu can read it safely before the first load.
     */
    protected List<FormVersion> mReplyForms = new ArrayList<>();
    protected ListView mListView;

    public static ConversationDetailFragment newInstance(long conversationId, String transactionUuid) {
        ConversationDetailFragment fragment = new ConversationDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CONVERSATION_ID, conversationId);
        args.putString(ARG_TRANSACTION_UUID, transactionUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(context);
        // The list keeps scrolling to its end, where the newest message sits, whenever its data
        // changes.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // A height of 0 with weight 1 gives the list all the height the reply box does not take.
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout reply = new FrameLayout(context);
        // The container needs this id so child transactions can place the chat box into it with
        // replace.
        reply.setId(R.id.chat_reply_container);
        root.addView(reply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A task that survived recreation is found by its tag and reused, so only one load runs
        // per fragment.
        if (getChildFragmentManager().findFragmentByTag(TAG_TASK_FRAGMENT) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(OneConversationTaskFragment.newInstance(getArguments().getLong(ARG_CONVERSATION_ID),
                            getArguments().getString(ARG_TRANSACTION_UUID)), TAG_TASK_FRAGMENT)
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so messages arriving while the fragment is
        // paused start no sync here.
        mEventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mEventBus.unregister(this);
    }

    @Override
    public void onLoadComplete(Conversation conversation) {
        // Stored before the early return, so the menu and getLoadReference see this result even
        // when it is null.
        mConversation = conversation;
        if (getActivity() instanceof Callbacks) {
            ((Callbacks) getActivity()).onConversationLoaded(conversation);
        }
        // A null conversation, or a load finishing before the view exists, is still reported to
        // the activity but fills nothing.
        if (conversation == null || mListView == null) {
            return;
        }
        // The stored transactions may have changed since this conversation was last read.
        conversation.resetTransactions();
        // Copied before sorting so the conversation's own list is not reordered.
        List<Tx> transactions = new ArrayList<>(conversation.getTransactions());
        Collections.sort(transactions, (a, b) -> a.getComposedAt().compareTo(b.getComposedAt()));
        mListView.setAdapter(new ConversationDetailAdapter(getActivity(), transactions));
        // Checked first so an already read conversation causes no write.
        if (conversation.hasUnreadTransactions()) {
            mConversationManager.markAsRead(conversation);
        }

        FormVersion chatForm = mConversationManager.getResponseChatForm(conversation);
        ChatFormReplyFragment chat = (ChatFormReplyFragment) getChildFragmentManager().findFragmentByTag(TAG_CHAT_REPLY);
        // A new chat box is added only when there is none or it was made for another form version.
        // If the form is the same, the existing box and its typed text stay.
        if (chatForm != null && (chat == null || chat.getFormVersionId() != chatForm.getId())) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.chat_reply_container, ChatFormReplyFragment.newInstance(chatForm.getId(),
                            conversation.getId(), getLoadReference()), TAG_CHAT_REPLY)
                    .commit();
        } else if (chatForm == null && chat != null) {
            // A conversation that can no longer be answered by chat loses its chat box.
            getChildFragmentManager().beginTransaction().remove(chat).commit();
        }

        mReplyForms = mConversationManager.getResponseFormsIgnoreChat(conversation);
        // Makes the host rebuild the menu, so it reflects the reply forms just read.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The load the conversation is about, which replies keep.
     */
    protected String getLoadReference() {
        // Needs mConversation to be set; both callers reach this only after a non-null load.
        Tx last = mConversation.getLastTransaction();
        return last == null ? null : last.getLoadReference();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Until a conversation has loaded, this fragment adds no menu items.
        if (mConversation == null) {
            return;
        }
        if (!mReplyForms.isEmpty()) {
            SubMenu reply = menu.addSubMenu(Menu.NONE, Menu.NONE, 0, R.string.conversation_reply);
            reply.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            for (int i = 0; i < mReplyForms.size(); i++) {
                reply.add(Menu.NONE, MENU_REPLY_FIRST + i, i, mReplyForms.get(i).getName());
            }
        }
        // Delete is added even when there are no reply forms.
        menu.add(Menu.NONE, MENU_DELETE, 1, R.string.conversation_delete);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any id outside 100 to 100 + size − 1 gives an out-of-range index, so only reply items
        // pass the check. The submenu item itself, with id Menu.NONE (0), gives −100 and is
        // ignored.
        int index = item.getItemId() - MENU_REPLY_FIRST;
        if (mConversation != null && index >= 0 && index < mReplyForms.size()) {
            Analytics.logEvent(Analytics.MessageEvent.MESSAGE_DETAIL_REPLY);
            Intent intent = new Intent(getActivity(), ReplyActivity.class);
            intent.putExtra(ReplyActivity.ARG_FORM_VERSION_ID, mReplyForms.get(index).getId());
            intent.putExtra(ReplyActivity.ARG_CONVERSATION_ID, mConversation.getId());
            // The load reference extra is left out when the last transaction has none.
            if (getLoadReference() != null) {
                intent.putExtra(ReplyActivity.ARG_LOAD_ORDER_NUMBER, getLoadReference());
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return true;
        } else if (mConversation != null && item.getItemId() == MENU_DELETE) {
            Analytics.logEvent(Analytics.MessageEvent.MESSAGE_DETAIL_DELETE);
            // The conversation is marked deleted first, then the activity is told, and
            // ConversationDetailActivity responds by finishing.
            mConversationManager.markAsDeleted(Collections.singletonList(mConversation));
            if (getActivity() instanceof Callbacks) {
                ((Callbacks) getActivity()).onConversationDeleted();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus calls this on the main thread for each MessageArrivedEvent. The event's contents
     * are not read; it only starts a sync.
     */
    public void onEventMainThread(MessageArrivedEvent event) {
        mConversationManager.sync(true);
    }
}
