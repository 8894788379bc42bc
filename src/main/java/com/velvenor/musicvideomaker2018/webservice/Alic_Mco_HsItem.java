/*
 * Holds a path together with a flag saying whether it is available.
 */
package com.velvenor.musicvideomaker2018.webservice;

public class Alic_Mco_HsItem
{
	public String path;
	public boolean isAvailable;
	
	public Alic_Mco_HsItem(String path, boolean isAvail)
	{
		this.path = path;
		isAvailable = isAvail;
	}
}
