/*
 * Album entry: cover image URI and id, bucket name and id, and photo count.
 */
package com.velvenor.musicvideomaker2018.model;

import android.net.Uri;

public class Alic_Mco_GallaryPhotoList {
    public Uri imgUri;
    public int imgId;
    public int count;
    public String bucketName;
    public String bucketId;

    public Uri getFile_imgUri() {
        return imgUri;
    }

    public String getFile_bucketName() {
        return bucketName;
    }

    public int get_Folder_Size() {
        return count;
    }
}
