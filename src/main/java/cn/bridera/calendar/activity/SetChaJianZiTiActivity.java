/*
 * Lets the user pick the widget text colour from a list, and saves both the chosen index and the
 * resolved colour value to the "setting" preferences. onCreate loads the saved index into temp,
 * defaulting to 1, and fills the list. A row click updates temp and the adapter's single checked
 * row. ensure resolves temp with getColor_2 and commits "ziticolorindex" and "ziticolor" together,
 * while cancel leaves the preferences untouched.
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
 * 设置插件字体颜色
 */
public class SetChaJianZiTiActivity extends SwipeToDismissBaseActivity {

    private TextView headnameView;     //头部布局
    private ListView festivalshowView; //插件字体颜色集合

    private SharedPreferences setting;
    private SharedPreferences.Editor editor;

    /**
     * Index of the chosen row; it reaches the preferences only through ensure.
     */
    private int temp;

    @Override
    public void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.activity_festivalshow);

        headnameView = (TextView) findViewById(R.id.headname);
        headnameView.setText(R.string.setchajianziti);
        setting = getSharedPreferences("setting", MODE_PRIVATE);
        editor = setting.edit();

        festivalshowView = (ListView) findViewById(R.id.allset);
        // Defaults to 1, which getColor_2 maps to widget_baise.
        temp = setting.getInt("ziticolorindex", 1);

        String[] arr = getResources().getStringArray(R.array.setchajianziti_key);
        AllSetBaseAdapter adapter = new AllSetBaseAdapter(this, arr, 7);
        festivalshowView.setAdapter(adapter);

        festivalshowView.setFocusable(false);
        festivalshowView.setCacheColorHint(0);
        festivalshowView.setVerticalScrollBarEnabled(false);

        //选择插件字体颜色监听事件
        festivalshowView.setOnItemClickListener(new ItemClickListener());
    }

    //点击事件
    public void click(View v) {
        switch (v.getId()) {

            case R.id.cancle:

                finish();
                break;

            case R.id.ensure:

                // Index and resolved colour go out in one commit, so they always match each other.
                editor.putInt("ziticolorindex", temp);
                editor.putInt("ziticolor", getColor_2(temp));
                editor.commit();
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

            temp = position;
            AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();

            // Fresh array with only the clicked row true, so a single row stays checked.
            boolean[] b = new boolean[adapter.getB().length];
            b[position] = true;
            adapter.setB(b);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据索引取插件字体颜色
     */
    private int getColor_2(int color_index) {

        // Starts as widget_heise, so any index outside 0–5 falls back to it; for example, index 6
        // returns the same colour as index 0.
        int color = getResources().getColor(R.color.widget_heise);

        switch (color_index) {

            case 0:
                color = getResources().getColor(R.color.widget_heise);
                break;

            case 1:
                color = getResources().getColor(R.color.widget_baise);
                break;

            case 2:
                color = getResources().getColor(R.color.widget_huise);
                break;

            case 3:
                color = getResources().getColor(R.color.widget_lvse);
                break;

            case 4:
                color = getResources().getColor(R.color.widget_lanse);
                break;

            case 5:
                color = getResources().getColor(R.color.widget_chengse);
                break;

            default:
                break;
        }
        return color;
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
    }

}
