/*
 * Pairs an AppObject with its decoded logo bitmap as delivered to the simple banner listener. The
 * bitmap is null when the image loader's result has no "logo" entry.
 */
package com.renriza.customads.banner.simple;

import android.graphics.Bitmap;

import com.renriza.customads.objects.AppObject;

public class CABannerSimpleDataObject {
    private AppObject appObject;
    private Bitmap logoBitmap;

    public CABannerSimpleDataObject(AppObject appObject, Bitmap logoBitmap) {
        this.appObject = appObject;
        this.logoBitmap = logoBitmap;
    }

    public AppObject getAppObject() {
        return this.appObject;
        }

    public void setAppObject(AppObject appObject) {
        this.appObject = appObject;
    }

    public Bitmap getLogoBitmap() {
        return this.logoBitmap;
        }

    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }
}
