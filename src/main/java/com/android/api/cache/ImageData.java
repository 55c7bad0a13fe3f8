/*
 * Describes one image request: its cache key, contact type and id, file name, default resource,
 * matrix and the views to update. Views are held through weak references, so a pending request
 * does not keep them from being collected. Equality and hashing use only cacheKey, so two requests
 * for the same key compare equal in hash-based collections. Further views for the same request are
 * added through addCallbackView.
 */
package com.android.api.cache;

import android.graphics.Matrix;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageData {
    /**
     * The default resource ID that is displayed when the image loading encounters a problem.
     */
    protected int defaultResId;
    /**
     * The store to load the images
     */
    protected String cacheKey;
    /** 联系人类型 */
    protected int cacheType;
    /** 联系人id */
    protected long targetId;

    /**
     * The fileName to Save
     */
    protected String fileName;
    /**
     * The target imageView
     */
    protected WeakReference<ImageView> weakImage = null;

    /**
     * callback imageViews
     */
    protected ArrayList<WeakReference<ImageView>> views = null;

    /**
     * The matrix to get bitmap and show bitmap
     */
    protected Matrix matrix;

    public int getCacheType() {
        return cacheType;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * weakImage stays null until setImageView receives a non-null view, so calling this first
     * throws; once the view has been collected it returns null.
     */
    public ImageView getImageView() {
        return weakImage.get();
    }

    public ArrayList<WeakReference<ImageView>> getCallbackViews() {
        return views;
    }

    public long getTargetId() {
        return targetId;
    }

    /**
     * A null argument leaves any earlier reference in place rather than clearing it.
     */
    public void setImageView(ImageView image) {
        if (image != null) {
            weakImage = new WeakReference<ImageView>(image);
        }
    }

    public int getDefaultResId() {
        return defaultResId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cacheKey == null) ? 0 : cacheKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ImageData other = (ImageData) obj;
        if (cacheKey == null) {
            if (other.cacheKey != null)
                return false;
        } else if (!cacheKey.equals(other.cacheKey))
            return false;
        return true;
    }

    public void addCallbackView(ImageView view) {
        // The list is created on the first callback view, so getCallbackViews returns null until
        // then.
        if (views == null) {
            views = new ArrayList<WeakReference<ImageView>>();
        }

        views.add(new WeakReference<ImageView>(view));

    }

}
