/*
 * Adds nothing to Alic_Mco_AlbumImageSelect, so it has all its members.
 */
package com.velvenor.musicvideomaker2018.model;

public class Alic_Mco_ImageSelect extends Alic_Mco_AlbumImageSelect {
}
