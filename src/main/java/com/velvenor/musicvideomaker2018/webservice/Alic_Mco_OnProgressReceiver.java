/*
 * Callbacks for image progress, video progress and the finished movie file.
 */
package com.velvenor.musicvideomaker2018.webservice;

public interface Alic_Mco_OnProgressReceiver {
    public void onImageProgressUpdate(int progress);
    public void onVideoProgressUpdate(int progress);
    public void onProgressFinish(String movieFile);
}
