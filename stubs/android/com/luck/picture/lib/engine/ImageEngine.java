// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the image loader the app hands to the picker.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/** Loads a file path or URL into an ImageView for the picker grid and the preview pages. */
public interface ImageEngine {
    /** A full-size image on a preview page. */
    void loadImage(Context context, String url, ImageView imageView);

    /** A GIF on a preview page, animated. */
    void loadAsGifImage(Context context, String url, ImageView imageView);

    /** A thumbnail in the picker grid. */
    void loadGridImage(Context context, String url, ImageView imageView);
}
