/*
 * Holds one music track's name, path, size and duration, all kept as plain strings.
 */
package com.velvenor.musicvideomaker2018.model;

public class Alic_Mco_MusicModel {
    public String name;
    public String path;
    public String size;
    public String duration;

    /**
     * The nmae parameter is what gets stored in the name field.
     */
    public Alic_Mco_MusicModel(String nmae, String path, String size, String duration) {
        this.name = nmae;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }
}
