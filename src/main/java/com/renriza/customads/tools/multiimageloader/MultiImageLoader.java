/*
 * Loads a set of images keyed by name, one URL at a time, and hands back a name-to-Bitmap map once
 * every entry is accounted for. load copies the map's entries into a list, then loadSync requests
 * each URL through the shared Volley ImageLoader. Each finished item calls checkForReturnData,
 * which either delivers the result or advances currentIndex to the next item. Entries with an
 * empty key or URL get placeholder keys, so they count toward completion but are left out of the
 * result. A failed download reports an error and ends the chain, so no result is delivered.
 */
package com.renriza.customads.tools.multiimageloader;

import android.graphics.Bitmap;

import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiImageLoader {

    /**
     * Input map from key to image URL. Its size, captured in the constructor, is the count that
     * processedItems must reach.
     */
    private HashMap<String, String> bruteItems;
    private HashMap<String, Bitmap> processedItems = new HashMap<>();
    private OnMultiImageLoaderRequestListener onMultiImageLoaderRequestListener;
    private ArrayList<MultiImageLoaderItem> bruteItemArrayList = new ArrayList<>();

    private int bruteItemsSize;
    /**
     * Counts placeholder entries and loaded bitmaps alike; its current value becomes the suffix
     * that keeps each placeholder key unique.
     */
    private int processedItemSize = 0;

    private int currentIndex = 0;
    private final String PREFIX_KEY_OR_VALUE_NULL = "EMPTY_FOR_NULL_";

    public MultiImageLoader(HashMap<String, String> items, OnMultiImageLoaderRequestListener listener) {
        bruteItems = items;
        onMultiImageLoaderRequestListener = listener;
        if (bruteItems != null) {
            bruteItemsSize = bruteItems.size();
        }
    }

    public void load() {
        // A null or empty map reports an error and loads nothing.
        if (bruteItems == null || bruteItems.size() == 0) {
            if (onMultiImageLoaderRequestListener != null) {
                onMultiImageLoaderRequestListener.onMultiImageLoaderError(new CustomAdsError(getClass(), "MultiLoader items param cant be null or empty",
                        CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
            }
        } else {
            // HashMap iteration order is unspecified, so the images are fetched in no particular
            // key order.
            for (Map.Entry<String,String> entry: bruteItems.entrySet()) {
                MultiImageLoaderItem item = new MultiImageLoaderItem(entry.getKey(), entry.getValue());
                bruteItemArrayList.add(item);
            }
            loadSync(bruteItemArrayList.get(currentIndex));
        }
    }

    private void loadSync(final MultiImageLoaderItem item) {
        boolean mustProcess = true;
        // An empty key is reported as an error, but loading still goes on. An empty URL is skipped
        // without any report.
        if (item.getKey() == null || item.getKey().isEmpty()) {
            if (onMultiImageLoaderRequestListener != null) {
                onMultiImageLoaderRequestListener.onMultiImageLoaderError(new CustomAdsError(getClass(), "HashMap key cant be empty", CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
            }
            processedItemSize++;
            // Example: after one image has loaded the counter is 1, so this placeholder is stored
            // under the prefix followed by 2.
            processedItems.put(PREFIX_KEY_OR_VALUE_NULL + processedItemSize, null);
            mustProcess = false;
        } else if (item.getValue() == null || item.getValue().isEmpty()) {
            processedItemSize++;
            processedItems.put(PREFIX_KEY_OR_VALUE_NULL + processedItemSize, null);
            mustProcess = false;
        }
        if (mustProcess) {
            ImageLoader imageLoader = VolleySingleton.getsInstance().getImageLoader();
            imageLoader.get(item.getValue(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader can answer at once with a null bitmap while the
                    // download is still running. Only a call that carries a bitmap counts, so each
                    // item is processed once.
                    if (response.getBitmap() != null) {
                        processedItems.put(item.getKey(), response.getBitmap());
                        processedItemSize++;
                        checkForReturnData();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorFromVolley = "multi image loader error";
                    if (error != null) {
                        errorFromVolley = error.toString();
                    }
                    if (onMultiImageLoaderRequestListener != null) {
                        onMultiImageLoaderRequestListener.onMultiImageLoaderError(new CustomAdsError(getClass(), errorFromVolley, CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection)));
                    }
                }
            });
        } else {
            checkForReturnData();
        }
    }

    private void checkForReturnData() {
        // Example with 3 entries where the second has an empty URL. The first bitmap makes the
        // size 1 and the index moves to 1. The placeholder makes it 2 and the index moves to 2.
        // The third bitmap makes it 3, matching bruteItemsSize, and the result holds two bitmaps.
        if (bruteItemsSize == processedItems.size()) {
            if (onMultiImageLoaderRequestListener != null) {
                HashMap<String, Bitmap> resultItems = new HashMap<>();
                for (Map.Entry<String,Bitmap> entry: processedItems.entrySet()) {
                    // Placeholder entries are dropped here, so the listener receives only keys
                    // whose image actually loaded.
                    if (!entry.getKey().contains(PREFIX_KEY_OR_VALUE_NULL)) {
                        resultItems.put(entry.getKey(), entry.getValue());
                    }
                }
                onMultiImageLoaderRequestListener.onMultiImageLoaderResponse(resultItems);
            }
        } else {
            currentIndex++;
            if (currentIndex < bruteItemsSize) {
                loadSync(bruteItemArrayList.get(currentIndex));
            } else {
                // Reached when every item has been visited but processedItems still holds fewer
                // entries than bruteItemsSize.
                String error = "load sync error";
                if (onMultiImageLoaderRequestListener != null) {
                    onMultiImageLoaderRequestListener.onMultiImageLoaderError(new CustomAdsError(getClass(), error, CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
                }
            }
        }
    }

    /**
     * Pairs one key with its URL so the entries can be visited by list index.
     */
    class MultiImageLoaderItem {
        private String key, value;

        public MultiImageLoaderItem(String k, String v) {
            key = k;
            value = v;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
