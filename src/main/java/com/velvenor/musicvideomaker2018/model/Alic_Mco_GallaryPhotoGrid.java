/*
 * Wraps a single image URI for a gallery grid; getFile_imgUri returns that same public field.
 */
package com.velvenor.musicvideomaker2018.model;

import android.net.Uri;

public class Alic_Mco_GallaryPhotoGrid {
    public Uri imgUri;

    public Alic_Mco_GallaryPhotoGrid(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public Uri getFile_imgUri() {
        return imgUri;
    }
}
