/*
 * Exposes a document's type, load number and bill-of-lading number, all nullable.
 */
package com.tordevio.sdk.scanning

interface IDocument {
    fun getDocumentTypeString(): String?
    fun getLoadNumber(): String?
    fun getBillOfLadingNumber(): String?
}
