/*
 * Plain holder for a rectangle: left and top position, width and height.
 */
package com.velvenor.musicvideomaker2018.model;

public class Alic_Mco_FramePointSet {
    public int left;
    public int top;
    public int width;
    public int height;
}
