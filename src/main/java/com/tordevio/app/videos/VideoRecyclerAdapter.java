/*
 * Shows videos gathered from every given library as one list for a RecyclerView, with a header row
 * at position 0 and one row per video after it. The constructor flattens each library's videos
 * into mVideos and sorts them, by title in search mode or by sort value otherwise. search()
 * narrows mFilteredVideos, which search mode displays while browse mode always shows mVideos. Each
 * row binds its thumbnail, date and progress, and on click either opens a player or a media
 * viewer, or shows an alert, logging an analytics event that carries mQuery in search mode.
 */
package com.tordevio.app.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.picasso.CenterOverlayTransformation;
import com.tordevio.app.util.ThemeUtil;
import com.tordevio.app.web.WebDetailActivity;
import com.tordevio.sdk.messaging.dao.Video;
import com.tordevio.sdk.messaging.dao.VideoLibrary;
import com.tordevio.sdk.util.SimpleAlert;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = VideoRecyclerAdapter.class.getCanonicalName();

    /**
     * Kept as passed in; rows read each video's library through the video itself, not through this
     * list.
     */
    private List<VideoLibrary> mVideoLibraryList;
    private AnalyticsWrapper mAnalyticsWrapper;
    private Context mContext;
    /**
     * Read by each ViewHolder constructor and click handler, so it must be set before rows are
     * created.
     */
    private boolean mIsSearch;
    /**
     * Stays null when the constructor gets a null library list; every reader checks for null
     * first.
     */
    private List<Video> mVideos;
    /**
     * Starts as the same list object as mVideos; search() replaces it with a new filtered list.
     */
    private List<Video> mFilteredVideos;
    /**
     * Only sent as the search input parameter of analytics events; null until search() is called.
     */
    private String mQuery;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;



    /**
     * Row for one video; index i of the shown list is bound at adapter position i + 1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mRootView;
        private ImageView mThumbnailView;
        private TextView mTitleView;
        private ProgressBar mProgressView;
        private TextView mDateView;
        private TextView mLibraryName;

        public ViewHolder(View itemView) {
            super(itemView);

            mRootView = itemView;
            mThumbnailView = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            mTitleView = (TextView) itemView.findViewById(R.id.video_title);
            mProgressView = (ProgressBar) itemView.findViewById(R.id.video_progress);
            mDateView = (TextView) itemView.findViewById(R.id.video_created_date);
            mLibraryName = (TextView) itemView.findViewById(R.id.video_library_name);

            // Only shown in search mode, where results from several libraries are mixed together.
            if(mIsSearch) {
                mLibraryName.setVisibility(View.VISIBLE);
            }

            // Set the progress view color
            Context context = itemView.getContext();
            LayerDrawable progressDrawable = (LayerDrawable) mProgressView.getProgressDrawable();
            // mutate() gives this row its own drawable state, so the color filter does not tint
            // the shared resource.
            Drawable progressColor = context.getResources().getDrawable(R.drawable.circular_secondary).mutate();
            progressColor.setColorFilter(Color.parseColor(ThemeUtil.getTintColor(context)), PorterDuff.Mode.SRC_IN);
            // Replaces the first layer of the progress drawable with the tinted copy.
            progressDrawable.setDrawableByLayerId(progressDrawable.getId(0), progressColor);
        }

        /**
         * context must be an Activity, because the click handlers cast it to one before starting
         * another screen.
         */
        public void bindVideo(Context context, VideoLibrary videoLibrary, final Video video) {
            int width = (int) context.getResources().getDimension(R.dimen.dashboard_video_width);
            int height = (int) context.getResources().getDimension(R.dimen.dashboard_video_height);
            int playIconWidth = (int) context.getResources().getDimension(R.dimen.video_overlay_target_image_size);
            // Scale that fits the play overlay to the thumbnail width, for example 300 px wide
            // over a 60 px icon gives 5.0.
            float playIconScale = (float) width / playIconWidth;

            mTitleView.setText(video.getTitle());
            mDateView.setText(DateUtils.getRelativeTimeSpanString(video.getCreatedAt().getTime()));
            mLibraryName.setText(String.format(context.getResources().getString(R.string.vlib_search_library_name), videoLibrary.getName()));

            // A null progress counts as unwatched; a value of 0.42 becomes 42 on the 0 to 100 bar.
            float progress = video.getProgress() == null ? 0.0f : video.getProgress();
            mProgressView.setProgress((int) (100f * progress));

            // Tint the progress background unless the video is complete
            Drawable progressAngle = context.getResources().getDrawable(R.drawable.gray_arrow).mutate();
            // Exact float comparison, so only a progress of exactly 1.0 keeps the untinted
            // background.
            if (progress != 1.0f) {
                progressAngle.setColorFilter(Color.parseColor(ThemeUtil.getTintColor(context)), PorterDuff.Mode.SRC_IN);
            }
            mProgressView.setBackground(progressAngle);

            if (video.isVideo()) {
                mProgressView.setVisibility(View.VISIBLE);
                // Videos get the play icon drawn over the center of a width by height thumbnail.
                Picasso.with(context).load(video.getThumbnailUrl())
                        .placeholder(R.drawable.thumbnail_placeholder)
                        .error(R.drawable.thumbnail_placeholder)
                        .resize(width, height)
                        .centerInside()
                        .noFade()
                        .transform(new CenterOverlayTransformation(R.drawable.ic_holo_dark_action_play_over_video, context, playIconScale))
                        .into(mThumbnailView);
            } else {
                mProgressView.setVisibility(View.GONE);
                // Other media get a square width by width thumbnail with no overlay and no
                // progress bar.
                Picasso.with(context).load(video.getThumbnailUrl())
                        .placeholder(R.drawable.thumbnail_placeholder)
                        .error(R.drawable.thumbnail_placeholder)
                        .resize(width, width)
                        .centerInside()
                        .noFade()
                        .into(mThumbnailView);
            }

            mRootView.setOnClickListener(v -> {
                if (video.isVideo()) {
                    launchVideo(context, video);
                } else if(video.isPdf() || video.isImage()) {
                    // HEIC images are checked before launchMedia and end in a not-supported alert
                    // instead.
                    if(video.isHEIC()) {
                        if(mIsSearch) {
                            Map<String, String> params = new HashMap<>();
                            params.put("MEDIA_LIBRARY_SEARCH_INPUT", mQuery);
                            mAnalyticsWrapper.logEvent(Analytics.VideoLibraryEvent.MEDIA_NOT_SUPPORTED, params);
                        } else {
                            mAnalyticsWrapper.logEvent(Analytics.VideoLibraryEvent.MEDIA_NOT_SUPPORTED);
                        }

                        SimpleAlert.showAlert(mContext, mContext.getResources().getString(R.string.vlib_image_error_title), mContext.getResources().getString(R.string.vlib_image_error_message));
                    } else {
                        launchMedia(context, video);
                    }
                } else {
                    // Neither video, PDF nor image, so no screen is opened.
                    SimpleAlert.showAlert(mContext, mContext.getResources().getString(R.string.vlib_media_error_title), mContext.getResources().getString(R.string.vlib_media_error_message));
                }
            });
        }

        private void launchVideo(Context context, final Video video) {
            // Throws ClassCastException if the context is not an Activity.
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("ADAPTIVE_VIDEO_URL_EXTRA", video.getVideoUrl());
            intent.putExtra("VIDEO_ID", video.getId());

            if(mIsSearch) {
                Map<String, String> params = new HashMap<>();
                params.put("MEDIA_LIBRARY_SEARCH_INPUT", mQuery);
                mAnalyticsWrapper.logEvent(Analytics.VideoLibraryEvent.PLAY_VIDEO, params);
            } else {
                mAnalyticsWrapper.logEvent(Analytics.VideoLibraryEvent.PLAY_VIDEO);
            }

            // The request code is passed back to the activity's onActivityResult, where video
            // playback is told apart from the PDF_VIEWER_REQUEST_CODE used for other media.
            activity.startActivityForResult(intent, VideoLibraryActivity.VIDEO_ACTIVITY_REQUEST_CODE);
        }

        /**
         * PDFs and images open in WebDetailActivity, with the media type sent so that screen can
         * render either.
         */
        private void launchMedia(Context context, final Video video) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, WebDetailActivity.class);
            intent.putExtra(WebDetailActivity.URL_EXTRA, video.getVideoUrl());
            intent.putExtra(WebDetailActivity.PAGE_TITLE_EXTRA, video.getTitle());
            intent.putExtra(WebDetailActivity.MEDIA_TYPE, video.getMediaType());

            if(mIsSearch) {
                Map<String, String> params = new HashMap<>();
                params.put("MEDIA_LIBRARY_SEARCH_INPUT", mQuery);
                if (video.isPdf()) {
                    mAnalyticsWrapper.logEvent(Analytics.VideoLibraryEvent.VIEW_PDF, params);
                } else {
                    mAnalyticsWrapper.logEvent(Analytics.VideoLibraryEvent.VIEW_IMAGE, params);
                }
            } else {
                if (video.isPdf()) {
                    mAnalyticsWrapper.logEvent(Analytics.VideoLibraryEvent.VIEW_PDF);
                } else {
                    mAnalyticsWrapper.logEvent(Analytics.VideoLibraryEvent.VIEW_IMAGE);
                }
            }

            // Both PDFs and images use this request code, so onActivityResult cannot tell them
            // apart by code alone.
            activity.startActivityForResult(intent, VideoLibraryActivity.PDF_VIEWER_REQUEST_CODE);
        }
    }

    /**
     * A null library list leaves mVideos null, and libraries with null or empty video lists add
     * nothing.
     */
    public VideoRecyclerAdapter(Context context, List<VideoLibrary> videoLibraryList, boolean isSearch, AnalyticsWrapper analyticsWrapper) {
        mVideoLibraryList = videoLibraryList;
        mAnalyticsWrapper = analyticsWrapper;
        mIsSearch = isSearch;
        if (videoLibraryList != null) {
            mVideos = new ArrayList<>();
            for (VideoLibrary videoLibrary: videoLibraryList) {
                if (videoLibrary.getVideos() != null && videoLibrary.getVideos().size() > 0) {
                    mVideos.addAll(videoLibrary.getVideos());
                }
            }
        }
        mContext = context;

        // Must run after mVideos is built, since it also sets mFilteredVideos.
        sortItems();
    }

    /**
     * Both orderings call getCreatedAt().compareTo on ties, so a null creation date on a tied
     * video throws NullPointerException.
     */
    private void sortItems() {
        if (mVideos != null && mVideos.size() > 0) {
            if (mIsSearch) {
                // Search results go alphabetically by title with case-sensitive String order, null
                // titles first, then newest first among equal titles.
                mVideos = mVideos.stream().sorted(Comparator.nullsFirst(Comparator.comparing(Video::getTitle, Comparator.nullsFirst((s1, s2) -> s1.compareTo(s2)))
                        .thenComparing(Video::getCreatedAt, Comparator.reverseOrder()))).collect(Collectors.toList());
            } else {
                // Videos with a sort value come first; ties are ordered newest first
                Comparator<Video> compareBySort = (lhs,
                                                      rhs) -> {
                    // For example, sorts 1 and 2 order as 1 then 2, a null sort goes after both,
                    // and two null sorts put the later creation date first.
                    if (lhs.getSort() == null && rhs.getSort() == null) {
                        return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
                    } else if (lhs.getSort() == null) {
                        return 1;
                    } else if (rhs.getSort() == null) {
                        return -1;
                    }
                    int compareResult = lhs.getSort().compareTo(rhs.getSort());
                    return compareResult == 0 ? rhs.getCreatedAt().compareTo(lhs.getCreatedAt()) : compareResult;
                };

                Collections.sort(mVideos, compareBySort);
            }
        }
        // Set even when the list is empty or null, so getItemCount and search see a consistent
        // value.
        mFilteredVideos = mVideos;
    }

    /**
     * Changes only the backing list and does not notify the adapter, so rows update only after the
     * adapter is told its data changed.
     */
    public void search(String query) {
        mQuery = query;

        if (query != null && query.length() > 0 && mVideos != null && mVideos.size() > 0) {
            // Matching is case-insensitive because both sides are lowercased, and videos with no
            // title are dropped before matching.
            mFilteredVideos = mVideos.stream().filter(video -> Objects.nonNull(video.getTitle()))
                    .filter(video -> containsSubstring(video.getTitle().toLowerCase(), query.toLowerCase())).collect(Collectors.toList());
        } else {
            // A null or empty query restores the full sorted list.
            mFilteredVideos = mVideos;
        }
    }

    private boolean containsSubstring(String field, String query) {
        // Logs once for every video compared, so a long list writes one debug line per title.
        Log.d(LOG_TAG, "Searching for " + query + " in " + field);

        boolean searchResult = field != null && query != null ? field.contains(query) : false;
        return searchResult;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        // viewType is passed through getItemViewType, which maps 0 to header and any other value
        // to item, so both values come back unchanged.
        switch (getItemViewType(viewType)){
            case TYPE_ITEM: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
                viewHolder = new ViewHolder(v);
                break;
            }
            case TYPE_HEADER: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_video_item, parent, false);
                viewHolder = new ViewHolderHeader(v);
                break;
            }
        }
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Search mode reads mFilteredVideos and browse mode reads mVideos, matching what
        // getItemCount counted.
        if(mIsSearch) {
            if (mFilteredVideos != null && mFilteredVideos.size() > 0) {
                int viewType = getItemViewType(position);

                switch (viewType){
                    case TYPE_ITEM: {

                        // Position 0 is the header, so the video list is shifted by one.
                        Video video = mFilteredVideos.get(position - 1);
                        ViewHolder vH = (ViewHolder) holder;
                        vH.bindVideo(mContext, video.getVideoLibrary(), video);
                        break;
                    }
                    case TYPE_HEADER: {
                        // The header shows the library of the first video in the list.
                        Video video = mFilteredVideos.get(position);
                        ViewHolderHeader vH = (ViewHolderHeader) holder;
                        // In search mode the header hides its text whatever the library holds.
                        vH.bindVideo(video.getVideoLibrary(), mIsSearch);
                        break;
                    }
                }
            }
        } else if(mVideos != null && mVideos.size() > 0) {

            int viewType = getItemViewType(position);

            switch (viewType){
                case TYPE_ITEM: {

                    final Video video = mVideos.get(position - 1);
                    ViewHolder vH = (ViewHolder) holder;
                    vH.bindVideo(mContext,video.getVideoLibrary(), video);
                    break;
                }
                case TYPE_HEADER: {
                    Video video = mVideos.get(position);
                    ViewHolderHeader vH = (ViewHolderHeader) holder;
                    vH.bindVideo(video.getVideoLibrary(), mIsSearch);
                    break;
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        if(mIsSearch) {
            return (mFilteredVideos != null)? 1 + mFilteredVideos.size() : 1;
        }
        return (mVideos != null) ? 1 + mVideos.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {

        if ( position == 0 ){
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Header row that shows the first video's library description in browse mode.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView mHeaderView;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            mHeaderView = (TextView) itemView.findViewById(R.id.video_title);
        }

        public void bindVideo(VideoLibrary videoLibrary, boolean search) {
            // Hidden in search mode, and also when the description is null.
            if(videoLibrary.getDescription() != null && !search)
            {
                mHeaderView.setVisibility(View.VISIBLE);
                mHeaderView.setText(videoLibrary.getDescription());
            } else {
                mHeaderView.setVisibility(View.GONE);
            }
            // Writes the passed flag back to the adapter's mIsSearch, which later rows and click
            // handlers read.
            mIsSearch = search;
        }
    }
}
