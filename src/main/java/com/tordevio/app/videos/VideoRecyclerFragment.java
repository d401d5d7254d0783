package com.tordevio.app.videos;

/**
 * The browsing list of the video library. It shows, like the search results, the list, a progress
 * or a message.
 */
public class VideoRecyclerFragment extends VideoSearchRecyclerFragment {

    public static VideoRecyclerFragment newInstance() {
        return new VideoRecyclerFragment();
    }
}
