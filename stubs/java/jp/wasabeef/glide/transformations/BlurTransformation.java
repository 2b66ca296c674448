/*
 * Stand-in for jp.wasabeef:glide-transformations' BlurTransformation in the Glide 3 form the app calls
 * (new BlurTransformation(Context, int radius, int sampling)), because the served glide-transformations versions
 * have other constructors. Scales the bitmap down by `sampling`, then box-blurs it with `radius` (horizontal and
 * vertical passes over the pixels); the view scales it back up.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private final int mRadius;
    private final int mSampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        mRadius = radius;
        mSampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int scaledWidth = Math.max(1, source.getWidth() / mSampling);
        int scaledHeight = Math.max(1, source.getHeight() / mSampling);

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / (float) mSampling, 1 / (float) mSampling);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[scaledWidth * scaledHeight];
        bitmap.getPixels(pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);
        pixels = blurPass(pixels, scaledWidth, scaledHeight, 1, scaledWidth);   // 横向
        pixels = blurPass(pixels, scaledHeight, scaledWidth, scaledWidth, 1);   // 纵向
        bitmap.setPixels(pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);
        return bitmap;
    }

    /**
     * One box-blur pass along lines of `length` pixels; `step` is the distance between neighbours on a line,
     * `lineStep` the distance between the starts of two lines. Each channel is averaged over [i-r, i+r], clamped.
     */
    private int[] blurPass(int[] in, int length, int lines, int step, int lineStep) {
        int[] out = new int[in.length];
        int r = Math.max(1, mRadius);
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ", sampling=" + mSampling + ")";
    }
}
