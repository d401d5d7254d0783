package com.tordevio.app.messaging;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import com.tordevio.app.R;
import com.tordevio.app.databinding.ListItemTransactionMessageBinding;
import com.tordevio.app.databinding.ListItemTransactionUserActionBinding;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.Tx;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations, newest first: who, the form, the start of the last message and when, in bold
 * while unread. A conversation that is only one form the driver sent shows as a user action. A
 * long press starts picking conversations to mark as read or delete.
 */
public class ConversationListFragment extends ListFragment {

    private static final int MENU_MARK_READ = 1;
    private static final int MENU_DELETE = 2;

    public interface Callbacks {
        void onConversationSelected(Conversation conversation);

        void onMarkConversationsRead(List<Conversation> conversations);

        void onDeleteConversations(List<Conversation> conversations);
    }

    protected Callbacks mCallbacks;
    protected long mActivatedId = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.conversation_list_empty));
        ListView list = getListView();
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(Menu.NONE, MENU_MARK_READ, 0, R.string.conversation_mark_read);
                menu.add(Menu.NONE, MENU_DELETE, 1, R.string.conversation_delete);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                List<Conversation> checked = getCheckedConversations();
                if (mCallbacks != null && item.getItemId() == MENU_MARK_READ) {
                    mCallbacks.onMarkConversationsRead(checked);
                } else if (mCallbacks != null && item.getItemId() == MENU_DELETE) {
                    mCallbacks.onDeleteConversations(checked);
                } else {
                    return false;
                }
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                mode.setTitle(String.valueOf(getListView().getCheckedItemCount()));
            }
        });
    }

    protected List<Conversation> getCheckedConversations() {
        List<Conversation> checked = new ArrayList<>();
        SparseBooleanArray positions = getListView().getCheckedItemPositions();
        for (int i = 0; i < positions.size(); i++) {
            if (positions.valueAt(i)) {
                checked.add((Conversation) getListAdapter().getItem(positions.keyAt(i)));
            }
        }
        return checked;
    }

    /**
     * Shows the conversations; the one shown beside the list (two panes) stays marked.
     */
    public void setConversations(List<Conversation> conversations) {
        setListAdapter(new ConversationAdapter(getActivity(), conversations));
    }

    /**
     * Nothing to show yet: the list's progress shows.
     */
    public void showLoading() {
        setListShown(false);
    }

    /**
     * Marks the conversation shown beside the list.
     */
    public void setActivatedConversation(long conversationId) {
        mActivatedId = conversationId;
        if (getListAdapter() != null) {
            ((ConversationAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        if (mCallbacks != null) {
            mCallbacks.onConversationSelected((Conversation) l.getItemAtPosition(position));
        }
    }

    protected class ConversationAdapter extends ArrayAdapter<Conversation> {

        public ConversationAdapter(Context context, List<Conversation> conversations) {
            super(context, R.layout.list_item_transaction_message, conversations);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).isUserAction() ? 1 : 0;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Conversation conversation = getItem(position);
            Tx last = conversation.getLastTransaction();
            String title = last == null || last.getFormVersion() == null ? "" : last.getFormVersion().getName();
            CharSequence sentAt = conversation.getLastTransactionAt() == null ? ""
                    : DateUtils.getRelativeTimeSpanString(conversation.getLastTransactionAt().getTime());
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view;
            if (getItemViewType(position) == 1) {
                ListItemTransactionUserActionBinding item = convertView == null
                        ? ListItemTransactionUserActionBinding.inflate(inflater, parent, false)
                        : ListItemTransactionUserActionBinding.bind(convertView);
                item.labelTitle.setText(title);
                item.labelSentDate.setText(sentAt);
                view = item.getRoot();
            } else {
                ListItemTransactionMessageBinding item = convertView == null
                        ? ListItemTransactionMessageBinding.inflate(inflater, parent, false)
                        : ListItemTransactionMessageBinding.bind(convertView);
                boolean unread = conversation.hasUnreadTransactions();
                item.labelContact.setText(last == null ? "" : last.isSentMessage()
                        ? getContext().getString(R.string.conversation_you)
                        : last.getContact() != null ? last.getContact().getName() : "");
                item.labelTitle.setText(title);
                item.labelTitle.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
                item.labelExcerpt.setText(last == null ? "" : ConversationDetailAdapter.getExcerpt(getContext(), last));
                item.labelSentDate.setText(sentAt);
                item.iconReply.setImageResource(android.R.drawable.ic_menu_revert);
                item.iconReply.setVisibility(last != null && last.isSentMessage() ? View.VISIBLE : View.GONE);
                item.showMore.setVisibility(View.GONE);
                item.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                view = item.getRoot();
            }
            view.setActivated(conversation.getId() == mActivatedId);
            return view;
        }
    }
}
