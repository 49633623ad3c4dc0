/*
 * Shows two lists read from ClockAlarmDBService, the ordinary alarms and those returned by
 * findAllbaoshiAlarm, and runs a multi-select delete mode over both. The alarm_list and
 * baoshi_list objects are handed to their adapters once in initDatas and later only cleared and
 * refilled, so notifyDataSetChanged is enough to redraw them; assigning new lists would leave the
 * adapters showing the old ones. Selection state lives in each adapter's isSelected map, keyed by
 * row, and its delIdSet of database IDs. The cancel, select-all and delete handlers keep the two
 * in step. onResume reloads both lists when the screen returns.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.util.ClockAlarmUtils;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.ClockAlarmAdapter;
import cn.bridera.calendar.view.adapter.ClockBaoshiAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 主界面
 */
public class ClockMainActivity extends SwipeToDismissBaseActivity {
	Button w_All;
	Button w_delete;
	Button w_cancel;
	TextView clock_textview;
	TextView baoshi_textview;
	ListView notice_listview;
	ListView baoshi_listview;

	/**
	 * Bottom bar holding select-all, delete and cancel; its visibility is the delete-mode switch.
	 */
	RelativeLayout chaozuo;
	public ClockAlarmDBService alarmService;
	public List<AlarmClock> alarm_list;
	public ClockAlarmAdapter alarmAdapter;

