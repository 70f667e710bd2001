/*
 * Mutable string resource id for the library title, with static accessors for Java callers.
 */
package com.tordetia.models

import com.tordetia.R

object NavigationTitles {
    @JvmStatic
    var libraryTitleId = R.string.library_title
}
