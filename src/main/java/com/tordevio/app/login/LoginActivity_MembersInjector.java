/*
 * Fills LoginActivity's injected fields from Dagger providers. injectMembers takes one instance
 * from each provider at injection time. OpenCabManager is the exception: it is wrapped with
 * DoubleCheck.lazy, so it is created on the first get() and reused after that. The static
 * per-field methods each set a single field the same way injectMembers does.
 */
package com.tordevio.app.login;

import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.AppConfigManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<EventBus> mEventBusProvider;
  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;
  private final Provider<AuthManager> mAuthProvider;
  private final Provider<AppConfigManager> mAppConfigManagerProvider;
  private final Provider<IConfig> mConfigProvider;
  private final Provider<AnalyticsWrapper> mAnalyticsWrapperProvider;
  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers or a static inject method
   * runs.
   */
  public LoginActivity_MembersInjector(
      Provider<EventBus> mEventBusProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<AuthManager> mAuthProvider,
      Provider<AppConfigManager> mAppConfigManagerProvider,
      Provider<IConfig> mConfigProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider) {
    this.mEventBusProvider = mEventBusProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mAuthProvider = mAuthProvider;
    this.mAppConfigManagerProvider = mAppConfigManagerProvider;
    this.mConfigProvider = mConfigProvider;
    this.mAnalyticsWrapperProvider = mAnalyticsWrapperProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<EventBus> mEventBusProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<AuthManager> mAuthProvider,
      Provider<AppConfigManager> mAppConfigManagerProvider,
      Provider<IConfig> mConfigProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider) {
    return new LoginActivity_MembersInjector(
        mEventBusProvider,
        actionRequestRepositoryProvider,
        mAuthProvider,
        mAppConfigManagerProvider,
        mConfigProvider,
        mAnalyticsWrapperProvider,
        mOpenCabManagerProvider);
  }

  /**
   * Rejects a null target up front with a descriptive message, rather than failing partway through
   * the field assignments.
   */
  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The event bus and action request repository are set on the instance along with the
    // activity's own injected fields, all in a single pass.
    instance.mEventBus = mEventBusProvider.get();
    instance.actionRequestRepository = actionRequestRepositoryProvider.get();
    instance.mAuth = mAuthProvider.get();
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
    // DoubleCheck.lazy returns a Lazy that calls the provider once on first get() and caches the
    // result for later calls.
    instance.mOpenCabManager = DoubleCheck.lazy(mOpenCabManagerProvider);
  }

  /**
   * Each static helper resolves its provider immediately and overwrites just that one field,
   * leaving the others untouched.
   */
  public static void injectMAuth(LoginActivity instance, Provider<AuthManager> mAuthProvider) {
    instance.mAuth = mAuthProvider.get();
  }

  public static void injectMAppConfigManager(LoginActivity instance,
      Provider<AppConfigManager> mAppConfigManagerProvider) {
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
  }

  public static void injectMConfig(LoginActivity instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMAnalyticsWrapper(LoginActivity instance,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
  }

  public static void injectMOpenCabManager(LoginActivity instance,
      Provider<OpenCabManager> mOpenCabManagerProvider) {
    // Same lazy wrapping as injectMembers, so calling this helper alone still delays creating
    // OpenCabManager.
    instance.mOpenCabManager = DoubleCheck.lazy(mOpenCabManagerProvider);
  }
}
