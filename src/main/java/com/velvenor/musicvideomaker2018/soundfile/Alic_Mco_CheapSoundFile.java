/*
 * Empty class with no fields or methods.
 */
package com.velvenor.musicvideomaker2018.soundfile;

public class Alic_Mco_CheapSoundFile {
}
