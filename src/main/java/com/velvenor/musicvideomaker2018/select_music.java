/*
 * Lists all audio files from MediaStore, each with title, path, size and duration, through
 * Alic_Mco_MusicAdapter, which plays previews. music_load finds the title whose path equals
 * Alic_Mco_FileUtils.mFilename. It returns the file, the title and a seek time of 0 as this
 * activity's result, then finishes. onDestroy stops any preview.
 */
package com.velvenor.musicvideomaker2018;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.adapter.Alic_Mco_MusicAdapter;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_MusicModel;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_FileUtils;

import java.util.ArrayList;

public class select_music extends Activity implements music_load {
    ListView lvMusic;
    Alic_Mco_MusicAdapter musicAdapter;
    TextView tvBtnBack;
    ArrayList<Alic_Mco_MusicModel> musicList = new ArrayList<Alic_Mco_MusicModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alic_mco_act_select_music);

        tvBtnBack = (TextView) findViewById(R.id.tvBtnBack);
        tvBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The columns are read by index 0 to 3 in this order, all as strings; with no sort order
        // the provider's default order applies.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION},
                null, null, null);
        while (cursor.moveToNext()) {
            musicList.add(new Alic_Mco_MusicModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        Log.e("", "===Songs " + musicList.size());

        lvMusic = (ListView) findViewById(R.id.lvMusic);
        musicAdapter = new Alic_Mco_MusicAdapter(this, musicList);
        lvMusic.setAdapter(musicAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops preview playback so it does not go on after the screen closes.
        musicAdapter.stopPreview();
    }

    @Override
    public void music_load() {
        // Stays empty when no listed song has the stored path.
        String musicName = "";
        // The loop does not stop at a match, so the last matching entry's name wins.
        for (Alic_Mco_MusicModel music : musicList) {
            if (music.path.equals(Alic_Mco_FileUtils.mFilename)) {
                musicName = music.name;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("MusicFile", Alic_Mco_FileUtils.mFilename);
        intent.putExtra("MusicName", musicName);
        // Puts an int 0, so the receiver must read "SeekTime" as an int.
        intent.putExtra("SeekTime", 0);
        setResult(RESULT_OK, intent);
        finish();
    }
}
