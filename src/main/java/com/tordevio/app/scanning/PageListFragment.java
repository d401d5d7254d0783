/*
 * Shows the pages of a scanned document as a scrolling list of preview images. An optional header
 * row shows the document's load number, and an add-page button sits below the list. Each resume
 * reloads the document in refresh and rebuilds a PageAdapter sorted by page number. Each row first
 * shows a small black placeholder while an ImageLoadingTask fetches the preview bitmap off the
 * main thread. A long press opens a menu to preview, delete or reorder a page, and every rebuild
 * reports page count, validity and the document to the hosting activity through
 * OnFragmentInteractionListener.
 */
package com.tordevio.app.scanning;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.DocumentType;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.scanning.CropImageView;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class PageListFragment extends ListFragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    protected static final String ARG_DOCUMENT = "ARG_DOCUMENT";
    protected static final String ARG_PHOTOGRAPH_MODE = "ARG_PHOTOGRAPH_MODE";

    private static final String LOG_TAG = PageListFragment.class.getName();

    @Inject
    protected SessionManager mSessionManager;

    @Inject
    protected IConfig mConfig;

    protected Document mDocument;
    protected Button mAddButton;
    protected boolean mIsPhotograph;

    /**
     * Image views that received a loaded preview in ImageLoadingTask.onPostExecute; recycleBitmaps
     * walks and then empties this list.
     */
    private ArrayList<ImageView> mImageViews;

    protected OnFragmentInteractionListener mListener;

    /**
     * Rows above the first page, recorded in onActivityCreated; subtracting it from a list
     * position gives the page index, so with the load-number header, position 1 is page index 0.
     */
    protected int mHeaderCount = 0;

    /**
     * Stores the document as a Parcelable and the photograph flag in the arguments so both survive
     * fragment recreation.
     */
    public static PageListFragment newInstance(Document doc, boolean isPhotograph) {
        PageListFragment f = new PageListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DOCUMENT, doc);
        args.putBoolean(ARG_PHOTOGRAPH_MODE, isPhotograph);
        f.setArguments(args);

        return f;
    }

    public PageListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);

        if (getArguments() != null) {
            mDocument = getArguments().getParcelable(ARG_DOCUMENT);
            // The parceled document arrives without its injected dependencies, so it is injected
            // from the application before any use.
            mDocument.inject((InjectingApplication)getActivity().getApplication());
            mIsPhotograph = getArguments().getBoolean(ARG_PHOTOGRAPH_MODE);
        }

        // Created here, so recycleBitmaps depends on onCreate having run first.
        mImageViews = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_page_list, container, false);

        mAddButton = (Button) layout.findViewById(R.id.button_add_page);

        // The host activity's intent decides whether the button is relabelled; a missing extra
        // counts as false.
        boolean startedFromDocProps = getActivity().getIntent().hasExtra("ARG_ADD_DOC_TYPE") ?
                                      getActivity().getIntent().getBooleanExtra("ARG_ADD_DOC_TYPE", false) : false;

        // Only the first document type names the button, upper-cased and trimmed, so a type "  bol
        // " gives "ADD BOL"; a blank name keeps the layout's label.
        if (startedFromDocProps && mDocument.getDocTypes() != null && mDocument.getDocTypes().length > 0) {
            String docTypeName = mDocument.getDocTypes()[0];
            if (docTypeName != null && !docTypeName.trim().isEmpty()) {
                mAddButton.setText("ADD " + docTypeName.toUpperCase().trim());
            }
        }


        // Preview bitmaps are recycled before the listener handles the add request, freeing their
        // memory first.
        mAddButton.setOnClickListener(view -> {
            recycleBitmaps();
            Analytics.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_PAGE_LIST_ADD);
            mListener.onAddPageClick();
        });

        return layout;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header is added only when the load number has non-blank text, and this runs before
        // onResume sets the adapter, so the header is present when the list first fills.
        if (mDocument.getLoadNumber() != null && mDocument.getLoadNumber().trim().length() > 0) {
            View headerLayout = getActivity().getLayoutInflater().inflate(R.layout.header_page_list, null);
            TextView loadNumberView = (TextView) headerLayout.findViewById(R.id.load_number);
            loadNumberView.setText(mDocument.getLoadNumber());

            headerLayout.setClickable(false);

            getListView().addHeaderView(headerLayout);
        }
        // Read after the optional header is added, so position-to-page arithmetic elsewhere
        // matches the rows actually shown.
        mHeaderCount = getListView().getHeaderViewsCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the document on each return to this screen, so pages added, deleted or rescanned
        // elsewhere appear.
        refresh();
        
        registerForContextMenu(getListView());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            // Attaching fails with a message naming the activity unless it implements the
            // listener.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }        
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles every tracked preview once the row views are gone.
        recycleBitmaps();
    }
    
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Taps on header rows do nothing; a page tap is turned into an index in the document's
        // page list by removing the header rows.
        if (position >= mHeaderCount) {
            super.onListItemClick(listView, view, position, id);
            mListener.onPreviewPageClick(mDocument.getPages().get(position - mHeaderCount));
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId()==getListView().getId()) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            // Header rows get no menu.
            if (info.position >= mHeaderCount) {
                DocumentPage page = getPageForPosition(info.position);

                MenuInflater inflater = getActivity().getMenuInflater();
                inflater.inflate(R.menu.context_page_list, menu);
                // Move up is enabled only above page 1 and move down only below the last page, so
                // with 3 pages, page 1 can only move down and page 3 only up; a null page number
                // leaves the menu untitled with both items as inflated.
                Integer pageNumber = page.getPageNumber();

                if (pageNumber != null) {
                    menu.setHeaderTitle("Page " + pageNumber.toString());
                    menu.findItem(R.id.movePageUpMenuItem).setEnabled(pageNumber > 1);
                    menu.findItem(R.id.movePageDownMenuItem).setEnabled(pageNumber < mDocument.getPages().size());
                }
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // For move up or down, the list is refreshed only when the document reports the move. The
        // row selected is the page number read after the move, minus one, plus the header rows, to
        // turn it into a list position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
        // Resolved through the adapter before any branch, so every action works on the page under
        // the long-pressed row.
        DocumentPage page = getPageForPosition(info.position);

        if (menuItem.getItemId() == R.id.previewPageMenuItem) {
            mListener.onPreviewPageClick(page);
            Analytics.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_PAGE_LIST_PREVIEW);
        } else if (menuItem.getItemId() == R.id.deletePageMenuItem) {
            // Deleting goes through refresh rather than refreshList, so the add button's
            // visibility is recomputed as well.
            mDocument.removePage(page);
            refresh();
            Analytics.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_PAGE_LIST_DELETE);
        } else if (menuItem.getItemId() == R.id.movePageUpMenuItem && mDocument.movePageUp(page)) {
            // For example, page 3 moved up reads back as 2, and with one header row the selection
            // becomes 2 - 1 + 1 = 2.
            refreshList(page.getPageNumber() - 1 + mHeaderCount);
            Analytics.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_MOVE_UP);
        } else if (menuItem.getItemId() == R.id.movePageDownMenuItem && mDocument.movePageDown(page)) {
            refreshList(page.getPageNumber() - 1 + mHeaderCount);
            Analytics.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_MOVE_DOWN);
        }
        
        // The superclass result is returned even when an item was handled above.
        return super.onContextItemSelected(menuItem);
    }
    
    /**
     * Recycles the bitmap of every image view filled so far, forgets them and then asks for
     * garbage collection; rows still on screen keep no image until they are rebound.
     */
    public void recycleBitmaps() {
        for (ImageView v : mImageViews) {
            recycleImageViewBitmap(v);
        }
        
        mImageViews.clear();
        System.gc();
    }

    protected void refresh() {
        try {
            // If reloading throws, the warning is logged and the document loaded earlier stays in
            // use.
            mDocument = mDocument.refind();
        } catch (Exception ex) {
            Log.w(LOG_TAG, "Failed document.refind() ", ex);
        }
        
        if (mDocument != null) {
            // A new adapter is built on every refresh over the document's current page list.
            setListAdapter(new PageAdapter(getActivity(), R.layout.list_item_document_page, mDocument.getPages()));
            refreshList();
        }

        int maxPages = getMaxPages(mSessionManager.getAuthentication());
        // A cap of 0 means no limit; with a cap of 2 the button shows at 1 page and hides at 2.
        if (maxPages == 0 || mDocument.getPages().size() < maxPages) {
            mAddButton.setVisibility(View.VISIBLE);
        } else {
            mAddButton.setVisibility(View.GONE);
        }
    }

    protected void refreshList() {
        // The default selection is the last row, since the count includes headers; a header plus 3
        // pages gives a count of 4 and selects position 3.
        int selectedIndex = getListView().getCount() - 1;
        refreshList(selectedIndex);
    }

    protected void refreshList(int selectedIndex) {
        PageAdapter adapter = (PageAdapter) getListAdapter();
        // Sorts ascending by page number before the list redraws, so rows follow page order after
        // a move.
        adapter.sort((Comparator<DocumentPage>)
                (page1, page2) -> page1.getPageNumber() - page2.getPageNumber());

        adapter.notifyDataSetChanged();
        getListView().setSelection(selectedIndex);

        // After each rebuild the listener hears the page count, whether at least one page exists,
        // and the document itself.
        mListener.onPageCountUpdate(mDocument.getPages().size());
        mListener.onValidation(mDocument.getPages().size() > 0);
        mListener.onDocumentChanged(mDocument);
    }

    /**
     * Adds up the page limits of every document type on the document that authentication knows;
     * types that are unknown or have no limit add nothing, so limits 2 and 3 give 5, and no limits
     * at all give 0, meaning unlimited.
     */
    private int getMaxPages(Authentication auth) {
        int maxPages = 0;

        if (auth != null && auth.getDriveAxleAuthentication() != null && mDocument != null && mDocument.getDocTypes() != null && mDocument.getDocTypes().length > 0) {
            String[] docTypeNames = mDocument.getDocTypes();
            for (String docTypeName : docTypeNames) {
               DocumentType currentDocType = auth.getDriveAxleAuthentication().getDocumentType(docTypeName);
               if (currentDocType != null && currentDocType.getMaxPages() != null) {
                   maxPages += currentDocType.getMaxPages();
               }
            }
        }

        return maxPages;
    }

    protected void recycleImageViewBitmap(ImageView imageView) {
        try {
            // Any failure here, such as a drawable that is not a BitmapDrawable, ends in the empty
            // catch below.
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            // The view drops the bitmap before it is recycled, so it never draws a recycled
            // bitmap.
            imageView.setImageBitmap(null);
            
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } catch (Throwable e) {
            // Failures while recycling are ignored.
        }
    }

    protected DocumentPage getPageForPosition(int position) {
        int headerCount = getListView().getHeaderViewsCount();
        // Uses the list's live header count, not mHeaderCount, to turn a list position into an
        // adapter index.
        return (DocumentPage) getListAdapter().getItem(position - headerCount);
    }
    
    /**
     * Carries what one background load needs: the row to reveal, its image view, the page and the
     * list position the row held when loading began.
     */
    protected static class ImageLoadingParams {
        public CropImageView imageView;
        public DocumentPage page;
        public View parentView;
        public int tag;
        
        
        public ImageLoadingParams(View parentView, CropImageView imageView, DocumentPage page, int tag) {
            this.imageView = imageView;
            this.page = page;
            this.parentView = parentView;
            this.tag = tag;
        }
    }
    
    /**
     * Loads one page's preview bitmap in the background and places it on the main thread; ilp, set
     * in doInBackground, is read back in onPostExecute.
     */
    protected class ImageLoadingTask extends AsyncTask<ImageLoadingParams, Void, Bitmap> {
        private ImageLoadingParams ilp = null;
        
        @Override
        protected Bitmap doInBackground(ImageLoadingParams... params) {
            Bitmap image = null;
            ilp = params[0];
            
            try {
                image = ilp.page.getImageSet().getPreviewBitmap();
            } catch (OutOfMemoryError oom) {
                // An out-of-memory error is logged and yields a null result, so the row stays
                // hidden behind its placeholder.
                Log.e(mConfig.getTag(), "Out of memory while loading preview bitmap:", oom);
            }
            
            return image;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                // Row views are reused, so a view may since show another position; the image id is
                // applied only if it still equals the task's position, and a view reused for
                // position 7 drops a late result for position 2.
                if (ilp.tag == ilp.imageView.getImageId()) {
                    ilp.imageView.setImageBitmap(result);
                    ilp.imageView.refreshDrawableState();
                    // Tracked so recycleBitmaps can free it later.
                    mImageViews.add(ilp.imageView);
                    
                    // With the real image in place, the row's computed fixed height gives way to
                    // wrap-content and the row is shown.
                    ilp.parentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    ilp.parentView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Builds one row per page, sizing it from the preview's proportions and deferring the image to
     * ImageLoadingTask.
     */
    protected class PageAdapter extends ArrayAdapter<DocumentPage> {
        protected List<DocumentPage> mPages;
    
        public PageAdapter(Context context, int textViewResourceId, List<DocumentPage> pages) {
            super(context, textViewResourceId, pages);
            mPages = pages;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Bitmap placeholder = null;
            // Reads the page through the fragment's list adapter, which is this adapter once
            // refresh has set it.
            final DocumentPage page = (DocumentPage) getListAdapter().getItem(position);
            
            View view = convertView;
            // Views carrying the LOCAL tag are reused; any other view is replaced by a newly
            // inflated and tagged row.
            if (view == null || (view.getTag() != "LOCAL")) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_document_page, parent, false);
                view.setTag("LOCAL");
            }
            
            CropImageView imageView = (CropImageView) view.findViewById(R.id.image_page);
            TextView pageNumberView = (TextView) view.findViewById(R.id.label_page_number);
            
            // Keep width flexible, but we'll adjust the height to match the image
            imageView.setAdjustViewBounds(true);

            // We will manually adjust LayoutParams of parent to match aspect
            // ratio of image
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // A 20 dp margin in physical pixels, for example 60 px at density 3.0.
            int sizeDelta = (int) (dm.density * 20);

            try {
                Rect imageRect = page.getImageSet().getPreviewRect();
                // Row height keeps the preview's proportions: on a 1080 px screen with a 60 px
                // margin and a 1000 by 1400 preview, the scale is 1.02 and the height 1428.
                float imageWidth = dm.widthPixels - sizeDelta;
                float imageScale = (float)imageWidth / imageRect.right;
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)(imageRect.bottom * imageScale)));
            } catch (Exception e) {
                // When the preview size cannot be read, the row takes half the screen height plus
                // the margin, such as 1200 + 60 = 1260 px on a 2400 px screen at density 3.0.
                Log.v(mConfig.getTag(), "Using exceptional layout.", e);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        dm.heightPixels / 2 + sizeDelta));
            }
            
            // Load placeholder; we'll defer loading of page image

            placeholder = generatePlaceholder();
            // A fresh placeholder shows until the real preview loads.
            imageView.setImageBitmap(placeholder);
            
            // Crop bounds are drawn only for non-enhanced documents outside photograph mode.
            if (!mDocument.hasEnhancedImageSet() && !mIsPhotograph) {
                imageView.setCropBounds(page.getCropBounds());
            }
            
            imageView.setDrawBorder(false);
            imageView.setBackgroundOpacity(0.8f);
            // The position stored here is what onPostExecute compares before placing a bitmap.
            imageView.setImageId(position);
            pageNumberView.setText(page.getPageNumber().toString());
            
            // Load the image asynchronously
            view.setVisibility(View.INVISIBLE);
            // The row stays invisible until its bitmap arrives, and each getView call starts its
            // own load.
            new ImageLoadingTask().execute(new ImageLoadingParams(view, imageView, page, position));
            
            return view;
        }
        
        /**
         * Makes a new 10 by 10 black bitmap on each call.
         */
        public Bitmap generatePlaceholder() {
            Bitmap placeholder = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            placeholder.eraseColor(Color.BLACK);
            
            return placeholder;
        }
    }
    
    /**
     * Callbacks the host activity provides; refreshList calls the count, validation and document
     * callbacks after each rebuild, and the click handlers call preview and add.
     */
    public interface OnFragmentInteractionListener {
        public void onPageCountUpdate(int pageCount);
        public void onValidation(boolean valid);
        public void onPreviewPageClick(DocumentPage p);
        public void onAddPageClick();
        public void onDocumentChanged(Document document);
    }
}
