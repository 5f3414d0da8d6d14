/*
 * Box-blurs a bitmap for Glide in two passes, a horizontal pass into a temp array and a vertical
 * pass back, so each pixel ends up near the average of a (2r+1) square around it, at a cost
 * growing with width times height times radius.
 */
package lib.kuaizhan.sohu.com.livemodule.live.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 图片变换: 横竖两遍方框模糊
 */
public class BlurTransformation extends BitmapTransformation {
    private final int mRadius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        // Horizontal first (dx=1), then vertical (dy=1) on its output; the two buffers swap roles,
        // so only two arrays are allocated.
        blur(pixels, temp, width, height, 1, 0);
        blur(temp, pixels, width, height, 0, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 每个像素取 (dx, dy) 方向上前后 mRadius 个像素的平均
     */
    private void blur(int[] in, int[] out, int width, int height, int dx, int dy) {
        for (int i = 0; i < in.length; i++) {
            // i maps to column x = i % width and row y = i / width.
            int x = i % width, y = i / width, n = 0;
            int[] sum = new int[4];
            for (int k = -mRadius; k <= mRadius; k++) {
                int px = x + k * dx, py = y + k * dy;
                // Neighbours outside the image are skipped, not clamped, so edges average fewer
                // pixels: with radius 2 at x=0 only k=0..2 count and n is 3; n is at least 1
                // because k=0 is always inside.
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    int color = in[py * width + px];
                    for (int c = 0; c < 4; c++) {
                        // c=0..3 extracts the blue, green, red and alpha bytes of the ARGB int.
                        sum[c] += (color >>> (c * 8)) & 0xFF;
                    }
                    n++;
                }
            }
            // Integer division truncates each channel mean, so red values 10 and 11 average to 10.
            out[i] = (sum[3] / n) << 24 | (sum[2] / n) << 16 | (sum[1] / n) << 8 | sum[0] / n;
        }
    }

    @Override
    public String getId() {
        // Glide builds cache keys from this id, so results for different radii are stored apart.
        return "BlurTransformation" + mRadius;
    }
}
