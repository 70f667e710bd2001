/*
 * Converts between the app's PurchaseType and billing SKU type strings: SINGLE_PURCHASE maps to
 * INAPP and every other type to SUBS.
 */
package com.tordetia.purchase.google

import com.android.billingclient.api.BillingClient
import com.tordetia.models.PurchaseType

object PurchaseTypeMapper {
    fun PurchaseType.toSkuType(): String {
        return if (this == PurchaseType.SINGLE_PURCHASE) BillingClient.SkuType.INAPP
        else BillingClient.SkuType.SUBS
    }

    /**
     * Only the two SKU type strings map back; any other string throws IllegalArgumentException.
     */
    fun String.toPurchaseType(): PurchaseType {
        return when (this) {
            BillingClient.SkuType.SUBS -> PurchaseType.SUBSCRIPTION
            BillingClient.SkuType.INAPP -> PurchaseType.SINGLE_PURCHASE
            else -> throw IllegalArgumentException()
        }
    }
}
