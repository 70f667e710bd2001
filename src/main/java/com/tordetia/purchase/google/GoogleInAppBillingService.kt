/*
 * Wraps the Google Play billing client behind the app's PaymentService contract, turning its
 * asynchronous callbacks into the app's result objects. initService must connect successfully
 * first, because every query and purchase checks isConnected and fails immediately otherwise.
 * Callers waiting for the connection are collected in paymentSetupCallback, then answered once and
 * cleared when setup finishes. A purchase fetches the SKU details, stores the caller's callback
 * and launches the billing flow. The outcome arrives through onPurchasesUpdated, which handles it
 * on the main thread after a delay, acknowledges new purchases and reports through
 * notifyPurchaseResult.
 */
package com.tordetia.purchase.google

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.tordetia.models.AvailableProduct
import com.tordetia.models.AvailableProducts
import com.tordetia.models.PurchasableProduct
import com.tordetia.models.PurchaseType
import com.tordetia.models.PurchasedProduct
import com.tordetia.models.UpgradableSubscription
import com.tordetia.purchase.PaymentService
import com.tordetia.purchase.PaymentService.PaymentSetupResult
import com.tordetia.purchase.PaymentService.PurchaseResult
import com.tordetia.purchase.google.PurchaseTypeMapper.toPurchaseType
import com.tordetia.purchase.google.PurchaseTypeMapper.toSkuType

import org.json.JSONException

/**
 * Registered as its own PurchasesUpdatedListener, so purchase-flow outcomes for this client come
 * back to onPurchasesUpdated rather than to the caller of pay.
 */
class GoogleInAppBillingService(context: Context) : PaymentService, PurchasesUpdatedListener {

    companion object {
        val TAG: String = GoogleInAppBillingService::class.java.name
    }

    /**
     * Receives the first SkuDetails of a query, or null when the query returned an empty list,
     * together with the billing debug message.
     */
    interface SkuDetailsCallback {
        fun onResult(details: SkuDetails?, message: String)
    }

    /**
     * The listener is this instance, which ties the client's purchase updates to purchaseHandler
     * and purchaseCallback below.
     */
    val billingClient = BillingClient.newBuilder(context)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    /**
     * Callers waiting for the connection to finish; set by initService, answered and nulled by
     * onBillingSetupFinished, and dropped without notice by destroyService.
     */
    private var paymentSetupCallback: PaymentService.PaymentSetupCallback? = null
    /**
     * True only after a setup that returned OK; set false on setup failure or disconnect, and
     * every public operation checks it first.
     */
    private var isConnected = false

    /**
     * For example, two updates arriving 200 ms apart leave only the second posted block, which
     * runs 500 ms after it arrived. The failure path passes false, so the purchase callback stays
     * registered for a later update.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.d(TAG, "$this onPurchasesUpdated ${billingResult.responseCode} $purchases")
        // Only the last update of a quick burst gets handled
        purchaseHandler.removeCallbacksAndMessages(null)
        purchaseHandler.postDelayed({
            if (purchases != null && billingResult.responseCode == OK) {
                handlePurchases(purchases)
            } else {
                notifyPurchaseResult(PurchaseResult.failed(billingResult.debugMessage), false)
            }
        }, 500)
    }

    /**
     * Bound to the main looper, so debounced purchase handling, and the result callbacks it
     * triggers directly, run on the main thread.
     */
    private val purchaseHandler = Handler(Looper.getMainLooper())

    /**
     * Set by pay just before the billing flow launches; cleared after any result delivered with
     * removeResultCallback left true.
     */
    private var purchaseCallback: PaymentService.PurchaseCallback? = null

    fun setPurchaseCallback(purchaseCallback: PaymentService.PurchaseCallback?) {
        this.purchaseCallback = purchaseCallback
    }

    fun removePurchaseCallback() {
        Log.d(TAG, "releasePurchaseCallback $purchaseCallback")
        this.purchaseCallback = null
    }

    /**
     * Ends the client connection and forgets waiting setup callers without answering them; the
     * purchase callback is left as it is.
     */
    fun destroyService() {
        Log.d(TAG, "$this Unbinding from Google billing service.")
        paymentSetupCallback = null
        billingClient.endConnection()
    }

