/*
 * Lets the user pick an alarm tone from the device's internal audio media, playing each pick as a
 * preview and saving the chosen file path under "alarmbell" in the "setting" preferences. onCreate
 * reads every row of the internal audio cursor into a title array for the list and notes which
 * row's data path matches the saved value. The cursor stays open so the click listener can look up
 * a path by list position, and onDestroy closes it. A tap stores the path in temp, marks that row
 * in the adapter and replaces the preview player; ensure saves temp and returns result code 3 with
 * a "flag" extra.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

public class SystemAlarmBellActivity extends SwipeToDismissBaseActivity {
    private TextView headView;
    private ListView systemAlarmBellView;
    private MediaPlayer mediaPlayer;
    private Cursor systemCursor;
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    /**
     * Titles in cursor order, so list position i always matches cursor row i.
     */
    private String[] systemArray;
    /**
     * Path of the selected tone; it starts as the saved value, so confirming without a tap writes
     * the old value back unchanged.
     */
    private String temp;
    /**
     * Becomes true on the first row tap and is sent back to the caller as the "flag" extra.
     */
    private boolean flag;
    /**
     * Row of the currently saved tone; it stays 0 when no row's path matches.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbell);
        systemAlarmBellView = (ListView) findViewById(R.id.select_listview);
        headView = (TextView) findViewById(R.id.headname);
        headView.setText(R.string.system);
        mediaPlayer = new MediaPlayer();
        setting = getSharedPreferences("setting", 0);
        editor = setting.edit();
        temp = setting.getString("alarmbell", "");
        systemCursor = getContentResolver().query(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (systemCursor != null) {
            systemArray = new String[systemCursor.getCount()];
            // moveToNext starts before the first row, so getPosition runs 0 to count-1 and indexes
            // the array directly.
            while (systemCursor.moveToNext()) {
                systemArray[systemCursor.getPosition()] = systemCursor
                        .getString(systemCursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String dataPath = systemCursor
                        .getString(systemCursor
                                .getColumnIndex(MediaStore.Audio.Media.DATA));
                // Example: if the third row's path equals the saved value, position becomes 2 and
                // the list scrolls there.
                if (dataPath.equals(temp)) {
                    position = systemCursor.getPosition();
                }
            }
        }
        AllSetBaseAdapter system_adapter = new AllSetBaseAdapter(this, systemArray, 6);
        systemAlarmBellView.setAdapter(system_adapter);
        systemAlarmBellView.setSelection(position);
        systemAlarmBellView.setFocusable(false);
        systemAlarmBellView.setCacheColorHint(0);
        systemAlarmBellView.setVerticalScrollBarEnabled(false);
        systemAlarmBellView.setOnItemClickListener(new ItemClickListener());

    }
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            flag = true;
            AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
            // A fresh all-false array the size of the adapter's, so only the tapped row is marked
            // and any earlier mark is cleared.
            boolean[] flags = new boolean[adapter.getB().length];
            flags[position] = true;
            adapter.setB(flags);
            adapter.notifyDataSetChanged();
            // List position can be used as the cursor row because the array was filled in cursor
            // order.
            systemCursor.moveToPosition(position);
            temp = systemCursor.getString(systemCursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA));

            // The previous preview is stopped and released before a new one is created, so only
            // one tone plays at a time.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            try {
                // MediaPlayer.create returns null when the file cannot be prepared; the catch
                // below also absorbs the resulting exception from start.
                mediaPlayer = MediaPlayer.create(SystemAlarmBellActivity.this, Uri
                        .parse(systemCursor.getString(systemCursor
                                .getColumnIndex(MediaStore.Audio.Media.DATA))));
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancel stops the preview and leaves without saving or setting a result.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                finish();
                break;
            case R.id.ensure:
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                // commit writes synchronously, so the preference is stored before the caller
                // receives the result.
                editor.putString("alarmbell", temp);
                editor.commit();
                Intent intent = getIntent();
                Bundle data = new Bundle();
                data.putBoolean("flag", flag);
                intent.putExtras(data);
                // The activity's own launching intent is reused as the result, with the flag extra
                // added.
                setResult(3, intent);
                finish();
                break;
            default:
                break;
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
        // Releases the player and closes the cursor that the click listener relied on.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (systemCursor != null) {
            systemCursor.close();
        }
        super.onDestroy();
    }

}
