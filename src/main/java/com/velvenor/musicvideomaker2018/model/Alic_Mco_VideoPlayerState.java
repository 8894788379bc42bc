/*
 * Holds one file name, written through setFilename.
 */
package com.velvenor.musicvideomaker2018.model;

public class Alic_Mco_VideoPlayerState {
    private String filename;

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
