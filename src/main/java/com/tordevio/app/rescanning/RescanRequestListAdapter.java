/*
 * Binds each RescanRequest to a recycled or fresh row and loads the request's thumbnail through an
 * injected Volley ImageLoader.
 */
package com.tordevio.app.rescanning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.tordevio.app.R;
import com.tordevio.app.databinding.ListItemRescanRequestBinding;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingArrayAdapter;

import java.text.DateFormat;
import java.util.List;

import javax.inject.Inject;

/**
 * Rows of rescan requests: the load number, when it was asked for, and the first page's thumbnail
 * with the number of pages.
 */
public class RescanRequestListAdapter extends InjectingArrayAdapter<RescanRequest> {

  @Inject protected ImageLoader mImageLoader;

  public RescanRequestListAdapter(Context context, List<RescanRequest> requests) {
    // The application context must be an InjectingApplication, and mImageLoader is null until the
    // inject call that follows returns.
    super(context, R.layout.list_item_rescan_request, requests);
    ((InjectingApplication) context.getApplicationContext()).getAppComponent().inject(this);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is rebound instead of inflated again. The inflated row is not attached, since
    // ListView adds it itself.
    ListItemRescanRequestBinding binding = convertView == null
        ? ListItemRescanRequestBinding.inflate(LayoutInflater.from(getContext()), parent, false)
        : ListItemRescanRequestBinding.bind(convertView);
    RescanRequest request = getItem(position);
    binding.loadNumber.setText(request.getLoadNumber());
    // A missing request time leaves the label empty; otherwise it shows the default locale's short
    // date and time.
    binding.requestedAt.setText(request.getRequestedAt() == null ? null
        : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(request.getRequestedAt()));
    binding.imageThumbnail.setDefaultImageResId(R.drawable.ic_holo_light_custom_content_document_large);
    binding.imageThumbnail.setImageUrl(request.getThumbnailUrl(), mImageLoader);
    // String.valueOf stops setText(int) from treating the count as a resource id; a request of 4
    // pages shows "4".
    binding.badgePageCount.setText(String.valueOf(request.getPages().size()));
    return binding.getRoot();
  }
}
