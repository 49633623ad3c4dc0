/*
 * Shows the memo options as a multi-select list and saves the checked state as a string of '1' and
 * '0' characters under the "memoset" setting. The adapter's boolean array holds the checked
 * states. onCreate keeps a reference to that array, each tap flips an entry and hands the array
 * back to the adapter, and the ensure button encodes it in list order before finishing.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

/**
 * 备忘录设置
 */
public class MemoSetActivity extends SwipeToDismissBaseActivity {
    /**
     * 标题
     */
    private TextView headnameView;
    /**
     * 备忘录的listview列表
     */
    private ListView memosetView;
    /**
     * 各选项是否被选中列表
     */
    private boolean[] checkedItems;
    /**
     * 配置
     */
    private SharedPreferences setting;
    /**
     * 配置编辑器
     */
    private SharedPreferences.Editor editor;

    /**
     * Collects the encoded flags; created once in onCreate and appended to only when ensure is
     * pressed.
     */
    private StringBuilder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allset);
        headnameView = (TextView) findViewById(R.id.headname);
        headnameView.setText(R.string.memoset);
        builder = new StringBuilder();
        setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = setting.edit();
        memosetView = (ListView) findViewById(R.id.allset);
        String[] arr = getResources().getStringArray(R.array.memoset);//获取备忘录的列表资源
        AllSetBaseAdapter adapter = new AllSetBaseAdapter(this, arr, 3);
        memosetView.setAdapter(adapter);
        memosetView.setFocusable(false);// 将焦点设为false，不然找不到点击事件
        memosetView.setCacheColorHint(0);// 去掉listview点击时产生黑色背景
        memosetView.setVerticalScrollBarEnabled(false);// 设置垂直滚动条不可现
        memosetView.setOnItemClickListener(new ItemClickListener());
        // Taken after the adapter is built, so it is the same array the adapter draws from and
        // that taps change.
        checkedItems = adapter.getB();
    }

    /**
     * 两个button的点击事件
     *
     * @param v
     */
    public void click(View v) {
        switch (v.getId()) {
            // Leaves the saved "memoset" value as it was.
            case R.id.cancle://取消
                finish();
                break;
            case R.id.ensure://确认
                // Writes one character per item in list order; for example, three items with only
                // the second checked encode as "010". If the array is null, an empty string is
                // saved.
                if (checkedItems != null) {
                    for (int i = 0; i < checkedItems.length; i++) {
                        if (checkedItems[i]) {
                            builder.append('1');
                        } else {
                            builder.append('0');
                        }
                    }
                    //保存到本地，下次进来更新界面
                }
                editor.putString("memoset", builder.toString());
                editor.commit();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 备忘录设置列表的item点击事件，切换选中状态
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
            // Flips the tapped entry in place and passes the same array back, so that row redraws
            // with its new state.
            if (checkedItems[position]) {
                checkedItems[position] = false;
            } else {
                checkedItems[position] = true;
            }
            adapter.setB(checkedItems);
            adapter.notifyDataSetChanged();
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
