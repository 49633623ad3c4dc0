/*
 * Lists the theme names from the themes array resource and saves the tapped position as "bgcolor"
 * in the "setting" preferences. When the pick differs from the stored value it marks the
 * application object as changed. Every tap also sets "calendar_text_color" to 1 and refreshes the
 * list.
 */
package cn.bridera.calendar.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.view.adapter.ThemeAdapter;

public class ThemeBackgroundActivity extends SwipeToDismissBaseActivity {

    private ListView mThemeListView;
    private ThemeAdapter mThemeAdapter;
    private SharedPreferences.Editor editor;
    private SharedPreferences setting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_background);
        setting = getSharedPreferences("setting", 0);
        editor = setting.edit();
        mThemeListView = (ListView) findViewById(R.id.theme);
        mThemeAdapter = new ThemeAdapter(this, getResources().getStringArray(
                R.array.themes));
        mThemeListView.setAdapter(mThemeAdapter);
        mThemeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The default is 0, so tapping the first theme on fresh settings does not mark the
                // application as changed.
                if (setting.getInt("bgcolor", 0) != position) {
                    editor.putInt("bgcolor", position);
                    MyApplication my = (MyApplication) getApplication();
                    my.setIsChanged(true);
                }
                // Written on every tap, even when the theme is unchanged; the single commit saves
                // both keys.
                editor.putInt("calendar_text_color", 1);
                editor.commit();
                mThemeAdapter.notifyDataSetChanged();
                // Calls onResume directly, which here only runs the superclass version.
                onResume();

            }
        });
    }
    /**
     * Back only closes the screen; each choice was already saved when it was tapped.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.back:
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

}
