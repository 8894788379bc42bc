/*
 * Downloads three files (frame.png, thumb.png, dimen.txt) from under a remote base path into the
 * app's files directory under VideoFrame, showing a progress dialog the user cannot cancel while
 * it runs. The constructor samples connectivity once and takes the activity as its
 * Alic_Mco_MyDownloadListener. doInBackground copies each file in turn. onPostExecute reports the
 * local folder on success, or reports no internet when the network was down or any copy failed.
 * The available flag carries that outcome from the background phase to the main-thread phase.
 */
package com.velvenor.musicvideomaker2018.webservice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.velvenor.musicvideomaker2018.util.Alic_Mco_FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Alic_Mco_DownloadData extends AsyncTask<Void, Void, String> {

	Alic_Mco_MyDownloadListener mListener;
	boolean available;
	String folderPath;
	String [] imageUrls;
	ProgressDialog pd;
	Activity activity;
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

	/**
	 * The activity must implement Alic_Mco_MyDownloadListener or the cast throws
	 * ClassCastException; connectivity is judged here, not when the task later executes.
	 */
	public Alic_Mco_DownloadData(Activity activity, String folderPath)
	{
		StrictMode.setThreadPolicy(policy);
		this.activity = activity;
		available = isNetworkAvailable();
		mListener = (Alic_Mco_MyDownloadListener) activity;
		this.folderPath = folderPath;
	}

	@Override
	protected void onPreExecute()
	{
		pd = new ProgressDialog(activity);
		pd.setMessage("Downloading file(s)..");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The maximum of 3 matches the three files, and progress is stepped by one before each
		// download starts.
		pd.setMax(3);
		pd.setCancelable(false);
		pd.show();

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) // On Background Thread
	{

		// Looper.prepare throws on a thread that already has a Looper, so it is only called when
		// none exists.
		if (Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		if(available)
		{
			imageUrls = new String[]{
					folderPath + "/frame.png",
					folderPath + "/thumb.png",
					folderPath + "/dimen.txt"
			};

			// The destination folder takes the last segment of the base path, so a base ending in
			// /beach saves to files/VideoFrame/beach.
			File f = new File(folderPath);
			String folderName = f.getName();
			String dstPath = activity.getFilesDir()+"/VideoFrame/"+folderName;

			File fDIr = new File(dstPath);
			if (! fDIr.exists()){
				fDIr.mkdirs();
			}

			String [] opPaths = {
					dstPath + "/frame.png",
					dstPath + "/thumb.png",
					dstPath + "/dimen.txt"
			};

			long total =  imageUrls.length;
			for(int i= 0 ; i <total ;i++)
			{
				try
				{
					pd.setProgress(i+1);


					Log.d("main", "input url: " + imageUrls[i]);
					URL url = new URL(imageUrls[i]);
					URLConnection conection = url.openConnection();
					conection.connect();
					InputStream input = new BufferedInputStream(url.openStream(), 8192);

					Log.d("main", "output url: " + opPaths[i]);
					OutputStream output = new FileOutputStream(opPaths[i]);

					byte data[] = new byte[1024];
					int count;
					while ((count = input.read(data)) != -1)
					{
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();

				} catch (Exception e)
				{
					// Any failure removes the whole partial folder and clears available, so after
					// onDownloadInterrupted the listener also receives isInternetNotAvailable from
					// onPostExecute.
					Alic_Mco_FileUtils.deleteFile(fDIr);
					mListener.onDownloadInterrupted();
					available = false;
					return null;
				}
			}
			return dstPath;
		}
		else
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) // Result returned from doInBackground
	{
		super.onPostExecute(result);

		if(available)
		{
			mListener.onDownloadCompleted(result);
		}
		else
		{
			mListener.isInternetNotAvailable();
		}

		pd.dismiss();
	}

	private boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected())
		{
			return true;
		}

		return false;
	}
}
