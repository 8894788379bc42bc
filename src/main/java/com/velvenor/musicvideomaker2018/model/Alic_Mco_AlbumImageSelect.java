/*
 * Mutable record of an image with its pixel size and picked position; imgPos starts at -1, and
 * imgId is a boxed Integer, so it can be null.
 */
package com.velvenor.musicvideomaker2018.model;

import android.net.Uri;

public class Alic_Mco_AlbumImageSelect {
    public Uri imgUri;
    public Integer imgId;
    public int height;
    public int width;
    public int imgPos = -1;
}
