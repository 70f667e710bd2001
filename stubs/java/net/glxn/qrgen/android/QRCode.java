// Stand-in for QRGen's Android module (net.glxn.qrgen:android), which the registry does not serve.
// Built on QRGen core 2.0 (served): zxing's QRCodeWriter makes the matrix, android.graphics.Bitmap
// draws it black on white and compresses it into the asked ImageType (GIF and BMP, which Android
// cannot write, come out as PNG).
package net.glxn.qrgen.android;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.glxn.qrgen.core.AbstractQRCode;
import net.glxn.qrgen.core.exception.QRGenerationException;
import net.glxn.qrgen.core.image.ImageType;

public class QRCode extends AbstractQRCode {
    private final String text;

    protected QRCode(String text) {
        this.text = text;
        setQrWriter(new QRCodeWriter());
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    @Override
    public QRCode to(ImageType type) {
        super.to(type);
        return this;
    }

    @Override
    public QRCode withSize(int width, int height) {
        super.withSize(width, height);
        return this;
    }

    @Override
    public File file() {
        return file("QRCode");
    }

    /** Writes the image to a new temporary file whose name starts with {@code name}. */
    @Override
    public File file(String name) {
        try {
            File file = createTempFile(name);
            try (OutputStream out = new FileOutputStream(file)) {
                writeToStream(out);
            }
            return file;
        } catch (IOException | WriterException e) {
            throw new QRGenerationException("Failed to create QR image from text due to underlying exception", e);
        }
    }

    @Override
    protected void writeToStream(OutputStream out) throws IOException, WriterException {
        BitMatrix matrix = createMatrix(text);
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Bitmap.CompressFormat format = imageType == ImageType.JPG ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        if (!bitmap.compress(format, 100, out)) {
            throw new IOException("Bitmap.compress failed");
        }
        bitmap.recycle();
    }
}
