/*
 * Holds one interstitial ad's app data together with its three loaded images: the logo, the
 * preview and the call-to-action icon. CAInterstitialSimpleRequest builds it after its images
 * finish loading, and CAInterstitialSimpleFragment reads it when drawing. Any of the bitmaps may
 * be null. The fragment keeps its default install icon when the CTA bitmap is null, and sets the
 * logo and preview even when they are null.
 */
package com.renriza.customads.fragments.interstitial.simple;

import android.graphics.Bitmap;

import com.renriza.customads.objects.AppObject;

public class CAInterstitialSimpleDataObject {

    private Bitmap logoBitmap;
    private Bitmap previewBitmap;
    private Bitmap ctaBitmap;
    private AppObject appObject;

    public CAInterstitialSimpleDataObject(AppObject appObject, Bitmap logoBitmap, Bitmap previewBitmap, Bitmap ctaBitmap)
    {
        this.appObject = appObject;
        this.logoBitmap = logoBitmap;
        this.previewBitmap = previewBitmap;
        this.ctaBitmap = ctaBitmap;
    }

    public AppObject getAppObject() {
        return appObject;
    }

    public void setAppObject(AppObject item) {
        this.appObject = item;
    }

    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public Bitmap getCtaBitmap() {
        return ctaBitmap;
    }

    public void setCtaBitmap(Bitmap ctaBitmap) {
        this.ctaBitmap = ctaBitmap;
    }
}
