/*
 * Picasso transformation that crops an image to its centred square, paints that square as a circle
 * onto a new bitmap through a shader, and optionally strokes a coloured ring just inside the edge.
 * The no-argument constructor gives a width of 0, which skips the ring. The key separates plain
 * circles from each ring colour and width so Picasso caches them apart.
 */
package com.tordetia.transformers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransformer implements Transformation {

    private int borderColor;
    private float borderWidth;

    public CircleTransformer() {
        this(0, 0);
    }

    public CircleTransformer(int borderColor, float borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets centre the crop: a 200x100 source gives size 100, x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back the source itself when the crop covers all of it, so the
        // source is recycled only when a distinct crop was made.
        if (squaredBitmap != source) {
            source.recycle();
        }

        // Read from the crop, which is alive whether or not the source was recycled above.
        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle fills the square: with size 100 it is centred at 50,50 with radius 50.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (borderWidth > 0) {
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // ring inside the bitmap: size 100, width 4 gives radius 48, painting from 46 to 50.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }

        // The crop has been drawn into the result and is no longer needed; if it was the source
        // itself, this recycles the source.
        squaredBitmap.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso adds this to its cache key; a ring's colour and width are part of it.
        if (borderWidth > 0) {
            return "bordered(" + borderColor + "," + borderWidth + ")";
        } else {
            return "circle";
        }
    }

}
