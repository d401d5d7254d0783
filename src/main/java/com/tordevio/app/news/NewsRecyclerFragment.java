package com.tordevio.app.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordevio.app.databinding.FragmentNewsListBinding;

/**
 * The news list of NewsListActivity: its progress until the activity gives it the feed, then the
 * items, with a message above them when the activity has one.
 */
public class NewsRecyclerFragment extends Fragment {

    protected FragmentNewsListBinding mBinding;

    public static NewsRecyclerFragment newInstance() {
        return new NewsRecyclerFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentNewsListBinding.inflate(inflater, container, false);
        mBinding.newsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.newsRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mBinding.newsRecycler.setVisibility(View.GONE);
        mBinding.newsListMessage.setVisibility(View.GONE);
        mBinding.newsListProgress.setVisibility(View.VISIBLE);
        return mBinding.getRoot();
    }

    public void setAdapter(NewsRecyclerAdapter adapter) {
        mBinding.newsRecycler.setAdapter(adapter);
        mBinding.newsRecycler.setVisibility(View.VISIBLE);
        mBinding.newsListMessage.setVisibility(View.GONE);
        mBinding.newsListProgress.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        mBinding.newsListMessage.setText(message);
        mBinding.newsListMessage.setVisibility(View.VISIBLE);
        mBinding.newsListProgress.setVisibility(View.GONE);
    }

    /**
     * The item shown beside the list, or -1.
     */
    public long getSelectedItemId() {
        NewsRecyclerAdapter adapter = (NewsRecyclerAdapter) mBinding.newsRecycler.getAdapter();
        return adapter == null ? -1 : adapter.getSelectedId();
    }

    /**
     * Marks the item as the one shown beside the list and scrolls to it.
     */
    public void setSelected(long id) {
        NewsRecyclerAdapter adapter = (NewsRecyclerAdapter) mBinding.newsRecycler.getAdapter();
        if (adapter != null) {
            adapter.setSelectedId(id);
            int position = adapter.getPosition(id);
            if (position >= 0) {
                mBinding.newsRecycler.scrollToPosition(position);
            }
        }
    }
}
