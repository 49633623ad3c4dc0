/*
 * Lists the audio titles in the external-storage media store as a single-choice list, plays a
 * preview of the tapped track, and returns the chosen file path to the caller. onCreate fills the
 * list and preselects the row whose path matches the saved "alarmbell" setting. Each tap stores
 * that row's path in temp and plays it. The ensure button writes temp back to "alarmbell" and
 * returns result code 2 with a "flag" extra. The cursor stays open while the activity lives
 * because taps read paths from it by row, and onDestroy closes it and releases the player.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

public class LocalMusicActivity extends SwipeToDismissBaseActivity {
    /**
     * 手机铃声列表
     */
    private String[] localArray;
    /**
     * 控制本地铃声的列表(提醒)
     */
    private ListView localAlarmBellView;

    /**
     * Kept open after onCreate, because the click listener moves it to the tapped position to read
     * the file path; row i of this cursor is row i of the list.
     */
    private Cursor localCursor;

    /**
     * 本地铃声选中项的位置
     */
    private int position;
    /**
     * 播放器
     */
    private MediaPlayer mediaPlayer;
    /**
     * 配置
     */
    private SharedPreferences setting;
    /**
     * 配置编辑器
     */
    private SharedPreferences.Editor editor;
    /**
     * 临时存放要播放的铃声参数
     */
    private String temp;

    private TextView headView;

    /**
     * Set to true on the first tap and never reset, so the extra returned to the caller tells
     * whether any track was tapped.
     */
    private boolean flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbell);
        localAlarmBellView = (ListView) findViewById(R.id.select_listview);
        headView = (TextView) findViewById(R.id.headname);
        headView.setText(R.string.local);
        mediaPlayer = new MediaPlayer();//获取播放器
        setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = setting.edit();
        // temp starts as the saved path, or an empty string when none is saved, so confirming
        // without a tap writes the same value back.
        temp = setting.getString("alarmbell", "");
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // 获取本地音频文件
            localCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
            if (localCursor != null) {
                String musicName;
                // Sized to the row count and filled in cursor order, so array index i and cursor
                // position i name the same track.
                localArray = new String[localCursor.getCount()];
                localCursor.moveToFirst();
                for (int i = 0; i < localCursor.getCount(); i++) {
                    // 取得音频文件名
                    musicName = localCursor.getString(localCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    localArray[i] = musicName;
                    System.out.println("localArray[i]===" + i + localArray[i]);
                    // 获取音频文件路径
                    String path = localCursor.getString(localCursor.getColumnIndex(MediaColumns.DATA));
                    // The row whose path matches the saved one becomes the preselected position;
                    // with no match, position stays 0 and the list opens at the top.
                    if (path.equals(temp)) {
                        position = i;
                    }
                    localCursor.moveToNext();
                }
            }
            // Built only when external storage is mounted; otherwise the list gets no adapter and
            // shows nothing.
            AllSetBaseAdapter local_adapter = new AllSetBaseAdapter(this, localArray, 5);
            localAlarmBellView.setAdapter(local_adapter);
            localAlarmBellView.setSelection(position);
            localAlarmBellView.setFocusable(false);// 将焦点设为false，不然找不到点击事件
            localAlarmBellView.setCacheColorHint(0);// 去掉listview点击时产生黑色背景
            localAlarmBellView.setVerticalScrollBarEnabled(false);// 设置垂直滚动条不可现
            localAlarmBellView.setOnItemClickListener(new ItemClickListener());
        }
    }

    /**
     * 两个button的点击事件
     *
     * @param v
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                finish();
                break;
            case R.id.ensure:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Saves whatever temp holds: the last tapped path, or the value loaded in onCreate
                // if nothing was tapped.
                editor.putString("alarmbell", temp);//提醒的设置保存在本地
                editor.commit();
                // Reuses the launching intent as the result intent and adds the flag extra; the
                // caller receives result code 2.
                Intent intent = getIntent();
                Bundle data = new Bundle();
                data.putBoolean("flag", flag);
                intent.putExtras(data);
                setResult(2, intent);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 本地铃声的item点击事件
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            flag = true;
            AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
            // A fresh all-false array with only the tapped index set, so exactly one row is marked
            // at a time.
            boolean[] localboo = new boolean[adapter.getB().length];
            localboo[position] = true;//选中设置为true
            adapter.setB(localboo);
            adapter.notifyDataSetChanged();
            // The position parameter is the tapped row, which maps directly to a cursor row
            // because the list and the cursor follow the same order.
            localCursor.moveToPosition(position);
            temp = localCursor.getString(localCursor.getColumnIndex(MediaColumns.DATA));
            // Any earlier preview is stopped and released before mediaPlayer is replaced.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();//先停止播放，再继续
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            //开始播放选中的本地音频
            try {
                // Any exception from creating or starting playback is caught and printed; temp
                // already holds the new path, so confirming saves it even if the preview did not
                // play.
                mediaPlayer = MediaPlayer.create(LocalMusicActivity.this, Uri.parse(temp));
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the preview player and closes the cursor, so neither outlives the
        // screen.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();//销毁界面时需要停止本地音频
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (localCursor != null) {
            localCursor.close();
            localCursor = null;
        }
    }

}
