/*
 * Immutable record of one created video, holding three strings that are set once in the
 * constructor and never change.
 */
package com.velvenor.musicvideomaker2018.model;

public class Alic_Mco_CreatedGridviewItem {
    public final String video_uri;
    public final String video_name;
    public final String video_original_path;

    /**
     * Arguments come as name, then URI, then original path, which is not the order the fields are
     * declared in.
     */
    public Alic_Mco_CreatedGridviewItem(String video_name, String video_uri, String video_original_path) {
        this.video_name = video_name;
        this.video_uri = video_uri;
        this.video_original_path = video_original_path;
    }
}
