/*
 * Plain data holder for one picked image: its URI, id, position and an index that starts at 0.
 */
package com.velvenor.musicvideomaker2018.model;

import android.net.Uri;

public class Alic_Mco_AlbumImage {
    public Uri imgUri;
    public int imgId;
    public int imgPos;
    public int index = 0;
}
