package com.tordevio.app.messaging;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import com.tordevio.app.R;
import com.tordevio.app.databinding.FooterUnsupportedFormVersionsBinding;
import com.tordevio.app.databinding.ListItemFormBinding;
import com.tordevio.app.messaging.task.NewConversationFormVersionsTaskFragment;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * The forms a new conversation can start with, by name. The chat form among them is not listed
 * but handed to the activity, which shows it as a chat box. With form codes (NewConversationActivity
 * ARG_FORM_CODES) only those forms are offered, whether or not they are in the send-message list.
 */
public class NewConversationFormVersionListFragment extends ListFragment
        implements NewConversationFormVersionsTaskFragment.Callbacks {

    protected static final String TAG_TASK_FRAGMENT = "TAG_FORM_VERSIONS_TASK_FRAGMENT";

    public interface Callbacks {
        /**
         * The driver picked this form.
         */
        void onFragmentInteraction(FormVersion version);

        /**
         * The chat form to offer, or null when there is none.
         */
        void setChatForm(FormVersion version);

        void onLoadComplete();
    }

    @Inject protected IConfig mConfig;
    @Inject protected ConversationManager mConversationManager;

    protected Callbacks mCallbacks;
    protected List<String> mFormCodes;
    protected View mUnsupportedFooter;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        String[] codes = getArguments() == null ? null
                : getArguments().getStringArray(NewConversationActivity.ARG_FORM_CODES);
        mFormCodes = codes == null ? null : Arrays.asList(codes);
        if (getChildFragmentManager().findFragmentByTag(TAG_TASK_FRAGMENT) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(NewConversationFormVersionsTaskFragment.newInstance(mFormCodes == null), TAG_TASK_FRAGMENT)
                    .commit();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FooterUnsupportedFormVersionsBinding footer = FooterUnsupportedFormVersionsBinding.inflate(getLayoutInflater());
        TextView notice = new TextView(getActivity());
        notice.setText(R.string.form_versions_unsupported);
        footer.getRoot().addView(notice);
        mUnsupportedFooter = footer.getRoot();
        mUnsupportedFooter.setVisibility(View.GONE);
        getListView().addFooterView(mUnsupportedFooter, null, false);
        setEmptyText(getString(ConversationManager.hasEverSynced(getActivity(), mConfig)
                ? R.string.form_versions_empty : R.string.status_message_loading));
    }

    /**
     * Reads the forms again; the activity hears back through Callbacks.onLoadComplete.
     */
    public void refresh() {
        NewConversationFormVersionsTaskFragment task = (NewConversationFormVersionsTaskFragment)
                getChildFragmentManager().findFragmentByTag(TAG_TASK_FRAGMENT);
        if (task != null && task.isAdded()) {
            task.refresh();
        }
    }

    @Override
    public void onLoadComplete(List<FormVersion> formVersions) {
        FormVersion chatForm = null;
        List<FormVersion> forms = new ArrayList<>();
        for (FormVersion version : formVersions == null ? new ArrayList<FormVersion>() : formVersions) {
            if (mFormCodes != null && !mFormCodes.contains(version.getForm().getCode())) {
                continue;
            }
            if (version.isChatForm()) {
                if (chatForm == null) {
                    chatForm = version;
                }
            } else {
                forms.add(version);
            }
        }

        if (getView() != null) {
            setListAdapter(new FormVersionAdapter(getActivity(), forms));
            setEmptyText(getString(ConversationManager.hasEverSynced(getActivity(), mConfig)
                    ? R.string.form_versions_empty : R.string.status_message_loading));
            // The send-message list's forms this app can't show are told about under the list.
            List<FormVersion> all = mFormCodes == null ? mConversationManager.getNewConversationForms() : null;
            int supported = formVersions == null ? 0 : formVersions.size();
            mUnsupportedFooter.setVisibility(all != null && all.size() > supported ? View.VISIBLE : View.GONE);
        }

        if (mCallbacks != null) {
            mCallbacks.setChatForm(chatForm);
            mCallbacks.onLoadComplete();
        }
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        if (mCallbacks != null) {
            mCallbacks.onFragmentInteraction((FormVersion) l.getItemAtPosition(position));
        }
    }

    protected static class FormVersionAdapter extends ArrayAdapter<FormVersion> {
        public FormVersionAdapter(Context context, List<FormVersion> forms) {
            super(context, R.layout.list_item_form, forms);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ListItemFormBinding item = convertView == null
                    ? ListItemFormBinding.inflate(LayoutInflater.from(getContext()), parent, false)
                    : ListItemFormBinding.bind(convertView);
            item.text1.setText(getItem(position).getName());
            return item.getRoot();
        }
    }
}
