/*
 * Holds one greenDAO session over a writable database that DaoMaster.DevOpenHelper opens under
 * this class's package name.
 */
package com.tordevio.sdk.messaging

import android.app.Application
import com.tordevio.sdk.messaging.dao.DaoMaster
import com.tordevio.sdk.messaging.dao.DaoSession

class MessagesSessionManager(private val application: Application) {
    var messagesSession: DaoSession = newSession
        private set

    fun reset() {
        val previous = messagesSession
        messagesSession = newSession
        // The old database is closed only after the swap, so messagesSession is never left
        // pointing at a closed database.
        previous.database.close()
    }

    private val newSession: DaoSession
        get() {
            val helper = DaoMaster.DevOpenHelper(application, javaClass.getPackage()?.name, null)
            return DaoMaster(helper.writableDatabase).newSession()
        }
}
