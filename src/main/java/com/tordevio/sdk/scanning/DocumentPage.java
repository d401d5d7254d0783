/*
 * Builds and keeps one scanned page of a document: its database identity, page number, upload
 * state, crop bounds and up to two image sets, one plain and one enhanced. Persistence goes
 * through an injected DocumentManager, so inject() has to run before save, delete, markUploaded or
 * saveUploadDetails. enhance() hands the enhanced image set's processing to a background thread
 * and reports back through EnhanceCallback. The page also crosses process boundaries as a
 * Parcelable, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.tordevio.sdk.scanning;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class DocumentPage implements Parcelable {

  /**
   * Receives the page and the IOException raised during enhancement, or null when enhancement
   * succeeded or was skipped.
   */
  public interface EnhanceCallback {
    void onComplete(DocumentPage docPage, IOException e);
  }

  /**
   * Set only by inject(); until then every persistence method dereferences null, including on a
   * page rebuilt from a Parcel, which never carries the manager.
   */
  @Inject
  protected DocumentManager mDocumentManager;
  /**
   * Stays null until save() stores the id that insertOrUpdate returns; a null id is parcelled as
   * -1.
   */
  protected Long mId;
  protected long mDocumentId;
  protected String mUuid;
  /**
   * Filled with a fresh random UUID by the no-argument constructor, so each new page has a local
   * identity before any server uuid exists.
   */
  protected String mLocalUuid;
  protected Integer mPageNumber;
  protected boolean mUploaded;
  protected boolean mDeleted;
  protected boolean mFinalized;
  @Expose
  protected ImageSet mImageSet;
  @Expose
  protected EnhancedImageSet mEnhancedImageSet;
  @Expose
  protected CropBounds mCropBounds;

  @Expose
  protected String mUploadToken;

  @Expose
  protected Long mUploadTokenTimestamp;

  /**
   * 2 × 60 × 1000 = 120000 ms, two minutes.
   */
  protected static final int MAX_UPLOAD_TOKEN_AGE = 2 * 60 * 1000;

  public DocumentPage() {
    this.mLocalUuid = UUID.randomUUID().toString();
  }

  public void save() {
    // Whatever insertOrUpdate returns replaces the id, so a first save turns null into the stored
    // row id.
    this.mId = mDocumentManager.insertOrUpdate(this);
  }

  public void delete() {
    mDocumentManager.delete(this);
  }

  public void markUploaded() {
    // The flag is set before saveUploaded so the manager sees the page as uploaded when it writes
    // it.
    this.setUploaded(true);
    mDocumentManager.saveUploaded(this);
  }

  public void saveUploadDetails() {
    mDocumentManager.saveUuidAndJson(this);
  }

  /**
   * Needs both the token and its timestamp; with a timestamp 100000 ms old, 100000 < 120000 and
   * the token is valid, while at exactly 120000 ms the strict comparison makes it invalid.
   */
  public boolean isUploadTokenValid() {
    return this.mUploadToken != null && this.mUploadTokenTimestamp != null &&
      (System.currentTimeMillis() - this.mUploadTokenTimestamp < MAX_UPLOAD_TOKEN_AGE);

  }

  public boolean hasEnhancedImageSet() {
    return mEnhancedImageSet != null;
  }

  public void enhance(EnhanceCallback callback) {
    if (hasEnhancedImageSet()) {
      // A new single-thread executor per call; shutdown() right after submit still lets the queued
      // task run, after which the thread ends, and the callback fires on that worker thread.
      ExecutorService service = Executors.newSingleThreadExecutor();
      service.submit(() -> {
        long start_time = System.currentTimeMillis();

        IOException enhancementException = null;
        try {
          mEnhancedImageSet.enhance(mCropBounds);
        } catch (IOException e) {
          enhancementException = e;
        }

        long end_time = System.currentTimeMillis();

        // The duration is logged whether or not enhancement threw.
        Analytics.logEvent(
          Analytics.ScanFlowEvent.IMAGE_ENHANCEMENT_DURATION,
          Collections.singletonMap("time_in_ms", String.valueOf(end_time - start_time)));

        callback.onComplete(this, enhancementException);
      });
      service.shutdown();
    } else {
      // Without an enhanced set the callback runs at once on the caller's thread with a null
      // exception, so callers can't tell a skip from a success by the exception alone.
      Analytics.logMessage(
        "Current image set is not eligible for enhancement, but enhancement was requested.");
      callback.onComplete(this, null);
    }
  }

  public void inject(final InjectingApplication app) {
    app.getAppComponent().inject(this);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("<DocumentPage ");
    builder.append("mId=");
    builder.append(mId);
    builder.append(" ");
    builder.append("mPageNumber=");
    builder.append(mPageNumber);
    builder.append(" ");
    builder.append("mLocalUuid=");
    builder.append(mLocalUuid);
    builder.append(" ");
    builder.append("mUuid=");
    builder.append(mUuid);
    builder.append(" ");
    builder.append("mDocumentId=");
    builder.append(mDocumentId);
    builder.append(" ");
    builder.append("mImageSet=");
    builder.append(mImageSet);
    builder.append(" ");
    builder.append("mEnhancedImageSet=");
    builder.append(mEnhancedImageSet);
    builder.append(" ");
    builder.append("mCropBounds=");
    builder.append(mCropBounds);
    builder.append(" ");
    builder.append("mUploaded=");
    builder.append(mUploaded);
    builder.append(" ");
    builder.append("mDeleted=");
    builder.append(mDeleted);
    builder.append(" ");
    builder.append("mFinalized=");
    builder.append(mFinalized);
    builder.append(" ");
    builder.append("mDocumentManager=");
    builder.append(mDocumentManager);
    builder.append(" ");
    builder.append("mUploadToken=");
    builder.append(mUploadToken);
    builder.append(" ");
    builder.append("mUploadTokenTimestamp=");
    builder.append(mUploadTokenTimestamp);
    builder.append(">");
    return builder.toString();
  }


  public Long getId() {
    return mId;
  }

  public void setId(Long id) {
    this.mId = id;
  }


  public long getDocumentId() {
    return mDocumentId;
  }

  public void setDocumentId(long documentId) {
    this.mDocumentId = documentId;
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


  public ImageSet getImageSet() {
    // The enhanced set wins whenever one is present, so the plain set is only returned for pages
    // that were never given an enhanced one.
    if (mEnhancedImageSet != null) {
      return mEnhancedImageSet;
    }
    return mImageSet;
  }

  public void setImageSet(ImageSet imageSet) {
    // Enhanced image sets are kept in their own field; only one of the two is assigned.
    if (imageSet instanceof EnhancedImageSet) {
      mEnhancedImageSet = (EnhancedImageSet) imageSet;
    } else {
      mImageSet = imageSet;
    }
  }


  public CropBounds getCropBounds() {
    return mCropBounds;
  }

  public void setCropBounds(CropBounds cropBounds) {
    this.mCropBounds = cropBounds;
  }


  public Integer getPageNumber() {
    return mPageNumber;
  }

  public void setPageNumber(Integer pageNumber) {
    this.mPageNumber = pageNumber;
  }


  public boolean isUploaded() {
    return mUploaded;
  }

  public void setUploaded(boolean uploaded) {
    this.mUploaded = uploaded;
  }


  public boolean isDeleted() {
    return mDeleted;
  }

  public void setDeleted(boolean deleted) {
    this.mDeleted = deleted;
  }


  public boolean isFinalized() {
    return mFinalized;
  }

  public void setFinalized(boolean finalized) {
    this.mFinalized = finalized;
  }


  public String getUploadToken() {
    return mUploadToken;
  }

  public void setUploadToken(String uploadToken) {
    this.mUploadToken = uploadToken;
  }

  public void setUploadTokenTimestamp(Long uploadTokenTimestamp) {
    this.mUploadTokenTimestamp = uploadTokenTimestamp;
  }



  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int i) {
    if (mId != null) {
      out.writeLong(mId);
    } else {
      out.writeLong(-1L);
    }
    out.writeString(mUuid);
    out.writeString(mLocalUuid);
    out.writeParcelable(mImageSet, 0);
    out.writeParcelable(mCropBounds, 0);
    if (mPageNumber != null) {
      out.writeInt(mPageNumber);
    } else {
      out.writeInt(-1);
    }
    out.writeParcelable(mEnhancedImageSet, 0);
    out.writeLong(mDocumentId);
  }


  /**
   * Reads fields in the same order writeToParcel wrote them; a stored -1 turns back into null, so
   * a real page number of -1 also returns as null. Fields not in the parcel keep their defaults,
   * such as false for the upload flags.
   */
  public DocumentPage(Parcel in) {
    mId = in.readLong();
    if (mId == -1L) {
      mId = null;
    }
    mUuid = in.readString();
    mLocalUuid = in.readString();
    mImageSet = in.readParcelable(ImageSet.class.getClassLoader());
    mCropBounds = in.readParcelable(CropBounds.class.getClassLoader());
    mPageNumber = in.readInt();
    if (mPageNumber == -1) {
      mPageNumber = null;
    }
    mEnhancedImageSet = in.readParcelable(EnhancedImageSet.class.getClassLoader());
    mDocumentId = in.readLong();
  }

  public static final Parcelable.Creator<DocumentPage> CREATOR = new Parcelable.Creator<DocumentPage>()
  {
    public DocumentPage createFromParcel(Parcel in)
    {
      return new DocumentPage(in);
    }
    public DocumentPage[] newArray(int size)
    {
      return new DocumentPage[size];
    }
  };
}
