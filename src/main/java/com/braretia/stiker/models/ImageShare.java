/*
 * Holds one drawable resource id, fixed at construction, for an image to share.
 */
package com.braretia.stiker.models;

/**
 * An image that can be shared, given by its drawable resource id.
 */
public class ImageShare {

    private int mId;

    public ImageShare(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }
}
