/*
 * Hosts a vertical RecyclerView with dividers and switches between three states: a progress
 * spinner, the list, or a text message. onCreateView inflates and finds the views and
 * onViewCreated adds the layout manager, so setAdapter and the other methods can run only after
 * both have run. The adapter is handed in from outside; setAdapter keeps the scroll position when
 * it swaps adapters.
 */
package com.tordevio.app.videos;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;
import com.tordevio.app.news.DividerItemDecoration;

public class VideoSearchRecyclerFragment extends Fragment {
    private static final String LOG_TAG = VideoLibraryActivity.class.getCanonicalName();

    private RecyclerView mRecyclerView;
    private TextView mMessage;
    private ProgressBar mProgress;

    public static VideoSearchRecyclerFragment newInstance() {
        VideoSearchRecyclerFragment fragment = new VideoSearchRecyclerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        mProgress = (ProgressBar) view.findViewById(R.id.video_list_progress);
        mMessage = (TextView) view.findViewById(R.id.video_list_message);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.video_recycler);
        // The divider is added once here, so it is not stacked again each time the adapter
        // changes.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The layout manager is attached before setAdapter is called, and setAdapter needs it to
        // save and restore scroll state.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides both the list and the message while loading.
     */
    public void showProgress() {
        mRecyclerView.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Saved before the swap and restored after it, so the list keeps its scroll position when
        // the adapter is replaced.
        Parcelable recyclerView = mRecyclerView.getLayoutManager().onSaveInstanceState();

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        mMessage.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);

        mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerView);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);

        // The list stays visible alongside the message when an adapter is already set.
        if (mRecyclerView.getAdapter() == null)
            mRecyclerView.setVisibility(View.GONE);

        mProgress.setVisibility(View.GONE);
    }

    public void clearMessage() {
        mMessage.setVisibility(View.GONE);
    }
}
