/*
 * Immutable data for one library category item: preview video, title string resource and subtitle.
 */
package com.tordetia.library.adapter.model

import android.net.Uri
import androidx.annotation.StringRes

data class LibraryCategoryModel(val videoUri: Uri, @StringRes val title: Int, val subTitle: String)
