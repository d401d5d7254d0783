package com.tordevio.sdk.messaging.event;

import com.tordevio.sdk.messaging.dao.Tx;

/**
 * Posted when a transaction the driver sent has been stored.
 */
public class NewTransactionSavedEvent {

    private final Tx transaction;

    public NewTransactionSavedEvent(Tx transaction) {
        this.transaction = transaction;
    }

    public Tx getTransaction() {
        return transaction;
    }
}
