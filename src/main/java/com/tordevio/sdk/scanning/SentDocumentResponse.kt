/*
 * Models a batched response of sent documents read from JSON through Gson field names. Documents
 * and pages each arrive inside a wrapper object. The private lists keep those wrappers, and the
 * public getters hand out the unwrapped values instead. SentDocument exposes its load number, bill
 * of lading number and document type only through its IDocument overrides. Most fields are
 * nullable and default to null.
 */
package com.tordevio.sdk.scanning

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * nextBatch is kept as received, while documents stays private so that callers read it through
 * getDocuments.
 */
data class SentDocumentResponse(
    val nextBatch: String? = null,
    private val documents: List<SentDocumentWrapper>? = null,
) {
    data class SentDocumentWrapper(
        val document: SentDocument,
    )

    // Unwraps the documents, or an empty list when none were sent
    fun getDocuments(): List<SentDocument> =
        documents?.map(SentDocumentWrapper::document).orEmpty()

    data class SentDocument(
        @SerializedName("ready") val isReady: Boolean = false,
        @SerializedName("failed") val isFailed: Boolean = false,
        val uuid: String? = null,
        private val documentTypeString: String? = null,
        val header: String? = null,
        val thumbnailUrl: String? = null,
        private val billOfLadingNumber: String? = null,
        private val loadNumber: String? = null,
        val detailsUrl: String? = null,
        val numberOfPages: Int? = null,
        val status: SentDocumentStatus? = null,
        val lastSentTo: SentDocumentLastSentTo? = null,
        val createdAt: Date? = null,
        private val pages: List<SentDocumentPageWrapper>? = null,
        val history: List<SentDocumentHistory>? = null,
        val rescanRequestId: String? = null,
        val confirmationNumber: String? = null,
        val displayStatus: String? = null,
        val notes: String? = null,
    ) : IDocument {
        // Unwraps the pages, or an empty list when there are none
        fun getPages(): List<SentDocumentPage?> =
            pages?.map { it.page }.orEmpty()

        /**
         * These overrides return the private fields unchanged, including null.
         */
        override fun getLoadNumber(): String? = loadNumber

        override fun getBillOfLadingNumber(): String? = billOfLadingNumber

        override fun getDocumentTypeString(): String? = documentTypeString
    }

    /**
     * Because page is nullable, getPages can return null entries for wrappers that have no page.
     */
    data class SentDocumentPageWrapper(
        val page: SentDocumentPage? = null,
    )

    data class SentDocumentStatus(
        val name: String? = null,
        val code: String? = null,
    )

    data class SentDocumentLastSentTo(
        val lastTransmissionStatus: String? = null,
        val email: String? = null,
        val sentAt: Date? = null,
        val customer: SentDocumentCustomer? = null,
    ) {
        companion object {
            const val DELIVERED_STATUS = "delivered"
        }
    }

    data class SentDocumentCustomer(
        val name: String? = null,
        val id: Long? = null,
    )

    /**
     * Has the same fields as SentDocumentLastSentTo, with one entry per item in a document's
     * history list.
     */
    data class SentDocumentHistory(
        val customer: SentDocumentCustomer? = null,
        val lastTransmissionStatus: String? = null,
        val sentAt: Date? = null,
        val email: String? = null,
    )
}
