/*
 * A Picasso transformation that paints a solid colour behind an image, so transparent pixels in
 * the result show that colour.
 */
package com.tordetia.util.bitmap_transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import com.squareup.picasso.Transformation

class AddBackgroundColorTransform(private val colour: Int) : Transformation {

    override fun transform(source: Bitmap?): Bitmap {
        // A null source or a source with no config throws here; the source is recycled after
        // drawing, so it must not be used afterwards.
        val result = Bitmap.createBitmap(source?.width!!, source.height, source.config!!)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        canvas.drawColor(colour)
        canvas.drawBitmap(source, 0f, 0f, paint)
        source.recycle()

        return result
    }

    // The colour is part of the key, so Picasso caches each background colour separately.
    override fun key() = "AddBackgroundColorTransform($colour)"
}
