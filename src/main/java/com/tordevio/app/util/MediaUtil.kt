/*
 * Maps a notification sound name to a URI for a bundled raw resource, falling back to the system
 * default sound.
 */
package com.tordevio.app.util

import android.media.RingtoneManager
import android.net.Uri
import com.tordevio.app.R

class MediaUtil {

    companion object {
        fun getSoundUri(sound: String?, packageName: String): Uri {
            // Null or unknown names fall through to the default; "none" still returns a URI,
            // pointing at the empty resource.
            when (sound) {
                "echo" -> return Uri.parse("android.resource://" + packageName + "/" + R.raw.echo)
                "guitar" -> return Uri.parse("android.resource://" + packageName + "/" + R.raw.guitar)
                "honk" -> return Uri.parse("android.resource://" + packageName + "/" + R.raw.honk)
                "marimba" -> return Uri.parse("android.resource://" + packageName + "/" + R.raw.marimba)
                "none" -> return Uri.parse("android.resource://" + packageName + "/" + R.raw.empty)
            }
            return MediaUtil.getDefaultSound()
        }

        fun getDefaultSound(): Uri {
            var uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // Falls back to the ringtone default when the notification default URI is null.
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            }
            return uri
        }
    }
}
