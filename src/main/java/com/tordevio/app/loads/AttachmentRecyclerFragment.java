package com.tordevio.app.loads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;

/**
 * Hosts the attachment list of AttachmentListActivity: the list, or a message when the load has no
 * attachments. A progress spinner shows until the first adapter arrives.
 */
public class AttachmentRecyclerFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private TextView mMessage;
    private View mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attachment_list, container, false);
        mProgress = view.findViewById(R.id.attachment_list_progress);
        mMessage = view.findViewById(R.id.attachment_list_message);
        mRecyclerView = view.findViewById(R.id.attachment_recycler);
        // Set here, so setAdapter can run as soon as the view exists.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        mProgress.setVisibility(View.GONE);
        if (adapter.getItemCount() == 0) {
            mMessage.setText(R.string.attachment_list_empty);
            mMessage.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
