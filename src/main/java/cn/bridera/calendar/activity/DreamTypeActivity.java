/*
 * Lists the dream names in the category named by the "type" extra, fetched through findNameByType.
 * Each name gets the same Women_dream removal as the search screen. The search box calls
 * findDreamName with only the typed text, so a successful search replaces the category list with
 * name matches from any category. The grid adapter is bound to listziyuan, which is refilled in
 * place and followed by notifyDataSetChanged.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.DreamService;
import cn.bridera.calendar.domian.Dream;
import cn.bridera.calendar.view.adapter.Dream_GridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * *********************搜梦类型界面*********************
 */
public class DreamTypeActivity extends SwipeToDismissBaseActivity {
    GridView gridview;
    EditText tv_dream_type;
    ImageView search_type;
    public DreamService dreamSerivice;
    List<Dream> list_dream;
    Dream_GridViewAdapter dreamAdapter;
    public Dream dream;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typedream);
        dreamSerivice = new DreamService();
        gridview = (GridView) findViewById(R.id.gridview_dream_name);
        tv_dream_type = (EditText) findViewById(R.id.tv_dream_type);
        search_type = (ImageView) findViewById(R.id.search_type);
        Intent intent = getIntent();
        // The extra is the category label sent by DreamActivity. getExtras() must not be null.
        String ss=intent.getExtras().getString("type");
        // Category entries come from findNameByType. Later searches use findDreamName instead, so
        // after a search the grid no longer reflects this category.
        list_dream = dreamSerivice.findNameByType(ss);
        // Final and shared with the adapter. It must be mutated rather than reassigned for
        // notifyDataSetChanged to show new data.
        final List<Dream> listziyuan = new ArrayList<Dream>();
        for (Dream m : list_dream) {
            if (m.getDreamName().contains(getString(R.string.Women_dream))) {
                // Every occurrence of the Women_dream string is removed from the displayed name.
                // The ID is copied unchanged.
                listziyuan.add(new Dream(m.getID(), m.getDreamName().replace(getString(R.string.Women_dream),
                        "")));
            } else {
                listziyuan.add(new Dream(m.getID(), m.getDreamName()));
            }
        }
        dreamAdapter = new Dream_GridViewAdapter(this, listziyuan);
        gridview.setAdapter(dreamAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Dream mDream = listziyuan.get(position);
            }
        });
        search_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String s = tv_dream_type.getText().toString().trim();
                // Empty or whitespace-only input shows the Text_null error and clears the field.
                if (s == null || "".equals(s)) {
                    tv_dream_type.setError(getString(R.string.Text_null));
                    tv_dream_type.requestFocus();
                    tv_dream_type.setText("");
                } else {
                    // The previous result list is emptied before the field is pointed at the new
                    // findDreamName result.
                    list_dream.clear();
                    list_dream = dreamSerivice.findDreamName(s);
                    // Only a non-empty result replaces the grid. Otherwise the current entries
                    // stay, the want_null error is shown and the field is cleared.
                    if (list_dream.size() > 0) {
                        listziyuan.clear();
                        for (Dream m : list_dream) {
                            if (m.getDreamName().contains(getString(R.string.Women_dream))) {
                                listziyuan.add(new Dream(m.getID(), m.getDreamName().replace(getString(R.string.Women_dream),
                                        "")));
                            } else {
                                listziyuan.add(new Dream(m.getID(), m.getDreamName()));
                            }
                        }
                        dreamAdapter.notifyDataSetChanged();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // After a successful search the keyboard visibility is toggled.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        tv_dream_type.setError(getString(R.string.want_null));
                        tv_dream_type.requestFocus();
                        tv_dream_type.setText("");
                    }
                }
            }
        });
    }

    /**
     * Only the back button closes the screen; other ids do nothing.
     */
    public void click(View view) {
       switch (view.getId()) {
    case R.id.back:
        finish();
        break;

    default:
        break;
    }
    }

}
