/*
 * Track length and title, held in two public fields.
 */
package com.velvenor.musicvideomaker2018.webservice;

public class Alic_Mco_MusicData {
    public long track_duration;
    public String track_Title;
}
