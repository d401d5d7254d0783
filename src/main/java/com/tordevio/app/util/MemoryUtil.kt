package com.tordevio.app.util

import android.content.Context
import android.os.Environment
import android.os.StatFs

class MemoryUtil {

    companion object {
        private const val BYTES_PER_MEGABYTE = 1024.0 * 1024.0

        /** Bytes free to this app on the internal data partition. */
        @JvmStatic
        fun getFreeInternalMemory(): Long {
            return StatFs(Environment.getDataDirectory().path).availableBytes
        }

        /** Bytes free on the app's external files storage; 0 when none is mounted. */
        @JvmStatic
        fun getFreeExternalMemory(context: Context): Long {
            val dir = context.getExternalFilesDir(null) ?: return 0
            return StatFs(dir.path).availableBytes
        }

        /** 1,048,576 bytes make one megabyte. */
        @JvmStatic
        fun bytesToMegabytes(bytes: Long): Double {
            return bytes / BYTES_PER_MEGABYTE
        }
    }
}
