/*
 * Dagger factory that builds a new FormDataSource on each get() call, fetching its
 * MessagesSessionManager from the provider at that moment.
 */
package com.tordevio.sdk.messaging.forms.datasource;

import com.tordevio.sdk.messaging.MessagesSessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FormDataSource_Factory implements Factory<FormDataSource> {
  private final Provider<MessagesSessionManager> messageManagerProvider;

  public FormDataSource_Factory(Provider<MessagesSessionManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public FormDataSource get() {
    // No caching here; any scoping comes from the provider passed in.
    return new FormDataSource(messageManagerProvider.get());
  }

  public static Factory<FormDataSource> create(
      Provider<MessagesSessionManager> messageManagerProvider) {
    return new FormDataSource_Factory(messageManagerProvider);
  }
}
