/*
 * Pairs an upload state with a progress value and a user-facing label that is chosen once from the
 * state when the object is constructed.
 */
package com.tordevio.sdk.scanning

class DocumentStatus {
    enum class Status {
        PENDING,
        PREPARING,
        UPLOADING,
        ERROR,
        UNFINISHED,
        DONE
    }

    val status: Status
    val progress: Int
    val description: String

    constructor(status: Status, progress: Int = 0) {
        this.status = status
        this.progress = progress
        // Only UPLOADING puts progress into its label: UPLOADING with 40 gives "Uploading: 40%".
        // The other states ignore progress, so it stays 0 unless a value is passed.
        description = when (status) {
            Status.ERROR -> "Error"
            Status.PENDING -> "Pending"
            Status.PREPARING -> "Preparing document"
            Status.UNFINISHED -> "Not yet completed. Press here to send."
            Status.UPLOADING -> "Uploading: $progress%"
            Status.DONE -> "Sent"
        }
    }
}