    /**
     * Answers at once when already connected; otherwise the callback waits for
     * onBillingSetupFinished, and each call starts a connection attempt.
     */
    override fun initService(callback: PaymentService.PaymentSetupCallback) {
        if (isConnected) {
            callback.onResult(PaymentSetupResult(true, null))
        } else {
            // A callback already waiting is combined with the new one through andThen instead of
            // being replaced, so each caller gets the setup result.
            this.paymentSetupCallback = this.paymentSetupCallback?.andThen(callback) ?: callback
            Log.d(TAG, "Binding to Google billing service.")
            startConnection()
        }
    }

    /**
     * Does not query the client: support is reported as true for any purchase type whenever the
     * service is connected.
     */
    override fun isPaymentSupported(
        callback: PaymentService.PaymentSupportedCallback,
        purchaseType: PurchaseType
    ) {
        if (isConnected) {
            Log.d(TAG, "Checking if billing is supported.")
            val billingSupported = "Billing for ${purchaseType.toSkuType()} is supported: true"
            Log.d(TAG, billingSupported)
            callback.onResult(PaymentService.PaymentSupportedResult(true, billingSupported))
        } else {
            Log.d(TAG, "Not bound to Google billing service yet.")
            callback.onResult(
                PaymentService.PaymentSupportedResult(false, "Not bound to Google billing service yet.")
            )
        }
    }

    /**
     * SINGLE_PURCHASE ids are queried as INAPP and every other type as SUBS. The in-app query
     * starts inside the callback of the subscription query, so the caller gets one combined
     * result. For example, two subscription ids and one in-app id give up to three products, with
     * both messages joined by a newline.
     */
    override fun getAvailableProducts(
        callback: PaymentService.ProductQueryCallback,
        purchasableProducts: List<PurchasableProduct>
    ) {
        if (isConnected) {
            val inAppIds = arrayListOf<String>()
            val subsIds = arrayListOf<String>()

            purchasableProducts.forEach { purchasableProduct ->
                if (purchasableProduct.purchaseType == PurchaseType.SINGLE_PURCHASE) {
                    inAppIds.add(purchasableProduct.purchaseId)
                } else {
                    subsIds.add(purchasableProduct.purchaseId)
                }
            }
            Log.d(TAG, "Querying available products details for ${purchasableProducts.size} products.")
            fetchProducts(subsIds, BillingClient.SkuType.SUBS) { subsResults ->
                fetchProducts(inAppIds, BillingClient.SkuType.INAPP) { inAppResults ->
                    val result = subsResults.availableProductList + inAppResults.availableProductList
                    val message = subsResults.message + "\n" + inAppResults.message
                    callback.onResult(PaymentService.ProductQueryResult(true, result, message))
                }
            }
        } else {
            Log.d(TAG, "Not bound to Google billing service yet.")
            callback.onResult(
                PaymentService.ProductQueryResult(false, null, "Not bound to Google billing service yet.")
            )
        }
    }

    /**
     * Maps the purchase type to its SKU type and reports every purchase the client returns for
     * that type.
     */
    override fun getPurchasedProducts(
        callback: PaymentService.PurchasesQueryCallback,
        purchaseType: PurchaseType
    ) {
        if (isConnected) {
            Log.d(TAG, "Getting purchased products, purchase type $purchaseType is billing ready")
            fetchPurchasedProducts(purchaseType.toSkuType(), callback)
        } else {
            Log.d(TAG, "Not bound to google billing service yet.")
            callback.onResult(
                PaymentService.PurchasesQueryResult(
                    false,
                    null,
                    "Not bound to google billing service yet."
                )
            )
        }
    }

