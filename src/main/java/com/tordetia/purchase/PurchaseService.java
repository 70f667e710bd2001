/*
 * Wraps a PaymentService for the purchase screens. Most methods forward to the matching
 * payment-service call unchanged. purchase adds two steps: it first checks that the product's
 * purchase type is supported, and it sends each successful payment to the API for verification
 * before reporting it. The caller's callback therefore receives either a backend failure, a
 * verified success, or a failure built from the server error.
 */
package com.tordetia.purchase;

import android.app.Activity;

import com.tordetia.api.ApiService;
import com.tordetia.models.PurchasableProduct;
import com.tordetia.models.PurchaseType;
import com.tordetia.models.PurchasedProduct;
import com.tordetia.models.Subscription;
import com.tordetia.util.ApiErrors;

import java.util.List;

import javax.inject.Inject;

public class PurchaseService {
    private final PaymentService paymentService;

    @Inject
    PurchaseService(PaymentService paymentService) {
        this.paymentService = paymentService;
    }

    public void setup(PaymentService.PaymentSetupCallback setupCallback) {
        paymentService.initService(setupCallback);
    }

    public void isPurchaseSupported(PaymentService.PaymentSupportedCallback supportedCallback, PurchaseType purchaseType) {
        paymentService.isPaymentSupported(supportedCallback, purchaseType);
    }

    public void queryProducts(PaymentService.ProductQueryCallback queryCallback, List<PurchasableProduct> potentiallyPurchasedProducts) {
        paymentService.getAvailableProducts(queryCallback, potentiallyPurchasedProducts);
    }

    public void queryPurchases(PaymentService.PurchasesQueryCallback queryCallback, PurchaseType purchaseType) {
        paymentService.getPurchasedProducts(queryCallback, purchaseType);
    }

    /**
     * Chains three asynchronous steps: a support check for the product's own purchase type, then
     * the payment flow, then server verification of a successful payment.
     */
    public void purchase(Activity activity, PurchasableProduct product, PaymentService.PurchaseCallback purchaseCallback) {
        paymentService.isPaymentSupported(isSupportedResult -> {
            if (isSupportedResult.supported) {
                paymentService.pay(activity, product, purchaseResult -> {
                    if (purchaseResult.succeed) {
                        verifyPurchase(purchaseResult, purchaseCallback);
                    } else {
                        // Payment failures go to the caller unchanged, without contacting the
                        // server.
                        purchaseCallback.onResult(purchaseResult);
                    }
                });
            }
        }, product.getPurchaseType());
    }

    /**
     * Sends the purchased product's id and token to the server. On success the caller gets the
     * original result; on error it gets a failed result whose message is the formatted error
     * details. The purchased product must be non-null, so only successful payment results may be
     * passed in.
     */
    public void verifyPurchase(PaymentService.PurchaseResult purchaseResult, PaymentService.PurchaseCallback callback) {
        PurchasedProduct purchasedProduct = purchaseResult.purchasedProduct;
        Subscription subscription = new Subscription(purchasedProduct.getId(), purchasedProduct.getToken());

        ApiService.getInstance().verifyPurchase(subscription, (user, e) -> {
            if (e == null) {
                callback.onResult(purchaseResult);
            } else {
                callback.onResult(PaymentService.PurchaseResult.failed(ApiErrors.INSTANCE.getErrorDetailsFormatted(e)));
            }
        });
    }
}
