/*
 * Callback contract with one no-argument method that returns nothing.
 */
package com.velvenor.musicvideomaker2018;

public interface music_load {
	public void music_load();
}