    /**
     * For an UpgradableSubscription this buys nextSubscriptionId instead of purchaseId. It passes
     * currentSubscriptionId as the item to replace when that is non-null and purchaseId is
     * non-empty. Any other product buys purchaseId, and the empty replacement means a plain
     * purchase.
     */
    override fun pay(
        activity: Activity,
        product: PurchasableProduct,
        callback: PaymentService.PurchaseCallback
    ) {
        var nextSub = product.purchaseId
        val sku = product.purchaseType.toSkuType()
        var subToReplace = ""
        if (product is UpgradableSubscription) {
            val currentSub = product.currentSubscriptionId
            if (currentSub != null && nextSub.isNotEmpty()) {
                Log.d(TAG, "UnSubscribing from: $currentSub")
                subToReplace = currentSub
            }
            nextSub = product.nextSubscriptionId
            Log.d(TAG, "Subscribing to: $nextSub")
        }
        pay(activity, nextSub, sku, callback, subToReplace)
    }

    /**
     * SKU details must be fetched first because the billing flow is built from a SkuDetails
     * object. A non-empty skuToReplace adds a subscription update that uses it as the old purchase
     * token, with immediate time proration. Missing details fail straight to the callback without
     * touching purchaseCallback.
     */
    private fun pay(
        activity: Activity,
        skuId: String,
        skuType: String,
        callback: PaymentService.PurchaseCallback,
        skuToReplace: String
    ) {
        if (isConnected) {
            Log.d(TAG, "Buying: $skuId with type: $skuType")
            fetchSkuDetails(skuId, skuType, object : SkuDetailsCallback{
                override fun onResult(details: SkuDetails?, message: String) {
                    if (details != null) {
                        Log.d(TAG, "sku details $details message $message sku to replace $skuToReplace")
                        val builder = BillingFlowParams.newBuilder().setSkuDetails(details)
                        if (skuToReplace.isNotEmpty()) {
                            builder.setSubscriptionUpdateParams(
                                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldSkuPurchaseToken(skuToReplace)
                                    .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                                    .build()
                            )
                        }
                        // Registered before the flow starts so that the result arriving later
                        // through onPurchasesUpdated reaches this caller.
                        setPurchaseCallback(callback)
                        billingClient.launchBillingFlow(activity, builder.build())
                    } else {
                        callback.onResult(PurchaseResult.failed(message))
                    }
                }
            })
        } else {
            Log.d(TAG, "Not bound to Google billing service yet.")
            callback.onResult(
                PurchaseResult.failed("Not bound to Google billing service yet.")
            )
        }
    }

