package com.velvenor.musicvideomaker2018.model;

import android.net.Uri;

public class Alic_Mco_GallaryPhoto {
    public Uri imgUri;
    public int imgId;
    public int count;
    public String bucketName;
    public String bucketId;
}
