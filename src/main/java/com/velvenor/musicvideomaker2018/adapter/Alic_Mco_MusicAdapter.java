/*
 * Lists music files in rows and previews them through one shared MediaPlayer. Tapping a row makes
 * it the selected position, writes it to Alic_Mco_Utils.audioSelected, sets the music preference
 * flag and prepares the player on that row's path. The list is then redrawn so that only that row
 * shows its playback controls. The play button toggles start and pause on the prepared player
 * through the playbtn flag, and the seek bar moves the player. The add button stores the path and
 * calls the host activity's music_load, and stopPreview releases the player.
 */
package com.velvenor.musicvideomaker2018.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_MusicModel;
import com.velvenor.musicvideomaker2018.music_load;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_FileUtils;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
public final class Alic_Mco_MusicAdapter extends BaseAdapter {
    /**
     * The adapter's own list, filled from the caller's items, so adding or removing in the
     * caller's list leaves it unchanged.
     */
    ArrayList<Alic_Mco_MusicModel> data = new ArrayList<>();
    /**
     * Static, so each new adapter replaces the context seen by every instance; it feeds the
     * inflater, the callback cast and the toasts.
     */
    static Context ctx = null;
    /**
     * pos is the tapped row, or -1 before any tap; getView shows the controls only on that row.
     */
    int pos = -1, duration = 0, seekTime = 0, lastImageIndex = -1;
    /**
     * When playbtn is true the next press on the play button starts playback; when false it
     * pauses.
     */
    boolean isPlay = false, playbtn = true;
    TextView tv, tvTime;
    SeekBar seekMusic;
    MediaPlayer mp = null;
    String musicFile, mExtension;
    Handler handler;
    music_load musicload;
    private LayoutInflater infalter;
    Context context;
    public Alic_Mco_MusicAdapter(Context c, ArrayList<Alic_Mco_MusicModel> items) {
        ctx = c;
        data.addAll(items);
        infalter = LayoutInflater.from(ctx);
        // Throws ClassCastException unless the context implements music_load.
        musicload = (music_load)ctx;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Alic_Mco_MusicModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        final ViewHolder holder;
        // A null vi means a fresh row: inflate it and cache its views in a holder; otherwise reuse
        // the holder from the tag.
        if (vi == null) {
            holder = new ViewHolder();
            vi = infalter.inflate(R.layout.alic_mco_act_media_select_row, null);
            handler = new Handler();
            holder.tvName = (TextView) vi.findViewById(R.id.row_title);
            holder.l1 = (LinearLayout) vi.findViewById(R.id.l1);
            holder.rlplay = (RelativeLayout) vi.findViewById(R.id.rlplayMusic);
            holder.tvEndVideo = (TextView)vi.findViewById(R.id.tvEndVideo);
            holder.seekMusic = (SeekBar)vi.findViewById(R.id.sbMusic);
            holder.playMusic = (ImageView)vi.findViewById(R.id.play_btn);
            holder.addBtn = (ImageView)vi.findViewById(R.id.add_btn);
            holder.musiic = (ImageView)vi.findViewById(R.id.musiic);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        String songName = data.get(position).name;
        // Hidden first because a recycled row may still show the controls from an earlier selected
        // row.
        holder.rlplay.setVisibility(View.GONE);
        // Names over 24 characters are cut to 24 plus "..", so a 30-character name shows as 26
        // characters.
        if (songName.length() > 24) {
            songName = songName.substring(0, 24) + "..";
        }

        double time1;
        // Duration is text in milliseconds, and null counts as zero; non-numeric text throws
        // NumberFormatException.
        if (data.get(position).duration != null) {
            time1 = Double.parseDouble(data.get(position).duration);
        } else {
            time1 = 0;
        }

        int size = Integer.parseInt(data.get(position).size);
        // Whole megabytes, truncated: 5500000 bytes gives 5371 KB, then 5.
        int size2 = size / 1024 / 1024;

        // Example: 185000 ms gives min 3 and sec 185 - 180 = 5.
        int min = (int) (time1 / 1000.0 / 60.0);
        int sec = (int) (time1 / 1000.0 - min * 60);

        holder.tvName.setText(songName);
        if (pos >= 0) {
            if (pos == position) {
                holder.rlplay.setVisibility(View.VISIBLE);
            }
        }
        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playbtn = true;
                pos = position;
                // Redraws the list so the controls move to the newly tapped row.
                notifyDataSetChanged();
                Alic_Mco_Utils.audioSelected = position;
                Alic_Mco_PreferenceManager.setisMusic(true);
                musicFile = data.get(position).path;
                try {
                    // The one player is created on the first tap and reset on later taps, because
                    // setDataSource needs the idle state that reset returns to. prepare() blocks
                    // until the file is ready.
                    if (mp == null) {
                        mp = new MediaPlayer();
                        mp.setDataSource(musicFile);
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.prepare();
                    } else {
                        mp.reset();
                        mp.setDataSource(musicFile);
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.prepare();
                    }
                } catch (Exception ex) {
                    // On any failure the player is released and cleared, so the next tap builds a
                    // new one.
                    mp.release();
                    mp = null;
                }
            }
        });

        holder.playMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a row tap has prepared a player.
                if (mp == null) return;
                holder.tvEndVideo.setText("" + formatTimeUnit(mp.getDuration()));
                if (playbtn) {
                    mp.start();
                    holder.playMusic.setImageResource(R.drawable.ic_pause);
                    playbtn = false;
                    // The bar's range is the track length in ms, so its progress maps straight to
                    // seekTo positions.
                    holder.seekMusic.setMax(mp.getDuration());
                    holder.seekMusic.setProgress(0);
                } else {
                    mp.pause();
                    holder.playMusic.setImageResource(R.drawable.ic_play);
                    playbtn = true;
                }
            }
        });

        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ctx, data.get(position).path, 1000).show();
                // The path goes into the static mFilename before the host callback runs.
                Alic_Mco_FileUtils.mFilename = data.get(position).path;
                if (musicload != null)
                    musicload.music_load();
            }
        });
        holder.seekMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                    // Runs for every progress change, including setProgress(0) from code, and
                    // seeks the player to that millisecond.
                    seekTime = progress;
                    int px = (seekBar.getWidth() - seekBar.getThumbOffset() * 2)
                            * progress / seekBar.getMax();
                    if (mp != null)
                        mp.seekTo(seekTime);
                }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return vi;
    }

    /**
     * After release mp is null, so the next row tap creates a fresh player.
     */
    public void stopPreview() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    /**
     * While playing, copies the player's position to seekMusic and tvTime and reposts itself every
     * 100 ms. It stops rescheduling once playback stops or mp is null.
     */
    Runnable seekrunnable = new Runnable() {
        public void run() {
            if (mp != null && mp.isPlaying()) {
                int currentDuration = mp.getCurrentPosition();
                seekMusic.setProgress(currentDuration);
                try {
                    tvTime.setText("" + formatTimeUnit(currentDuration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };

    /**
     * Whole minutes plus leftover seconds, two digits each: 125000 ms gives 2 and 125 - 120 = 5,
     * so "02:05". Minutes above 99 print with more digits.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return time;
    }

    /**
     * Example: bar left 100, right 500, progress 25 of 100 gives 400 * 25 / 100 + 100 = 200, so
     * tv's centre moves to x 200.
     */
    private void say_minutes_left(int how_many) {
        String what_to_say = String.valueOf(how_many);
        tv.setText(what_to_say);

        // Centre the label over the position matching the seek bar's progress.
        int seek_label_pos = (seekMusic.getRight() - seekMusic.getLeft())
                * seekMusic.getProgress() / seekMusic.getMax()
                + seekMusic.getLeft();
        tv.setX(seek_label_pos - tv.getWidth() / 2);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        ImageView musiic, btn_play, playMusic, addBtn;
        TextView tvName, tvStartVideo, tvEndVideo;
        LinearLayout l1;
        SeekBar seekMusic;
        RelativeLayout rlplay;
    }
}
