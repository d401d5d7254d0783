/*
 * RecyclerView adapter that shows each attachment as a row with a title and a thumbnail and opens
 * it on tap. Videos get a thumbnail with a play icon overlaid and open in VideoActivity for a
 * result. PDFs and images open in WebDetailActivity, while HEIC images and other media types show
 * an alert instead. The context given to the constructor must be an Activity, because the click
 * handlers cast it to start activities.
 */
package com.tordevio.app.loads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.picasso.CenterOverlayTransformation;
import com.tordevio.app.videos.VideoActivity;
import com.tordevio.app.web.WebDetailActivity;
import com.tordevio.sdk.loads.Attachment;
import com.tordevio.sdk.util.MediaType;
import com.tordevio.sdk.util.SimpleAlert;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AttachmentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * May be null, in which case the list reports zero rows; the adapter keeps the caller's list
   * reference rather than copying it.
   */
  private List<Attachment> mAttachments;
  private Context mContext;

  public AttachmentRecyclerAdapter(Context context, List<Attachment> attachments) {
    mAttachments = attachments;
    mContext = context;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
    View convertView =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_attachment, parent, false);
    return new ViewHolder(convertView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Rows are bound with the adapter's stored context rather than the parent's, so the Activity
    // passed in is what the click handlers cast.
    Attachment attachment = mAttachments.get(position);
    ((ViewHolder) holder).bindAttachment(mContext, attachment);
  }

  @Override
  public int getItemCount() {
    return (mAttachments == null) ? 0 : mAttachments.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView mTitleView;
    private ImageView mThumbnailView;
    private View mRootView;

    public ViewHolder(View itemView) {
      super(itemView);
      mRootView = itemView;
      mThumbnailView = (ImageView) itemView.findViewById(R.id.attachment_thumbnail);
      mTitleView = (TextView) itemView.findViewById(R.id.attachment_title);
    }

    public void bindAttachment(final Context context, final Attachment item) {
      // getDimension returns pixels as a float, which is truncated here to whole pixels.
      final int thumbnailWidth =
          (int) context.getResources().getDimension(R.dimen.dashboard_video_width);
      final int thumbnailHeight =
          (int) context.getResources().getDimension(R.dimen.dashboard_video_height);
      // Example: a thumbnail width of 320 pixels and an overlay target size of 64 pixels give a
      // scale ratio of 5.0 for the play icon.
      final int imgSize =
          (int) context.getResources().getDimension(R.dimen.video_overlay_target_image_size);

      // determine the size of the picasso image, used for scaling the play icon
      // as a ratio of the real image size
      final float scaleRatio = (float) thumbnailWidth / (float) imgSize;

      mTitleView.setText(item.getTitle());

      if (item.getMediaType() == MediaType.VIDEO) {
        Picasso.with(context)
            .load(item.getThumbnailUrl())
            .placeholder(R.drawable.thumbnail_placeholder)
            .error(R.drawable.ic_image)
            .resize(thumbnailWidth, thumbnailHeight)
            .centerInside()
            .noFade()
            .transform(
                new CenterOverlayTransformation(
                    R.drawable.ic_holo_dark_action_play_over_video, context, scaleRatio))
            .into(mThumbnailView);
      } else {
        // Non-video thumbnails are resized to a square of the thumbnail width, not to the video
        // height, and get no overlay.
        Picasso.with(context)
            .load(item.getThumbnailUrl())
            .placeholder(R.drawable.thumbnail_placeholder)
            .error(R.drawable.ic_image)
            .resize(thumbnailWidth, thumbnailWidth)
            .centerInside()
            .noFade()
            .into(mThumbnailView);
      }
      mRootView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (item.getMediaType() == MediaType.VIDEO) {
                launchVideo(context, item);
              } else if (item.getMediaType() == MediaType.PDF
                  || item.getMediaType() == MediaType.IMAGE) {
                // The extension test lower-cases the full URL first, so photo.HEIC is caught as
                // well as photo.heic; a null full URL skips the test and goes to launchOther.
                if (item.getMediaType() == MediaType.IMAGE
                    && item.getFullUrl() != null
                    && item.getFullUrl().toLowerCase().endsWith(".heic")) {
                  // HEIC images are not supported
                  SimpleAlert.showAlert(
                      context,
                      context.getResources().getString(R.string.vlib_image_error_title),
                      context.getResources().getString(R.string.vlib_image_error_message));
                  Analytics.logEvent(Analytics.LoadsEvent.ATTACHMENT_LIST_VIEW_UNSUPPORTED);
                } else {
                  launchOther(context, item);
                }
              } else {
                // Any media type other than video, PDF or image only shows an alert.
                SimpleAlert.showAlert(
                    mContext,
                    mContext.getResources().getString(R.string.vlib_media_error_title),
                    mContext.getResources().getString(R.string.vlib_media_error_message));
              }
            }
          });
    }

    /**
     * The result of VideoActivity returns to the hosting activity's onActivityResult under
     * VIDEO_ATTACHMENT_REQUEST_CODE, where the completion state is saved.
     */
    private void launchVideo(Context context, Attachment item) {
      Activity activity = (Activity) context;
      Intent videoIntent = new Intent(activity, VideoActivity.class);
      videoIntent.putExtra("ADAPTIVE_VIDEO_URL_EXTRA", item.getFullUrl());
      videoIntent.putExtra("VIDEO_HANDLE", item.getId());

      Analytics.logEvent(Analytics.LoadsEvent.ATTACHMENT_LIST_PLAY_VIDEO);
      activity.startActivityForResult(videoIntent, AttachmentListActivity.VIDEO_ATTACHMENT_REQUEST_CODE);
    }

    private void launchOther(Context context, Attachment item) {
      Activity activity = (Activity) context;
      Intent docIntent = new Intent(activity, WebDetailActivity.class);

      // The media type is sent as the enum constant's name string.
      docIntent.putExtra(WebDetailActivity.URL_EXTRA, item.getFullUrl());
      docIntent.putExtra(WebDetailActivity.MEDIA_TYPE, item.getMediaType().name());
      // A null title falls back to a default string resource.
      docIntent.putExtra(
          WebDetailActivity.PAGE_TITLE_EXTRA,
          (item.getTitle() != null) ? item.getTitle() : context.getString(R.string.default_attachment_title));

      // Only PDF and image are logged, because those are the only types the click handler sends to
      // this method.
      if (item.getMediaType() == MediaType.PDF) {
        Analytics.logEvent(Analytics.LoadsEvent.ATTACHMENT_LIST_VIEW_PDF);
      } else if (item.getMediaType() == MediaType.IMAGE) {
        Analytics.logEvent(Analytics.LoadsEvent.ATTACHMENT_LIST_VIEW_IMAGE);
      }

      activity.startActivity(docIntent);
    }
  }
}
