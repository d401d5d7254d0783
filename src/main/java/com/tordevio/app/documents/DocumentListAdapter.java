package com.tordevio.app.documents;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.tordevio.app.R;
import com.tordevio.app.documents.viewholders.LocalViewHolder;
import com.tordevio.app.documents.viewholders.RemoteViewHolder;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentStatus;
import com.tordevio.sdk.scanning.IDocument;
import com.tordevio.sdk.scanning.SentDocumentResponse;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingArrayAdapter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/**
 * A custom list adapter for displaying document items
 *
 * <p>This supports special header views in addition to normal list items.
 *
 * <p>Local (unuploaded) documents are positioned at the top of the list in a number specified by
 * localDocumentCount.
 */
public class DocumentListAdapter extends InjectingArrayAdapter<IDocument> {

  private static final String LOG_TAG = DocumentListAdapter.class.getName();

  @Inject protected ImageLoader mImageLoader;

  /**
   * Keyed by a document's local UUID. Entries are written from upload progress callbacks, which
   * the fragment handles off the UI thread, and read in getView on the UI thread. Entries are
   * never removed.
   */
  private final ConcurrentHashMap<String, DocumentStatus> mDocumentStatuses =
      new ConcurrentHashMap<String, DocumentStatus>();
  protected Context mContext;
  protected List<IDocument> mDocuments;
  protected int mHeaderOffset;
  protected LayoutInflater mInflater;
  protected int mLocalDocumentCount;

  /**
   * Row layout: an optional header at 0, then localDocumentCount local Documents, then
   * SentDocuments, then one spacer. For example, with a header, 2 local and 3 sent items there are
   * 7 rows: 0 header, 1-2 local, 3-5 sent, 6 spacer.
   */
  public DocumentListAdapter(
      Context context, List<IDocument> items, int localDocumentCount, boolean showHeader) {
    super(context, R.layout.list_item_document, items);

    // Inject the ImageLoader
    ((InjectingApplication) context.getApplicationContext()).getAppComponent().inject(this);

    mContext = context;
    // This is the same list handed to super, so clear() and addAll() in updateData change it in
    // place.
    mDocuments = items;
    mLocalDocumentCount = localDocumentCount;

    mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    Log.d(
        LOG_TAG,
        "Document count: "
            + items.size()
            + ", "
            + localDocumentCount
            + ", "
            + showHeader);

    if (showHeader) {
      mHeaderOffset = 1;
    }
  }

  /**
   * Update the list items with new or different data.
   *
   * @param items The new items.
   * @param showHeader Show the header in the view.
   */
  public void updateData(List<IDocument> items, int localDocumentCount, boolean showHeader) {
    mLocalDocumentCount = localDocumentCount;
    // Unlike the constructor, this also resets the offset to 0 when the header is hidden.
    mHeaderOffset = showHeader ? 1 : 0;
    Log.d(
        LOG_TAG,
        "updateData; Document count: "
            + items.size()
            + ", "
            + localDocumentCount
            + ", "
            + showHeader);

    // Call setNotifyOnChange(false) here so the notifyChange is only done after all the data is
    // updated.
    setNotifyOnChange(false);
    clear();
    addAll(items);
    // On ArrayAdapter this also turns notify-on-change back on.
    notifyDataSetChanged();
  }

  public void putDocumentStatus(String key, DocumentStatus status) {
    // A null key or status is silently dropped.
    if ((key == null) || (status == null)) {
      return;
    }
    mDocumentStatuses.put(key, status);
  }

  public int localDocumentCount() {
    return mLocalDocumentCount;
  }

  /**
   * Get the number of items in the list, including the header view and the spacer at the bottom.
   *
   * @return The number of items in the list.
   */
  @Override
  public int getCount() {
    // The spacer row is always counted, so an empty or null list still reports 1 or 2 rows.
    int extra = 1 + mHeaderOffset;
    if (mDocuments != null) {
      return extra + mDocuments.size();
    } else {
      return extra;
    }
  }

  /**
   * Get an item specified by a position. Note the argument is a list item position, not an item
   * position, so the header offset is subtracted before the item is retrieved.
   *
   * @param position The position specifier.
   * @return The item at that position.
   */
  @Override
  public IDocument getItem(int position) {
    // Header and spacer rows fall outside the data range and return null.
    int dataIndex = position - mHeaderOffset;
    if ((dataIndex < 0) || (dataIndex >= mDocuments.size())) {
      return null;
    } else {
      return mDocuments.get(dataIndex);
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // Special header view
    if ((position == 0) && (mHeaderOffset > 0)) {
      View header = mInflater.inflate(R.layout.header_document_list, null);
      header.setEnabled(false);
      header.setClickable(false);
      return header;
    }

    // Space at the bottom
    else if (position >= (mDocuments.size() + mHeaderOffset)) {
      return getEmptyView();
    }

    // Normal list items
    else {
      // The row kind depends on position alone. The first localDocumentCount items must be
      // Documents and the rest SentDocuments, or the casts below throw.
      if (position < (mLocalDocumentCount + mHeaderOffset)) {
        // Local document
        return getLocalDocumentView(position, convertView, parent);
      } else {
        // Sent Document
        return getRemoteDocumentView(position, convertView, parent);
      }
    }
  }

  /** Get a spacer view placed at the bottom of the list. */
  private View getEmptyView() {
    LinearLayout empty = new LinearLayout(mContext);
    float height = mContext.getResources().getDimension(R.dimen.list_empty_height);
    empty.setLayoutParams(
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height));
    return empty;
  }

  /** Update a view displaying a local (unuploaded) document. */
  private View getLocalDocumentView(int position, View convertView, ViewGroup parent) {
    // A recycled view is reused only when its tag holds the matching holder type. Header and
    // spacer views carry no tag, so they are never reused.
    if ((convertView == null)
        || (convertView.getTag() == null)
        || !(convertView.getTag() instanceof LocalViewHolder)) {
      convertView = mInflater.inflate(R.layout.list_item_document_progress, null);
      convertView.setTag(new LocalViewHolder(convertView));
    }

    LocalViewHolder viewHolder = (LocalViewHolder) convertView.getTag();
    Document sentDocument = (Document) getItem(position);
    viewHolder.update(sentDocument, getStatus(sentDocument), mContext);

    return convertView;
  }

  /** Update a view displaying a remote document */
  private View getRemoteDocumentView(int position, View convertView, ViewGroup parent) {
    if ((convertView == null)
        || (convertView.getTag() == null)
        || !(convertView.getTag() instanceof RemoteViewHolder)) {
      convertView = mInflater.inflate(R.layout.list_item_document, null);
      convertView.setTag(new RemoteViewHolder(convertView));
    }

    RemoteViewHolder viewHolder = (RemoteViewHolder) convertView.getTag();
    SentDocumentResponse.SentDocument remoteDocument =
        (SentDocumentResponse.SentDocument) getItem(position);
    viewHolder.update(remoteDocument, mContext, mImageLoader);

    return convertView;
  }

  /**
   * A status received from the upload manager wins. Otherwise the status comes from whether
   * capture is closed, with progress 0.
   */
  protected DocumentStatus getStatus(Document document) {
    String localUuid = document.getLocalUuid();

    if (mDocumentStatuses.containsKey(localUuid)) {
      return mDocumentStatuses.get(localUuid);
    } else if (!document.isClosed()) {
      // doc isn't complete
      return new DocumentStatus(DocumentStatus.Status.UNFINISHED, 0);
    } else {
      // doc is finished being captured
      return new DocumentStatus(DocumentStatus.Status.PENDING, 0);
    }
  }
}
