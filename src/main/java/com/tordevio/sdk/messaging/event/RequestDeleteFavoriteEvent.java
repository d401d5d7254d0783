package com.tordevio.sdk.messaging.event;

import com.tordevio.sdk.util.Customer;

/**
 * Posted when the driver asks to delete a favorite recipient.
 */
public class RequestDeleteFavoriteEvent {

    private final Customer favorite;

    public RequestDeleteFavoriteEvent(Customer favorite) {
        this.favorite = favorite;
    }

    public Customer getFavorite() {
        return favorite;
    }
}
