/*
 * Callback-based contract for a billing backend, plus the result and callback types it reports
 * through. Each operation takes a callback and delivers one result object. The object carries a
 * success or supported flag, a message and, where relevant, product lists or purchase details.
 * Callers typically chain the calls in this order: initService, then isPaymentSupported, then
 * getAvailableProducts and getPurchasedProducts, and finally pay. Every callback extends the
 * single-method PaymentCallback, so callers usually pass lambdas.
 */
package com.tordetia.purchase;

import android.app.Activity;

import com.tordetia.models.AvailableProduct;
import com.tordetia.models.PurchasableProduct;
import com.tordetia.models.PurchaseType;
import com.tordetia.models.PurchasedProduct;

import java.util.List;

/** Allows to purchase and receive data about available products. */
public interface PaymentService {
    /** Setups payment service. */
    void initService(PaymentSetupCallback callback);

    /** Checks whether the given purchase type is supported. */
    void isPaymentSupported(PaymentSupportedCallback callback, PurchaseType purchaseType);

    /** Returns information about the available products among the given ones. */
    void getAvailableProducts(ProductQueryCallback callback, List<PurchasableProduct> potentiallyPurchasedProducts);

    /** Returns all purchased data that payment service knows about. */
    void getPurchasedProducts(PurchasesQueryCallback callback, PurchaseType purchaseType);

    /** Starts purchase flow. */
    void pay(Activity activity, PurchasableProduct product, PurchaseCallback callback);

    /** Based on service result. */
    class PaymentSetupResult {
        /**
         * False when setup did not succeed; message then holds text to show the user.
         */
        public final boolean succeed;
        public final String message;

        public PaymentSetupResult(boolean succeed, String message) {
            this.succeed = succeed;
            this.message = message;
        }
    }

    /** Based on service result.*/
    class PaymentSupportedResult {
        public final boolean supported;
        public final String message;

        public PaymentSupportedResult(boolean supported, String message) {
            this.supported = supported;
            this.message = message;
        }
    }

    /** Based on service result. */
    class ProductQueryResult {
        public final boolean succeed;
        /**
         * Products returned by the query; check succeed before reading this list.
         */
        public final List<AvailableProduct> products;
        public final String message;

        public ProductQueryResult(boolean succeed, List<AvailableProduct> products, String message) {
            this.succeed = succeed;
            this.products = products;
            this.message = message;
        }
    }

    /** Based on service result. */
    class PurchasesQueryResult {
        public final boolean succeed;
        public final List<PurchasedProduct> products;
        public final String message;

        public PurchasesQueryResult(boolean succeed, List<PurchasedProduct> products, String message) {
            this.succeed = succeed;
            this.products = products;
            this.message = message;
        }
    }

    /** Based on service result. */
    class PurchaseResult {
        public final boolean succeed;
        /**
         * Raw purchase data and signature as reported by the backend; both are null in results
         * built by failed.
         */
        public final String purchaseData;
        /**
         * Holds the id and token that PurchaseService.verifyPurchase sends to the server, so a
         * successful result needs it non-null.
         */
        public final PurchasedProduct purchasedProduct;
        public final String signature;
        public final String message;

        public PurchaseResult(boolean succeed, String purchaseData, PurchasedProduct purchasedProduct, String signature, String message) {
            this.succeed = succeed;
            this.purchaseData = purchaseData;
            this.purchasedProduct = purchasedProduct;
            this.signature = signature;
            this.message = message;
        }

        /**
         * Only the message is set; succeed is false and every other field is null.
         */
        public static PurchaseResult failed(String message) {
            return new PurchaseResult(false, null, null, null, message);
        }

        @Override
        public String toString() {
            return "PurchaseResult{" +
                    "succeed=" + succeed +
                    ", purchaseData='" + purchaseData + '\'' +
                    ", purchasedProduct=" + purchasedProduct +
                    ", signature='" + signature + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    /** Callback for payment setup. */
    interface PaymentSetupCallback extends PaymentCallback<PaymentSetupResult> {
        /**
         * Combines two callbacks into one that delivers the same result to this callback first and
         * then to next; if the first one throws, next is not called.
         */
        default PaymentSetupCallback andThen(PaymentSetupCallback next) {
            // Keeps a reference to the receiver so the returned lambda calls this callback rather
            // than only the next one.
            PaymentSetupCallback that = this;
            return res -> {
                that.onResult(res);
                next.onResult(res);
            };
        }
    }

    /** Callback for payment supported validation. */
    interface PaymentSupportedCallback extends PaymentCallback<PaymentSupportedResult> {}

    /** Callback for product query. */
    interface ProductQueryCallback extends PaymentCallback<ProductQueryResult> {}

    /** Callback for purchase query. */
    interface PurchasesQueryCallback extends PaymentCallback<PurchasesQueryResult> {}

    /** Callback for purchase. */
    interface PurchaseCallback extends PaymentCallback<PurchaseResult> {}

    /**
     * Generic single-method callback shared by every operation, so one lambda type fits each
     * result class.
     */
    interface PaymentCallback<T> {
        void onResult(T result);
    }
}
