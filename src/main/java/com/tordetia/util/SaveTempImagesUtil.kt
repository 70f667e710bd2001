package com.tordetia.util

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.net.Uri

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SaveTempImagesUtil(private val context: Context) {

    /**
     * The write runs on the IO scheduler. Every call writes the same file, so a later save
     * replaces the image behind an earlier Uri.
     */
    fun saveBitmapTemporarily(bitmapImage: Bitmap): Single<Uri> =
            Single.fromCallable { saveTemporalImage(bitmapImage) }
                    .subscribeOn(Schedulers.io())


    private fun saveTemporalImage(bitmap: Bitmap): Uri {
        val cw = ContextWrapper(context)
        val directory = cw.getDir("imageDir", Context.MODE_PRIVATE)
        val myPath = File(directory, "tmpBitmap.png")

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(myPath)
            // Use the compress method on the BitMap object to write image to the OutputStream
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw IOException("Could not write $myPath")
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrown, so the Single fails instead of handing out a Uri to a missing or stale image.
            throw e
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return Uri.fromFile(myPath)
    }


}
