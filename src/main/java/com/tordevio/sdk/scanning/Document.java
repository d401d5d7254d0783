/*
 * Models a scanned document: an ordered list of pages plus load and customer metadata, stored
 * through an injected DocumentManager and passed between Android components as a Parcelable. Pages
 * are captured one at a time as an incomplete page. completePage then numbers it, saves it and
 * appends it, or, when a rescan page number is set, puts it in place of the page with that number.
 * Order is held in each page's pageNumber, and updatePageNumbers sorts mPages by it and renumbers
 * from 1. mDocumentManager is set only by inject, so inject must run before save, saveJson,
 * savePages, refind or refreshPages.
 */
package com.tordevio.sdk.scanning;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tordevio.sdk.util.Customer;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class Document implements Parcelable, IDocument {

    private static final String LOG_TAG = Document.class.getName();

    /**
     * Rebuilds a Document through the Parcel constructor, which reads fields in the same order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Document> CREATOR = new Parcelable.Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel source) {
            return new Document(source);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    /**
     * Set only through inject; neither constructor fills it, including the Parcel one, so a
     * freshly built or unparcelled Document has no manager until inject runs.
     */
    @Inject
    protected DocumentManager mDocumentManager;

    /**
     * Database row id, null until the first save sets it from insertOrUpdate; the parcel encodes
     * null as -1.
     */
    protected Long mId;
    protected String mUuid;
    protected String mLocalUuid;
    protected boolean mUploaded;
    protected boolean mInitialized;
    protected boolean mClosed;
    protected boolean mFinalized;
    protected String mLastUploadAttempt;
    protected Date mLastUpdated;
    protected boolean mIsInlineDocumentCapture;

    @Expose
    protected String mLoadNumber;
    @Expose
    protected String mBillOfLadingNumber;
    @Expose
    protected String mLoadReference;
    @Expose
    protected String[] mDocTypes;
    @Expose
    protected String mEmail;
    @Expose
    protected Integer mCustomerId;
    @Expose
    protected JsonObject mCustom;
    @Expose
    protected List<DocumentPage> mPages;
    /**
     * Page currently being captured; it is not in mPages until completePage appends it.
     */
    @Expose
    protected DocumentPage mIncompletePage;
    /**
     * When non-null the document is in rescan mode, and completePage replaces the page with this
     * number instead of appending a new one.
     */
    @Expose
    protected Integer mRescanPageNumber;
    @Expose
    protected Date mSentDate;
    @Expose
    protected String mRescanRequestId;
    @Expose
    protected String mTodoHandle;
    @Expose
    protected Customer mLastSentTo;
    @Expose
    protected String mLaunchUri;
    @Expose
    protected List<DocumentHistory> mHistory;
    @Expose
    protected boolean mAutocapture;

    /**
     * Starts with an empty list so the page methods can iterate it without null checks; every
     * other field stays null or false.
     */
    public Document() {
        mPages = new ArrayList<>();
    }

    /**
     * Generate a random local UUID for this Document
     */
    public void assignLocalUuid() {
        mLocalUuid = UUID.randomUUID().toString();
    }

    public void assignUuid() {
        mUuid = UUID.randomUUID().toString();
    }

    /**
     * The user has finished the incomplete page. This call will number it,
     * save it and then add it to the mPages list.
     */
    public void completePage(DocumentPage.EnhanceCallback callback) {
        // With nothing to complete, the callback still gets one call, with both arguments null.
        if (mIncompletePage == null) {
            callback.onComplete(null, null);
            return;
        }
        // Whether the page has an enhanced image decides who calls the callback: enhance receives
        // it, otherwise this method calls it at the end. savePage holds the page because
        // mIncompletePage is cleared before then.
        boolean isEnhancing = mIncompletePage.hasEnhancedImageSet();
        DocumentPage savePage = mIncompletePage;

        if (isRescanning()) {
            Log.d(LOG_TAG, "Completing rescanned page.");
            // Find the page that is being rescanned
            int index = findPageIndexAt(mRescanPageNumber);
            // findPageIndexAt unboxes mRescanPageNumber, which isRescanning has just shown to be
            // non-null.
            Log.d(LOG_TAG, "mRescanPageNumber=" + mRescanPageNumber + " mPages size="
                    + mPages.size() + " index=" + index);
            // A negative index means no page has that number, so the rescanned page is still added
            // but nothing is removed.
            if (index >= 0) {
                // remove the old page
                removePageWithoutSave(mPages.get(index));
            }
            if (isEnhancing) {
                mIncompletePage.enhance(callback);
            }
            // Assign the rescanned page the right pageNumber and documentId
            mIncompletePage.setPageNumber(mRescanPageNumber);
            mIncompletePage.setDocumentId(mId);
            mIncompletePage.save();
            mPages.add(mIncompletePage);
            // Clear the incomplete page/page we're rescanning
            mIncompletePage = null;
            // Clearing the number ends rescan mode, so the next completePage appends.
            mRescanPageNumber = null;
            updatePageNumbers();
            savePages();
        } else {
            Log.d(LOG_TAG, "Completing page.");
            // A never-saved document is inserted first, with its pages, so mId exists to stamp
            // onto the new page.
            if (mId == null) {
                // we have to have a documentId
                save(true);
            }

            if (isEnhancing) {
                mIncompletePage.enhance(callback);
            }
            // assign our pagenumber
            mIncompletePage.setPageNumber(mPages.size() + 1);
            mIncompletePage.setDocumentId(mId);
            // save any changes to the page
            mIncompletePage.save();
            mPages.add(mIncompletePage);
            savePages();
            // Clear the incomplete page
            mIncompletePage = null;
        }

        if (!isEnhancing) {
            callback.onComplete(savePage, null);
        }
    }

    /**
     * Removes a page from this document
     * @param page
     */
    public boolean removePage(DocumentPage page) {
        boolean pageRemoved = removePageWithoutSave(page);
        // Renumbering and saving happen only when the page was actually found and removed.
        if (pageRemoved) {
            updatePageNumbers();
            savePages();
        }

        return pageRemoved;
    }

    /**
     * Finds the page by local uuid, drops it from mPages and deletes its stored row. This leaves a
     * gap in the page numbers, so callers must renumber and save afterwards.
     */
    protected boolean removePageWithoutSave(DocumentPage page) {
        // find the index of the page we're removing
        int index = findPageIndex(page);
        if (index > -1) {
            mPages.remove(index);
            // delete it from the database
            page.delete();
            return true;
        }
        return false;
    }

    /**
     * Move the page so that the pagenumber is one less than it is now
     * @param page
     * @return
     */
    public boolean movePageUp(DocumentPage page) {
        // make sure the pagenumbers are all up to date
        updatePageNumbers();

        // The renumber just above makes numbers run 1 to n in list order, so pageNumber - 1 names
        // the neighbour to swap with; page 1 cannot move and returns false.
        int pageNumber = page.getPageNumber();
        int newPageNumber = pageNumber - 1;
        // if we're moving the page number to 0 then return false
        if (pageNumber < 2) {
            return false;
        }

        // swap the pages in the array
        DocumentPage newPageBelow = getPageAt(newPageNumber);
        // Example: moving page 3 up gives the old page 2 number 3 and this page number 2. Only the
        // numbers change; mPages keeps its order until the next updatePageNumbers sorts it.
        if (newPageBelow != null) {
            newPageBelow.setPageNumber(pageNumber);
        }
        page.setPageNumber(newPageNumber);
        savePages();
        return true;
    }

    /**
     * Move the page so the pagenumber is one more than it is now
     * @param page
     * @return
     */
    public boolean movePageDown(DocumentPage page) {
        // Mirror of movePageUp: the last page, whose number equals mPages.size(), cannot move down
        // and returns false.
        updatePageNumbers();
        int pageNumber = page.getPageNumber();
        int newPageNumber = pageNumber + 1;
        // if we're moving the page number over size, return false
        if (pageNumber >= mPages.size()) {
            return false;
        }

        // swap the pages
        DocumentPage newPageAbove = getPageAt(newPageNumber);
        if (newPageAbove != null) {
            newPageAbove.setPageNumber(pageNumber);
        }
        page.setPageNumber(newPageNumber);
        savePages();
        return true;
    }

    public Document refind() {
        // Looks the document up again by id through the manager; a document never saved has no id,
        // so null is returned.
        if (mId != null) {
            return mDocumentManager.findDocument(mId, true);
        } else {
            return null;
        }
    }

    public void refresh() throws UnsupportedOperationException {
        // Reloading in place is not supported here; refind and refreshPages are the available
        // reload paths.
        throw new UnsupportedOperationException();
    }

    public void refreshPages() {
        // Unloads the manager's pages for this document, then replaces mPages with the list the
        // manager returns, so earlier references to the old list no longer track this document.
        mDocumentManager.unloadPages(this);
        mPages = mDocumentManager.getPages(this);
    }

    public boolean isRescanning() {
        return mRescanPageNumber != null;
    }

    public void save() {
        save(false);
    }

    public void savePages() {
        // Pages with no id are inserted in full. Pages that already have an id only get their page
        // number and document id written, so other changes to those pages need their own save.
        for (DocumentPage page : mPages) {
            if (page.getId() == null) {
                page.save();
            } else {
                mDocumentManager.savePageNumberAndDocumentId(page);
            }
        }
    }

    public void save(boolean withPages) {
        // insert or update this document
        mId = mDocumentManager.insertOrUpdate(this);
        if (withPages) {
            savePages();
        }
    }

    public void saveJson() {
        mDocumentManager.updateJson(this);
    }

    public void inject(InjectingApplication application) {
        application.getAppComponent().inject(this);
    }

    /**
     * Sorts by stored page number, then rewrites the numbers as 1 to n in that order. For example,
     * numbers 1, 4, 3 end up in list order 1, 3, 4 and are renumbered 1, 2, 3. This changes memory
     * only; savePages persists it.
     */
    public void updatePageNumbers() {
        for(int i = 0; i < mPages.size(); i++) {
            Log.d(LOG_TAG, "index=" + i + " page number=" + mPages.get(i).getPageNumber());
        }
        Log.d(LOG_TAG, "Sorting pages");
        // Sort the pages by their pageNumber field
        Collections.sort(mPages, new Comparator<DocumentPage>() {
            @Override
            public int compare(DocumentPage one, DocumentPage two) {
                // Ascending by page number. Collections.sort is stable, so pages with equal
                // numbers keep their current list order.
                return one.getPageNumber() - two.getPageNumber();
            }
        });
        // Make sure the pagenumbers are aligned properly
        for (int i = 0; i < mPages.size(); i++) {
            Log.d(LOG_TAG, "Setting page[" + i + "] to page number " + (i + 1));
            mPages.get(i).setPageNumber(i + 1);
        }
    }

    protected int findPageIndex(DocumentPage page) {
        // Scans every page and keeps the last index whose local uuid matches, or -1 if none does.
        int foundIndex = -1;
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i).getLocalUuid().equals(page.getLocalUuid())) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    protected DocumentPage getPageAt(int pageNumber) {
        // Returns the last page carrying that number, or null if none does.
        DocumentPage foundPage = null;
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i).getPageNumber() == pageNumber) {
                foundPage = mPages.get(i);
            }
        }
        return foundPage;
    }

    protected int findPageIndexAt(int pageNumber) {
        int foundIndex = -1;
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i).getPageNumber() == pageNumber) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    @Override
    public String getDocumentTypeString() {
        // Joins the types with ", ". A null array, or a join that produces empty text such as an
        // empty array, gives null.
        if (mDocTypes != null) {

            String docTypes = TextUtils.join(", ", mDocTypes);
            if (!TextUtils.isEmpty(docTypes)) {
                return docTypes;
            }
        }
        return null;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public String getLocalUuid() {
        return mLocalUuid;
    }

    public void setLocalUuid(String localUuid) {
        this.mLocalUuid = localUuid;
    }

    public List<DocumentPage> getPages() {
        return mPages;
    }

    public void setPages(List<DocumentPage> pages) {
        this.mPages = pages;
    }

    @Override
    public String getLoadNumber() {
        return mLoadNumber;
    }

    public void setLoadNumber(String loadNumber) {
        this.mLoadNumber = loadNumber;
    }

    @Override
    public String getBillOfLadingNumber() {
        return mBillOfLadingNumber;
    }

    public void setBillOfLadingNumber(String billOfLadingNumber) {
        this.mBillOfLadingNumber = billOfLadingNumber;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public Integer getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(Integer customerId) {
        this.mCustomerId = customerId;
    }

    public String getLoadReference() {
        return mLoadReference;
    }

    public void setLoadReference(String loadReference) {
        this.mLoadReference = loadReference;
    }

    public String[] getDocTypes() {
        return mDocTypes;
    }

    public void setDocTypes(String[] docTypes) {
        this.mDocTypes = docTypes;
    }

    public DocumentPage getIncompletePage() {
        return mIncompletePage;
    }

    public DocumentPage replacePage() {
        return null;
    }

    public void setIncompletePage(DocumentPage incompletePage) {
        this.mIncompletePage = incompletePage;
    }

    public Integer getRescanPageNumber() {
        return mRescanPageNumber;
    }

    public void setRescanPageNumber(Integer rescanPageNumber) {
        this.mRescanPageNumber = rescanPageNumber;
    }

    public void clearRescanPageNumber() {
        this.mRescanPageNumber = null;
    }

    public JsonObject getCustom() {
        return mCustom;
    }

    public void setCustom(JsonObject custom) {
        this.mCustom = custom;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void setClosed(boolean closed) {
        this.mClosed = closed;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setInitialized(boolean initialized) {
        this.mInitialized = initialized;
    }

    public boolean isFinalized() {
        return mFinalized;
    }

    public void setFinalized(boolean finalized) {
        this.mFinalized = finalized;
    }

    public boolean isUploaded() {
        return mUploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.mUploaded = uploaded;
    }

    public String getLastUploadAttempt() {
        return mLastUploadAttempt;
    }

    public void setLastUploadAttempt(String lastUploadAttempt) {
        this.mLastUploadAttempt = lastUploadAttempt;
    }

    public Date getLastUpdated() {
        return mLastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.mLastUpdated = lastUpdated;
    }

    public void setAttempted() {
        // Stores the current time in epoch milliseconds as a decimal string.
        this.mLastUploadAttempt = String.valueOf(System.currentTimeMillis());
    }

    public Date getSentDate() {
        return mSentDate;
    }

    public void setSentDate(Date sentDate) {
        this.mSentDate = sentDate;
    }

    public String getRescanRequestId() {
        return mRescanRequestId;
    }

    public void setRescanRequestId(String rescanRequestId) {
        this.mRescanRequestId = rescanRequestId;
    }

    public String getTodoHandle() {
        return mTodoHandle;
    }

    public void setTodoHandle(String todoHandle) {
        this.mTodoHandle = todoHandle;
    }

    public boolean isTodoDoc() {
        return this.mTodoHandle != null && this.mTodoHandle.length() > 0;
    }

    public void setLastSentTo(Customer customer) {
        this.mLastSentTo = customer;
    }

    public Customer getLastSentTo() {
        return mLastSentTo;
    }

    public void setLaunchUri(String launchUri) {
        this.mLaunchUri = launchUri;
    }

    public String getLaunchUri() {
        return mLaunchUri;
    }

    public void setAutocapture(boolean autocapture) {
        this.mAutocapture = autocapture;
    }

    public boolean getAutocapture() {
        return this.mAutocapture;
    }

    /**
     * True if the page being captured, or any non-null completed page, has an enhanced image set.
     */
    public boolean hasEnhancedImageSet() {
        // Check the page currently being scanned
        DocumentPage currentPage = getIncompletePage();
        // OR check whether any completed page has an enhanced image
        return (currentPage != null && currentPage.hasEnhancedImageSet())
                || getPages().stream().anyMatch(page -> page != null && page.hasEnhancedImageSet());
    }

    @Override
    public String toString() {
        return "Document{" +
                "mDocumentManager=" + mDocumentManager +
                ", mId=" + mId +
                ", mUuid='" + mUuid + '\'' +
                ", mLocalUuid='" + mLocalUuid + '\'' +
                ", mUploaded=" + mUploaded +
                ", mInitialized=" + mInitialized +
                ", mClosed=" + mClosed +
                ", mFinalized=" + mFinalized +
                ", mLastUploadAttempt='" + mLastUploadAttempt + '\'' +
                ", mLastUpdated=" + mLastUpdated +
                ", mIsInlineDocumentCapture=" + mIsInlineDocumentCapture +
                ", mLoadNumber='" + mLoadNumber + '\'' +
                ", mBillOfLadingNumber='" + mBillOfLadingNumber + '\'' +
                ", mLoadReference='" + mLoadReference + '\'' +
                ", mDocTypes=" + Arrays.toString(mDocTypes) +
                ", mEmail='" + mEmail + '\'' +
                ", mCustomerId=" + mCustomerId +
                ", mCustom=" + mCustom +
                ", mPages=" + mPages +
                ", mIncompletePage=" + mIncompletePage +
                ", mRescanPageNumber=" + mRescanPageNumber +
                ", mSentDate=" + mSentDate +
                ", mRescanRequestId='" + mRescanRequestId + '\'' +
                ", mTodoHandle='" + mTodoHandle + '\'' +
                ", mLastSentTo=" + mLastSentTo +
                ", mLaunchUri='" + mLaunchUri + '\'' +
                ", mHistory=" + mHistory +
                ", mAutocapture=" + mAutocapture +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the Parcel constructor exactly. A null id and a null
        // customer id are written as -1, and a null last-updated date is written as the current
        // time.
        out.writeLong(mId == null?-1:mId);
        out.writeString(mUuid);
        out.writeString(mLocalUuid);
        out.writeString(mLoadNumber);
        out.writeString(mBillOfLadingNumber);
        out.writeStringArray(mDocTypes);
        // The custom object travels as a JSON string and is parsed back on read.
        out.writeString(new Gson().toJson(mCustom));
        out.writeTypedList(mPages);
        out.writeParcelable(mIncompletePage, 0);
        out.writeString(mRescanRequestId);
        out.writeString(mTodoHandle);
        out.writeString(mLoadReference);
        out.writeLong(mLastUpdated == null ? new Date().getTime() : mLastUpdated.getTime());
        out.writeString(mEmail);
        out.writeInt(mCustomerId == null ? -1 : mCustomerId);
        out.writeParcelable(mLastSentTo, 0);
        out.writeTypedList(mHistory);
        out.writeString(mLaunchUri);
        // Booleans travel as ints: 1 for true, 0 for false.
        out.writeInt(mIsInlineDocumentCapture ? 1 : 0);
        out.writeInt(mAutocapture ? 1 : 0);
    }

    /**
     * Only the fields written by writeToParcel come back. The upload, initialized, closed and
     * finalized flags, the upload attempt, the sent date and the rescan page number read back as
     * false or null, and mDocumentManager needs inject again.
     */
    public Document(Parcel in) {
        Long originalId = in.readLong();
        // -1 is read back as null, so a stored id that really is -1 would also come back as null.
        this.mId = originalId.longValue() == -1 ? null : originalId;

        this.mUuid = in.readString();
        this.mLocalUuid = in.readString();
        this.mLoadNumber = in.readString();
        this.mBillOfLadingNumber = in.readString();
        this.mDocTypes = in.createStringArray();
        try {
            // Any exception while parsing the custom JSON is caught and leaves mCustom null, so
            // the rest of the parcel is still read.
            this.mCustom = new Gson().fromJson(in.readString(), JsonObject.class);
        } catch (Exception e) {
            this.mCustom = null;
        }
        this.mPages = in.createTypedArrayList(DocumentPage.CREATOR);
        this.mIncompletePage = in.readParcelable(Document.class.getClassLoader());
        this.mRescanRequestId = in.readString();
        this.mTodoHandle = in.readString();
        this.mLoadReference = in.readString();
        // Never null after reading, because a null date was written as the current time.
        this.mLastUpdated = new Date(in.readLong());
        this.mEmail = in.readString();
        Integer customerId = in.readInt();
        this.mCustomerId = customerId == -1 ? null : customerId;
        this.mLastSentTo = in.readParcelable(Customer.class.getClassLoader());
        this.mHistory = in.createTypedArrayList(DocumentHistory.CREATOR);
        this.mLaunchUri = in.readString();
        this.mIsInlineDocumentCapture = in.readInt() == 1 ? true : false;
        this.mAutocapture = in.readInt() == 1;
    }

    public boolean getIsInlineDocumentCapture() {
        return mIsInlineDocumentCapture;
    }

    public void setIsInlineDocumentCapture(boolean mIsInlineDocumentCapture) {
        this.mIsInlineDocumentCapture = mIsInlineDocumentCapture;
    }
}
