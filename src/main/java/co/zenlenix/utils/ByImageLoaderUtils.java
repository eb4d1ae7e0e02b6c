/*
 * Every method hands its source to Glide, which loads it asynchronously into the view; the context
 * passed selects Glide's request manager for that load.
 */
package co.zenlenix.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures (resource ids, drawables, URLs or paths) into ImageViews through Glide.
 */
public class ByImageLoaderUtils {
    /**
     * Public and non-final, so other code can replace the instance that getInstance() returns.
     */
    public static ByImageLoaderUtils pImageLoaderUtils = new ByImageLoaderUtils();

    public static ByImageLoaderUtils getInstance() {
        return pImageLoaderUtils;
    }

    public void displayIMG(int resId, ImageView imageView, Context context) {
        Glide.with(context).load(resId).into(imageView);
    }

    public void displayIMG(Drawable drawable, ImageView imageView, Context context) {
        Glide.with(context).load(drawable).into(imageView);
    }

    public void displayIMG(String url, ImageView imageView, Context context) {
        Glide.with(context).load(url).into(imageView);
    }

    public void displayIMGCenterCorp(int resId, ImageView imageView, Context context) {
        // centerCrop scales the picture to fill the view and trims whatever overflows.
        Glide.with(context).load(resId).centerCrop().into(imageView);
    }
}
