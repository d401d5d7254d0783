/*
 * Lets the driver answer a conversation by chat. A child LoadFormVersionTaskFragment reads the
 * form version named in the arguments and reports back through onFormVersionLoaded, which keeps it
 * only if it is a chat form. Send stays disabled until then. A click hands the trimmed message,
 * the form, the conversation id and the load reference to ConversationManager.saveChatReply. The
 * form outlives view recreation in mChatForm, and onCreateView re-applies it to each new binding.
 */
package com.tordevio.app.messaging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.FragmentChatFormBinding;
import com.tordevio.app.messaging.task.LoadFormVersionTaskFragment;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import javax.inject.Inject;

/**
 * The chat box under a conversation: the driver's message is saved as a chat reply to it. Send
 * stays disabled until the chat form version is read.
 */
public class ChatFormReplyFragment extends InjectingFragment implements LoadFormVersionTaskFragment.Callbacks {

    public static final String ARG_FORM_VERSION_ID = "ARG_FORM_VERSION_ID";
    public static final String ARG_CONVERSATION_ID = "ARG_CONVERSATION_ID";
    public static final String ARG_LOAD_REFERENCE = "ARG_LOAD_REFERENCE";
    protected static final String TAG_FORM_VERSION_TASK = "TAG_FORM_VERSION_TASK";

    @Inject protected ConversationManager mConversationManager;

    protected FragmentChatFormBinding mBinding;
    protected FormVersion mChatForm;
    protected long mFormVersionId;
    protected long mConversationId;
    protected String mLoadReference;

    /**
     * The arguments carry the ids and the reference across recreation; onCreate reads them back
     * into fields.
     */
    public static ChatFormReplyFragment newInstance(long formVersionId, long conversationId, String loadReference) {
        ChatFormReplyFragment fragment = new ChatFormReplyFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_FORM_VERSION_ID, formVersionId);
        args.putLong(ARG_CONVERSATION_ID, conversationId);
        args.putString(ARG_LOAD_REFERENCE, loadReference);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        mFormVersionId = getArguments().getLong(ARG_FORM_VERSION_ID);
        mConversationId = getArguments().getLong(ARG_CONVERSATION_ID);
        mLoadReference = getArguments().getString(ARG_LOAD_REFERENCE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentChatFormBinding.inflate(inflater, container, false);
        mBinding.buttonSendChat.setText(R.string.chat_send);
        mBinding.buttonSendChat.setOnClickListener(v -> send());
        // Re-applies any form already held, so a recreated view is enabled at once; with none yet,
        // send starts disabled and the hint is null.
        onFormVersionLoaded(mChatForm);
        // The tag check keeps one loading task per fragment, so a task that survived recreation is
        // reused rather than added a second time.
        if (getChildFragmentManager().findFragmentByTag(TAG_FORM_VERSION_TASK) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(LoadFormVersionTaskFragment.newInstance(mFormVersionId), TAG_FORM_VERSION_TASK)
                    .commit();
        }
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    public long getFormVersionId() {
        return mFormVersionId;
    }

    @Override
    public void onFormVersionLoaded(FormVersion formVersion) {
        // A loaded version that is not a chat form counts as none, so the box stays disabled. When
        // the view is gone the form is still stored for the next onCreateView.
        mChatForm = formVersion != null && formVersion.isChatForm() ? formVersion : null;
        if (mBinding != null) {
            mBinding.buttonSendChat.setEnabled(mChatForm != null);
            mBinding.inputChatMessage.setHint(mChatForm == null ? null : mChatForm.getChatField().getPlaceholder());
        }
    }

    protected void send() {
        String message = mBinding.inputChatMessage.getText().toString().trim();
        // If the text is empty after trimming, or no chat form has loaded yet, nothing is saved or
        // logged.
        if (message.isEmpty() || mChatForm == null) {
            return;
        }
        mConversationManager.saveChatReply(message, mChatForm, mConversationId, mLoadReference);
        Analytics.logEvent(Analytics.MessageEvent.MESSAGE_DETAIL_REPLY);
        // Cleared only after saveChatReply returns, so the text stays in the box if saving throws.
        mBinding.inputChatMessage.setText("");
    }
}
