/*
 * Holds a message box and send button whose visibility, enabled state and hint are kept in fields,
 * so show, hide and setSendEnabled can be called before or after the view exists. Each of those
 * setters stores its value and calls update, which applies all three to the binding once it
 * exists. onCreateView calls update for the same reason. A non-empty trimmed message goes to the
 * attached activity, which must implement OnFragmentInteractionListener.
 */
package com.tordevio.app.messaging;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tordevio.app.R;
import com.tordevio.app.databinding.FragmentChatFormBinding;
import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.dao.FormVersion;

/**
 * The chat box of a new conversation: a message and a send button, shown while a chat form is
 * set. The message goes to the activity, which sends it.
 */
public class ChatFormFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        /**
         * The driver sent this message (not empty).
         */
        void onFragmentInteraction(String message);
    }

    private FragmentChatFormBinding mBinding;
    private OnFragmentInteractionListener mListener;
    private FormVersion mChatForm;
    /**
     * Both flags default to true, so a fragment never told otherwise is shown with send enabled.
     */
    private boolean mShown = true;
    private boolean mSendEnabled = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement the
        // listener, so implementing it is a precondition of attaching.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentChatFormBinding.inflate(inflater, container, false);
        mBinding.buttonSendChat.setText(R.string.chat_send);
        mBinding.buttonSendChat.setOnClickListener(v -> {
            String message = mBinding.inputChatMessage.getText().toString().trim();
            // Whitespace-only input trims to empty and is ignored. After detach mListener is null,
            // and the typed text is kept rather than dropped.
            if (!message.isEmpty() && mListener != null) {
                mListener.onFragmentInteraction(message);
                // Cleared only after the listener has taken the message.
                mBinding.inputChatMessage.setText("");
            }
        });
        update();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * Shows the chat box for this chat form. Works before the view exists too.
     */
    public void show(FormVersion chatForm) {
        mChatForm = chatForm;
        mShown = true;
        update();
    }

    public void hide() {
        mShown = false;
        update();
    }

    public void setSendEnabled(boolean enabled) {
        mSendEnabled = enabled;
        update();
    }

    private void update() {
        // Before onCreateView or after onDestroyView there is no binding; the stored fields are
        // applied by the next onCreateView.
        if (mBinding == null) {
            return;
        }
        mBinding.getRoot().setVisibility(mShown ? View.VISIBLE : View.GONE);
        mBinding.buttonSendChat.setEnabled(mSendEnabled);
        Field chatField = mChatForm == null ? null : mChatForm.getChatField();
        // No form, or a form without a chat field, sets the hint to null.
        mBinding.inputChatMessage.setHint(chatField == null ? null : chatField.getPlaceholder());
    }
}
