/*
 * Blurs a bitmap in software: blur shrinks it, reads its pixels into one int array and runs
 * boxBlur twice, once along rows and once along columns, so the two one-dimensional averages
 * together give a square box blur of the smaller copy.
 */
package com.norlerix.agecalculator.uc;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurBuilder {
    /**
     * The image is blurred at this fraction of its size, which also softens it further.
     */
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * Returns a blurred copy of image: each pixel becomes the average of its neighbours up to
     * radius pixels away, across and then down. The image itself is left as it is.
     */
    public static Bitmap blur(Context context, Bitmap image, int radius) {
        // A 1000 x 600 image becomes 400 x 240; Math.max keeps a 1-pixel side from rounding down
        // to 0.
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap output = Bitmap.createScaledBitmap(image, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        // The row pass uses neighbours 1 apart and lines width apart; the column pass swaps the
        // two, so it averages the values the row pass wrote.
        boxBlur(pixels, width, height, radius, 1, width);
        boxBlur(pixels, height, width, radius, width, 1);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Averages each of the lines of length pixels, channel by channel. step is the distance
     * between two neighbours of a line and lineStep the distance between two lines.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step,
                                int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                // The line is copied first so that every average reads the values from before this
                // pass, not ones already written back earlier in the same line.
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < length; i++) {
                // Windows are clipped at the ends: with radius 2, pixel 0 averages pixels 0 to 2,
                // a count of 3. With radius 0 each pixel stays as it is.
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                int count = to - from + 1, color = 0;
                // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha out of the ARGB int, so
                // alpha is averaged too; the integer division rounds each channel down.
                for (int shift = 0; shift < 32; shift += 8) {
                    int sum = 0;
                    for (int k = from; k <= to; k++) {
                        sum += (line[k] >>> shift) & 0xff;
                    }
                    color |= (sum / count) << shift;
                }
                pixels[l * lineStep + i * step] = color;
            }
        }
    }
}
