// Stand-in for the image compressor library Compressor: scales an image down to fit the max size and re-encodes it into the cache dir
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class Compressor {
    private final Context context;
    private final float maxWidth;
    private final float maxHeight;
    private final int quality;
    private final Bitmap.CompressFormat format;

    private Compressor(Builder builder) {
        context = builder.context;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
        format = builder.format;
    }

    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // decode at the largest power-of-two reduction that still covers the max size
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + file);
        }
        // EXIF orientation is not read, so rotated photos keep their stored orientation;
        // Compressor turns them upright.
        float scale = Math.min(1F, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (scale < 1F) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        try {
            File compressed = File.createTempFile("compressed_", "." + format.name().toLowerCase(Locale.ROOT),
                    context.getCacheDir());
            OutputStream out = new FileOutputStream(compressed);
            try {
                bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
            return compressed;
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the compressed image", e);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Unset values stay 0 or null here, where Compressor defaults to 612 by 816, quality 80
         * and JPEG.
         */
        private float maxWidth;
        private float maxHeight;
        private int quality;
        private Bitmap.CompressFormat format;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
