/*
 * Sets the delegate's inquiry status to 5, whatever the receiver string holds.
 */
package com.torrenix.employ.helper.delegate

internal fun String.handleStatusUpdate(delegate: V2ChatFragmentDelegate) {
    delegate.updateInquiryStatus(5)
}
