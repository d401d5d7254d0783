/*
 * Shows a dashboard of cards. Each card comes from an entry in the stored identity's dashboard
 * list and is added as a fragment under one fixed tag per card type. Without a stored identity it
 * opens the login screen instead. Each resume posts a verify request unless the launch intent
 * asked to skip it. On VerifySucceededEvent the new identity is saved, and the cards are rebuilt
 * when the dashboard JSON changed, restoring the scroll offset kept in a static field by onPause.
 * Activity results, sync events and task callbacks are routed to the card fragments found by tag;
 * the isRefreshing flag pairs a load update request with the sync result that follows it.
 */
package com.tordevio.app.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.geotab.HOSServiceEndedEvent;
import com.tordevio.app.loads.LoadDetailActivity;
import com.tordevio.app.loads.event.UpdateLoadsEvent;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.app.messaging.task.AllConversationsTaskFragment;
import com.tordevio.app.todo.LoadTodosTaskFragment;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.event.RequestVerifyEvent;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.dao.Todo;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.loads.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.tordevio.sdk.scanning.UploadService;
import com.tordevio.sdk.scanning.workers.UploadManager;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kopfgeldjaeger.ratememaybe.RateMeMaybe;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class DashboardActivity extends InjectingActionBarDrawerActivity
    implements AllConversationsTaskFragment.Callbacks, LoadTodosTaskFragment.Callbacks {

  private static final String LOG_TAG = DashboardActivity.class.getName();

  /**
   * Intent extra whose presence makes the next onResume skip verify(); onResume removes it, so
   * only one resume is skipped.
   */
  protected static final String ARG_SKIP_VERIFY = "ARG_SKIP_VERIFY";
  /**
   * Key of the object inside the identity's custom JSON that configures the rating prompt in
   * setupRating.
   */
  private static final String RATING_PROMPT = "rating_prompt";

  /**
   * Tags are the only way cards are found again; with one tag per card type, lookups by tag treat
   * each type as a single card.
   */
  protected static final String TAG_CONVERSATIONS_TASK_FRAGMENT = "TAG_CONVERSATIONS_TASK_FRAGMENT";
  private static final String TAG_PAYROLL_ITEM = "TAG_PAYROLL_ITEM";

  private static final String TAG_MESSAGES_ITEM = "TAG_MESSAGES_ITEM";

  private static final String TAG_LOADS_ITEM = "TAG_LOADS_ITEM";

  private static final String TAG_NEWS_ITEM = "TAG_NEWS_ITEM";

  private static final String TAG_HOS_ITEM = "TAG_HOS_ITEM";

  private static final String TAG_MY_TRUCK_ITEM = "TAG_MY_TRUCK_ITEM";

  private static final String TAG_TODO_ITEM = "TAG_TODO_ITEM";

  private static final String TAG_INFO_ITEM = "TAG_INFO_ITEM";

  private static final String TAG_CAROUSEL_ITEM = "TAG_CAROUSEL_ITEM";

  @Inject protected AuthManager mAuth;
  @Inject protected IConfig mConfig;

  @Inject protected LoadManager mLoadManager;
  private UploadManager mUploadManager;

  /**
   * Static, so the offset saved in onPause is shared by all instances and survives the activity
   * being recreated; VerifySucceededEvent scrolls back to it after a rebuild.
   */
  private static int mScrollPosition;
  private ScrollView mScrollView;

  /**
   * True only between an UpdateLoadsEvent and the next SynchronizeEndedEvent or
   * SynchronizeFailedEvent, so sync results not requested here do not reload the load card.
   */
  private boolean isRefreshing = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Logs true for a fresh start and false when restoring from saved state.
    Log.d(LOG_TAG, "onCreate(): " + (savedInstanceState == null));

    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

    setContentView(R.layout.activity_dashboard);
    Configuration config = getResources().getConfiguration();
    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    float density = Resources.getSystem().getDisplayMetrics().density;
    Log.d(LOG_TAG, "Screen width (dp): " + config.screenWidthDp);

    // The drawer is set up only on a fresh start, not when restoring from saved state.
    if (savedInstanceState == null) {
      setupNavigationDrawer();
    }

    getSupportActionBar().setDisplayUseLogoEnabled(false);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    View actionBar =
        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.action_bar_dashboard, null);
    getSupportActionBar().setCustomView(actionBar);
    // Read after setCustomView because the view was inflated with no parent. The width is then set
    // to MATCH_PARENT so the custom bar spans the whole action bar.
    ViewGroup.LayoutParams params = actionBar.getLayoutParams();
    params.width = ActionBar.LayoutParams.MATCH_PARENT;
    actionBar.setLayoutParams(params);

    mScrollView = findViewById(R.id.dashboard_scroll_view);

    ImageView imageView = findViewById(R.id.toolbar_logo);

    Authentication identity = Prefs.getIdentity(this);
    if (identity != null && identity.getLogo() != null) {
      int density1 = getResources().getDisplayMetrics().densityDpi;
      // The screen's densityDpi is handed to the logo object to pick the URL to load.
      String logoUrl = identity.getLogo().forBestDensity(density1);
      Picasso.with(this).load(logoUrl).into(imageView);
    } else {
      // try going with a default R.drawable.dashboard_logo
      int dashboardLogoID = getResources().getIdentifier("dashboard_logo", "drawable", getPackageName());
      // getIdentifier returns 0 when the package has no drawable by that name, so the logo view is
      // then left as the layout set it.
      if (dashboardLogoID != 0) {
        imageView.setImageResource(dashboardLogoID);
      } else {
        Log.i(LOG_TAG, "No dashboard logo found.");
      }
    }

    if (Prefs.hasIdentity(this)) {
      // On recreation every restored fragment, including the conversations task fragment, is
      // removed. commitNow makes the removal synchronous, so the tag checks in addFragment find
      // nothing and all cards are built fresh. The null check below then adds the task fragment
      // back.
      if (savedInstanceState != null) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
          getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
      }

      setupFragments();
      setupRating();
      if (getConversationsTaskFragment() == null) {
        AllConversationsTaskFragment allConversationsTaskFragment =
            new AllConversationsTaskFragment();
        getSupportFragmentManager()
            .beginTransaction()
            .add(allConversationsTaskFragment, TAG_CONVERSATIONS_TASK_FRAGMENT)
            .commit();
      }

    } else {
      // The activity is not finished here: it stays under the login screen with no cards, and
      // onCreate still creates the upload manager.
      Intent login_intent = new Intent(this, LoginActivity.class);
      startActivity(login_intent);
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    // Created last in onCreate; onStart depends on it and always runs after onCreate, including on
    // the login path.
    mUploadManager = new UploadManager(this.getApplicationContext());
  }

  @Override
  protected void onStart() {
    super.onStart();

    // startService throws IllegalStateException when the platform does not allow the service to
    // start at that moment. The failure is only logged, and uploads are still enqueued below.
    try {
      startService(new Intent(this, UploadService.class));
    } catch (IllegalStateException e) {
      Log.w(LOG_TAG, "Failed to start UploadService: " + e.getMessage());
    }
    mUploadManager.enqueueUploads(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d(LOG_TAG, "onResume()");

    if (Prefs.hasIdentity(this)) {
      // Removing the extra means only the first resume after this launch skips verification; later
      // resumes verify again.
      boolean skipVerifyFetch = getIntent().hasExtra(ARG_SKIP_VERIFY);
      if (skipVerifyFetch) {
        Log.d(LOG_TAG, "Skip verify");
        getIntent().removeExtra(ARG_SKIP_VERIFY);

      } else {
        verify();
      }
    }
  }

  @Override
  protected DrawerLayout getDrawerLayoutView() {
    DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
    return drawerLayout;
  }

  /**
   * Requires a stored identity, since getIdentity's result is used without a null check. All cards
   * go into one transaction committed at the end. index counts every item with a non-null type,
   * including unknown types that add nothing. So for LOADS, an unknown type and NEWS, the news
   * card gets index 2 and lands in the first column.
   */
  protected void setupFragments() {
    List<DashboardItem> dashboard = Prefs.getIdentity(this).getDashboard();

    if (dashboard != null) {
      Log.d(LOG_TAG, "Found dashboard: " + dashboard.size());

      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      int index = 0;
      for (DashboardItem item : dashboard) {
        Fragment newFrag;
        if (item.getType() != null) {
          switch (item.getType()) {
            case LOADS:
              newFrag = LoadItemFragment.newInstance(item);
              addFragment(transaction, newFrag, TAG_LOADS_ITEM, index);
              break;
            case MESSAGES:
              newFrag = MessageItemFragment.newInstance(item);
              addFragment(transaction, newFrag, TAG_MESSAGES_ITEM, index);
              break;
            case NEWS:
              newFrag = NewsItemFragment.newInstance(item, index);
              addFragment(transaction, newFrag, TAG_NEWS_ITEM, index);
              break;
            case TODOS:
              newFrag = TodoItemFragment.newInstance(item);
              addFragment(transaction, newFrag, TAG_TODO_ITEM, index);
              break;
            case PAYROLL:
              newFrag = PayrollFragment.newInstance(item);
              addFragment(transaction, newFrag, TAG_PAYROLL_ITEM, index);
              break;
            case HOS:
              newFrag = HOSFragment.newInstance(item);
              addFragment(transaction, newFrag, TAG_HOS_ITEM, index);
              break;
            case MY_TRUCK:
              newFrag = MyTruckFragment.newInstance(item);
              addFragment(transaction, newFrag, TAG_MY_TRUCK_ITEM, index);
              break;
            case INFO:
              newFrag = InfoCardFragment.newInstance(item);
              addFragment(transaction, newFrag, TAG_INFO_ITEM, index);
              break;
            case CAROUSEL:
              newFrag = CarouselCardFragment.newInstance(item);
              addFragment(transaction, newFrag, TAG_CAROUSEL_ITEM, index);
              break;
            default:
              Log.w(LOG_TAG, "Unknown DashboardItem type: " + item.getType());
              break;
          }
          // Items with a null type are skipped without taking an index.
          index++;
        }
      }

      transaction.commit();
    } else {
      Log.w(LOG_TAG, "No dashboard found. :(");
    }
  }

  /**
   * Adds nothing when a fragment with this tag is already in the manager. With two column
   * containers in the layout, the index alternates columns: indexes 0, 1, 2 go to containers 1, 2,
   * 1. Otherwise every card goes to the single container.
   */
  private void addFragment(
      FragmentTransaction transaction, Fragment fragment, String tag, int index) {
    Log.d(LOG_TAG, "addFragment: " + tag);
    Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(tag);
    if (existingFragment == null) {
      Log.d(LOG_TAG, "addFragment: " + mIsTablet);
      if (findViewById(R.id.dashboard_container_1) != null) {
        int column = index % 2;
        switch (column) {
          case 0:
            transaction.add(R.id.dashboard_container_1, fragment, tag);
            break;
          case 1:
            transaction.add(R.id.dashboard_container_2, fragment, tag);
            break;
        }
      } else {
        transaction.add(R.id.dashboard_container, fragment, tag);
        Log.d(LOG_TAG, "added tag: " + tag);
      }
    } else {
      Log.d(LOG_TAG, "skipped fragment adding: " + tag);
    }
  }

  /**
   * The rating_prompt object must hold enabled, four numeric thresholds and four label strings.
   * Any missing key or wrong type throws inside the try, and the exception is logged, so a
   * malformed config simply shows no prompt. A missing custom object or key does the same without
   * throwing.
   */
  protected void setupRating() {
    try {
      JsonObject custom = Prefs.getIdentity(this).getCustom();
      if (custom != null) {
        if (custom.has(RATING_PROMPT)) {
          JsonObject rate = custom.get(RATING_PROMPT).getAsJsonObject();
          JsonElement enabled = rate.get("enabled");
          boolean isEnabled = enabled.getAsBoolean();
          if (isEnabled) {
            RateMeMaybe rateMeMaybe = new RateMeMaybe(this);
            rateMeMaybe.setPromptMinimums(
                rate.get("uses_before_prompting").getAsInt(),
                rate.get("days_before_prompting").getAsInt(),
                rate.get("uses_before_reminding").getAsInt(),
                rate.get("days_before_reminding").getAsInt());
            rateMeMaybe.setDialogTitle(rate.get("alert_title").getAsString());
            rateMeMaybe.setDialogMessage(rate.get("alert_message").getAsString());
            rateMeMaybe.setPositiveBtn(rate.get("alert_positive_label").getAsString());
            rateMeMaybe.setNegativeBtn(rate.get("alert_negative_label").getAsString());
            rateMeMaybe.run();
          }
        }
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error in setupRate()", e);
    }
  }

  /**
   * Fire-and-forget: the outcome comes back through the event bus, and a success reaches
   * onEvent(VerifySucceededEvent).
   */
  protected void verify() {
    mEventBus.post(new RequestVerifyEvent());
  }

  protected AllConversationsTaskFragment getConversationsTaskFragment() {
    return (AllConversationsTaskFragment)
        getSupportFragmentManager().findFragmentByTag(TAG_CONVERSATIONS_TASK_FRAGMENT);
  }

  protected MessageItemFragment getMessageItemFragment() {
    return (MessageItemFragment) getSupportFragmentManager().findFragmentByTag(TAG_MESSAGES_ITEM);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(LOG_TAG, "onActivityResult(): " + requestCode + ", " + resultCode);
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled result drops ARG_RESTART_PAGE_LIST from this activity's own intent, so a later
    // screen does not see a stale value.
    if (resultCode == RESULT_CANCELED) {
      if (this.getIntent().hasExtra("ARG_RESTART_PAGE_LIST")) {
        Log.d(LOG_TAG, "Ditching ARG_RESTART_PAGE_LIST after exiting scan");
        this.getIntent().removeExtra("ARG_RESTART_PAGE_LIST");
      }
    }

    // request code 6666 and the 7000..7999 range belong to the load fragment
    if (requestCode == LoadDetailActivity.LOAD_ACTION_BUTTON_RESULT_ID
        || (requestCode >= LoadDetailActivity.STOP_ACTION_BUTTON_RESULT_ID
            && requestCode < 8000)) {
      Log.d(LOG_TAG, "Passing to load fragment");
      if (getLoadFragment() != null) {
        getLoadFragment().onActivityResult(requestCode, resultCode, data);
        return;
      }
    }

    if ((resultCode != RESULT_CANCELED) && (data != null)) {
      final String handle = data.getStringExtra("ARG_TODO_HANDLE");

      if (data.hasExtra("COMPLETION_EXTRA")) {
        String completion = data.getStringExtra("COMPLETION_EXTRA");
        Log.d(LOG_TAG, "Completion result: " + completion);

        long videoId = data.getLongExtra("VIDEO_ID", 0);

        final VideoEvent.Type videoEventType;
        if ("COMPLETE".equals(completion)) {
          videoEventType = VideoEvent.Type.COMPLETE;
        } else {
          videoEventType = VideoEvent.Type.PARTIAL;
        }

        if (videoEventType == VideoEvent.Type.COMPLETE) {
          completeTodo(handle);
        } else {
          Log.d(LOG_TAG, "Video not finished, do not complete TODO.");
        }

        mConversationManager.saveVideoEvent(videoId, videoEventType);
      } else {
        completeTodo(handle);
      }
    }
  }

  private void completeTodo(String handle) {
    if (handle != null) {
      mConversationManager.markTodoAsComplete(handle);
      ((TodoItemFragment) getSupportFragmentManager().findFragmentByTag(TAG_TODO_ITEM))
          .setCompleting(true);
    } else {
      Log.w(LOG_TAG, "Unable to find handle, so cannot mark TODO as complete.");
    }
  }

  /**
   * When no message card is on the dashboard, the headless conversations task fragment is asked to
   * sync.
   */
  @Override
  public void onEvent(VerifySucceededEvent event) {
    Log.d(LOG_TAG, "Verify succeeded...");

    if (this.getMessageItemFragment() == null) {
      this.getConversationsTaskFragment().sync();
    }

    // the authentication may be null
    final Authentication authentication = event.getAuthentication();

    if (authentication != null) {
      // The new identity is stored before setupFragments runs, because setupFragments reads the
      // dashboard from Prefs.
      Prefs.putIdentity(this, authentication);

      // Old cards are removed using the previous dashboard's types, then rebuilt from the new one.
      // The scroll restore is posted 100 ms later on the main looper so the asynchronously
      // committed transaction has a chance to run and lay out first.
      if (shouldUpdateDashboard(event.getPreviousAuthentication(), event.getAuthentication())) {
        Log.d(LOG_TAG, "shouldRecreateDashboard is true");
        Log.d(LOG_TAG, "scrollY is " + mScrollPosition);
        removeFragments(event.getPreviousAuthentication());
        setupFragments();
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(
            () -> {
              mScrollView.smoothScrollTo(0, mScrollPosition);
            },
            100);
      }

      // Repopulates the drawer only when both menus exist and their JSON differs.
      if (shouldUpdateMenu(event.getPreviousAuthentication(), event.getAuthentication())) {
        populateNavigationDrawer();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mScrollView != null) {
      // mScrollView is null-checked because it is read during pause.
      mScrollPosition = mScrollView.getScrollY();
    }
  }

  /**
   * Compares the two dashboards by their Gson JSON text, so order and every field count. It
   * returns false whenever either side is null. For example, a previous null dashboard and a new
   * list of three items gives false, and no rebuild happens.
   */
  private boolean shouldUpdateDashboard(
      Authentication previousAuthentication, Authentication authentication) {
    Gson gson = new Gson();
    if ((previousAuthentication.getDashboard() != null)
        && (authentication.getDashboard() != null)
        && !gson.toJson(previousAuthentication.getDashboard())
            .equals(gson.toJson(authentication.getDashboard()))) {

      return true;
    }
    return false;
  }

  private boolean shouldUpdateMenu(
      Authentication previousAuthentication, Authentication authentication) {
    Gson gson = new Gson();

    if ((previousAuthentication.getMenu() != null)
        && (authentication.getMenu() != null)
        && !gson.toJson(previousAuthentication.getMenu())
            .equals(gson.toJson(authentication.getMenu()))) {
      return true;
    }
    return false;
  }

  /**
   * Works from the previous identity's dashboard so that exactly the tags that were added are
   * removed. Items with a null type are skipped, as in setupFragments.
   */
  private void removeFragments(Authentication authentication) {
    List<DashboardItem> dashboard = authentication.getDashboard();

    if (dashboard != null) {
      Log.d(LOG_TAG, "Found dashboard: " + dashboard.size());
      for (DashboardItem item : dashboard) {
        if (item.getType() != null) {
          switch (item.getType()) {
            case LOADS:
              removeFragment(TAG_LOADS_ITEM);
              break;
            case MESSAGES:
              removeFragment(TAG_MESSAGES_ITEM);
              break;
            case NEWS:
              removeFragment(TAG_NEWS_ITEM);
              break;
            case TODOS:
              removeFragment(TAG_TODO_ITEM);
              break;
            case PAYROLL:
              removeFragment(TAG_PAYROLL_ITEM);
              break;
            case HOS:
              removeFragment(TAG_HOS_ITEM);
              break;
            case MY_TRUCK:
              removeFragment(TAG_MY_TRUCK_ITEM);
              break;
            case INFO:
              removeFragment(TAG_INFO_ITEM);
              break;
            case CAROUSEL:
              removeFragment(TAG_CAROUSEL_ITEM);
              break;
            default:
              Log.w(LOG_TAG, "Unknown DashboardItem type: " + item.getType());
              break;
          }
        }
      }
    } else {
      Log.w(LOG_TAG, "No dashboard found. :(");
    }
  }

  /**
   * Removes the card in its own transaction, then calls popBackStackImmediate. A tag with no
   * fragment, or a fragment that is not a DashboardFragment, is ignored.
   */
  private void removeFragment(String tag) {
    Log.d(LOG_TAG, "removeFragment for fragment: " + tag);
    Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
    if (f instanceof DashboardFragment) {
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      transaction.remove((DashboardFragment) f);
      Log.d(LOG_TAG, "removed fragment: " + tag);
      transaction.commit();
      getSupportFragmentManager().popBackStackImmediate();
    }
  }

  /**
   * Forwards the end of the HOS service to the HOS card when that card is present.
   */
  public void onEvent(HOSServiceEndedEvent event) {
    Log.d(LOG_TAG, "HOSServiceEndedEvent!!!");
    if (getHOSFragment() != null) {
      getHOSFragment().serviceEnded();
    }
  }

  @Override
  public void onLoadComplete() {}

  @Override
  public void onLoadComplete(List<Conversation> conversations) {}

  /**
   * Starts a load synchronization and sets isRefreshing, so the next sync ended or failed event
   * reloads the load card.
   */
  public void onEvent(UpdateLoadsEvent event) {
    Log.d(LOG_TAG, "UpdateLoadsEvent.");
    mLoadManager.synchronize();
    isRefreshing = true;
    Analytics.logEvent(Analytics.LoadsEvent.UPDATE_LOADS_RECEIVED);
  }

  /**
   * Only a sync requested by UpdateLoadsEvent reloads the card. The flag is cleared first, so a
   * second result event does nothing.
   */
  public void onEvent(SynchronizeEndedEvent event) {
    if (isRefreshing == true) {
      isRefreshing = false;
      Log.d(LOG_TAG, "SynchronizeEndedEvent()");
      if (getLoadFragment() != null) {
        getLoadFragment().loadLoads();
      }
    }
  }

  /**
   * Failure is handled the same as success: the load card reloads whatever loads are available.
   */
  public void onEvent(SynchronizeFailedEvent event) {
    if (isRefreshing == true) {
      isRefreshing = false;
      Log.d(LOG_TAG, "SynchronizeFailedEvent()");
      if (getLoadFragment() != null) {
        getLoadFragment().loadLoads();
      }
    }
  }

  /**
   * Returns null when no fragment carries the loads tag; callers null-check before use.
   */
  private LoadItemFragment getLoadFragment() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_LOADS_ITEM);
    if (fragment != null) {
      return (LoadItemFragment) fragment;
    } else {
      return null;
    }
  }

  private TodoItemFragment getTodoFragment() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_TODO_ITEM);
    if (fragment != null) {
      return (TodoItemFragment) fragment;
    } else {
      return null;
    }
  }

  private HOSFragment getHOSFragment() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_HOS_ITEM);
    if (fragment != null) {
      return (HOSFragment) fragment;
    } else {
      return null;
    }
  }

  @Override
  public void onLoadTodosComplete(List<Todo> result) {
    TodoItemFragment frag = getTodoFragment();
    if (frag != null) {
      frag.onLoadComplete(result);
    }
  }

  @Override
  public void onSynchronizeStarted() {
    Log.d(LOG_TAG, "Synchronize started.");
  }

  @Override
  public void onSynchronizeSucceeded() {
    Log.d(LOG_TAG, "Synchronize succeeded.");
    TodoItemFragment frag = getTodoFragment();
    if (frag != null) {
      frag.refresh();
    }
  }

  @Override
  public void onSynchronizeFailed() {
    Log.d(LOG_TAG, "Synchronize failed.");
    TodoItemFragment frag = getTodoFragment();
    if (frag != null) {
      frag.failed();
    }
  }
}
