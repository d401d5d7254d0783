package com.tordevio.sdk.messaging.forms.internal;

import com.tordevio.sdk.messaging.dao.DaoSession;

/**
 * The properties of one synced entity as the server sends them. Gson fills the public fields from
 * the snake_case names; create builds a new local entity from them and update copies them onto an
 * existing one.
 */
public interface EntitySerializer<T extends SyncableEntity> {

    T create(DaoSession session);

    void update(T entity);
}
