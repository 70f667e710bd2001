package com.tordetia.purchase.google

import org.json.JSONException
import org.json.JSONObject

/**
 * A purchase read from the billing library's original JSON; the constructor throws JSONException
 * when the JSON carries no purchase token.
 */
class Purchase @Throws(JSONException::class) constructor(originalJson: String, val signature: String) {
    val token: String = JSONObject(originalJson).getString("purchaseToken")
}
