/*
 * Builds a user agent string from the app version, version code, device model and OS release.
 */
package com.tordetia.util

class UserAgentFactory {

    companion object {

        fun agentString(version: String, versionCode: Int,
                        model: String, release: String): String {

            // Drops every character outside 0x20 to 0x7F from the model, then trims the result.
            val replace = Regex("[^\\x20-\\x7F]")
            val cleanModel = replace.replace(model, "").trim()
            return String.format("Tordetia Android %s/%s (%s; Android %s)",
                    version, versionCode, cleanModel, release)
        }
    }
}
