/*
 * Lets the user pick how often the weather is refreshed, and saves the row index and the matching
 * interval in milliseconds to the "setting" preferences. onCreate restores temp from
 * "weather_index". Row clicks move the single check and update temp. ensure converts temp with
 * getLongTime and commits "weather_index" and "weatherupdatetime" together, while cancel finishes
 * without writing.
 */
package cn.bridera.calendar.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

/**
 * 设置天气更新时间
 */
public class SetWeatherUpdateTimeActivity extends SwipeToDismissBaseActivity {
    private TextView headnameView;       //头部布局
    private ListView festivalshowView;   //天气更新时间集合

    private SharedPreferences setting;
    private SharedPreferences.Editor editor;

    /**
     * Chosen row index, seeded from the saved value.
     */
    private int temp;

    @Override
    public void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.activity_festivalshow);

        headnameView = (TextView) findViewById(R.id.headname);
        headnameView.setText(R.string.settiqiupdatetime);

        setting = getSharedPreferences("setting", MODE_PRIVATE);
        editor = setting.edit();
        temp = setting.getInt("weather_index", 2); // the row AllSetBaseAdapter checks (3 hours)

        festivalshowView = (ListView) findViewById(R.id.allset);
        String[] arr = getResources().getStringArray(R.array.setweatherupdatetime_key);
        AllSetBaseAdapter adapter = new AllSetBaseAdapter(this, arr, 8);
        festivalshowView.setAdapter(adapter);

        festivalshowView.setFocusable(false);
        festivalshowView.setCacheColorHint(0);
        festivalshowView.setVerticalScrollBarEnabled(false);

        festivalshowView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only updates temp and the check mark; nothing is saved until ensure.
                temp = position;
                AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();

                boolean[] b = new boolean[adapter.getB().length];
                b[position] = true;
                adapter.setB(b);
                adapter.notifyDataSetChanged();
            }
        });

    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                finish();
                break;

            case R.id.ensure:

                // Index and interval are committed together, so they stay in step.
                editor.putInt("weather_index", temp);

                editor.putLong("weatherupdatetime", getLongTime(temp));
                editor.commit();
                finish();
                break;

            default:
                break;
        }
    }

    // 更新间隔（毫秒），-1 表示不自动更新
    private long getLongTime(int index) {
        // Starts at 10800000 ms (3 hours), so any index past 4 gets the same interval as index 2.
        // The other values are: index 1 = 3600000 (1 hour), index 3 = 21600000 (6 hours), index 4
        // = 43200000 (12 hours).
        long temp = 10800000;

        switch (index) {
            case 0:
                temp = -1;
                break;
            case 1:
                temp = 3600000;
                break;
            case 2:
                temp = 10800000;
                break;
            case 3:
                temp = 21600000;
                break;
            case 4:
                temp = 43200000;
                break;
            default:
                break;
        }

        return temp;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