    /**
     * On either outcome the waiting setup callers are answered once and then nulled, so a later
     * initService starts a fresh chain.
     */
    private fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == OK) {
                    Log.d(TAG, "$this  Connected to Google billing service.")
                    isConnected = true
                    paymentSetupCallback?.onResult(PaymentSetupResult(true, null))
                    paymentSetupCallback = null
                } else {
                    Log.d(
                        TAG,
                        "Failed to connect to Google billing service. " + billingResult.debugMessage
                    )
                    isConnected = false
                    paymentSetupCallback?.onResult(
                        PaymentSetupResult(
                            false,
                            billingResult.debugMessage
                        )
                    )
                    paymentSetupCallback = null
                }
            }

            // Only clears the flag; the next initService sees it unset and starts a new
            // connection.
            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "Disconnected from Google billing service.")
                isConnected = false
            }
        })
    }

    /**
     * Failure is reported, and the callback cleared, only when no purchase in the batch is newly
     * purchased. For example, one pending purchase plus one already acknowledged purchase both
     * yield false. Handled purchases report later, from their acknowledgement callbacks.
     */
    private fun handlePurchases(purchases: List<Purchase>) {
        // Every purchase is handled before checking whether any of them succeeded
        val handled = purchases.map { purchase ->
            handlePurchase(purchase)
        }.any { it }
        if (!handled) {
            notifyPurchaseResult(PurchaseResult.failed("Canceled of something else happened"))
        }
    }

    /**
     * Returns true only for a PURCHASED state that is not yet acknowledged; pending and already
     * acknowledged purchases return false and start no acknowledgement.
     */
    private fun handlePurchase(purchase: Purchase): Boolean {
        Log.d(TAG, "handlePurchase $purchase")
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()

                    // The product id is the purchase's first SKU, or an empty string when it lists
                    // none.
                    val purchasedProduct = PurchasedProduct(
                        purchase.skus.firstOrNull() ?: "",
                        purchase.originalJson,
                        purchase.purchaseToken,
                        purchase.signature
                    )

                    // The acknowledgement decides the outcome: OK reports success and clears the
                    // callback, while any other code reports failure but keeps the callback
                    // registered.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                        if (billingResult.responseCode == OK) {
                            notifyPurchaseResult(
                                PurchaseResult(
                                    true,
                                    purchase.originalJson,
                                    purchasedProduct,
                                    purchase.signature,
                                    billingResult.debugMessage
                                )
                            )
                        } else {
                            notifyPurchaseResult(PurchaseResult.failed(billingResult.debugMessage), false)
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Synchronized on this instance, so delivering a result and clearing the callback happen
     * together with respect to other calls.
     */
    @Synchronized
    private fun notifyPurchaseResult(purchaseResult: PurchaseResult, removeResultCallback: Boolean = true) {
        Log.d(TAG, "notifyPurchaseResult $purchaseResult $purchaseCallback")
        purchaseCallback?.onResult(purchaseResult)
        if (removeResultCallback) {
            removePurchaseCallback()
        }
    }

    /**
     * Queries exactly one SKU id of the given type; when the response is OK, the first returned
     * details or null for an empty list go to the callback.
     */
    private fun fetchSkuDetails(
        skuId: String,
        skuType: String,
        callback: SkuDetailsCallback
    ) {
        val skuList = arrayListOf<String>()
            .apply {
                add(skuId)
            }
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(skuType)
        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == OK && skuDetailsList != null) {
                if (skuDetailsList.isNotEmpty()) {
                    callback.onResult(skuDetailsList[0], billingResult.debugMessage)
                } else {
                    callback.onResult(null, billingResult.debugMessage)
                }
            }
        }
    }

    /**
     * An empty id list answers at once without a query, which lets getAvailableProducts chain both
     * SKU types even when one group is empty. Each product's type is derived from the queried SKU
     * type, which here is only SUBS or INAPP, so the conversion cannot throw.
     */
    private fun fetchProducts(
        skuIds: List<String>,
        skuType: String,
        callback: PaymentService.PaymentCallback<AvailableProducts>
    ) {
        if (skuIds.isEmpty()) {
            callback.onResult(
                AvailableProducts(
                    emptyList(),
                    null
                )
            )
            return
        }
        val productList = arrayListOf<AvailableProduct>()
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuIds).setType(skuType)
        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == OK && skuDetailsList != null) {
                skuDetailsList.forEach { skuDetails ->
                    productList.add(
                        AvailableProduct(
                            skuDetails.sku,
                            skuDetails.price,
                            skuType.toPurchaseType()
                        )
                    )
                }
                callback.onResult(
                    AvailableProducts(
                        productList,
                        billingResult.debugMessage
                    )
                )
            }
        }
    }

    /**
     * Token and signature are read through the local Purchase class built from the original JSON,
     * and a JSONException skips only that purchase. The message counts the raw list: three
     * purchases with one parse failure give two products but report three.
     */
    private fun fetchPurchasedProducts(
        skuType: String,
        callback: PaymentService.PurchasesQueryCallback
    ) {
        billingClient.queryPurchasesAsync(skuType) { billingResult, list ->
            if (billingResult.responseCode == OK) {
                val productList = arrayListOf<PurchasedProduct>()
                list.forEach { purchase ->
                    try {
                        val sku = purchase.skus[0]
                        // Fully qualified to distinguish the package's own Purchase class from the
                        // billing library's Purchase imported in this file.
                        val p = com.tordetia.purchase.google.Purchase(purchase.originalJson, purchase.signature)
                        val pp = PurchasedProduct(sku, purchase.originalJson, p.token, p.signature)
                        productList.add(pp)
                    } catch (e: JSONException) {
                        Log.d(TAG, "RemoteException: " + e.message)
                    }
                }
                Log.d(TAG, "Got ${list.size} purchased products.")
                callback.onResult(
                    PaymentService.PurchasesQueryResult(
                        true,
                        productList,
                        "Got ${list.size} purchased products."
                    )
                )
            } else {
                callback.onResult(
                    PaymentService.PurchasesQueryResult(
                        false,
                        null,
                        billingResult.debugMessage
                    )
                )
            }
        }
    }
}
