package com.tordevio.sdk.messaging.forms.internal;

import java.util.List;
import java.util.Map;

/**
 * A local entity that TreeSync exchanges with the server. The uuid and the server's hash decide
 * whether it differs; the type and properties are what is sent for it.
 */
public interface SyncableEntity {

    String getUuid();

    /**
     * The hash the server last gave this entity. Null after a local change, so the next sync sends
     * it.
     */
    String getHash();

    /** The entity type the server names it by, for example "transaction". */
    String getType();

    /** The entity's fields under the server's snake_case names. */
    Map<String, Object> getProperties();

    /** The entities this one relates to, or null when it has none. */
    List<? extends SyncableEntity> getRelationships();
}
