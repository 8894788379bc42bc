/*
 * Callbacks the launching activity implements to learn whether a frame download completed, was
 * interrupted or had no connection.
 */
package com.velvenor.musicvideomaker2018.webservice;

public interface Alic_Mco_MyDownloadListener 
{
	public void onDownloadStarted(String fname);
	public void onDownloadCompleted(String filename);
	public void onDownloadInterrupted();
	public void isInternetNotAvailable();
}
