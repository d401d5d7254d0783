/*
 * Binds one NewsItem into a holder of looked-up views. createViewHolder finds the title, date,
 * body and thumbnail views once, and bind fills them, varying body length, read styling and link
 * handling by Display. A video thumbnail is loaded with Picasso. A tap on it either plays the
 * video through VideoActivity or opens NewsDetailActivity with auto-play set. launchDetails logs
 * the analytics event that matches where the tap came from before starting the detail.
 */
package com.tordevio.app.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevio.app.Presenter;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.picasso.CenterOverlayTransformation;
import com.tordevio.app.videos.VideoActivity;
import com.tordevio.sdk.messaging.dao.NewsItem;
import com.squareup.picasso.Picasso;

/**
 * Shows a news item in its views, the same way on the dashboard card, in the news list and in the
 * detail, and opens its detail or its video.
 */
public class NewsItemViewHelper {

    /**
     * Where the item is shown: a short unread-marked preview on the dashboard and in the list, the
     * whole item with working links in the detail.
     */
    public enum Display {DASHBOARD, LIST, DETAIL}

    /**
     * Views are found once per row, so rebinding does not search the view tree again.
     */
    public static class ViewHolder {
        public View mRootView;
        public TextView mTitle;
        public TextView mDate;
        public TextView mBody;
        /**
         * Only items with a video show it; null where the layout has none.
         */
        public ImageView mThumbnail;
    }

    /**
     * findViewById returns null for an id the layout lacks. Only mThumbnail is checked for that
     * later, so every layout passed here must contain the title, date and body views.
     */
    public static ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mRootView = view;
        holder.mTitle = view.findViewById(R.id.news_item_title);
        holder.mDate = view.findViewById(R.id.news_item_date);
        holder.mBody = view.findViewById(R.id.news_item_body);
        holder.mThumbnail = view.findViewById(R.id.video_thumbnail);
        return holder;
    }

    public static void bind(final Activity activity, final NewsItem item, ViewHolder holder, String clientKey,
                            final String slug, final Display display) {
        holder.mTitle.setText(item.getTitle());
        // An item with no creation time shows an empty date; otherwise the date is a span relative
        // to now.
        holder.mDate.setText(item.getCreatedAt() == null ? ""
                : DateUtils.getRelativeTimeSpanString(item.getCreatedAt().getTime()));
        // The body is HTML; it is converted to plain text and trimmed, which removes markup and
        // any surrounding blank lines. A null body shows as empty.
        String body = item.getBody() == null ? "" : Html.fromHtml(item.getBody(), Html.FROM_HTML_MODE_COMPACT).toString().trim();
        holder.mBody.setText(body);
        if (display == Display.DETAIL) {
            holder.mBody.setMaxLines(Integer.MAX_VALUE);
            new Presenter(holder.mRootView).linkify(R.id.news_item_body, clientKey);
        } else {
            holder.mBody.setMaxLines(3);
            // Both weights are set explicitly because list rows are recycled and would otherwise
            // keep the previous item's bold or normal title.
            holder.mTitle.setTypeface(null, item.getReadAt() == null ? Typeface.BOLD : Typeface.NORMAL);
        }

        // Text-only layouts have no thumbnail view, so binding ends here for them.
        if (holder.mThumbnail == null) {
            return;
        }
        if (item.getVideoHandle() == null) {
            // A row reused from a video item hides its thumbnail again.
            holder.mThumbnail.setVisibility(View.GONE);
            return;
        }
        holder.mThumbnail.setVisibility(View.VISIBLE);
        int width = (int) activity.getResources().getDimension(R.dimen.dashboard_video_width);
        int height = (int) activity.getResources().getDimension(R.dimen.dashboard_video_height);
        // Scales the play icon by the thumbnail width over the icon's target size. For example, a
        // 320 px width over a 160 px target gives a scale of 2.
        float playIconScale = (float) width / activity.getResources().getDimension(R.dimen.video_overlay_target_image_size);
        // The placeholder shows while the image loads and also when loading fails. centerInside
        // keeps the whole picture within width by height.
        Picasso.with(activity).load(item.getThumbnailUrl())
                .placeholder(R.drawable.thumbnail_placeholder)
                .error(R.drawable.thumbnail_placeholder)
                .resize(width, height)
                .centerInside()
                .transform(new CenterOverlayTransformation(R.drawable.ic_holo_dark_action_play_over_video, activity, playIconScale))
                .into(holder.mThumbnail);
        // In the detail the video plays at once; elsewhere its detail opens playing it.
        holder.mThumbnail.setOnClickListener(v -> {
            if (display == Display.DETAIL) {
                Analytics.logEvent(Analytics.NewsEvent.NEWS_DETAIL_VIDEO);
                playVideo(activity, item);
            } else {
                launchDetails(activity, item, slug, true, display);
            }
        });
    }

    /**
     * Only the item's video handle goes into the VideoActivity intent.
     */
    public static void playVideo(Context context, NewsItem item) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(VideoActivity.VIDEO_HANDLE, item.getVideoHandle());
        context.startActivity(intent);
    }

    /**
     * Opens the item's detail; with autoPlay its video starts there.
     */
    public static void launchDetails(Context context, NewsItem item, String slug, boolean autoPlay, Display display) {
        // LIST and DETAIL both log the news-list events; only DASHBOARD logs its own.
        if (display == Display.DASHBOARD) {
            Analytics.logEvent(autoPlay ? Analytics.DashboardEvent.DASHBOARD_NEWS_VIDEO : Analytics.DashboardEvent.DASHBOARD_NEWS_DETAILS);
        } else {
            Analytics.logEvent(autoPlay ? Analytics.NewsEvent.NEWS_LIST_VIDEO : Analytics.NewsEvent.NEWS_LIST_DETAIL);
        }
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(NewsListActivity.ARG_NEWS_FEED_SLUG, slug);
        intent.putExtra(NewsListActivity.ARG_NEWS_ITEM_ID, item.getId());
        intent.putExtra(NewsListActivity.ARG_NEWS_AUTO_PLAY, autoPlay);
        context.startActivity(intent);
        // overridePendingTransition exists only on an Activity, so other contexts open the detail
        // with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