	public List<AlarmClock> baoshi_list;
	public ClockBaoshiAdapter baoshiAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_clock);
		chaozuo = (RelativeLayout) findViewById(R.id.chaozuo);
		w_All = (Button) findViewById(R.id.w_All);
		w_delete = (Button) findViewById(R.id.w_delete);
		w_cancel = (Button) findViewById(R.id.w_cancel);

		clock_textview = (TextView) findViewById(R.id.clock_textview);
		baoshi_textview = (TextView) findViewById(R.id.baoshi_textview);

		notice_listview = (ListView) findViewById(R.id.clock_listview);
		baoshi_listview = (ListView) findViewById(R.id.baoshi_listview);

		alarmService = new ClockAlarmDBService(this);
		alarm_list = new ArrayList<AlarmClock>();
		// The lists must exist before initDatas fills them and passes them to the adapters.
		baoshi_list = new ArrayList<AlarmClock>();

		// 获取闹钟
		initDatas();

		// 创建闹钟
		findViewById(R.id.createclock).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ClockMainActivity.this,
								ClockAddClockActivity.class);
						startActivity(intent);
					}
				});
		// 删除闹钟
		findViewById(R.id.delete_clock).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// One button toggles delete mode: flag 1 shows the row checkboxes in both
						// adapters, and flag 0 hides them.
						if (chaozuo.getVisibility() == View.VISIBLE) {
							chaozuo.setVisibility(View.GONE);
							// 初始化全部为隐藏CheckBox
							alarmAdapter.setFlag(0);
							baoshiAdapter.setFlag(0);
						} else {
							chaozuo.setVisibility(View.VISIBLE);
							// 显示全部CheckBox
							alarmAdapter.setFlag(1);
							baoshiAdapter.setFlag(1);
						}

						alarmAdapter.notifyDataSetChanged();
						baoshiAdapter.notifyDataSetChanged();
					}
				});

		// 取消
		w_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chaozuo.setVisibility(View.GONE);
				// 初始化全部为隐藏CheckBox
				alarmAdapter.setFlag(0);
				baoshiAdapter.setFlag(0);
				// 清空全选
				int i;
		        // Unticks every row and empties the ID set, so a later delete starts with nothing
		        // selected.
		        for (i = 0; i < alarmAdapter.getCount(); i++)  
		        {  
		        	alarmAdapter.getIsSelected().put(i, false);  
		        }  
				alarmAdapter.delIdSet.clear();
				alarmAdapter.notifyDataSetChanged();

				// 清空全选
		        for (i = 0; i < baoshiAdapter.getCount(); i++)  
		        {  
		        	baoshiAdapter.getIsSelected().put(i, false);  
		        }  
				baoshiAdapter.delIdSet.clear();
				baoshiAdapter.notifyDataSetChanged();
			}
		});
		// 全选
		w_All.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i;
		        // Example: with alarms whose IDs are 4 and 9, rows 0 and 1 become ticked and
		        // delIdSet becomes {4, 9}; a second press adds nothing because it is a set.
		        for (i = 0; i < alarmAdapter.getCount(); i++)  
		        {  
		        	alarmAdapter.getIsSelected().put(i, true);  
		        	alarmAdapter.delIdSet.add(alarmAdapter.alarm_list.get(i).getID());
		        }  
				alarmAdapter.notifyDataSetChanged();

		        for (i = 0; i < baoshiAdapter.getCount(); i++)  
		        {  
		        	baoshiAdapter.getIsSelected().put(i, true);  
		        	baoshiAdapter.delIdSet.add(baoshiAdapter.alarm_list.get(i).getID());
		        }  
				baoshiAdapter.notifyDataSetChanged();
			}
		});
		// 删除
		w_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final HashSet<Integer> clockset = alarmAdapter.delIdSet;
				final HashSet<Integer> baoshiset = baoshiAdapter.delIdSet;
				Iterator<Integer> iterator = clockset.iterator();
				Iterator<Integer> baoshiiterator = baoshiset.iterator();
				// Nothing ticked in either list: only a toast is shown, no dialog.
				if (!iterator.hasNext() && !baoshiiterator.hasNext()) {
					Utils.toast(ClockMainActivity.this, "亲，你还没有选中！");
				} else {
					new AlertDialog.Builder(ClockMainActivity.this)
							.setTitle("闹钟")
							.setIcon(R.drawable.icon)
							.setMessage("确定删除！")
							.setNegativeButton(android.R.string.cancel, null)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											HashSet<Integer> clockset = alarmAdapter.delIdSet;
											HashSet<Integer> baoshiset = baoshiAdapter.delIdSet;
											Iterator<Integer> iterator = clockset
													.iterator();
											Iterator<Integer> baoshiiterator = baoshiset
													.iterator();

											// Each selected ID is deleted, then the whole list is
											// reloaded and the adapter redrawn; IDs {3, 7} mean
											// two deletes and two reloads. The set is not changed
											// inside the loop, so the iterator stays valid; it is
											// cleared only afterwards.
											while (iterator.hasNext()) {
												int id = iterator.next();
												Log.e("msgs", "测试数据：" + id);
												ClockAlarmDBService alarmService = new ClockAlarmDBService(
														ClockMainActivity.this);
												alarmService.deleteNoticeByID(id);

												alarmService = new ClockAlarmDBService(
														ClockMainActivity.this);
												alarm_list.clear();
												alarm_list
														.addAll(alarmService.findAllclockAlarm());

												// 初始化全部为隐藏CheckBox
												alarmAdapter.setFlag(0);
												chaozuo.setVisibility(View.GONE);
												alarmAdapter.notifyDataSetChanged();
												// The header is hidden once the list is empty;
												// onCreate and onResume only ever make it visible.
												if (alarm_list.size() <= 0) {
													clock_textview.setVisibility(View.GONE);
												}
												// 初始化全部为隐藏CheckBox
												baoshiAdapter.setFlag(0);
												baoshiAdapter.notifyDataSetChanged();
											}
									        int i;
									        // Runs over the reloaded row count, so rows of deleted
									        // entries are no longer there to untick.
									        for (i = 0; i < alarmAdapter.getCount(); i++)  
									        {  
									        	alarmAdapter.getIsSelected().put(i, false);  
									        }  
											alarmAdapter.delIdSet.clear();
											// Same steps as the alarm loop, applied to the second
											// list; its IDs also go through deleteNoticeByID.
											while (baoshiiterator.hasNext()) {
												int id = baoshiiterator.next();
												Log.e("msgs", "测试数据：" + id);
												ClockAlarmDBService alarmService = new ClockAlarmDBService(
														ClockMainActivity.this);
												alarmService.deleteNoticeByID(id);

												alarmService = new ClockAlarmDBService(
														ClockMainActivity.this);
												baoshi_list.clear();
												baoshi_list
														.addAll(alarmService.findAllbaoshiAlarm());

												// 初始化全部为隐藏CheckBox
												baoshiAdapter.setFlag(0);
												chaozuo.setVisibility(View.GONE);
												baoshiAdapter.notifyDataSetChanged();
												if (baoshi_list.size() <= 0) {
													baoshi_textview.setVisibility(View.GONE);
												}
												// 初始化全部为隐藏CheckBox
												alarmAdapter.setFlag(0);
												alarmAdapter.notifyDataSetChanged();
											}
									        for (i = 0; i < baoshiAdapter.getCount(); i++)  
									        {  
									        	baoshiAdapter.getIsSelected().put(i, false);  
									        }  
											// ClockAlarmUtils.startAlarm runs once after both sets
											// are processed, not once per deleted ID.
											baoshiAdapter.delIdSet.clear();
											//开启闹钟
											 ClockAlarmUtils.startAlarm(ClockMainActivity.this);
										}
									}).setCancelable(true).create().show();
				}
			}
		});

	}

	// 获取闹钟
	private void initDatas() {
		alarm_list.clear();
		alarm_list.addAll(alarmService.findAllclockAlarm());
		alarmAdapter = new ClockAlarmAdapter(this, alarm_list);
		notice_listview.setAdapter(alarmAdapter);
		if(alarm_list.size() > 0){
			clock_textview.setVisibility(View.VISIBLE);
		}
		Log.e("msgs", "alarm_list:" + alarm_list.size());

		baoshi_list.clear();
		alarmService = new ClockAlarmDBService(this);
		baoshi_list.addAll(alarmService.findAllbaoshiAlarm());
		baoshiAdapter = new ClockBaoshiAdapter(this, baoshi_list);
		baoshi_listview.setAdapter(baoshiAdapter);
		if (baoshi_list.size() > 0) {
			baoshi_textview.setVisibility(View.VISIBLE);
		}
		Log.e("msgs", "baoshi_list:" + baoshi_list.size());
	}

	/**
	 * The back button only finishes the screen.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.set_button_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Also runs right after onCreate, so the first load happens twice; later it picks up alarms
	 * added in ClockAddClockActivity. The lists are refilled in place for the adapters made in
	 * initDatas.
	 */
	@Override
	public void onResume() {
		super.onResume();
		alarmService = new ClockAlarmDBService(this);
		alarm_list.clear();
		alarm_list.addAll(alarmService.findAllclockAlarm());
		alarmAdapter.notifyDataSetChanged();
		if(alarm_list.size() > 0){
			clock_textview.setVisibility(View.VISIBLE);
		}

		alarmService = new ClockAlarmDBService(this);
		baoshi_list.clear();
		baoshi_list.addAll(alarmService.findAllbaoshiAlarm());
		baoshiAdapter.notifyDataSetChanged();
		if(baoshi_list.size() > 0){
			baoshi_textview.setVisibility(View.VISIBLE);
		}
	}
}
