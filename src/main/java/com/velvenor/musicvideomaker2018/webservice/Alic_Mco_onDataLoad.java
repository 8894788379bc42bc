/*
 * Callbacks for a loaded string list and for whether the internet is reachable.
 */
package com.velvenor.musicvideomaker2018.webservice;

public interface Alic_Mco_onDataLoad {
    public void onlistLoaded(String[] list);

    public void isInternetAvailable(boolean isAvailble);
}
