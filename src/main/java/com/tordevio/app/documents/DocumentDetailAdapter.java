/*
 * Array adapter for the pages of a sent document. Each row shows the page thumbnail, which a
 * network image view loads by URL through an injected Volley ImageLoader with a document icon as
 * its default image, and the page number as text. The app component injects the loader in the
 * constructor, before any row is drawn.
 */
package com.tordevio.app.documents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.tordevio.app.R;
import com.tordevio.app.databinding.ListItemDocumentDetailPageBinding;
import com.tordevio.sdk.scanning.SentDocumentPage;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingArrayAdapter;

import java.util.List;

import javax.inject.Inject;

/**
 * Rows of a sent document's pages: the page's thumbnail, loaded from the backend, and its number.
 */
public class DocumentDetailAdapter extends InjectingArrayAdapter<SentDocumentPage> {

  @Inject protected ImageLoader mImageLoader;

  public DocumentDetailAdapter(Context context, List<SentDocumentPage> pages) {
    super(context, R.layout.list_item_document_detail_page, pages);
    ((InjectingApplication) context.getApplicationContext()).getAppComponent().inject(this);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is bound again with bind instead of being inflated anew, which expects
    // convertView to be the root of a list_item_document_detail_page row.
    ListItemDocumentDetailPageBinding binding = convertView == null
        ? ListItemDocumentDetailPageBinding.inflate(LayoutInflater.from(getContext()), parent, false)
        : ListItemDocumentDetailPageBinding.bind(convertView);
    SentDocumentPage page = getItem(position);
    // The default icon is set before the URL, so it is in place until the thumbnail arrives.
    binding.imageThumbnail.setDefaultImageResId(R.drawable.ic_holo_light_custom_content_document_large);
    binding.imageThumbnail.setImageUrl(page.getThumbnailUrl(), mImageLoader);
    // The number is converted to text explicitly, because an int passed to setText would be read
    // as a string resource id.
    binding.labelPageNumber.setText(String.valueOf(page.getPageNumber()));
    return binding.getRoot();
  }
}
