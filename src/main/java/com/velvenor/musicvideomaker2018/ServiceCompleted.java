/*
 * Callback interface whose single completed() method signals that work has finished.
 */
package com.velvenor.musicvideomaker2018;

public interface ServiceCompleted{
	public void completed();
}
