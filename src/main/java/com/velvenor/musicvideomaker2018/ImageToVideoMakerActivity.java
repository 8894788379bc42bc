/*
 * Activity for editing and exporting a photo slideshow: it previews the chosen pictures as a timed
 * slideshow with optional music, lets the user pick a theme, frame, filter state and seconds per
 * slide, then renders numbered JPEGs and hands ffmpeg-style argument arrays to FFmpegcmd.NQMusic
 * to build an MP4. Preview playback is a self-reposting LockRunnable on handler that calls
 * displayImage, which loads application.videoImages[slideIndex] with Glide and moves sbVideo and
 * the time labels. set_theme starts Alic_Mco_ImageCreatorService, and the "com.servicecomplete"
 * broadcast caught by ServiceCompleted then starts playback. Export runs ProcessImage (decode,
 * compose, saveImage), then ProcessVideo, whose onPostExecute cleans temporary files and posts
 * runnable to open the player. State is shared through static fields (bArr, the Theme_* flags,
 * Alic_Mco_Utils.filterIndex, framePostion and bitmap) and through the preference singleton in
 * application, which set_theme's background step assigns.
 */
package com.velvenor.musicvideomaker2018;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velvenor.musicvideomaker2018.adapter.Alic_Mco_CustomGrid;
import com.velvenor.musicvideomaker2018.adapter.Alic_Mco_TimeAdapter;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_FramePointSet;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_VideoPlayerState;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_BitmapCompression;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_FileUtils;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;
import com.velvenor.musicvideomaker2018.view.Alic_Mco_CustomTextView;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_DownloadData;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_HsItem;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_ImageCreatorService;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_MusicData;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_MyDownloadListener;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_PrefetchData;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_THEMES;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_onDataLoad;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ImageToVideoMakerActivity extends Activity implements OnClickListener, Alic_Mco_onDataLoad, reset_Animation, Alic_Mco_MyDownloadListener {
    /**
     * Request code used when opening GallaryPhotoListActivity from iv_enim; onActivityResult's
     * switch has no case for it, so such a result changes nothing here.
     */
    private static final int RESULT_FROM_photos = 95;
    FrameLayout flPreview;
    public static SeekBar seekbar_snap;
    /**
     * Request code for select_music; onActivityResult builds a new MediaPlayer from the returned
     * file when it sees this code with RESULT_OK.
     */
    private static final int RESULT_FROM_MUSIC = 91;
    /**
     * Request code whose result picks a file-name prefix from the image mode in onActivityResult.
     */
    private static final int RESULT_FROM_THEMES = 92;
    public static final int RESULT_FROM_STICKER = 4;
    HorizontalScrollView hsFrameList;
    LinearLayout llFrameList;
    /**
     * Index into list and ivThumbEffect of the chosen frame; onclickFrameApply sets it before
     * setOfflineFrame reads it, and addFrameThumbToHs sets it when a freshly downloaded frame is
     * found.
     */
    int selectedFrame;
    Button btn_alertdialog, btn_six, btn_eight, btn_ten, btn_two, btn_four;
    ImageView ivBtnMusicClear, ivBtnMusicPlay;
    Alic_Mco_CustomTextView tvNoofSlide, tvSlideCount, cus_txt_seconds, tvSlideCountDesc_Interval, tvMusicTitle, tvSeekLeft, tvSeekRight, tvSlideDuration, tvSlideCountDesc;
    /**
     * Fields below hold preview and export settings; usersec is the per-slide time as text, parsed
     * as a float by animate and used as "1/"+usersec frame rate in ProcessVideoAsync.
     */
    int pStatus = 0;
    private Handler p_handler = new Handler();
    int seekaddval, seekindex = 0;
    int seekval, selectedTrans, selectedFilter;
    String usersec = "2", musicName;
    boolean isBackFromMusic = false;
    /**
     * Panel flags read by onBackPressed so Back first closes an open panel; onCreate resets all
     * three to false.
     */
    public static boolean Theme_Status, Theme_Second, Theme_Filter;
    /**
     * Index of the last ivThumbEffect entry clicked through the activity's own onClick.
     */
    public static int Theme_Number;
    ArrayList<String> fontitems = null, themeNameArr, themeFilter;
    Alic_Mco_TimeAdapter localFontListAdapter;

    ListView lv_languages;
    HorizontalScrollView hsBottomView;
    LinearLayout llHSView, llBottomView;
    LinearLayout lnr, lnr_bg_change, llSlideDetail;
    ArrayList<FrameLayout> hsViewsFilterList = new ArrayList<FrameLayout>();
    DisplayImageOptions optsFull, optsThumb;
    Context mContext;
    ImageButton ivBtnBack, ivBtnIncrement, ivBtnDecrement, ivBtnCleraFilter;
    ImageButton imgbtn_filter, imgbtn_second, imgbtn_theme;
    ImageView ivBtnNext, ivPreview, ivBtnPreview, ivBtnPreview2;
    ArrayList<LinearLayout> ivThumbEffect, ivFilterEffect;
    ArrayList<FrameLayout> hsViewsList = new ArrayList<FrameLayout>();
    ImageLoader imageLoader;
    /**
     * backPage equal to 99 means onBackPressed takes its normal path; any other value makes Back
     * reset it to 99 and close the open panels instead. save_alert keeps the last custom seconds
     * typed in the speed dialog, with 0 meaning none.
     */
    int frameWidth, backPage = 99, save_alert;
    /**
     * outputPath is overwritten by ProcessVideo with a timestamped .mp4 path and read later by
     * runnable when opening the player.
     */
    String folderPath = null, outputPath = "";
    /**
     * True only while the user drags sbVideo; displayImage skips moving the bar in that time so
     * the thumb follows the finger.
     */
    boolean isFromTouch = false;
    private boolean addEffectThumbsAsync;
    RelativeLayout llMusicView;
    private RelativeLayout flLoader;

    ImageView slide_frame, slide_0;
    LinearLayout lnr_filter;
    Alic_Mco_CustomGrid adapter;
    ArrayAdapter list_adapter;
    LinearLayout lnr_music, lnr_time, lnr_edit, lnr_frame, main_l1;
    RecyclerView recyclerView;
    ImageView iv_music, iv_frame, iv_edit, iv_enim, iv_time;
    HorizontalListView1 anim_horizontalScrollView, time_listView;
    View music_layout, theme_layout, sticker_layout, anim_layout;
    ArrayList<Alic_Mco_THEMES> themeList;
    String[] StickerFolder;
    BottomSheetDialog bottomSheetDialog;
    InterstitialAd entryInterstitialAd;
    GPUImage mGpuImage;
    /**
     * Current frame-strip loader; both its own loop and onlistLoaded stop adding thumbnails once
     * this task is cancelled.
     */
    addFrameThumbToHs framesHsTask;
    private int i;
    double startTime;
    /**
     * Last bitmap index shown by animate; -1 means no slide in progress, and calling animate with
     * -1 while this is -1 shows the first bitmap and stops the chain.
     */
    int lastImageIndex = -1;
    /**
     * Value shown in the timer dialog, stepped by whole seconds between 1 and 10; it persists
     * across dialog openings.
     */
    float timer_second = 2.0F;

    /**
     * Absolute paths of the theme's img00 JPEGs, refilled by getFileList before each export.
     */
    ArrayList<String> fileList;
    MediaPlayer mPlayer = null;
    /**
     * mDuration is the music length in milliseconds captured when Next is pressed; it stays 0 when
     * no player exists, so ProcessVideo takes its shorter-music branch.
     */
    int screenheight, screenwidth, mDuration, slideIndex;
    /**
     * Seconds per slide for the preview loop; LockRunnable waits round(50 * seconds) milliseconds
     * between ticks.
     */
    private float seconds = 2;
    String time = "2", select_music_path = null;
    String[] pe_files = null;


    public static TextView snaptime;
    SeekBar seekMusic, sbVideo, seekslideincrese;


    Bitmap pe_bitmap;
    Timer mTimer;
    Handler mHandler;
    File tempFile;
    TextView txttme, tvEndVideo, toolbarTitle, tvStartVideo;


    private static String Theme_Path = null;
    private static String audioPath = null;
    /**
     * Bitmaps animated by animate and counted for the duration labels; with size 0 animate sets no
     * image and every label shows 0 seconds.
     */
    public static ArrayList<Bitmap> bArr = new ArrayList<Bitmap>();
    public static List<String> pe_listPath = new ArrayList<String>();
    /**
     * Seconds passed as -t to ffmpeg in ProcessVideo's long-music branch; set by ServiceCompleted
     * and by the timer dialog's create button.
     */
    float toatalSecond;

    /**
     * Single preview loop instance; play, pause and stop all act on this object and on the same
     * handler.
     */
    private LockRunnable lockRunnable = new LockRunnable();

    private Alic_Mco_VideoPlayerState videoPlayerState = new Alic_Mco_VideoPlayerState();


    /**
     * Prefix used by callEditIntent to build theme file names; onActivityResult declares a local
     * of the same name that hides this field.
     */
    static String sufixstr = "n";

    /**
     * Sets up the screen in a fixed order: FindByID binds views before any of them is touched, the
     * shared filter and frame statics are reset to -1, the first selected image is shown, and
     * set_theme starts the service whose broadcast later dismisses the loading dialog.
     * Alic_Mco_Extend.Final_Selected_Image must hold at least one path because entry 0 is loaded
     * directly. The rest registers listeners for the seek bars, theme list, bottom buttons and the
     * custom-speed dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake during preview and export; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.alic_mco_act_activity_storymaker);
        // Starts loading an interstitial ad early so onclickNext can show it only if loading has
        // finished by then.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);
        mContext = this;
        Theme_Status = false;
        Theme_Filter = false;
        Theme_Second = false;
        // -1 marks no filter and no frame; animate, ProcessImage and createScaledImage test these
        // values against -1.
        Alic_Mco_Utils.filterIndex = -1;
        Alic_Mco_Utils.framePostion = -1;
        FindByID();
        mGpuImage = new GPUImage(mContext);
        btn_alertdialog = (Button) findViewById(R.id.btn_alertdialog);
        txttme = (TextView) findViewById(R.id.txttme);
        txttme.setText("2");
        btn_two = (Button) findViewById(R.id.btn_two);
        btn_four = (Button) findViewById(R.id.btn_four);
        btn_six = (Button) findViewById(R.id.btn_six);
        btn_eight = (Button) findViewById(R.id.btn_eight);
        btn_ten = (Button) findViewById(R.id.btn_ten);

        flLoader = (RelativeLayout)findViewById(R.id.r222);
        // The theme grid lists every Alic_Mco_THEMES constant in declaration order, so a position
        // maps straight to an enum value.
        themeList = new ArrayList<Alic_Mco_THEMES>(Arrays.asList(Alic_Mco_THEMES.values()));
        adapter = new Alic_Mco_CustomGrid(this, themeList);
        anim_horizontalScrollView.setAdapter(adapter);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slide_0.setLayoutParams(params);
        slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(Alic_Mco_Extend.Final_Selected_Image.get(0))
                .into(slide_0);

        // Shows a progress dialog that only ServiceCompleted dismisses, after the image service
        // finishes.
        new set_theme().execute();

        // sbVideo counts preview ticks, not seconds; ServiceCompleted sets its maximum to (images
        // - 1) * 30.
        sbVideo.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                isFromTouch = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                isFromTouch = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // slideIndex follows every change, including the ones displayImage makes itself;
                // only a drag redraws the slide and seeks the music.
                slideIndex = progress;
                if (isFromTouch) {
                    seekBar.setProgress(slideIndex);
                    displayImage();
                    seekMediaPlayer();
                }
            }
        });

        // With lastImageIndex at -1, animate(slide_0, -1, false) takes its equal-index path, shows
        // bArr[0] and ends without chaining; the same call is used throughout as "stop and show
        // the first slide".
        lastImageIndex = -1;
        animate(slide_0, lastImageIndex, false);
        isPlay = false;

        isFilterClicked = false;
        // The frame strip is built once; if it already has children the existing thumbnails and
        // list are kept.
        if (llFrameList.getChildCount() < 1) {
            framesHsTask = new addFrameThumbToHs();
            framesHsTask.execute();
        }

        anim_layout.setVisibility(View.VISIBLE);

        // These labels only feed time_listView; the timer dialog sets the actual seconds.
        fileList = new ArrayList<String>();
        fontitems = new ArrayList<String>();
        fontitems.add("1.0Second");
        fontitems.add("1.5Second");
        fontitems.add("2.0Second");
        fontitems.add("2.5Second");
        fontitems.add("3.0Second");
        fontitems.add("3.5Second");
        fontitems.add("4.0Second");
        localFontListAdapter = new Alic_Mco_TimeAdapter(ImageToVideoMakerActivity.this, fontitems);
        time_listView.setAdapter(localFontListAdapter);
        // btn_two starts highlighted as the 2-second default; the speed dialog swaps the highlight
        // between this and btn_alertdialog.
        btn_two.setBackgroundColor(Color.parseColor("#7ac5f6"));

        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

        screenheight = Alic_Mco_Utils.getScreenHeight();
        screenwidth = Alic_Mco_Utils.getScreenWidth();
        Alic_Mco_Utils.width = Alic_Mco_Utils.getScreenWidth();
        // frameWidth shrinks the screen width by 15/480 of itself, e.g. width 1080 gives 15 * 1080
        // / 480 = 33 after integer division, so 1047; setOfflineFrame scales its margins from it.
        frameWidth = Alic_Mco_Utils.width - ((15 * Alic_Mco_Utils.width) / 480);
        Alic_Mco_Utils.textFont = 1;
        cus_txt_seconds = (Alic_Mco_CustomTextView) findViewById(R.id.cus_txt_seconds);
        initImageLoader();
        Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        setupRecyclerFeed();
        seekslideincrese = (SeekBar) findViewById(R.id.seekslideincrese);
        tvSlideCountDesc_Interval = (Alic_Mco_CustomTextView) findViewById(R.id.tvSlideCountDesc_Interval);
        tvSlideCountDesc_Interval.setText("2");
        // Progress 0..14 maps to 1..15 seconds per slide because the listener adds 1.
        seekslideincrese.setMax(14);
        seekslideincrese.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

                Log.e("", "value" + arg1);

                int custom_value = arg1 + 1;

                tvSlideCountDesc_Interval.setText(String.valueOf(custom_value));

                // Any running preview is reset to the first slide before the new duration is
                // shown.
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.play);
                    ivBtnPreview2.setImageResource(R.drawable.play);
                }
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.play);
                }


                // The duration label is seconds per slide times the number of bitmaps, e.g.
                // progress 2 gives 3 s, and with 5 bitmaps "15 Seconds"; ProcessVideo later parses
                // this label, so the " Seconds" suffix must stay.
                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }

                tvSlideCount.setText("" + custom_value);
                cus_txt_seconds.setText("" + custom_value * noofslide);
                tvSlideDuration.setText("" + (custom_value * noofslide) + " Seconds");
            }
        });

        anim_horizontalScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Enum values are compared by reference, so tapping the current theme does
                // nothing. Otherwise the old theme folder is deleted on a background thread, the
                // choice is saved, reset stops playback and clears the temp folder, and set_theme
                // restarts the image service for the new theme.
                if (themeList.get(position) != application.selectedTheme) {
                    deleteThemeDir(application.selectedTheme.toString());
                    application.selectedTheme = themeList.get(position);
                    application.setCurrentTheme(application.selectedTheme.toString());
                    reset();
                    adapter.notifyDataSetChanged();
                    new set_theme().execute();
                }
            }
        });

        // Toggles the theme panel between visible and gone.
        iv_frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theme_layout.getVisibility() == View.VISIBLE) {
                    theme_layout.setVisibility(View.GONE);
                } else {
                    theme_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Stops the preview and releases the player before opening the music picker, because
        // onActivityResult creates a fresh player for the returned song.
        iv_music.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                isFilterClicked = false;
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.play);
                    ivBtnPreview2.setImageResource(R.drawable.play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    ivBtnMusicPlay.setImageResource(R.drawable.play);
                    mPlayer.release();
                    mPlayer = null;
                }
                Intent intentmusic = new Intent(ImageToVideoMakerActivity.this, select_music.class);
                startActivityForResult(intentmusic, RESULT_FROM_MUSIC);
            }

        });

        iv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                open_TimerDialog();
            }
        });

        // Returns to ImageArrangeActivity with from_edit set and finishes this screen, so it is
        // built again from onCreate when the user comes back.
        lnr_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isFilterClicked = false;
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.play);
                    ivBtnPreview2.setImageResource(R.drawable.play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    ivBtnMusicPlay.setImageResource(R.drawable.play);
                    mPlayer.release();
                    mPlayer = null;

                }

                Intent intent = new Intent(ImageToVideoMakerActivity.this, ImageArrangeActivity.class);
                intent.putExtra("from_edit", true);
                startActivity(intent);
                finish();

            }
        });
        // Opens the photo picker for more photos after stopping preview and releasing the music
        // player.
        iv_enim.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View arg0) {
                isFilterClicked = false;
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.play);
                    ivBtnPreview2.setImageResource(R.drawable.play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    ivBtnMusicPlay.setImageResource(R.drawable.play);
                    mPlayer.release();
                    mPlayer = null;

                }
                Intent intent = new Intent(ImageToVideoMakerActivity.this, GallaryPhotoListActivity.class);
                intent.putExtra("from_selectPhoto", true);
                startActivityForResult(intent, RESULT_FROM_photos);

            }
        });

        // Opens the custom seconds-per-slide dialog after stopping preview and pausing music.
        btn_alertdialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("", "===alert Dialog Click");

                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.play);
                    ivBtnPreview2.setImageResource(R.drawable.play);
                    isPlay = false;
                }
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.play);
                }
                final AlertDialog alertDialog = new AlertDialog.Builder(ImageToVideoMakerActivity.this).create();

                LayoutInflater inflater = LayoutInflater.from(ImageToVideoMakerActivity.this);
                View view = inflater.inflate(R.layout.alic_mco_act_dialog_speed, null);
                alertDialog.setView(view);

                final EditText alert_editslide = (EditText) view.findViewById(R.id.alert_editslide);
                ImageButton btn_dialog = (ImageButton) view.findViewById(R.id.btn_dialog);
                // A save_alert of 0 shows an empty field; any earlier custom value is filled in.
                if (save_alert == 0) {
                    Log.e("", "== 1==");
                    alert_editslide.setText("");
                } else {
                    alert_editslide.setText("" + save_alert);
                }

                btn_dialog.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        Log.e("", "===" + alert_editslide.getText());
                        // Empty input restores the 2-second default everywhere and highlights
                        // btn_two; otherwise the text is taken as whole seconds per slide.
                        if (alert_editslide.getText().toString().length() == 0) {
                            Log.e("", "== 1==");
                            txttme.setText("2");

                            int noofslide = 0;
                            if (bArr != null) {
                                noofslide = bArr.size();
                            }
                            tvSlideCountDesc_Interval.setText("2");
                            tvSlideCount.setText("2");

                            tvSlideDuration.setText("" + (2 * noofslide) + " Seconds");
                            save_alert = 0;
                            btn_alertdialog.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_two.setBackgroundColor(Color.parseColor("#7ac5f6"));
                            btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_alertdialog.setText("Custom");

                        } else {
                            Log.e("", "== 2 ==");
                            txttme.setText(alert_editslide.getText().toString());

                            int noofslide = 0;
                            if (bArr != null) {
                                noofslide = bArr.size();
                            }
                            tvSlideCountDesc_Interval.setText("" + alert_editslide.getText().toString());
                            tvSlideCount.setText("" + alert_editslide.getText().toString());
                            // Example: input "4" with 6 bitmaps gives "24 Seconds", save_alert 4
                            // and the button text "4 Sec/Silde ".
                            int f = Integer.parseInt(alert_editslide.getText().toString());
                            tvSlideDuration.setText("" + (f * noofslide) + " Seconds");
                            save_alert = f;
                            btn_alertdialog.setBackgroundColor(Color.parseColor("#7ac5f6"));
                            btn_two.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_alertdialog.setText(alert_editslide.getText().toString() + " Sec/Silde ");
                        }
                        alertDialog.dismiss();
                    }
                });

                // Cancelable is turned off after show, so the dialog closes only through
                // btn_dialog.
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        });
    }


    /**
     * The horizontal layout manager reports 300 px of extra layout space so items just off screen
     * are laid out ahead of scrolling; the list starts hidden and onBackPressed hides it again
     * when Theme_Status is set.
     */
    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the storage paths and the image loader if they were lost, then registers
     * serviceCompleted; onPause unregisters it, so every resume must be matched by a pause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (folderPath == null || folderPath.equals("")) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }

        if (Theme_Path == null) {
            Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }

        if (imageLoader == null) {
            initImageLoader();
        }
        Log.e("", "Music ===");
        registerReceiver(serviceCompleted, new IntentFilter("com.servicecomplete"));

    }

    /**
     * Binds the layout views and attaches the shared click listeners; slide_0 is bound to
     * R.id.slide_1, and tvSlideCount starts at "2" because the increment and decrement buttons
     * parse it as an int.
     */
    private void FindByID() {
        toolbarTitle= (TextView) findViewById(R.id.toolbar_title);
        time_listView = (HorizontalListView1)findViewById(R.id.timelist_View);
        anim_horizontalScrollView = (HorizontalListView1) findViewById(R.id.anim_horizontalScrollView);

        hsFrameList = (HorizontalScrollView) findViewById(R.id.hsFrameList);
        llFrameList = (LinearLayout) findViewById(R.id.llFrameList);

        iv_music = (ImageView) findViewById(R.id.iv_music);
        iv_frame = (ImageView) findViewById(R.id.iv_frame);

        tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
        sbVideo = (SeekBar) findViewById(R.id.sbVideo);

        lnr_music = (LinearLayout) findViewById(R.id.lnr_music);
        lnr_time = (LinearLayout) findViewById(R.id.lnr_time);
        lnr_filter = (LinearLayout) findViewById(R.id.lnr_enim);
        lnr_edit = (LinearLayout) findViewById(R.id.lnr_edit);
        lnr_frame = (LinearLayout) findViewById(R.id.lnr_frame);

        main_l1 = (LinearLayout) findViewById(R.id.main_l1);

        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_enim = (ImageView) findViewById(R.id.iv_enim);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);

        slide_frame = (ImageView) findViewById(R.id.slide_frame);
        flPreview = (FrameLayout) findViewById(R.id.flPreview);
        flPreview.setOnClickListener(onclickPreview);
        music_layout = findViewById(R.id.music_layout);
        theme_layout = findViewById(R.id.theme_layout);
        sticker_layout = findViewById(R.id.sticker_layout);
        anim_layout = findViewById(R.id.anim_layout);


        tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
        slide_0 = (ImageView) findViewById(R.id.slide_1);
        tvSlideDuration = (Alic_Mco_CustomTextView) findViewById(R.id.tvSlideDuration2);
        tvStartVideo.setText("00:00");
        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);

        llSlideDetail = (LinearLayout) findViewById(R.id.SlideDetail);
        ivPreview = (ImageView) findViewById(R.id.ivPreview);
        ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
        ivBtnPreview2 = (ImageView) findViewById(R.id.play_animation);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        tvNoofSlide = (Alic_Mco_CustomTextView) findViewById(R.id.tvNoofSlide);
        ivBtnDecrement = (ImageButton) findViewById(R.id.ivBtnDecrement);
        ivBtnDecrement.setOnClickListener(onclickSlideDecrement);
        ivBtnIncrement = (ImageButton) findViewById(R.id.ivBtnIncrement);
        ivBtnIncrement.setOnClickListener(onclickSlideIncrement);
        tvSlideCount = (Alic_Mco_CustomTextView) findViewById(R.id.tvSlideCount);
        tvSlideCount.setText("2");

        llMusicView = (RelativeLayout) findViewById(R.id.MusicView);

        tvMusicTitle = (Alic_Mco_CustomTextView) findViewById(R.id.tvMusicTitle);
        ivBtnMusicClear = (ImageView) findViewById(R.id.ivBtnMusicClear);
        ivBtnMusicClear.setOnClickListener(onclickMusicClear);

        ivBtnMusicPlay = (ImageView) findViewById(R.id.ivBtnMusicPlay);
        ivBtnMusicPlay.setOnClickListener(onclickMusicPlay);


        seekMusic = (SeekBar) findViewById(R.id.seekMusic);
        tvSeekLeft = (Alic_Mco_CustomTextView) findViewById(R.id.tvSeekLeft);
        tvSeekRight = (Alic_Mco_CustomTextView) findViewById(R.id.tvSeekRight);

        hsBottomView = (HorizontalScrollView) findViewById(R.id.hsBottomView);
        llBottomView = (LinearLayout) findViewById(R.id.llBottomView);
        llHSView = (LinearLayout) findViewById(R.id.llHSView);
    }

    /**
     * Activity-level click handler: finds which ivThumbEffect entry was tapped, stores its index
     * in Theme_Number, empties llHSView and stops preview and music. ivThumbEffect must already
     * exist, as addFrameThumbToHs.onPreExecute creates it.
     */
    @Override
    public void onClick(View view) {
        for (int i = 0; i < ivThumbEffect.size(); i++) {
            if (view == ivThumbEffect.get(i)) {
                Log.e("", "Original Selected Item" + i);
                Theme_Number = i;
                if (llHSView.getChildCount() > 0) {
                    llHSView.removeAllViews();
                }

                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.play);
                    ivBtnPreview2.setImageResource(R.drawable.play);
                    isPlay = false;
                }
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.play);
                }

                break;
            }
        }
    }

    /**
     * Turns a count of tenths into text with one decimal, e.g. 25 gives 2.5 and "2.5"; the decimal
     * separator follows the default locale.
     */
    public String getConvertedValue(int intVal) {
        float floatVal = 0.1f * intVal;
        return String.format("%.01f", floatVal);
    }

    /**
     * Shows one bitmap on imageView for usersec seconds and chains to the next when the animation
     * ends. Example: usersec "2" gives 2000 ms; the fade-in takes 0 ms and the 1 ms fade-out
     * starts at 2000 ms, so each image stays about two seconds. When imageIndex differs from
     * lastImageIndex it shows bArr[imageIndex], otherwise bArr[imageIndex + 1]; a set filterIndex
     * routes the bitmap through GPUImage first.
     */
    private void animate(final ImageView imageView, final int imageIndex, final boolean forever) {
        float timeMillis = Float.parseFloat(this.usersec) * 1000.0F;
        int timeBetween = (int) timeMillis;
        int fadeInDuration = 0; // Configure time values here
        int fadeOutDuration = 1;
        // The view is hidden while the animation runs; the ending branches of the listener make
        // slide_0 visible again.
        imageView.setVisibility(View.INVISIBLE);
        if (lastImageIndex != imageIndex) {
            if (bArr.size() > 0) {
                if (Alic_Mco_Utils.filterIndex == -1) {
                    imageView.setImageBitmap(bArr.get(imageIndex));
                } else {
                    mGpuImage.setImage(bArr.get(imageIndex));
                    imageView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                }
            }
        } else {
            if (bArr.size() > 0) {
                if (Alic_Mco_Utils.filterIndex == -1) {
                    imageView.setImageBitmap(bArr.get(imageIndex + 1));
                } else {
                    mGpuImage.setImage(bArr.get(imageIndex + 1));
                    imageView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                }
            }
        }

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(fadeInDuration);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(fadeInDuration + timeBetween);
        fadeOut.setDuration(fadeOutDuration);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        // The fade pair is set to repeat once before onAnimationEnd fires.
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A new index that still has a successor is recorded and the next one animated:
                // with 3 bitmaps starting at 0 the chain runs 0, 1, 2, and at 2 size - 1 is not
                // greater than 2, so it either loops to 0 when forever is set or resets
                // lastImageIndex and isPlay and shows bitmap 0.
                if (lastImageIndex != imageIndex) {
                    if (bArr.size() - 1 > imageIndex) {
                        lastImageIndex = imageIndex;
                        animate(imageView, imageIndex + 1, forever);
                    } else {
                        if (forever == true) {
                            animate(imageView, 0, forever);
                        }
                        lastImageIndex = -1;
                        isPlay = false;

                        slide_0.setVisibility(View.VISIBLE);
                        if (bArr.size() > 0) {
                            if (Alic_Mco_Utils.filterIndex == -1) {
                                slide_0.setImageBitmap(bArr.get(0));
                            } else {
                                mGpuImage.setImage(bArr.get(0));
                                slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                            }
                        }
                    }
                } else {
                    // Reached when animate was called with imageIndex equal to lastImageIndex, as
                    // in the -1 reset call; it shows bArr[lastImageIndex + 1], and isBackFromMusic
                    // forces that to bitmap 0.
                    slide_0.setVisibility(View.VISIBLE);

                    if (isBackFromMusic) {
                        lastImageIndex = -1;
                    }
                    if (bArr.size() > 0) {
                        if (Alic_Mco_Utils.filterIndex == -1) {
                            slide_0.setImageBitmap(bArr.get(lastImageIndex + 1));
                        } else {
                            mGpuImage.setImage(bArr.get(lastImageIndex + 1));
                            slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                        }
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Formats milliseconds as mm:ss, e.g. 125000 ms is 2 minutes and 125 - 120 = 5 seconds, giving
     * "02:05".
     */
    @SuppressLint("NewApi")
    private String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }


    /**
     * Single tap on the preview area toggles the LockRunnable loop between playing and paused.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (lockRunnable.isPause()) {
                lockRunnable.play();
            } else {
                lockRunnable.pause();
            }
        }
    };

    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            onBackPressed();
        }
    };

    /**
     * Finds the tapped thumbnail's index, marks that box as selected and resets the preview. Index
     * 0 removes the frame and sets framePostion to -1. An available item is decoded from assets;
     * if that throws IOException, the item is a local file and setOfflineFrame loads it with its
     * margins, relying on selectedFrame having just been set. An unavailable item starts a
     * download of its folder, and onDownloadCompleted then rebuilds the strip.
     */
    View.OnClickListener onclickFrameApply = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < ivThumbEffect.size(); i++) {
                if (v == ivThumbEffect.get(i)) {
                    selectedFrame = i;
                    for (int j = 0; j < hsViewsList.size(); j++) {
                        if (j == selectedFrame) {
                            hsViewsList.get(j).setBackgroundResource(R.drawable.select2_frame);
                        } else {
                            hsViewsList.get(j).setBackgroundResource(R.drawable.frame_box);
                        }
                    }

                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    isPlay = false;

                    if (i == 0) {
                        Alic_Mco_Utils.framePostion = -1;

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        slide_0.setLayoutParams(params);
                        slide_0.setScaleType(ScaleType.FIT_XY);

                        slide_frame.setImageBitmap(null);
                        break;
                    } else {
                        // list, ivThumbEffect and hsViewsList are appended in the same order, so
                        // one index addresses all three.
                        Alic_Mco_HsItem item = list.get(i);

                        if (item.isAvailable) {
                            Alic_Mco_Utils.framePostion = i;
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            slide_0.setLayoutParams(params);
                            slide_0.setScaleType(ScaleType.FIT_XY);

                            slide_frame.setLayoutParams(params);
                            slide_frame.setScaleType(ScaleType.FIT_XY);
                            try {
                                slide_frame.setImageBitmap(Alic_Mco_BitmapCompression.decodeSampledBitmapFromAssets(mContext,
                                        item.path.replace("assets://", ""), Alic_Mco_Utils.width, Alic_Mco_Utils.width));
                            } catch (IOException e) {
                                setOfflineFrame();
                            }
                            break;
                        } else {
                            new Alic_Mco_DownloadData(ImageToVideoMakerActivity.this, item.path.replace("/thumb.png", "")).execute();
                            break;
                        }
                    }
                }
            }
        }
    };
    /**
     * length is the count callFurtherLoop compares processCnt against.
     */
    int length = 0, stepValue = 1;

    /**
     * Export entry point: stops preview, records the music length in mDuration before pausing,
     * then stops lockRunnable, which also rebuilds the player through reinitMusic. Screen size is
     * read again for ProcessImage's canvas, export starts, and the interstitial shows only if it
     * has finished loading.
     */
    View.OnClickListener onclickNext = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play);
                ivBtnPreview2.setImageResource(R.drawable.play);
            }
            if (mPlayer != null) {
                mDuration = mPlayer.getDuration();
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }

            lockRunnable.stop();

            screenheight = Alic_Mco_Utils.getScreenHeight();
            screenwidth = Alic_Mco_Utils.getScreenWidth();
            new ProcessImage().execute();

            if (entryInterstitialAd.isLoaded()) {
                entryInterstitialAd.show();
            }

        }
    };


    /**
     * Boxed flag for the bArr animation preview; it is unboxed in every if test, so it must never
     * be set to null.
     */
    Boolean isPlay = false;

    /**
     * Lowers seconds per slide by one, down to 1; e.g. 2 becomes 1, and with 4 bitmaps the labels
     * read "4 Slides" and "4 Seconds".
     */
    View.OnClickListener onclickSlideDecrement = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play);
                ivBtnPreview2.setImageResource(R.drawable.play);
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.play);
                }
            }


            int val = Integer.parseInt(tvSlideCount.getText().toString());
            if (val <= 1) {
                Toast.makeText(mContext, "Minimum value Exceed.", Toast.LENGTH_SHORT).show();
            } else {
                val--;

                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }

                tvSlideCount.setText(val + "");
                tvNoofSlide.setText(noofslide + " Slides");
                tvSlideDuration.setText("" + (val * noofslide) + " Seconds");
            }
        }
    };

    /**
     * Raises seconds per slide by one up to 99 and refreshes the slide count and total duration
     * labels the same way as decrement.
     */
    View.OnClickListener onclickSlideIncrement = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play);
                ivBtnPreview2.setImageResource(R.drawable.play);
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.play);
                }
            }

            int val = Integer.parseInt(tvSlideCount.getText().toString());
            if (val >= 99) {
                Toast.makeText(mContext, "Maximum value Exceed.", Toast.LENGTH_SHORT).show();
            } else {
                val++;
                tvSlideCount.setText(val + "");


                int noofslide = 0;
                if (bArr != null)
                    noofslide = bArr.size();
                tvSlideCount.setText(val + "");
                tvNoofSlide.setText(noofslide + " Slides");
                tvSlideDuration.setText("" + (val * noofslide) + " Seconds");

            }

        }
    };

    /**
     * Same flow as iv_music: stops preview, releases the player and opens the music picker for
     * RESULT_FROM_MUSIC.
     */
    View.OnClickListener onclickAddMusic = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            isFilterClicked = false;
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play);
                ivBtnPreview2.setImageResource(R.drawable.play);
                isPlay = false;
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                ivBtnMusicPlay.setImageResource(R.drawable.play);
                mPlayer.release();
                mPlayer = null;
            }
            Intent intentmusic = new Intent(ImageToVideoMakerActivity.this, select_music.class);
            startActivityForResult(intentmusic, RESULT_FROM_MUSIC);

        }
    };
    ProgressDialog pd;
    /**
     * Toggles the chosen music: a running preview is stopped first, then a playing player is
     * paused, otherwise started, and the progress observer is triggered.
     */
    View.OnClickListener onclickMusicPlay = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play);
                ivBtnPreview2.setImageResource(R.drawable.play);
                isPlay = false;
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.play);
                } else {
                    ivBtnMusicPlay.setImageResource(R.drawable.pause);
                    try {
                        mPlayer.start();    // a picked song that could not be prepared won't start
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    videoStateObserver.startVideoProgressObserving();
                }
            }
        }

    };


    /**
     * Removes the chosen music: releases the player, hides the music row and records isMusic
     * false, which makes ProcessVideoAsync build a video-only command.
     */
    public View.OnClickListener onclickMusicClear = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play);
                ivBtnPreview2.setImageResource(R.drawable.play);
                isPlay = false;
            }
            if (mPlayer != null) {


                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }


                ivBtnMusicPlay.setImageResource(R.drawable.play);
                mPlayer.release();
                mPlayer = null;

            }
            llMusicView.setVisibility(View.GONE);
            Alic_Mco_PreferenceManager.setisMusic(false);
        }
    };

    /**
     * Frame items in strip order: asset frames first, then folders under VideoFrame, then remote
     * names added by onlistLoaded; framePostion and selectedFrame index into it.
     */
    ArrayList<Alic_Mco_HsItem> list = new ArrayList<Alic_Mco_HsItem>();
    String[] names;
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 30;
    /**
     * Bottom-bar handler: after stopping playback it parses the view tag as an int, and tag 1
     * swaps the scroll view for the bottom panel.
     */
    View.OnClickListener onclickBottomView = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play);
                ivBtnPreview2.setImageResource(R.drawable.play);
                isPlay = false;
            }
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                ivBtnMusicPlay.setImageResource(R.drawable.play);
            }
            int positon = Integer.parseInt("" + view.getTag());
            if (positon == 1) {
                hsBottomView.setVisibility(View.GONE);
                llBottomView.setVisibility(View.VISIBLE);

            }
        }
    };

    /**
     * Preference singleton assigned in set_theme.doInBackground; it holds the theme, seconds per
     * slide, music data and videoImages.
     */
    private Alic_Mco_PreferenceManager application;


    Handler handler = new Handler();


    /**
     * Opens VideoViewActivity on the finished file with NEW_TASK and CLEAR_TOP, then
     * System.exit(0) ends the whole process, so nothing may be queued to run after it. Both export
     * paths post it with a 2000 ms delay.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            Intent in = new Intent(ImageToVideoMakerActivity.this, VideoViewActivity.class);
            in.putExtra("videourl", outputPath);
            in.putExtra("fromactivity", "vmaker");
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            System.exit(0);
        }
    };
    int noOfImg = 0;


    /**
     * Stops the preview first. With backPage at 99, Back closes the recycler list if Theme_Status
     * is set, else the slide detail if Theme_Second is set; only when neither is open does it
     * delete rendered images in the tmp folder (keeping names starting with "crop"), clear the
     * filter and theme name and finish. Any other backPage resets to 99 and closes the panels
     * instead.
     */
    @Override
    public void onBackPressed() {
        if (isPlay) {
            lastImageIndex = -1;
            animate(slide_0, lastImageIndex, false);
            ivBtnPreview.setVisibility(View.VISIBLE);
            ivBtnPreview.setImageResource(R.drawable.play);
            ivBtnPreview2.setImageResource(R.drawable.play);
            isPlay = false;
        }
        if (backPage == 99) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                ivBtnMusicPlay.setImageResource(R.drawable.play);
            }
            if (Theme_Status) {
                recyclerView.setVisibility(View.GONE);
                Theme_Status = false;
            } else if (Theme_Second) {
                llSlideDetail.setVisibility(View.GONE);
                Theme_Second = false;
            } else {
                // folderPath is reassigned to the tmp subfolder here, and finish follows right
                // after.
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
                removeFrameImageNoCrop(folderPath);
                Alic_Mco_Utils.filterIndex = -1;
                Alic_Mco_Utils.themeName = null;
                finish();
            }
        } else {
            Log.e("", "===yes ==");
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                ivBtnMusicPlay.setImageResource(R.drawable.play);
            }
            backPage = 99;

            if (llHSView.getChildCount() > 0) {
                llHSView.removeAllViews();
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes a theme folder on a new thread; callers do not wait, so the next theme's work can
     * start while deletion still runs.
     */
    private void deleteThemeDir(final String dir) {
        Thread t = new Thread() {
            @Override
            public void run() {
                Alic_Mco_FileUtils.deleteThemeDir(dir);
            }
        };
        t.start();
    }

    /**
     * Lists an assets folder and prefixes each entry with the folder name, e.g. "frame" holding
     * "a.png" yields "frame/a.png".
     */
    private String[] getNames(String stringExtra) {
        String[] name = null;
        try {
            name = getAssets().list(stringExtra);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < name.length; i++) {
            name[i] = stringExtra + "/" + name[i];
        }
        return name;
    }

    /**
     * Applies a local frame at selectedFrame; it may run on a background thread from
     * addFrameThumbToHs, so view changes are posted through runOnUiThread while the file read runs
     * on the caller's thread. The overlay path comes from item.path with "file:" removed and
     * "thumb" changed to "frame".
     */
    private void setOfflineFrame() {

        final Alic_Mco_HsItem item = list.get(selectedFrame);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("word", "Utils w: " + Alic_Mco_Utils.width);
                Bitmap bmp = Alic_Mco_BitmapCompression.decodeSampledBitmapFromLocal(mContext,
                        item.path.replace("file:", "").replace("thumb", "frame"), Alic_Mco_Utils.width, Alic_Mco_Utils.width);
                slide_frame.setImageBitmap(bmp);

            }
        });


        // dimen.txt sits next to the frame image; its first line holds left, top, right and bottom
        // margins as percentages of frameWidth. Example: frameWidth 1047 and "10 10 10 10" give
        // left and top 104 and width 1047 - 208 = 839.
        File dirPath = new File(item.path);
        File parent = dirPath.getParentFile();
        String textFilePath = parent.getPath() + "/dimen.txt";
        Alic_Mco_FramePointSet fps = new Alic_Mco_FramePointSet();
        fps.left = 0;
        fps.top = 0;
        fps.width = Alic_Mco_Utils.width;
        fps.height = Alic_Mco_Utils.height;
        Log.d("word", "fps w: " + Alic_Mco_Utils.width);
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath.replace("file:", ""))));
            String line = br.readLine();
            int[] values = toIntArray(line);
            Log.d("word", "flpreview width: " + flPreview.getHeight());
            fps.left = (frameWidth * values[0]) / 100;
            fps.top = (frameWidth * values[1]) / 100;
            int right = (frameWidth * values[2]) / 100;
            int bottom = (frameWidth * values[3]) / 100;
            fps.width = frameWidth - (fps.left + right);
            fps.height = frameWidth - (fps.top + bottom);
            Log.d("word", "fps w: " + fps.width);
            br.close();
        } catch (FileNotFoundException notFound) {
            notFound.printStackTrace();
        } catch (IOException readError) {
            readError.printStackTrace();
        }

        // Only the left and top margins reach slide_0's layout params; if dimen.txt cannot be read
        // they stay 0.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(fps.left, fps.top, 0, 0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                slide_0.setLayoutParams(params);
                slide_0.setScaleType(ScaleType.FIT_XY);
            }
        });
    }

    /**
     * Splits on single whitespace characters and turns any token that is not an int into -1, e.g.
     * "5 10 x 20" gives [5, 10, -1, 20]; two spaces in a row create an empty token, which also
     * becomes -1.
     */
    public int[] toIntArray(String stringFromFile) {
        String[] allStrings = stringFromFile.split("\\s");
        int[] intArray = new int[allStrings.length];
        for (int i = 0; i < allStrings.length; i++) {
            try {
                intArray[i] = Integer.parseInt(allStrings[i]);
            } catch (NumberFormatException e) {
                intArray[i] = -1;
                e.printStackTrace();
            }
        }
        return intArray;
    }

    /**
     * Handles only RESULT_OK results; cancelled pickers leave the current music and theme alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_FROM_MUSIC:
                    llMusicView.setVisibility(View.VISIBLE);
                    // SeekTime arrives in milliseconds and is divided as an int before the double
                    // is stored, e.g. 45500 becomes 45.0; ProcessVideo passes it as ffmpeg -ss.
                    startTime = data.getIntExtra("SeekTime", 0) / 1000;
                    audioPath = data.getStringExtra("MusicFile");
                    musicName = data.getStringExtra("MusicName");
                    select_music_path = audioPath;
                    // Titles longer than 35 characters are cut to 35 and followed by "..".
                    if (musicName.length() > 35) {
                        tvMusicTitle.setText(musicName.substring(0, 35) + "..");
                    } else {
                        tvMusicTitle.setText(musicName);
                    }


                    // The previous player is released before a new one is created, prepared
                    // synchronously and rewound; prepare failures are only logged, which leaves an
                    // unprepared player that onclickMusicPlay's try block handles.
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(select_music_path);
                        mPlayer.prepare();
                        mPlayer.seekTo(0);
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (SecurityException e1) {
                        e1.printStackTrace();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }


                    Object lastState = getLastNonConfigurationInstance();
                    if (lastState != null) {
                        videoPlayerState = (Alic_Mco_VideoPlayerState) lastState;
                    } else {
                        videoPlayerState.setFilename(audioPath);
                    }


                    // These listeners are set after prepare has already returned; the completion
                    // listener restores the play icon when the song ends.
                    mPlayer.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                        }
                    });
                    mPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            ivBtnMusicPlay.setImageResource(R.drawable.play);
                        }
                    });

                    Alic_Mco_PreferenceManager.setisMusic(true);
                    break;
                case RESULT_FROM_THEMES:
                    String imgMode = Alic_Mco_PreferenceManager.getImageMode();
                    String sufixstr;
                    // Image mode chooses the prefix: square gives "n", portrait "p", anything else
                    // "l".
                    if (imgMode.equals("square")) {
                        sufixstr = "n";
                    } else if (imgMode.equals("portrait")) {
                        sufixstr = "p";
                    } else {
                        sufixstr = "l";
                    }
                    File file = new File(Alic_Mco_Utils.themeName.replace("file://", ""));
                    file.getName().replace(sufixstr + "_", "");
                    if (folderPath == null) {
                        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
                    }
                    break;
            }
        }
    }

    /**
     * Handler that keeps at most one observer message pending: startVideoProgressObserving sends
     * message 0 only while alreadyStarted is false, and handleMessage clears the flag so the next
     * call can send again.
     */
    private StateObserver videoStateObserver = new StateObserver();

    @SuppressLint("HandlerLeak")
    private class StateObserver extends Handler {
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
        }
    }

    private AssetManager pe_assetManager;


    /**
     * Stops further preview ticks so the loop cannot touch a destroyed view, releases the music
     * player and empties both image-loader caches.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        handler.removeCallbacks(lockRunnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * Counted up by callFurtherLoop and compared with length.
     */
    int processCnt;


    /**
     * Writes frame_00000.jpg as a JPEG copy at quality 70 of frame_00001.jpg in folderPath, then
     * always launches ProcessVideoAsync; errors inside the copy are caught and logged, so the
     * launch still happens.
     */
    class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean b = true;
            try {
                File file = null;
                File f = new File(folderPath);
                if (f.exists()) {
                    file = new File(f, "frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");
                }
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    Bitmap bitmap = BitmapFactory.decodeFile(folderPath + "/frame_00001.jpg");
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            new ProcessVideoAsync().execute();
        }
    }


    /**
     * Counts one finished unit; e.g. with length 5 the fifth call, and any later one, starts
     * SaveExtraBitmap.
     */
    private void callFurtherLoop() {
        processCnt++;
        if (processCnt >= length)
            new SaveExtraBitmap().execute();
    }

    /**
     * Deletes .jpg and .png files directly inside path, not in subfolders; a missing or unlistable
     * folder is left as is.
     */
    private void removeFrameImage(String path) {
        File appimages = new File(path);
        if (appimages.exists()) {
            File[] files = appimages.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                if ((f.getName().endsWith(".jpg") || f.getName().endsWith(".png"))) {
                    f.delete();
                }
            }

        }
    }

    /**
     * Same as removeFrameImage but for .mp3 files.
     */
    private void removemusic(String path) {
        File appimages = new File(path);
        if (appimages.exists()) {
            File[] files = appimages.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                if ((f.getName().endsWith(".mp3"))) {
                    f.delete();
                }
            }

        }
    }

    /**
     * Same as removeFrameImage except that files whose names start with "crop" are kept.
     */
    private void removeFrameImageNoCrop(String path) {
        File appimages = new File(path);
        if (appimages.exists()) {
            File[] files = appimages.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                if ((f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) && !f.getName().startsWith("crop")) {
                    f.delete();
                }
            }

        }
    }


    /**
     * Builds two display option sets: optsFull keeps full size in ARGB_8888 with a loading
     * placeholder, and optsThumb scales exactly in ARGB_4444 and is the default; both cache on
     * disk, and memory use goes through a weak-reference cache of the process-wide ImageLoader.
     */
    private void initImageLoader() {
        optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(R.drawable.trans).bitmapConfig(Bitmap.Config.ARGB_8888).build();

        optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(optsThumb).memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

    public void callEditIntent(String string) {
        if (isPlay) {
            lastImageIndex = -1;
            animate(slide_0, lastImageIndex, false);
            ivBtnPreview.setVisibility(View.VISIBLE);
            ivBtnPreview.setImageResource(R.drawable.play);
            ivBtnPreview2.setImageResource(R.drawable.play);
            isPlay = false;
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            ivBtnMusicPlay.setImageResource(R.drawable.play);
        }
        Alic_Mco_Utils.themeName = string;
        sufixstr = "n";
        File file = new File(Alic_Mco_Utils.themeName.replace("file://", ""));
        String themename = file.getName().replace(sufixstr + "_", "");
        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }
        File fthumb = new File(folderPath + "/Themes/" + sufixstr + "_thumb_" + themename);

    }

    /**
     * Builds the final MP4 from the theme's numbered images and the audio track, choosing its
     * arguments by whether the music is shorter than the slideshow.
     */
    public class ProcessVideo extends AsyncTask<Void, Integer, Void> {

        String[] args;
        File imgDir;

        @Override
        protected void onPreExecute() {
            Log.v("processvideo", "processvideo");
        }

        @SuppressLint("SdCardPath")
        @Override

        protected Void doInBackground(Void... params) {

            Calendar c = Calendar.getInstance();
            // The output name embeds a timestamp in dd_MM_yyyy_HH_mm_ss pattern, so each export
            // gets its own file.
            SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            String formattedDate = df.format(c.getTime());

            imgDir = Alic_Mco_FileUtils.getImageDirectory(application.selectedTheme.toString());
            // Makes sure folderPath/Portrait exists, then replaces outputPath with the timestamped
            // video path in the app folder.
            outputPath = folderPath + "/Portrait";
            File file = new File(outputPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            outputPath = Environment.getExternalStorageDirectory().getPath() + "/"
                    + getResources().getString(R.string.app_folder_name) + "/"
                    + "video_" + formattedDate + ".mp4";

            // Reads the slideshow length from its label, e.g. "12 Seconds" gives 12 and then 12000
            // ms to compare with mDuration.
            int duration = Integer.parseInt("" + tvSlideDuration.getText().toString().replace(" Seconds", ""));
            duration = duration * 1000;

            // Shorter music: the image input rate is 30 / seconds minus 2, e.g. 2 s per slide
            // gives 15 - 2 = 13.0, with output rate 2 and no -t. The -ss before the second -i
            // seeks the audio input by startTime, and -map keeps the first stream of each input.
            if (mDuration < duration) {
                args = new String[]{
                        "ve", // placeholder first argument
                        "-y", //This argument will make sure that any existing output file with the same name will be overwritten with the new one
                        "-r",
                        "" + (((30.0f / (application.getSecond())) - 1) - 1),
                        "-i",
                        imgDir.getAbsolutePath() + "/img%5d.jpg",
                        "-ss",
                        "" + startTime,
                        "-i",
                        audioPath,
                        "-map",
                        "0:0",
                        "-map",
                        "1:0",
                        "-vcodec",
                        "libx264",
                        "-acodec",
                        "aac",
                        "-r",
                        "2",
                        "-pix_fmt",
                        "yuv420p",
                        "-strict",
                        "experimental",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
                FFmpegcmd.NQMusic(args);
            } else {
                // Longer music: input rate 22 / seconds, e.g. 11.0 for 2 s, output at 30 fps, and
                // -t toatalSecond cuts the result so the audio cannot run past the slides.
                args = new String[]{
                        "ve", // placeholder first argument
                        "-y", //This argument will make sure that any existing output file with the same name will be overwritten with the new one
                        "-r",
                        "" + (22.00 / (application.getSecond())),
                        "-i",
                        imgDir.getAbsolutePath() + "/img%5d.jpg",
                        "-ss",
                        "" + startTime,
                        "-i",
                        audioPath,
                        "-map",
                        "0:0",
                        "-map",
                        "1:0",
                        "-vcodec",
                        "libx264",
                        "-acodec",
                        "aac",
                        "-r",
                        "30",
                        "-t",
                        "" + toatalSecond,
                        "-pix_fmt",
                        "yuv420p",
                        "-strict",
                        "experimental",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
                FFmpegcmd.NQMusic(args);
            }


            return null;
        }

        /**
         * Runs on the UI thread after encoding: deletes rendered frames, the tmp images, the temp
         * theme song, downloaded mp3s and the theme folder, resets the counter, asks the media
         * scanner to index the new file, posts runnable after 2 s and dismisses the dialog
         * ProcessImage opened.
         */
        @Override
        protected void onPostExecute(Void result) {
            removeFrameImage(folderPath);
            removeFrameImage(folderPath+"/tmp");
            Alic_Mco_FileUtils.deleteFile(tempFile);
            removemusic(folderPath + "/music/");

            deleteThemeDir(application.selectedTheme.toString());
            Alic_Mco_PreferenceManager.setCounter(0);
            File f = new File(outputPath);

            MediaScannerConnection.scanFile(mContext, new String[]{f.getAbsolutePath()}, new String[]{"mp4"}, null);
            handler.postDelayed(runnable, 2000);
            pd.dismiss();
        }
    }

    /**
     * Renders every theme image into a square composite and saves it back into the theme folder
     * before ProcessVideo runs. Example: files img00001 to img00003 produce img00000 from the
     * first file, then img00001 to img00003 from files 0 to 2, so the first picture appears twice
     * in a row. fileList must hold at least one file, since entry 0 is decoded first.
     */
    class ProcessImage extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // pd is shared with set_theme; this dialog is dismissed in ProcessVideo.onPostExecute.
            pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pd.setMessage("Creating your Video Story ");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File imgDir = Alic_Mco_FileUtils.getImageDirectory(application.selectedTheme.toString());
            Log.v("tmppath", imgDir.getAbsolutePath());
            getFileList(imgDir.getAbsolutePath());
            // This local length hides the field of the same name used by callFurtherLoop.
            int length = fileList.size();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Two-pass decode: the first pass reads only the bounds, then inSampleSize is chosen
            // for a screenwidth square so large photos are subsampled before full decoding.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileList.get(0), options);
            options.inSampleSize = Alic_Mco_BitmapCompression.calculateInSampleSize(options, screenwidth, screenwidth);
            options.inJustDecodeBounds = false;
            Alic_Mco_Utils.bitmap = BitmapFactory.decodeFile(fileList.get(0), options);

            // framePostion and filterIndex above -1 choose the frame and filter steps in
            // createScaledImage; the same four-way choice repeats for every file in the loop.
            if ((Alic_Mco_Utils.framePostion > -1) && (Alic_Mco_Utils.filterIndex > -1)) {
                Alic_Mco_Utils.bitmap = createScaledImage(true, true);
            } else if (Alic_Mco_Utils.framePostion > -1) {
                Alic_Mco_Utils.bitmap = createScaledImage(true, false);
                Log.v("frame", "frame");
            } else if (Alic_Mco_Utils.filterIndex > -1) {
                Alic_Mco_Utils.bitmap = createScaledImage(false, true);
            } else {
                Alic_Mco_Utils.bitmap = createScaledImage(false, false);
            }
            saveImage(0, true);
            for (int i = 0; i < length; i++) {
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileList.get(i), options1);
                options1.inSampleSize = Alic_Mco_BitmapCompression.calculateInSampleSize(options1, screenwidth, screenwidth);
                options1.inJustDecodeBounds = false;
                Alic_Mco_Utils.bitmap = BitmapFactory.decodeFile(fileList.get(i), options1);
                if ((Alic_Mco_Utils.framePostion > -1) && (Alic_Mco_Utils.filterIndex > -1)) {
                    Alic_Mco_Utils.bitmap = createScaledImage(true, true);
                } else if (Alic_Mco_Utils.framePostion > -1) {
                    Alic_Mco_Utils.bitmap = createScaledImage(true, false);
                } else if (Alic_Mco_Utils.filterIndex > -1) {
                    Alic_Mco_Utils.bitmap = createScaledImage(false, true);
                } else {
                    Alic_Mco_Utils.bitmap = createScaledImage(false, false);
                }
                saveImage(i + 1, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            new ProcessVideo().execute();
        }
    }

    /**
     * Alternate encoder over frame_%5d.jpg in folderPath, started by SaveExtraBitmap; the input
     * rate "1/" + usersec, e.g. "1/2", shows one image every 2 seconds.
     */
    class ProcessVideoAsync extends AsyncTask<Void, Void, Boolean> {
        String[] args = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Without music only the images are encoded; with music the audio is seeked by
            // seekMusic's maximum divided by 1000 as an int.
            if (!Alic_Mco_PreferenceManager.getisMusic()) {
                args = new String[]{
                        "ve", // placeholder first argument
                        "-y", //This argument will make sure that any existing output file with the same name will be overwritten with the new one
                        "-r",
                        "1/" + usersec,
                        "-i",
                        folderPath + "/frame_%5d.jpg",
                        "-vcodec",
                        "libx264",
                        "-r",
                        "2",
                        "-pix_fmt",
                        "yuv420p",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
                FFmpegcmd.NQMusic(args);

            } else {

                int duration = Integer.parseInt("" + tvSlideDuration.getText().toString().replace(" Seconds", ""));
                duration = duration * 1000;

                // Both music branches share their arguments except that the longer-music one adds
                // -shortest, which ends the output with the shorter stream.
                if (mDuration < duration) {
                    args = new String[]{
                            "ve", // placeholder first argument
                            "-y", //This argument will make sure that any existing output file with the same name will be overwritten with the new one
                            "-r",
                            "1/" + usersec,
                            "-i",
                            folderPath + "/frame_%5d.jpg",
                            "-ss",
                            "" + (seekMusic.getMax() / 1000),
                            "-i",
                            audioPath,
                            "-map",
                            "0:0",
                            "-map",
                            "1:0",
                            "-vcodec",
                            "libx264",
                            "-acodec",
                            "aac",
                            "-r",
                            "2",
                            "-pix_fmt",
                            "yuv420p",
                            "-strict",
                            "experimental",
                            "-preset",
                            "ultrafast",
                            outputPath
                    };
                    FFmpegcmd.NQMusic(args);
                } else {
                    args = new String[]{
                            "ve", // placeholder first argument
                            "-y", //This argument will make sure that any existing output file with the same name will be overwritten with the new one
                            "-r",
                            "1/" + usersec,
                            "-i",
                            folderPath + "/frame_%5d.jpg",
                            "-ss",
                            "" + (seekMusic.getMax() / 1000),
                            "-i",
                            audioPath,
                            "-map",
                            "0:0",
                            "-map",
                            "1:0",
                            "-vcodec",
                            "libx264",
                            "-acodec",
                            "aac",
                            "-r",
                            "2",
                            "-pix_fmt",
                            "yuv420p",
                            "-strict",
                            "experimental",
                            "-shortest",
                            "-preset",
                            "ultrafast",
                            outputPath
                    };
                    FFmpegcmd.NQMusic(args);
                }

            }
            return true;
        }

        /**
         * Deletes the frame JPEGs, resets the counter, asks the media scanner to index the output
         * and posts runnable after 2 s.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            removeFrameImage(folderPath);
            Alic_Mco_PreferenceManager.setCounter(0);

            MediaScannerConnection.scanFile(
                    ImageToVideoMakerActivity.this, new String[]{outputPath}, new String[]{"mp4"}, null);
            handler.postDelayed(runnable, 2000);
        }
    }


    /**
     * Accepts names starting with "img00" in any case, e.g. "IMG00012.JPG" and "img00999.jpg" but
     * not "img01000.jpg".
     */
    public static class MyFileNameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            if (name.toLowerCase().startsWith("img00"))
                return true;
            else
                return false;
        }
    }

    /**
     * Refills fileList with the matching files sorted by path, so zero-padded numbers stay in
     * order; img00000.jpg is skipped because ProcessImage writes it again from the first file.
     */
    private void getFileList(String tmppath) {
        fileList = new ArrayList<String>();
        File appimages = new File(tmppath);
        if (appimages.exists()) {
            File[] files = appimages.listFiles(new MyFileNameFilter());
            if (files == null) {
                return;
            }
            Arrays.sort(files);
            int fileslength = files.length;
            if (fileslength > 0) {
                for (int i = 0; i < fileslength; i++) {
                    if (!files[i].getName().equals("img00000.jpg")) {
                        fileList.add(files[i].getAbsolutePath());
                    }
                }
            }

        }
    }


    /**
     * Returns a screenwidth-square bitmap filled black when the preference is black and white
     * otherwise, with Alic_Mco_Utils.bitmap drawn in. Frame items whose path contains the package
     * name take margins from their dimen.txt, others from mapFrame. With margins the photo is
     * scaled into that rectangle; without them it is resized and centered. The frame overlay is
     * drawn last over the whole canvas, from assets or, on IOException, from the local file.
     */
    private Bitmap createScaledImage(boolean isframe, boolean isfilter) {
        Paint colorPaint = new Paint();
        if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.BLACK) {
            colorPaint.setColor(Color.BLACK);
        } else {
            colorPaint.setColor(getResources().getColor(R.color.white));
        }

        Bitmap overlay = Bitmap.createBitmap(screenwidth, screenwidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.drawRect(0, 0, screenwidth, screenwidth, colorPaint);
        Alic_Mco_FramePointSet point = null;
        Alic_Mco_HsItem item = null;
        Bitmap resized;
        if (isframe) {
            item = list.get(Alic_Mco_Utils.framePostion);
            if (item.path.contains(getPackageName())) {
                point = getOfflineFramePoint(item);
            } else {
                point = mapFrame(screenwidth, screenwidth);
            }
        }
        // The filter is applied through GPUImage before drawing, and the filtered bitmap replaces
        // Alic_Mco_Utils.bitmap.
        if (isfilter && isframe) {
            mGpuImage.setImage(Alic_Mco_Utils.bitmap);
            Alic_Mco_Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();
            if (point == null) {
                resized = Alic_Mco_BitmapCompression.getResizedBitmap(Alic_Mco_Utils.bitmap);
                // Centering: e.g. canvas 1080 and resized width 900 give x = 540 - 450 = 90.
                int x = (canvas.getWidth() / 2) - (resized.getWidth() / 2);
                int y = (canvas.getHeight() / 2) - (resized.getHeight() / 2);
                canvas.drawBitmap(resized, x, y, null);
            } else {
                canvas.drawBitmap(Bitmap.createScaledBitmap(Alic_Mco_Utils.bitmap, point.width, point.height, false), point.left, point.top, null);
            }
            try {
                canvas.drawBitmap(Bitmap.createScaledBitmap(Alic_Mco_BitmapCompression.decodeSampledBitmapFromAssets(mContext,
                        item.path.replace("assets://", ""), Alic_Mco_Utils.width, Alic_Mco_Utils.width), screenwidth, screenwidth, false), 0, 0, null);

            } catch (IOException e) {
                canvas.drawBitmap(Bitmap.createScaledBitmap(Alic_Mco_BitmapCompression.decodeSampledBitmapFromLocal(mContext,
                        item.path.replace("thumb", "frame").replace("file://", ""), Alic_Mco_Utils.width, Alic_Mco_Utils.width), screenwidth, screenwidth, false), 0, 0, null);
                e.printStackTrace();
            }
        } else if (isfilter) {
            mGpuImage.setImage(Alic_Mco_Utils.bitmap);
            Alic_Mco_Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();
            resized = Alic_Mco_BitmapCompression.getResizedBitmap(Alic_Mco_Utils.bitmap);
            int x = (canvas.getWidth() / 2) - (resized.getWidth() / 2);
            int y = (canvas.getHeight() / 2) - (resized.getHeight() / 2);
            canvas.drawBitmap(resized, x, y, null);
        } else if (isframe) {
            if (point == null) {
                resized = Alic_Mco_BitmapCompression.getResizedBitmap(Alic_Mco_Utils.bitmap);
                int x = (canvas.getWidth() / 2) - (resized.getWidth() / 2);
                int y = (canvas.getHeight() / 2) - (resized.getHeight() / 2);
                canvas.drawBitmap(resized, x, y, null);
            } else {
                canvas.drawBitmap(Bitmap.createScaledBitmap(Alic_Mco_Utils.bitmap, point.width, point.height, false), point.left, point.top, null);
            }
            try {
                canvas.drawBitmap(Bitmap.createScaledBitmap(Alic_Mco_BitmapCompression.decodeSampledBitmapFromAssets(mContext,
                        item.path.replace("assets://", ""), Alic_Mco_Utils.width, Alic_Mco_Utils.width), screenwidth, screenwidth, false), 0, 0, null);
            } catch (IOException e) {
                canvas.drawBitmap(Bitmap.createScaledBitmap(Alic_Mco_BitmapCompression.decodeSampledBitmapFromLocal(mContext,
                        item.path.replace("thumb", "frame").replace("file://", ""), Alic_Mco_Utils.width, Alic_Mco_Utils.width), screenwidth, screenwidth, false), 0, 0, null);
                e.printStackTrace();
            }
        } else {

            resized = Alic_Mco_BitmapCompression.getResizedBitmap(Alic_Mco_Utils.bitmap);

            int x = (canvas.getWidth() / 2) - (resized.getWidth() / 2);
            int y = (canvas.getHeight() / 2) - (resized.getHeight() / 2);
            canvas.drawBitmap(resized, x, y, null);
        }
        return overlay;
    }


    /**
     * Scales the bitmap to width by height with filtering, then rotates it by Angle degrees; for
     * angles other than multiples of 90 the returned bitmap grows to the rotated bounding box, and
     * 90 degrees swaps width and height.
     */
    @SuppressLint("NewApi")
    public Bitmap Sticker(Bitmap bitmap, int Angle, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postRotate(Angle);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        return rotatedBitmap;

    }

    /**
     * Writes Alic_Mco_Utils.bitmap as JPEG quality 100 named img plus five digits, e.g. pos 7
     * gives img00007.jpg, into the current theme's image folder, and only if that folder already
     * exists; write errors are logged and skipped.
     */
    private void saveImage(int pos, boolean isoutputpath) {
        int screenHeight = Alic_Mco_Utils.getScreenHeight();
        int screenWidth = Alic_Mco_Utils.getScreenWidth();
        File imgDir = Alic_Mco_FileUtils.getImageDirectory(application.selectedTheme.toString());
        File f = new File(imgDir.getAbsolutePath());
        if (f.exists()) {
            File file = new File(imgDir.getAbsolutePath());
            if (!file.exists()) {
                file.mkdir();
            }
            File file1 = new File(imgDir.getAbsolutePath(), "img" + String.format(Locale.US, "%05d", pos) + ".jpg");
            Log.v("file", "" + file1);
            try {
                FileOutputStream fos = new FileOutputStream(file1);
                Alic_Mco_Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the theme's raw song to temp.mp3 in the temp audio folder in 1 KB chunks, replacing
     * any old copy, then prefers a user-picked song over it for audioPath. A music record titled
     * "temp" is stored in application so reinitMusic has data to work with. Any exception is
     * swallowed, and ReinitRunnable still runs on the UI thread to rebuild the player and start
     * the preview.
     */
    class ThemeMusicThread extends Thread {
        @Override
        public void run() {
            Alic_Mco_THEMES themes = application.selectedTheme;
            try {
                Alic_Mco_FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
                tempFile = new File(Alic_Mco_FileUtils.TEMP_DIRECTORY_AUDIO,
                        "temp.mp3");
                if (tempFile.exists()) {
                    Alic_Mco_FileUtils.deleteFile(tempFile);
                }

                InputStream in = getResources().openRawResource(themes.getThemeMusic());
                FileOutputStream out = new FileOutputStream(tempFile);
                byte[] buff = new byte[1024];
                int read = 0;
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                in.close();
                out.close();
                if (select_music_path != null) {
                    audioPath = select_music_path;
                } else {
                    audioPath = tempFile.getAbsolutePath();
                }
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(audioPath);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
                final Alic_Mco_MusicData musicData = new Alic_Mco_MusicData();
                if (select_music_path != null) {
                    audioPath = select_music_path;
                } else {
                    audioPath = tempFile.getAbsolutePath();
                }
                player.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        musicData.track_duration = mp.getDuration();
                        mp.stop();
                    }
                });
                musicData.track_Title = "temp";
                application.setMusicData(musicData);
            } catch (Exception e) {
            }
            runOnUiThread(new ReinitRunnable());
        }

        class ReinitRunnable implements Runnable {
            @Override
            public void run() {
                reinitMusic();
                lockRunnable.play();
            }
        }
    }

    /**
     * Called from set_theme's background thread: with sd-card audio the preview just starts on the
     * UI thread, otherwise ThemeMusicThread prepares the theme song first.
     */
    public void setTheme() {
        if (application.isFromSdCardAudio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lockRunnable.play();
                }
            });
        } else {
            new ThemeMusicThread().start();
        }
    }

    /**
     * Rebuilds mPlayer from the static audioPath only when application holds music data; the old
     * player is released first, and prepare errors are logged.
     */
    private void reinitMusic() {
        Alic_Mco_MusicData musicData = application.getMusicData();
        if (musicData != null) {
            if (mPlayer != null)
                mPlayer.release();
            mPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
            try {
                mPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One preview tick, synchronized and run from LockRunnable and the seek bar. Past the last
     * image it rewinds to 0 and stops the loop; otherwise it starts the music after the first
     * tick, loads the image through Glide, advances slideIndex and updates the labels. A
     * MediaStoreSignature built from the current time gives each request a fresh cache key, so an
     * image rewritten under the same path is loaded again. Any exception in a tick is swallowed.
     */
    private synchronized void displayImage() {
        try {
            if (slideIndex >= application.videoImages.size()) {
                slideIndex = 0;
                lockRunnable.stop();
                tvStartVideo.setText("00.00");
            } else {
                if (slideIndex > 0) {
                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        mPlayer.start();
                    }
                }
                slideIndex %= (application.videoImages.size());
                Glide.with(this)
                        .load(application.videoImages.get(slideIndex))
                        .asBitmap()
                        .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new ResourceTarget());
                slideIndex++;

                if (isFromTouch == false) {
                    sbVideo.setProgress(slideIndex);
                }
                // 30 ticks make one slide, e.g. slideIndex 45 with 2 s per slide gives 45 / 30 * 2
                // = 3, shown as "00:03".
                int j = (int) (((float) slideIndex / 30) * application.getSecond());
                int mm = j / 60, ss = j % 60;
                tvStartVideo.setText(String.format("%02d:%02d", mm, ss));

                // Total time is (images - 1) * seconds, e.g. 6 images at 2 s give 10, shown as
                // "00:10".
                int total = (int) ((Alic_Mco_Extend.Final_Selected_Image.size() - 1) * application.getSecond());
                tvEndVideo.setText(String.format("%02d:%02d", (total / 60), (total % 60)));

            }
        } catch (Exception e) {
        }
    }

    /**
     * Preview loop: run shows a tick and reposts itself every round(50 * seconds) ms, e.g. 100 ms
     * at 2 s, while isPause is false. play clears pending posts before scheduling, so only one
     * chain runs, and fades the play button out. pause sets the flag so the chain stops at its
     * next run, fades the button in and pauses the music. stop also stops the music, rebuilds the
     * player and syncs sbVideo.
     */
    class LockRunnable implements Runnable {
        ArrayList<String> appList = new ArrayList<String>();
        boolean isPause = false;

        /**
         * Replaces the stored list with a copy of the given entries.
         */
        void setAppList(ArrayList<String> appList) {
            this.appList.clear();
            this.appList.addAll(appList);
        }

        @Override
        public void run() {
            if (!isPause) {
                displayImage();
                handler.postDelayed(lockRunnable, Math.round(50 * seconds));
            }
        }

        public boolean isPause() {
            return isPause;
        }

        public void play() {
            isPause = false;
            handler.removeCallbacks(lockRunnable);
            handler.postDelayed(lockRunnable, Math.round(50 * seconds));
            Animation animation = new AlphaAnimation(1.f, 0.f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new PlayAnimationListener());
            ivBtnPreview.startAnimation(animation);
        }

        public void pause() {
            isPause = true;
            Animation animation = new AlphaAnimation(0.f, 1.f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            ivBtnPreview.startAnimation(animation);
            animation.setAnimationListener(new PauseAnimationListener());
            // Any exception from pause, including a missing player, is caught and logged.
            try {
                mPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void stop() {
            pause();
            if (mPlayer != null) {
                mPlayer.stop();
            }
            reinitMusic();
            sbVideo.setProgress(slideIndex);
        }

        /**
         * Hides the big play button once the fade-out ends and turns the small one into a pause
         * icon.
         */
        class PlayAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview2.setImageResource(R.drawable.play);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivBtnPreview.setVisibility(View.INVISIBLE);
                ivBtnPreview2.setImageResource(R.drawable.pause);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Shows the big play button and a play icon as soon as the fade-in begins.
         */
        class PauseAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview2.setImageResource(R.drawable.play);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Receives remote frame folder names. A name is added only if no existing item's parent folder
     * has the same name; a match sets addItem false and stops the inner loop. When this.list is
     * empty the inner loop never runs and addItem keeps its previous value, which is false for the
     * first name. Each added name gets a remote thumbnail address, isAvailable false and a strip
     * view tagged with its list index, which starts at the list size before any are added.
     */
    @Override
    public void onlistLoaded(final String[] list) {
        boolean addItem = false;
        int index = this.list.size();
        for (String st : list) {
            if (!framesHsTask.isCancelled()) {
                for (Alic_Mco_HsItem localItem : this.list) {
                    File f1 = new File(localItem.path).getParentFile();
                    if (f1.getName().equals(st)) {
                        addItem = false;
                        break;
                    } else {
                        addItem = true;
                    }
                }
                if (addItem) {
                    st = "http://www.frames-server.example/psm/frames/" + st + "/" + "thumb.png";
                    this.list.add(new Alic_Mco_HsItem(st, false));

                    LinearLayout layout = new LinearLayout(getApplicationContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    layout.setLayoutParams(lp);
                    layout.setGravity(Gravity.CENTER);
                    int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                    int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                    layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);

                    View child = getLayoutInflater().inflate(R.layout.alic_mco_act_lay_thumb, null);
                    LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);
                    ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
                    TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);
                    tvEffect.setText("");
                    LayoutParams pm = new LayoutParams(1, 1);
                    tvEffect.setLayoutParams(pm);
                    Alic_Mco_HsItem item = this.list.get(index);
                    if (item.isAvailable)
                        imageLoader.displayImage(item.path, iv, optsFull);
                    else
                        imageLoader.displayImage(item.path, iv, optsThumb);

                    fl.setTag(index + "");
                    fl.setOnClickListener(onclickFrameApply);

                    ivThumbEffect.add(fl);
                    layout.addView(child);
                    llFrameList.addView(layout);

                    hsViewsList.add((FrameLayout) iv.getParent());
                    index++;
                }
            }
        }
    }

    @Override
    public void isInternetAvailable(boolean isAvailble) {

    }

    @Override
    public void onDownloadStarted(String fname) {
    }

    /**
     * Marks the download as a new online frame and rebuilds the whole strip; addFrameThumbToHs
     * then finds the matching VideoFrame folder, selects it and applies it through
     * setOfflineFrame.
     */
    @Override
    public void onDownloadCompleted(String filename) {
        Alic_Mco_Utils.isFromOnlineFrame = true;
        Alic_Mco_Utils.onlineFramePath = filename;
        llFrameList.removeAllViews();
        hsViewsList.clear();
        framesHsTask = new addFrameThumbToHs();
        framesHsTask.execute();
    }

    @Override
    public void onDownloadInterrupted() {
        Log.e("", "===Frame download interrupted");
    }

    @Override
    public void isInternetNotAvailable() {
        // Tells the user the frame was not downloaded because no connection was available.
        Toast.makeText(mContext, "Frame not downloaded: check your connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Dialog for seconds per slide stepping timer_second by 1 between 1 and 10; a button is
     * disabled only when pressed at its bound, e.g. plus at 9 shows 10 and the next plus disables
     * it.
     */
    public void open_TimerDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alic_mco_act_timer_dialog);
        final ImageView minus = (ImageView) dialog.findViewById(R.id.minus);
        final ImageView plus = (ImageView) dialog.findViewById(R.id.plus);
        final ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
        final ImageView create = (ImageView) dialog.findViewById(R.id.create);
        final TextView timer_number = (TextView) dialog.findViewById(R.id.timer_number);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer_second == 1f) {
                    minus.setEnabled(false);
                    plus.setEnabled(true);
                } else {
                    minus.setEnabled(true);
                    plus.setEnabled(true);
                    timer_second = timer_second - 1;
                    timer_number.setText(String.valueOf(timer_second) + "Second");
                }
            }
        });


        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer_second == 10f) {
                    plus.setEnabled(false);
                    minus.setEnabled(true);
                } else {
                    plus.setEnabled(true);
                    minus.setEnabled(true);
                    timer_second = timer_second + 1;
                    timer_number.setText(String.valueOf(timer_second) + "Second");
                }

            }
        });

        // Parses the label without "Second", e.g. "3.0Second" gives 3.0, so the label must stay a
        // float followed by that word. It stores the seconds, then toatalSecond = 3.0 * images - 1
        // - 2, e.g. 5 images give 12.0, and restarts the preview.
        create.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String ss = timer_number.getText().toString().replace("Second", "");
                float dur = Float.parseFloat(ss);
                seconds = dur;
                application.setSecond(seconds);
                localFontListAdapter.notifyDataSetChanged();
                toatalSecond = ((application.getSecond() * Alic_Mco_Extend.Final_Selected_Image.size()) - 1) - 2;
                lockRunnable.play();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Callback used by other code to stop playback and clear temp files through reset.
     */
    @Override
    public void reset_Animation() {
        reset();
    }

    /**
     * Clears isBreak, removes queued ticks, stops playback and music, empties Glide's memory cache
     * and deletes the temp folder; set_theme is expected to run afterwards to rebuild the images.
     */
    public void reset() {
        Alic_Mco_PreferenceManager.isBreak = false;
        handler.removeCallbacks(lockRunnable);
        lockRunnable.stop();
        Glide.get(this).clearMemory();
        Alic_Mco_FileUtils.deleteTempDir();
    }

    /**
     * Maps ticks to audio time: slideIndex 45 at 2 s gives 45 / 30 * 2 * 1000 = 3000 ms, wrapped
     * by the track length, e.g. 500 ms for a 2500 ms track.
     */
    private void seekMediaPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.seekTo((int) ((((float) slideIndex / 30) * application.getSecond() * 1000)) % mPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Glide target that shows each loaded preview frame in slide_0, stretched to fill.
     */
    class ResourceTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
            slide_0.setImageBitmap(resource);
        }
    }


    /**
     * Loads the frame list and adds a thumbnail for each frame to the frame strip.
     */
    private class addFrameThumbToHs extends AsyncTask<Void, Void, Boolean> {
        /**
         * Runs on the UI thread before loading: a new ivThumbEffect list and an empty list restart
         * indexing at 0; hsViewsList is not cleared here, onDownloadCompleted clears it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            addEffectThumbsAsync = false;
            ivThumbEffect = new ArrayList<LinearLayout>();
            list.clear();
        }

        /**
         * Fills list with asset frames, then one item per folder under VideoFrame, applies a
         * just-downloaded frame, starts the remote name prefetch whose callback is onlistLoaded,
         * and posts one UI runnable per item to build its thumbnail.
         */
        @Override
        protected Boolean doInBackground(Void... arg0) {
            names = getNames("frame");

            for (String path : names) {
                list.add(new Alic_Mco_HsItem("assets://" + path, true));
            }

            File root = new File(getFilesDir() + "/" + "VideoFrame");
            if (!root.exists()) {
                root.mkdirs();
            }

            File[] localList = root.listFiles();
            int framePos = 0;
            for (File path : localList) {
                if (Alic_Mco_Utils.isFromOnlineFrame && path.getAbsolutePath().equals(Alic_Mco_Utils.onlineFramePath)) {
                    // A downloaded frame's position follows the asset frames, e.g. 12 asset frames
                    // and the third local folder give 14.
                    Alic_Mco_Utils.framePostion = names.length + framePos;
                    selectedFrame = names.length + framePos;
                }
                list.add(new Alic_Mco_HsItem("file://" + path.getAbsolutePath() + "/frame.png", true));
                framePos++;
            }
            // setOfflineFrame runs here on the background thread, which is why its view changes go
            // through runOnUiThread.
            if (Alic_Mco_Utils.isFromOnlineFrame) {
                setOfflineFrame();
                Alic_Mco_Utils.isFromOnlineFrame = false;
            }

            new Alic_Mco_PrefetchData(ImageToVideoMakerActivity.this, "frames").execute();
            int itemCount = list.size();
            // Each runnable captures its own index, so thumbnails are tagged and appended in list
            // order even though they are built later on the UI thread.
            for (int index = 0; index < itemCount; index++) {
                if (!framesHsTask.isCancelled()) {
                    final int i = index;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LinearLayout layout = new LinearLayout(getApplicationContext());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            layout.setLayoutParams(lp);
                            layout.setGravity(Gravity.CENTER);
                            int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                            int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                            layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);

                            View child = getLayoutInflater().inflate(R.layout.alic_mco_act_lay_thumb, null);
                            LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);
                            ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
                            TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);
                            tvEffect.setText("");
                            LayoutParams pm = new LayoutParams(1, 1);
                            tvEffect.setLayoutParams(pm);
                            Alic_Mco_HsItem item = list.get(i);
                            imageLoader.displayImage(item.path, iv, optsThumb);

                            fl.setTag(i + "");
                            fl.setOnClickListener(onclickFrameApply);

                            ivThumbEffect.add(fl);
                            layout.addView(child);
                            llFrameList.addView(layout);

                            hsViewsList.add((FrameLayout) iv.getParent());
                        }
                    });
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    /**
     * Starts theme preparation: shows the loading dialog, assigns application, empties
     * videoImages, asks the image service to render the current theme and calls setTheme;
     * ServiceCompleted closes the dialog when the service signals.
     */
    public class set_theme extends AsyncTask<Void, Integer, Void> {

        String[] args;
        File imgDir;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @SuppressLint("SdCardPath")
        @Override

        protected Void doInBackground(Void... params) {
            application = Alic_Mco_PreferenceManager.getInstance();
            application.videoImages.clear();

            Alic_Mco_PreferenceManager.isBreak = false;
            Intent intent = new Intent(ImageToVideoMakerActivity.this, Alic_Mco_ImageCreatorService.class);
            intent.putExtra("selected_theme", application.getCurrentTheme());
            startService(intent);
            setTheme();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Runs when the image service broadcasts completion: closes the loading dialog and sizes the
     * seek bar and end time, e.g. 6 images at 2 s give max 150 ticks, "00:10" and toatalSecond 2 *
     * 6 - 1 = 11, then starts the preview.
     */
    public class ServiceCompleted extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            pd.dismiss();
            seconds = application.getSecond();
            sbVideo.setMax(((Alic_Mco_Extend.Final_Selected_Image.size() - 1) * 30));
            int total = (int) ((Alic_Mco_Extend.Final_Selected_Image.size() - 1) * seconds);
            toatalSecond = ((application.getSecond() * Alic_Mco_Extend.Final_Selected_Image.size()) - 1);
            tvEndVideo.setText(String.format("%02d:%02d", (total / 60), (total % 60)));
            lockRunnable.play();
        }
    }

    private ServiceCompleted serviceCompleted = new ServiceCompleted();

    /**
     * Pauses the preview loop and music, and unregisters the receiver that onResume registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lockRunnable.pause();
        unregisterReceiver(serviceCompleted);
    }

    private boolean isFilterClicked;

    /**
     * Returns the photo rectangle for an asset frame as percentage margins of swidth by shieght.
     * Only framePostion 17 returns a point; e.g. size 1080 gives left and right 162, top and
     * bottom 129, so width 756 and height 822. Positions 0 to 16 and any other value end with
     * null, which makes createScaledImage center the resized photo.
     */
    private Alic_Mco_FramePointSet mapFrame(int swidth, int shieght) {

        Alic_Mco_FramePointSet point = new Alic_Mco_FramePointSet();
        switch (Alic_Mco_Utils.framePostion) {
            case 0:
                point = null;
                break;
            case 1:
                point.left = (swidth * 0) / 100;
                point.top = (shieght * 0) / 100;
                int right = (swidth * 0) / 100;
                int bottom = (shieght * 0) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 2:
                point.left = (swidth * 0) / 100;
                point.top = (shieght * 0) / 100;
                right = (swidth * 0) / 100;
                bottom = (shieght * 0) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 3:
                point.left = (swidth * 0) / 100;
                point.top = (shieght * 0) / 100;
                right = (swidth * 0) / 100;
                bottom = (shieght * 0) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 4:
                point.left = (swidth * 3) / 100;
                point.top = (shieght * 10) / 100;
                right = (swidth * 5) / 100;
                bottom = (shieght * 10) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 5:
                point.left = (swidth * 5) / 100;
                point.top = (shieght * 30) / 100;
                right = (swidth * 5) / 100;
                bottom = (shieght * 10) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 6:
                point.left = (swidth * 12) / 100;
                point.top = (shieght * 15) / 100;
                right = (swidth * 12) / 100;
                bottom = (shieght * 20) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 7:
                point.left = (swidth * 5) / 100;
                point.top = (shieght * 5) / 100;
                right = (swidth * 5) / 100;
                bottom = (shieght * 5) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 8:
                point.left = (swidth * 12) / 100;
                point.top = (shieght * 10) / 100;
                right = (swidth * 12) / 100;
                bottom = (shieght * 25) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 9:
                point.left = (swidth * 10) / 100;
                point.top = (shieght * 10) / 100;
                right = (swidth * 15) / 100;
                bottom = (shieght * 20) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 10:
                point.left = (swidth * 15) / 100;
                point.top = (shieght * 15) / 100;
                right = (swidth * 15) / 100;
                bottom = (shieght * 24) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 11:
                point.left = (swidth * 10) / 100;
                point.top = (shieght * 25) / 100;
                right = (swidth * 20) / 100;
                bottom = (shieght * 20) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 12:
                point.left = (swidth * 12) / 100;
                point.top = (shieght * 12) / 100;
                right = (swidth * 12) / 100;
                bottom = (shieght * 12) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 13:
                point.left = (swidth * 40) / 100;
                point.top = (shieght * 20) / 100;
                right = (swidth * 12) / 100;
                bottom = (shieght * 25) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;
                break;
            case 14:
                point.left = (swidth * 6) / 100;
                point.top = (shieght * 1) / 100;
                right = (swidth * 6) / 100;
                bottom = (shieght * 25) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;

                break;
            case 15:
                point.left = (swidth * 12) / 100;
                point.top = (shieght * 8) / 100;
                right = (swidth * 12) / 100;
                bottom = (shieght * 5) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;

                break;
            case 16:
                point.left = (swidth * 6) / 100;
                point.top = (shieght * 1) / 100;
                right = (swidth * 6) / 100;
                bottom = (shieght * 25) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                point = null;

                break;
            case 17:
                point.left = (swidth * 15) / 100;
                point.top = (shieght * 12) / 100;
                right = (swidth * 15) / 100;
                bottom = (shieght * 12) / 100;
                point.width = swidth - (point.left + right);
                point.height = shieght - (point.top + bottom);
                break;
            default:
                point = null;
                break;
        }
        return point;
    }

    /**
     * Reads the four margin percentages from dimen.txt beside the frame and scales them by the
     * screen width, e.g. width 1080 and "10 20 10 5" give left 108, top 216, width 864 and height
     * 810. If the file is missing the point keeps left 0, top 0 and the full screen width and
     * height.
     */
    private Alic_Mco_FramePointSet getOfflineFramePoint(Alic_Mco_HsItem item) {
        File dirPath = new File(item.path);
        File parent = dirPath.getParentFile();
        String textFilePath = parent.getPath() + "/dimen.txt";
        Alic_Mco_FramePointSet point = new Alic_Mco_FramePointSet();
        point.left = 0;
        point.top = 0;
        point.width = Alic_Mco_Utils.width;
        point.height = Alic_Mco_Utils.height;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath.replace("file:", ""))));
            String line = br.readLine();
            int[] values = toIntArray(line);
            point.left = (Alic_Mco_Utils.width * values[0]) / 100;
            point.top = (Alic_Mco_Utils.width * values[1]) / 100;
            int right = (Alic_Mco_Utils.width * values[2]) / 100;
            int bottom = (Alic_Mco_Utils.width * values[3]) / 100;
            point.width = Alic_Mco_Utils.width - (point.left + right);
            point.height = Alic_Mco_Utils.width - (point.top + bottom);
            br.close();
        } catch (FileNotFoundException notFound) {
            notFound.printStackTrace();
        } catch (IOException readError) {
            readError.printStackTrace();
        }
        return point;
    }

    /**
     * True when the service's static selectedTheme equals the theme stored in preferences.
     */
    private boolean isSameTheme() {
        String c_theme = application.getCurrentTheme();
        return Alic_Mco_ImageCreatorService.selectedTheme.equals(c_theme);
    }

    /**
     * Formats milliseconds as h:m:ss, e.g. 125000 ms gives hour 0, minutes 2, seconds 5 and, with
     * the two-digit flag, "00:02:05"; minutes print modulo 60 while the padding test uses the
     * total minutes.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
        final int hour = timeInMills / (60 * 60 * 1000);
        final int minutes = timeInMills / (60 * 1000);
        final int seconds = (timeInMills - minutes * 60 * 1000) / 1000;

        String result = (display2DigitsInMinsSection && hour < 10 ? "0" : "");
        result += hour + ":";
        result += (display2DigitsInMinsSection && minutes < 10 ? "0" : "");
        result += minutes % 60 + ":";
        if (seconds < 10)
            result += "0" + seconds;
        else
            result += seconds;

        return result;
    }
}
