/*
 * Plays one video file whose path arrives in the launching intent, showing its thumbnail until
 * playback starts and offering share, rate and back actions. onCreate reads the extras, binds
 * views in FindByID, sets the path and thumbnail, then initVideoView installs the prepare, error
 * and completion listeners. Playback is toggled by onclickPreview, which starts or stops the
 * seekrunnable loop that mirrors the playback position into the seek bar and elapsed label, while
 * user drags on the bar seek the video. The fromactivity extra decides whether leaving finishes
 * this screen or relaunches MainActivity.
 */
package com.velvenor.musicvideomaker2018;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
	VideoView videoview;
	ImageView ivBtnPreview, ivBtnBack, ivBtnNext,imgRateVideo;
	RelativeLayout rlScreenView,VideoViewRelative;
	SeekBar seekVideo;
	TextView tvSeekLeft, tvSeekRight;
	Handler handler = new Handler();
	ProgressDialog pd = null;
	/**
	 * duration is the length in milliseconds reported at prepare time and is also the seek bar
	 * maximum, so bar progress equals playback milliseconds.
	 */
	int duration = 0,pos;
	BitmapDrawable bitmapDrawable;
	String fromActivity = "", videoPath;
	Context mContext;
	/**
	 * Request code that onActivityResult compares before returning to MainActivity.
	 */
	private static final int RESULT_FROM_SHARE = 99;
	ImageButton ivBtnShareOnInstagram;
	/**
	 * Set false by the player error listener and back to true on each successful prepare.
	 */
	boolean isVgood =true;
	InterstitialAd entryInterstitialAd;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alic_mco_act_activity_view);

		// The interstitial is loaded once here; share and rate show it only if isLoaded reports
		// true by then.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		//-----Load  Interstitial
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		entryInterstitialAd.loadAd(adRequest);
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adVRequest = new AdRequest.Builder()
				.build();
		banAdView.loadAd(adVRequest);

		// Keeps the display awake while this screen exists; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		videoPath = getIntent().getStringExtra("videourl");
		fromActivity = getIntent().getStringExtra("fromactivity");
		pos = getIntent().getIntExtra("pos",0);
		mContext = this;
		FindByID();
		videoview.setVideoPath(videoPath);
		// The thumbnail stays as the VideoView background until playback starts, and the
		// completion listener puts it back.
		Bitmap bit = ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Images.Thumbnails.MINI_KIND);
		bitmapDrawable = new BitmapDrawable(bit);
		videoview.setBackgroundDrawable(bitmapDrawable);
		setvideoview();
		initVideoView();
	}

	/**
	 * The rate button is the view with id imgDeleteVideo, and both the video container and the
	 * play icon share onclickPreview, so a tap on either toggles playback.
	 */
	private void FindByID() {
		ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickShare);
		imgRateVideo = (ImageView)findViewById(R.id.imgDeleteVideo);
		imgRateVideo.setOnClickListener(onclickRate);
		VideoViewRelative = (RelativeLayout)findViewById(R.id.VideoViewRelative);
		VideoViewRelative.setOnClickListener(onclickPreview);

		videoview = (VideoView) findViewById(R.id.vvScreen);
		ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
		ivBtnPreview.setOnClickListener(onclickPreview);

		seekVideo = (SeekBar) findViewById(R.id.seekVideo);
		seekVideo.setOnSeekBarChangeListener(this);

		tvSeekLeft = (TextView) findViewById(R.id.tvSeekLeft);
		tvSeekRight = (TextView) findViewById(R.id.tvSeekRight);
	}

	View.OnClickListener onclickShare = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("", "==== share ====");
			// Playback is paused before the share chooser opens so the screen is left in its
			// paused state with the play icon showing.
			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				ivBtnPreview.setVisibility(View.VISIBLE);
				ivBtnPreview.setImageResource(R.drawable.play_icon1);
			}

			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			try {
				// The stream URI is the raw file path with a file scheme prefixed.
				share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://" + videoPath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			share.setType("video/*");
			startActivity(share);
			if (entryInterstitialAd.isLoaded()){
				entryInterstitialAd.show();
			}
		}
	};

	View.OnClickListener onclickRate = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the store listing for this app's own package name.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+ getApplication().getPackageName()));
			startActivity(intent);
			if (entryInterstitialAd.isLoaded()){
				entryInterstitialAd.show();
			}
		}
	};
 
	private void initVideoView() {
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Positions the prepared player at 200 ms while it is still paused.
				videoview.seekTo(200);
				ivBtnPreview.setVisibility(View.VISIBLE);
				ivBtnPreview.setImageResource(R.drawable.play_icon1);
				seekVideo.setProgress(0);
				tvSeekLeft.setText("00:00");
				duration = mp.getDuration();
				// Example: a 95000 ms video gives a bar maximum of 95000 and a right label of
				// "01:35".
				seekVideo.setMax(duration);
				try {
					tvSeekRight.setText("" + formatTimeUnit(duration));
				} catch (Exception e) {

				}
				isVgood=true;
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Marks the video as failed and stops the position loop; returning true reports
				// the error as handled, so MediaPlayer does not go on to call the completion
				// listener.
				isVgood=false;
				Toast.makeText(mContext, "Video Player Supporting issue.",
						Toast.LENGTH_SHORT).show();
				try {
					handler.removeCallbacks(seekrunnable);
				} catch (Exception e) {
				}
				return true;
			}
		});

		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// onclickPreview cleared the background on start, so the thumbnail is restored
				// once the video ends.
				videoview.setBackground(bitmapDrawable);
				ivBtnPreview.setVisibility(View.VISIBLE);
				ivBtnPreview.setImageResource(R.drawable.play_icon1);
				seekVideo.setProgress(0);
				tvSeekLeft.setText("00:00");
				handler.removeCallbacks(seekrunnable);
			}
		});
	}

	private void setvideoview() {
	}

	View.OnClickListener onclickPreview = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (videoview != null) {
				if (videoview.isPlaying()) {
					videoview.pause();
					ivBtnPreview.setVisibility(View.VISIBLE);
					ivBtnPreview.setImageResource(R.drawable.play_icon1);
					// Removing the pending tick stops the polling loop while paused.
					handler.removeCallbacks(seekrunnable);
				} else {
					videoview.start();
					videoview.setBackground(null);
					ivBtnPreview.setVisibility(View.GONE);
					ivBtnPreview.setImageResource(R.drawable.pause);
					// The first position tick runs 200 ms after start; after that seekrunnable
					// reschedules itself.
					handler.postDelayed(seekrunnable, 200);
				}
			}
		}
	};

	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	// Keeps the seek bar and elapsed time in step with playback
	Runnable seekrunnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every 100 ms only while the video is playing, so the loop ends by
			// itself once playback pauses or ends.
			if (videoview != null && videoview.isPlaying()) {
				int curPos = videoview.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					tvSeekLeft.setText("" + formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable, 100);
			}
		}
	};

	/**
	 * Formats whole minutes and the leftover seconds as two digits each, dropping milliseconds:
	 * 125000 ms is 2 minutes and 125 - 120 = 5 seconds, giving "02:05"; 6000000 ms gives "100:00",
	 * since minutes are not capped.
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		String formatted = String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));

		return formatted;
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}
	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean fromuser) {
		// Only user drags seek the video; the progress set by seekrunnable arrives with fromuser
		// false, so it does not seek back into the player.
		if (fromuser) {
			videoview.seekTo(progress);
			seekVideo.setProgress(progress);
			try {
				tvSeekLeft.setText("" + formatTimeUnit(progress));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns to MainActivity with CLEAR_TOP, which removes activities stacked above an
		// existing MainActivity in the task.
		if (requestCode == RESULT_FROM_SHARE) {
			Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}

	@Override
	public void onBackPressed() {
		// The player is paused and suspended only when it is currently playing.
		if (videoview != null && videoview.isPlaying()) {
			videoview.pause();
			videoview.suspend();
		}
		try {
			handler.removeCallbacks(seekrunnable);
		} catch (Exception e) {
		}

		// "other" just closes this screen; any other value relaunches MainActivity without
		// finishing this activity here.
		if (fromActivity.equals("other")) {
			finish();
		} else {
			Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/**
	 * Dismisses the progress dialog if showing, then routes by fromActivity: "vmaker" opens
	 * MainActivity and finishes, "other" only finishes, and any other value does nothing more.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			handler.removeCallbacks(runnable);
			if (fromActivity.equals("vmaker")) {
				Intent in = new Intent(VideoViewActivity.this,
						MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();
			} else if (fromActivity.equals("other")) {
				finish();
			}
		}
	};

	
}
