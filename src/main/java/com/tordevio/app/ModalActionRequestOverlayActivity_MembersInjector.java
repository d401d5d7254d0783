/*
 * Fills the event bus and action-request repository fields of ModalActionRequestOverlayActivity
 * from two providers. Each provider is resolved with get() only when injectMembers runs, after a
 * null instance is rejected with NullPointerException.
 */
package com.tordevio.app;

import com.tordevio.app.bottomsheet.ActionRequestRepository;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class ModalActionRequestOverlayActivity_MembersInjector
    implements MembersInjector<ModalActionRequestOverlayActivity> {
  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  /**
   * Providers are stored unresolved; each injection calls get() again.
   */
  public ModalActionRequestOverlayActivity_MembersInjector(
      Provider<EventBus> mEventBusProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    this.mEventBusProvider = mEventBusProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
  }

  public static MembersInjector<ModalActionRequestOverlayActivity> create(
      Provider<EventBus> mEventBusProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    return new ModalActionRequestOverlayActivity_MembersInjector(
        mEventBusProvider, actionRequestRepositoryProvider);
  }

  @Override
  public void injectMembers(ModalActionRequestOverlayActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventBus = mEventBusProvider.get();
    instance.actionRequestRepository = actionRequestRepositoryProvider.get();
  }
}
