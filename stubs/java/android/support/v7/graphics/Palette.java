/*
 * Stand-in for the support library's palette-v7 Palette, because no palette-v7 artifact of any version is served.
 * Only the members the app calls: generateAsync(Bitmap, PaletteAsyncListener), the listener, getDarkMutedSwatch()
 * and the Swatch type. It samples the bitmap's pixels, counts them in RGB555 buckets and picks, like the real
 * Palette, the bucket that best fits the dark-muted target (lightness near 0.26 and at most 0.45, saturation near 0.3
 * and at most 0.4), weighted by how many pixels it has. No fitting colour gives a null swatch.
 */
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public final class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static final class Swatch {
        private final int mRgb;
        private final int mPopulation;

        Swatch(int rgb, int population) {
            mRgb = rgb;
            mPopulation = population;
        }

        public int getRgb() {
            return mRgb;
        }
    }

    private static final int MAX_SAMPLES = 112 * 112;

    private final List<Swatch> mSwatches = new ArrayList<>();
    private int mMaxPopulation = 1;

    /**
     * Generates the palette on a background thread; the listener is called on the main thread.
     */
    @SuppressWarnings("deprecation")
    public static AsyncTask<Bitmap, Void, Palette> generateAsync(Bitmap bitmap, final PaletteAsyncListener listener) {
        return new AsyncTask<Bitmap, Void, Palette>() {
            @Override
            protected Palette doInBackground(Bitmap... params) {
                return new Palette(params[0]);
            }

            @Override
            protected void onPostExecute(Palette palette) {
                listener.onGenerated(palette);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
    }

    private Palette(Bitmap bitmap) {
        if (bitmap == null) { // 解码失败的图片：没有颜色
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int step = Math.max(1, pixels.length / MAX_SAMPLES);
        int[] histogram = new int[1 << 15];
        for (int i = 0; i < pixels.length; i += step) {
            int c = pixels[i];
            if (Color.alpha(c) < 128) {
                continue;
            }
            histogram[((Color.red(c) >> 3) << 10) | ((Color.green(c) >> 3) << 5) | (Color.blue(c) >> 3)]++;
        }
        for (int key = 0; key < histogram.length; key++) {
            if (histogram[key] > 0) {
                int r = expand(key >> 10), g = expand((key >> 5) & 0x1f), b = expand(key & 0x1f);
                mSwatches.add(new Swatch(Color.rgb(r, g, b), histogram[key]));
                mMaxPopulation = Math.max(mMaxPopulation, histogram[key]);
            }
        }
    }

    private static int expand(int value5) {
        return (value5 << 3) | (value5 >> 2);
    }

    /**
     * A dark, muted colour of the image, or null when it has none.
     */
    public Swatch getDarkMutedSwatch() {
        Swatch best = null;
        float bestScore = -1;
        float[] hsl = new float[3];
        for (Swatch swatch : mSwatches) {
            rgbToHsl(swatch.getRgb(), hsl);
            float s = hsl[1], l = hsl[2];
            if (s > 0.4f || l > 0.45f) {
                continue;
            }
            float score = (1 - Math.abs(s - 0.3f)) * 0.24f
                    + (1 - Math.abs(l - 0.26f)) * 0.52f
                    + (swatch.mPopulation / (float) mMaxPopulation) * 0.24f;
            if (score > bestScore) {
                bestScore = score;
                best = swatch;
            }
        }
        return best;
    }

    /**
     * Saturation and lightness of HSL into hsl[1] and hsl[2].
     */
    private static void rgbToHsl(int rgb, float[] hsl) {
        float r = Color.red(rgb) / 255f, g = Color.green(rgb) / 255f, b = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2f;
        float delta = max - min;
        hsl[1] = delta == 0 ? 0f : delta / (1f - Math.abs(2f * l - 1f));
        hsl[2] = l;
    }
}
