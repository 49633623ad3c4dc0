/*
 * Lets the user pick an alarm ring option from a list, previews each choice, and saves the pick to
 * the "setting" preferences under "alarmbell" when confirmed. onCreate reads the saved name into
 * temp and fills the list. Row clicks update temp, flag and the adapter's single checked row, then
 * play a preview. click() either cancels, or writes temp and returns flag to the caller with
 * result code 1. The one mediaPlayer field is shared by the click listener, click() and onDestroy,
 * which stops and releases whichever player is current.
 */
package cn.bridera.calendar.activity;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

/**
 * 选择闹铃铃声
 */
public class SelectBellActivity extends SwipeToDismissBaseActivity {

    private ListView selectAlarmBellView;  //选择闹铃铃声集合
    private TextView headView;             //头部布局
    private MediaPlayer mediaPlayer;       //媒体播放器
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;

    /**
     * Names from R.array.alrmbell, indexed by list position in step with alarmIdarray.
     */
    private String[] shelectArray;         //铃声名称集合
    private int[] alarmIdarray;            //铃声资源id集合
    /**
     * Holds the saved name until a row click replaces it, so pressing ensure without clicking
     * writes the same value back.
     */
    private String temp;                   //铃声名称
    /**
     * Stays false until any row is clicked; it is returned in the result so the caller can tell
     * whether a choice was made on this visit.
     */
    private boolean flag;                  //标示位

    @Override
    public void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.activity_selectbell);

        selectAlarmBellView = (ListView) findViewById(R.id.select_listview);
        headView = (TextView) findViewById(R.id.headname);
        headView.setText(R.string.select);

        // An unprepared player reports that it is not playing, so the isPlaying checks below do
        // nothing before any preview has run.
        mediaPlayer = new MediaPlayer();
        selectAlarmBellView = (ListView) findViewById(R.id.select_listview);
        setting = getSharedPreferences("setting", MODE_PRIVATE);
        editor = setting.edit();
        // Empty string when nothing has been saved yet.
        temp = setting.getString("alarmbell", "");

        // Positions 0 and 1 hold placeholders that never reach MediaPlayer.create; only positions
        // 2 and 3 map to raw sounds.
        alarmIdarray = new int[]{0, -1, R.raw.qiannvyouhun, R.raw.chengxi};  //铃声raw资源id集合
        shelectArray = getResources().getStringArray(R.array.alrmbell);       //铃声名称
        //Base适配器
        AllSetBaseAdapter select_adapter = new AllSetBaseAdapter(this, shelectArray, 4);
        selectAlarmBellView.setAdapter(select_adapter);

        selectAlarmBellView.setFocusable(false);
        selectAlarmBellView.setCacheColorHint(0);
        selectAlarmBellView.setVerticalScrollBarEnabled(false);
        //铃声选择监听事件
        selectAlarmBellView.setOnItemClickListener(new ItemClickListener());
    }

    //点击事件
    public void click(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                finish();
                break;

            case R.id.ensure:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                // commit writes synchronously before the result is sent, so the caller sees the
                // new value when it handles the result.
                editor.putString("alarmbell", temp);
                editor.commit();

                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag", flag);
                intent.putExtras(bundle);
                // Result code 1 with a "flag" boolean extra; the cancel branch sets no result.
                setResult(1, intent);
                finish();
                break;

            default:
                break;
        }
    }

    //监听事件
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            flag = true;
            //Base适配器
            AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();

            // A fresh all-false array of the same length with only the clicked row set leaves
            // exactly one row checked.
            boolean[] b = new boolean[adapter.getB().length];
            b[position] = true;
            adapter.setB(b);
            adapter.notifyDataSetChanged();

            switch (position) {
                // Position 0 stores the name and silences any preview.
                case 0:
                    temp = shelectArray[position];

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    break;

                // Position 1 vibrates instead of playing sound: wait 50 ms, vibrate 500, pause 80,
                // vibrate 500, and -1 means no repeat. A preview that is already running keeps
                // playing.
                case 1:
                    temp = shelectArray[position];

                    Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    long[] pattern = {50, 500, 80, 500};
                    vib.vibrate(pattern, -1);
                    break;

                // Every other position releases the old player before creating a new one, so only
                // one player is held at a time; for example, clicking position 3 plays
                // R.raw.chengxi.
                default:
                    temp = shelectArray[position];
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(SelectBellActivity.this, alarmIdarray[position]);
                    mediaPlayer.start();
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops and then releases the current player, whether it is the initial one or the last
        // preview.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

}
