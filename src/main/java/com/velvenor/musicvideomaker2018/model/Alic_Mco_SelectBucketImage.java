/*
 * Groups one bucket id with a count and its list of selected images.
 */
package com.velvenor.musicvideomaker2018.model;

import java.util.ArrayList;

public class Alic_Mco_SelectBucketImage {
    public String bucketid;
    public int count;
    public ArrayList<Alic_Mco_AlbumImageSelect> imgUri;
}
