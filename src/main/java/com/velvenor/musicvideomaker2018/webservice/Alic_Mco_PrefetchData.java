/*
 * Fetches a list of image URLs for a folder name in the background and hands it to the launching
 * activity, which must implement Alic_Mco_onDataLoad. Connectivity is sampled once in the
 * constructor. Without a connection no search runs, and onPostExecute calls
 * isInternetAvailable(false) instead of onlistLoaded.
 */
package com.velvenor.musicvideomaker2018.webservice;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

public class Alic_Mco_PrefetchData extends AsyncTask<Void, Void, Void> 
{
	Alic_Mco_onDataLoad loadInterface;
	boolean available;
	String folderName;
	String [] imageUrls;
	Activity activity;
	
	public Alic_Mco_PrefetchData(Activity activity, String folderName) 
	{
		this.activity = activity;
		available = isNetworkAvailable();
		loadInterface = (Alic_Mco_onDataLoad)activity;
		this.folderName = folderName;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		
		// Prepared only when missing, because Looper.prepare throws on a thread that already has a
		// Looper.
		if (Looper.myLooper() == null) 
		{
			Looper.prepare();
		}
		
		if(available)
		{			
			Alic_Mco_URLsearch ourlsearch = new Alic_Mco_URLsearch();

			// imageUrls is written on the worker thread and read in onPostExecute, which AsyncTask
			// runs only after doInBackground returns.
			imageUrls = ourlsearch.get_url_as_asked(folderName);
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		
		if(available)
		{
			loadInterface.onlistLoaded(imageUrls);
		}
		else
		{
			loadInterface.isInternetAvailable(available);
		}
	}

	private boolean isNetworkAvailable() 
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		}

		return false;
	}
	
}
