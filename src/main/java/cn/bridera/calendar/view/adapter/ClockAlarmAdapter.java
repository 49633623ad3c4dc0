/*
 * Shows clock alarms as list rows with an HH:MM time, a memo and an on/off icon, and switches
 * between a normal mode and a multi-select mode through flag. In normal mode, tapping the icon
 * flips the alarm's notice state in ClockAlarmDBService, reloads every clock alarm into alarm_list
 * and calls ClockAlarmUtils.startAlarm. Tapping the row opens ClockUpdateClockActivity for that
 * alarm's ID. In select mode, the row tap toggles its checkbox, isSelected keeps that choice per
 * position, and getView mirrors checked positions into delIdSet as alarm IDs. isSelected is
 * static, so all instances share one map, and each constructor call replaces it.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ClockUpdateClockActivity;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.util.ClockAlarmUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ClockAlarmAdapter extends BaseAdapter  {
	
	/**
	 * These are the rows shown; the icon click clears and refills this same list object, so any
	 * caller holding the reference sees the reload.
	 */
	public List<AlarmClock> alarm_list;
	
	private LayoutInflater inflater;
	public ClockAlarmDBService alarmService; 
	private Context context;
	/**
	 * 0 means normal mode (lock icon shown, row tap opens the editor); any other value means
	 * select mode (checkbox shown, row tap toggles selection).
	 */
	int flag;
	boolean[]  check=new boolean[10000];
	
	/**
	 * Maps list position to checked state; initDate seeds false for each position present at
	 * construction.
	 */
	public static HashMap<Integer,Boolean> isSelected;
	
    /**
     * Holds the IDs of alarms whose position is checked, kept in step only as getView binds each
     * row.
     */
    public  HashSet<Integer> delIdSet;

	
	public ClockAlarmAdapter(Context context,List<AlarmClock> alarm_list ){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.alarm_list=alarm_list;
		isSelected = new HashMap<Integer, Boolean>();
		delIdSet =new HashSet<Integer>();
		initDate();
	}
	
	   /**
	    * Must run after alarm_list is set, because getView unboxes this map's value for every row
	    * it shows.
	    */
	   public void initDate(){
		   for (int i = 0; i < alarm_list.size(); i++) {
			   getIsSelected().put(i,false);
		   }
	   }
	   
	   public void setFlag(int flag){
		   this.flag = flag;
	   }
	   
	   /**
	    * Returns the stored mode; the argument is not read.
	    */
	   public int getFlag(int flag){
		   return this.flag;
	   }

	@Override
	public int getCount() {
		return alarm_list.size();
	}


	public boolean[] getCheck() {
		return check;
	}



	public void setCheck(boolean[] check) {
		this.check = check;
	}



	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the AlarmClock; callers that need the
		// alarm read alarm_list.
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder ;
		
		if (convertView==null) {
			
			
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_alarm_list, null);
			holder.time = (TextView) convertView.findViewById(R.id.alarm_list_time);
			holder.bemo = (TextView) convertView.findViewById(R.id.alarm_list_bemo);
			
			holder.lock = (ImageView) convertView.findViewById(R.id.alarm_list_lock);
				
			holder.alarm_rel = (RelativeLayout) convertView.findViewById(R.id.alarm_rel);
			
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row values are copied into finals so the click listeners below act on this row's alarm,
		// even after the view is recycled for another row.
		final int id= alarm_list.get(position).getID();
		int hours = alarm_list.get(position).getHourse();
		int minuts = alarm_list.get(position).getMinuets();
		final int getIsopen= alarm_list.get(position).getIsopen();
		
		holder.time.setText(format(hours)+":"+format(minuts));
		
		holder.bemo.setText(alarm_list.get(position).getBemo());
		
		if(alarm_list.get(position).getIsopen()==1){
			holder.lock.setImageResource(R.drawable.clock_open);
		}else{
			holder.lock.setImageResource(R.drawable.clock_close);
		}
		
		
		
		if (flag==0) {
			holder.cb.setVisibility(View.GONE);
			holder.lock.setVisibility(View.VISIBLE);
		}else{
			holder.cb.setVisibility(View.VISIBLE);
			holder.lock.setVisibility(View.GONE);
			
		}
		
		// Syncs delIdSet from the map: a checked position adds its alarm ID and an unchecked one
		// removes it, so the set follows selection as rows are redrawn.
		holder.cb.setChecked(getIsSelected().get(position));
		if(getIsSelected().get(position)){         
			delIdSet.add(alarm_list.get(position).getID());
        }else{
        	delIdSet.remove(alarm_list.get(position).getID());
        }
		
		holder.lock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Writes the opposite of the state captured when the row was bound: 1 becomes 0,
				// and any other value becomes 1.
				if (getIsopen==1) {
					alarmService = new ClockAlarmDBService(context);
					alarmService.updateISNotice(0, id);
				}else{
					alarmService = new ClockAlarmDBService(context);
					alarmService.updateISNotice(1, id);
				}
				
				// Reloads from the database so that the redraw triggered by notifyDataSetChanged
				// shows the stored state.
				alarmService = new ClockAlarmDBService(context);
				alarm_list.clear();
				alarm_list.addAll(alarmService.findAllclockAlarm());
				notifyDataSetChanged();
				
				
				// Runs only after the database write and the list reload have finished.
				ClockAlarmUtils.startAlarm(context);

			}
		});
		
		final ViewHolder holder1 = holder;
		
		holder.alarm_rel.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				if (flag==0) {
					Intent intent=new Intent(context,ClockUpdateClockActivity.class);
					intent.putExtra("ID", alarm_list.get(position).getID());
					context.startActivity(intent);
				}else{
					// Flips the visible box first, then records its new state under this position;
					// the redraw that follows passes through getView, which updates delIdSet.
					holder1.cb.setChecked(!holder1.cb.isChecked());
					getIsSelected().put(position, holder1.cb.isChecked());
					notifyDataSetChanged();
				}
				
				
			}
		});
		
		
		
		
		
		return convertView;
	}
		
	public HashMap<Integer, Boolean> getIsSelected() {      
        return isSelected;      
    }      
          
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {      
    	ClockAlarmAdapter.isSelected = isSelected;      
    } 	
			
		
		/**
		 * Left-pads to two digits by string length: 7 gives "07" and 12 gives "12", so hours 7 and
		 * minutes 5 show as 07:05.
		 */
		private String format(int x) {
			String s = "" + x;
			if (s.length() == 1)
				s = "0" + s;
			return s;
		}
		
	



	static class ViewHolder{

		 TextView time; 
		 TextView bemo;
		 ImageView lock;
		 CheckBox cb;
		 RelativeLayout alarm_rel;
	}

	

}
