/*
 * Receives the outcome of MultiImageLoader: a map of keys to loaded bitmaps, or errors, which can
 * arrive before the final response.
 */
package com.renriza.customads.tools.multiimageloader;

import android.graphics.Bitmap;

import com.renriza.customads.CustomAdsError;

import java.util.HashMap;

public interface OnMultiImageLoaderRequestListener {
    void onMultiImageLoaderResponse(HashMap<String, Bitmap> items);
    void onMultiImageLoaderError(CustomAdsError error);
}
