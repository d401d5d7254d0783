/*
 * Drives a drawer activity that lists video libraries, swapping between a browse fragment and a
 * search fragment held on the back stack. Every refresh restarts one loader whose slug list
 * depends on the search flag, and onLoadFinished hands the result to setUpData, which builds a
 * fresh VideoRecyclerAdapter for whichever fragment is active. Sync events from
 * ConversationManager set mSyncState, which only matters when the loader returned null: NONE asks
 * for a sync, SUCCESS shows the empty message and FAILURE the error text. The search flag and
 * query survive recreation through the saved state bundle, and results from the video player are
 * saved as completion events.
 */
package com.tordevio.app.videos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.util.ThemeUtil;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.tordevio.sdk.messaging.dao.VideoLibrary;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.common.collect.FluentIterable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows the videos of one or more libraries in two modes: browsing, with the list fragment, and
 * search, with the search fragment on the back stack. Loader VIDEO_LIBRARY_LOADER_ID supplies the
 * libraries, and sync events decide what is shown when nothing was loaded.
 */
public class VideoLibraryActivity extends InjectingActionBarDrawerActivity
    implements LoaderManager.LoaderCallbacks {

  /**
   * Outcome of the latest sync event received; it stays NONE until one arrives, which makes
   * setUpData request a sync instead of showing a message when no libraries were loaded.
   */
  public enum SyncState {
    SUCCESS,
    FAILURE,
    NONE
  };

  private static final String LOG_TAG = VideoLibraryActivity.class.getName();
  public static final String ARG_VIDEO_LIBRARY_SLUG = "ARG_VIDEO_LIBRARY_SLUG";
  public static final String ARG_VIDEO_LIBRARY_LABEL = "ARG_VIDEO_LIBRARY_LABEL";
  public static final String TAG_VIDEO_LIBRARY_FRAGMENT = "TAG_VIDEO_LIBRARY_FRAGMENT";
  public static final String TAG_VIDEO_LIBRARY_SEARCH_FRAGMENT =
      "TAG_VIDEO_LIBRARY_SEARCH_FRAGMENT";
  /**
   * Only VIDEO_ACTIVITY_REQUEST_CODE is acted on in onActivityResult; results for other codes are
   * ignored here.
   */
  static final int PDF_VIEWER_REQUEST_CODE = 556;
  static final int VIDEO_ACTIVITY_REQUEST_CODE = 555;
  public static final String STATE_IS_SEARCH = "STATE_IS_SEARCH";
  /**
   * Bundle key for the query text captured in onSaveInstanceState and replayed into the search
   * view by onCreateOptionsMenu.
   */
  private static final String SEARCH_KEY = "search";

  @Inject protected IConfig mConfig;
  @Inject protected ConversationManager mConversationManager;

  @Inject protected AnalyticsWrapper mAnalyticsWrapper;
  protected String mVideoLibraryLabel;
  /**
   * Last loader result; null until the first load finishes or when the loader delivers null, and
   * either case sends setUpData to the sync-state branch.
   */
  protected List<VideoLibrary> mVideoLibraryList;
  protected SyncState mSyncState = SyncState.NONE;
  /**
   * Rebuilt on every setUpData call; the search listener filters whichever instance is current, so
   * text typed before the first load filters nothing.
   */
  private VideoRecyclerAdapter mVideoRecyclerAdapter;
  /**
   * True while the search fragment is on the back stack; it picks the fragment that refresh and
   * setUpData address and the slug source in getLibrarySlugList.
   */
  private boolean mIsSearch = false;
  /**
   * Query restored from saved state; it is only read when the options menu is created.
   */
  private String mSearchString;
  /**
   * Set in onCreateOptionsMenu, so it is null until the menu exists; onSaveInstanceState and
   * setUpData check for that.
   */
  private SearchView mSearchView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

    if (getIntent().hasExtra(ARG_VIDEO_LIBRARY_LABEL)) {
      mVideoLibraryLabel = getIntent().getStringExtra(ARG_VIDEO_LIBRARY_LABEL);
    }

    setContentView(R.layout.activity_video_library);

    // Only on a fresh start: after recreation the fragment manager restores the tagged fragments
    // itself, so adding the list fragment again would duplicate it.
    if (savedInstanceState == null) {
      setupNavigationDrawer();

      VideoRecyclerFragment fragment = VideoRecyclerFragment.newInstance();
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.video_library_container, fragment, TAG_VIDEO_LIBRARY_FRAGMENT)
          .commit();

      // The sync runs without being awaited; its outcome arrives through the onEventMainThread
      // handlers below.
      mConversationManager.sync(false);
    } else {

      // Only the mode and query are restored here; the fragments come back through the fragment
      // manager.
      mIsSearch = savedInstanceState.getBoolean(STATE_IS_SEARCH);

      mSearchString = savedInstanceState.getString(SEARCH_KEY);
    }

    if (mVideoLibraryLabel != null) {
      getSupportActionBar().setTitle(mVideoLibraryLabel);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putBoolean(STATE_IS_SEARCH, mIsSearch);
    outState.putString(ARG_VIDEO_LIBRARY_LABEL, mVideoLibraryLabel);

    // The live query is copied so a rotation keeps it; if the menu was never created, nothing is
    // written under SEARCH_KEY.
    if (mSearchView != null) {
      mSearchString = mSearchView.getQuery().toString();
      outState.putString(SEARCH_KEY, mSearchString);
    }
  }

  /**
   * Shows progress on the active fragment and restarts the loader. restartLoader drops any running
   * load and calls onCreateLoader again, so the slug list is recomputed for the current mode.
   * Called on resume, after a successful sync and on every switch between browse and search.
   */
  protected void refresh() {
    showDrawer();
    // Search mode shows the back arrow in place of the menu icon and disables the home button.
    if (mIsSearch) {
      getSupportActionBar()
          .setHomeAsUpIndicator(com.tordevio.app.R.drawable.icon_action_back);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(false);
      getSearchListFragment().showProgress();
    } else {
      getListFragment().showProgress();
    }

    Log.d(mConfig.getTag(), "Starting video library database loader 9");
    getSupportLoaderManager().restartLoader(Application.VIDEO_LIBRARY_LOADER_ID, null, this);
  }

  @Override
  public void onBackPressed() {

    // An empty back stack means browse mode, so back leaves the activity; otherwise the only entry
    // is the search fragment added in onOptionsItemSelected, and back returns to browsing.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      getSupportFragmentManager().popBackStack();
      super.onBackPressed();
    } else {
      Log.d(LOG_TAG, "Back button is clicked");
      mIsSearch = false;
      getSupportFragmentManager().popBackStack();
      setUpData(false);
      // When mIsTablet is false the menu icon is restored; otherwise the up button is hidden.
      if (!mIsTablet) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar()
            .setHomeAsUpIndicator(com.tordevio.app.R.drawable.menu_icon_drawable);
      } else {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      }
      refresh();
    }
  }

  @Override
  protected void onResume() {
    Log.d(LOG_TAG, "onResume()");
    super.onResume();
    // onActivityResult runs before onResume, so this reload follows any video event saved there.
    refresh();
    showDrawer();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful returns from the video player are recorded. Any status other than COMPLETE,
    // including a missing extra, is saved as PARTIAL, and a missing VIDEO_ID becomes 0.
    if (requestCode == VIDEO_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
      final String completionStatus = data.getStringExtra("COMPLETION_EXTRA");
      final long videoId = data.getLongExtra("VIDEO_ID", 0);
      final VideoEvent.Type eventType;
      if ("COMPLETE".equals(completionStatus)) {
        eventType = VideoEvent.Type.COMPLETE;
      } else {
        eventType = VideoEvent.Type.PARTIAL;
      }
      mConversationManager.saveVideoEvent(videoId, eventType);
    }
  }

  @Override
  protected DrawerLayout getDrawerLayoutView() {
    return (DrawerLayout) findViewById(R.id.drawer_layout);
  }

  protected VideoRecyclerFragment getListFragment() {
    return (VideoRecyclerFragment)
        getSupportFragmentManager().findFragmentByTag(TAG_VIDEO_LIBRARY_FRAGMENT);
  }

  /**
   * Returns null when search mode was never entered or the fragment is gone; the search listener
   * checks for that, while setUpData expects the fragment to exist in search mode.
   */
  protected VideoSearchRecyclerFragment getSearchListFragment() {
    Fragment searchFragment =
        getSupportFragmentManager().findFragmentByTag(TAG_VIDEO_LIBRARY_SEARCH_FRAGMENT);

    if (searchFragment != null) {
      return (VideoSearchRecyclerFragment) searchFragment;
    }

    return null;
  }

  /**
   * Renders in the current mode; both the loader callback and the sync-failure handler end here.
   */
  private void onLoadComplete() {
    setUpData(mIsSearch);
  }

  /**
   * With no list, the sync state decides between requesting a sync and showing a message; with a
   * list, a new adapter is attached and the title updated. The null branch picks its fragment from
   * mIsSearch, the others from isSearch; every caller in this class passes a value equal to
   * mIsSearch.
   */
  private void setUpData(boolean isSearch) {

    if (mVideoLibraryList == null) {
      switch (mSyncState) {
        case NONE:
          // Its success event triggers refresh and a new load; a failure event comes back here
          // with FAILURE.
          mConversationManager.sync(false);
          break;
        case SUCCESS:
          String message = getString(R.string.vlib_no_videos);
          if (mIsSearch) {
            getSearchListFragment().setMessage(message);
          } else {
            getListFragment().setMessage(message);
          }
          break;
        case FAILURE:
          String errorMessage = getString(R.string.vlib_error);
          if (mIsSearch) {
            getSearchListFragment().setMessage(errorMessage);
          } else {
            getListFragment().setMessage(errorMessage);
          }
          break;
      }
    } else {
      // Libraries exist but none has a video, for example two libraries whose video lists are both
      // empty, so the adapter is attached together with the empty message.
      if (!isVideoPresent()) {

        // The title comes from the first library only, and only when its name is non-empty;
        // otherwise the previous title stays.
        if (mVideoLibraryList != null
            && mVideoLibraryList.size() > 0
            && mVideoLibraryList.get(0).getName() != null
            && mVideoLibraryList.get(0).getName().length() > 0) {
          getSupportActionBar().setTitle(mVideoLibraryList.get(0).getName());
        }

        String message = getString(R.string.vlib_no_videos);
        mVideoRecyclerAdapter =
            new VideoRecyclerAdapter(this, mVideoLibraryList, false, mAnalyticsWrapper);
        if (isSearch) {
          getSearchListFragment().setAdapter(mVideoRecyclerAdapter);
          getSearchListFragment().setMessage(message);
        } else {
          getListFragment().setAdapter(mVideoRecyclerAdapter);
          getListFragment().setMessage(message);
        }
      } else {

        if (mVideoLibraryList != null
            && mVideoLibraryList.size() > 0
            && mVideoLibraryList.get(0).getName() != null
            && mVideoLibraryList.get(0).getName().length() > 0) {
          // In search mode the generic search title replaces the library name, but only when the
          // first library has a name, as the guard above requires.
          if (isSearch) {
            getSupportActionBar()
                .setTitle(getString(com.tordevio.app.R.string.vlib_search_action_bar_title));
          } else {
            getSupportActionBar().setTitle(mVideoLibraryList.get(0).getName());
          }
        }

        if (isSearch) {
          mVideoRecyclerAdapter =
              new VideoRecyclerAdapter(this, mVideoLibraryList, true, mAnalyticsWrapper);
          // A rebuilt adapter starts unfiltered, so the current query is applied again; without
          // this a reload during search would show every video.
          if (mSearchView != null
              && mSearchView.getQuery() != null
              && mSearchView.getQuery().length() > 0) {
            mVideoRecyclerAdapter.search(mSearchView.getQuery().toString());
          }
          getSearchListFragment().setAdapter(mVideoRecyclerAdapter);
        } else {
          mVideoRecyclerAdapter =
              new VideoRecyclerAdapter(this, mVideoLibraryList, false, mAnalyticsWrapper);
          getListFragment().setAdapter(mVideoRecyclerAdapter);
        }
      }
    }
  }

  /**
   * A successful sync reloads from the database through refresh.
   */
  public void onEventMainThread(SynchronizeSucceededEvent event) {
    mSyncState = SyncState.SUCCESS;
    refresh();
  }

  /**
   * A failed sync does not reload; it re-renders the current list, which shows the error only if
   * nothing was loaded.
   */
  public void onEventMainThread(SynchronizeFailedEvent event) {
    mSyncState = SyncState.FAILURE;
    onLoadComplete();
  }

  @Override
  public AsyncTaskLoader<List<VideoLibrary>> onCreateLoader(int id, Bundle args) {
    switch (id) {
      case Application.VIDEO_LIBRARY_LOADER_ID:
        return mConversationManager.createVideoLibraryLoader(getLibrarySlugList());
    }
    return null;
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    if (Application.VIDEO_LIBRARY_LOADER_ID == loader.getId()) {
      Log.d(mConfig.getTag(), "VideoLibraryActivity loader finished; data=" + data);
      // The callbacks are raw, so the result is cast unchecked; a null result is stored as is and
      // leads to the sync-state branch of setUpData.
      mVideoLibraryList = (List<VideoLibrary>) data;
      onLoadComplete();
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // Do nothing
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.media_library, menu);

    final MenuItem searchItem = menu.findItem(R.id.action_media_library_search);
    mSearchView = (SearchView) searchItem.getActionView();

    mSearchView.setOnQueryTextListener(
        new SearchView.OnQueryTextListener() {
          @Override
          public boolean onQueryTextSubmit(String query) {
            Log.d(LOG_TAG, "Query onQueryTextSubmit: " + query);
            return false;
          }

          @Override
          public boolean onQueryTextChange(String newText) {
            Log.d(LOG_TAG, "Query onQueryTextChange: " + newText);
            if (mVideoRecyclerAdapter != null) {
              mVideoRecyclerAdapter.search(newText);

              mVideoRecyclerAdapter.notifyDataSetChanged();

              if (mVideoRecyclerAdapter.getItemCount() <= 1
                  && getSearchListFragment() != null) {
                getSearchListFragment()
                    .setMessage(
                        VideoLibraryActivity.this.getString(R.string.vlib_search_no_videos));
              } else if (getSearchListFragment() != null) {
                getSearchListFragment().clearMessage();
              }
            }
            return false;
          }
        });
    mSearchView.setQueryHint(this.getResources().getString(R.string.vlib_search_hint));

    EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);

    // getTextCursorDrawable exists only from API 29, so older devices keep the default cursor
    // colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      searchEditText
          .getTextCursorDrawable()
          .setTint(Color.parseColor(ThemeUtil.getTintColor(VideoLibraryActivity.this)));
    }

    // Replays a restored query: the action view is expanded first so the search view is shown, and
    // setQuery with submit true also fires onQueryTextChange, which filters the adapter if one
    // already exists.
    if (mSearchString != null && !mSearchString.isEmpty()) {
      searchItem.expandActionView();
      mSearchView.setQuery(mSearchString, true);
      mSearchView.requestFocus();
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Log.d(LOG_TAG, "onOptionsItemSelected()");
    final int itemId = item.getItemId();

    // Outside search, the search item enters search mode and other items go to the superclass;
    // inside search, the search item is passed on and any other item, such as the up arrow, falls
    // through to leave search mode.
    if (!mIsSearch) {
      if (itemId == R.id.action_media_library_search) {
        Log.d(LOG_TAG, "Search is clicked");

        mAnalyticsWrapper.logEvent(Analytics.VideoLibraryEvent.MEDIA_LIBRARY_OPEN_SEARCH);

        mIsSearch = true;

        VideoSearchRecyclerFragment fragment = getSearchListFragment();

        if (fragment == null) {
          fragment = VideoSearchRecyclerFragment.newInstance();
        }
        getSupportFragmentManager()
            .beginTransaction()
            .replace(
                R.id.video_library_container, fragment, TAG_VIDEO_LIBRARY_SEARCH_FRAGMENT)
            .addToBackStack(null)
            .commit();
        // Runs the transaction now so findFragmentByTag in setUpData sees the search fragment;
        // commit alone is asynchronous and the lookup would return null.
        getSupportFragmentManager().executePendingTransactions();

        // setUpData shows the already loaded list at once, then refresh reloads it with the
        // menu-wide slug list that search mode uses.
        setUpData(true);

        refresh();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar()
            .setHomeAsUpIndicator(com.tordevio.app.R.drawable.icon_action_back);

        hideDrawer();

        return true;
      } else {
        return super.onOptionsItemSelected(item);
      }
    } else {
      if (itemId == R.id.action_media_library_search) {
        return super.onOptionsItemSelected(item); // ignore the search click
      }
    }
    // Same exit path as onBackPressed, except refresh runs before the action bar icons are reset.
    Log.d(LOG_TAG, "Back button is clicked");
    mIsSearch = false;
    getSupportFragmentManager().popBackStack();
    setUpData(false);

    refresh();
    if (!mIsTablet) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar()
          .setHomeAsUpIndicator(com.tordevio.app.R.drawable.menu_icon_drawable);
    } else {
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
    return true;
  }

  /**
   * Search mode collects the library slug of each second-level item in the stored identity's
   * flattened menu typed VIDEO_LIBRARY or MEDIA_LIBRARY; top-level actions are not checked
   * themselves and duplicates are kept. Browse mode uses the slug list from the intent, or an
   * empty list when none was given.
   */
  private List<String> getLibrarySlugList() {
    List<String> vlibSlugs = new ArrayList<>();

    if (mIsSearch) {
      Authentication authentication = Prefs.getIdentity(getApplicationContext());
      if (authentication != null) {
        FluentIterable<Action> actions = authentication.getFlattenedMenu();

        if (actions != null && actions.size() > 0) {
          for (Action action : actions) {
            if (action.getItems() != null) {
              for (Action item : action.getItems()) {

                if (item != null && item.getType() != null) {
                  if (item.getType().equals(Action.Type.VIDEO_LIBRARY)
                      || item.getType().equals(Action.Type.MEDIA_LIBRARY)) {
                    vlibSlugs.add(item.getLibrary());
                  }
                }
              }
            }
          }
        }
      }

    } else {
      if (getIntent().hasExtra(ARG_VIDEO_LIBRARY_SLUG)) {
        vlibSlugs = getIntent().getStringArrayListExtra(ARG_VIDEO_LIBRARY_SLUG);
      }
    }
    return vlibSlugs;
  }

  /**
   * True as soon as one non-null library has a non-empty video list; libraries with 0 and 3 videos
   * give true, while an empty or null list gives false.
   */
  private boolean isVideoPresent() {
    if (mVideoLibraryList != null && mVideoLibraryList.size() > 0) {
      for (VideoLibrary library : mVideoLibraryList) {
        if (library != null
            && library.getVideos() != null
            && library.getVideos().size() > 0) {
          return true;
        }
      }
    }
    return false;
  }
}
