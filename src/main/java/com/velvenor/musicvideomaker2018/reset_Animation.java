/*
 * Callback contract with one no-argument method that returns nothing.
 */
package com.velvenor.musicvideomaker2018;

public interface reset_Animation {
	public void reset_Animation();
}
