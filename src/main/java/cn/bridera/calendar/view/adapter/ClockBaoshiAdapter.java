/*
 * Lists the alarms from findAllbaoshiAlarm as rows with an HH:MM time, a memo and an on/off icon,
 * and switches between normal and multi-select modes through flag. A null memo, or one equal to
 * the literal 无, is shown as a fixed label instead. In normal mode, the icon flips the alarm's
 * notice state in ClockAlarmDBService, refills alarm_list from findAllbaoshiAlarm and calls
 * ClockAlarmUtils.startAlarm, while the row opens ClockUpdateBaoshiActivity with the alarm's ID.
 * In select mode, the row toggles its checkbox, isSelected stores that by position, and getView
 * mirrors checked rows into delIdSet as alarm IDs. isSelected is static, shared by all instances
 * and replaced by each constructor.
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
import cn.bridera.calendar.activity.ClockUpdateBaoshiActivity;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.util.ClockAlarmUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ClockBaoshiAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The icon click clears and refills this same list object, so a caller holding the reference
	 * sees the reloaded alarms.
	 */
	public List<AlarmClock> alarm_list;
	private LayoutInflater inflater;
	public ClockAlarmDBService alarmService; 
	/**
	 * 0 is normal mode (lock icon visible, row tap opens the editor); any other value is select
	 * mode (checkbox visible, row tap toggles selection).
	 */
	int flag;
	boolean[]  check=new boolean[10000];
	 /**
	  * Holds the IDs of alarms whose position is checked, updated only as getView binds each row.
	  */
	 public  HashSet<Integer> delIdSet;    
	 
	/**
	 * Maps list position to checked state; initDate fills false for each position present when the
	 * adapter is built.
	 */
	public static HashMap<Integer,Boolean> isSelected;
	
	 public ClockBaoshiAdapter(Context context,List<AlarmClock> alarm_list){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.alarm_list=alarm_list;
			isSelected = new HashMap<Integer, Boolean>();
			delIdSet =new HashSet<Integer>();
			initDate();
	}
	
	   /**
	    * Must run after alarm_list is assigned, since getView unboxes this map's value for each
	    * row it binds.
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
		// Returns the position boxed as an Integer rather than the AlarmClock itself.
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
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
		
		// Row data is captured in finals so the listeners below act on this row's alarm even after
		// the view is reused.
		final int id= alarm_list.get(position).getID();
		int hours = alarm_list.get(position).getHourse();
		int minuts = alarm_list.get(position).getMinuets();
		final int getIsopen= alarm_list.get(position).getIsopen();
		
		holder.time.setText(format(hours)+":"+format(minuts));
		
		// Testing the literal first means a null memo reaches the null check without throwing, and
		// both cases show the same fixed label.
		if("无".equals(alarm_list.get(position).getBemo())||alarm_list.get(position).getBemo()==null){
			holder.bemo.setText("自动报时");
		}else{
			holder.bemo.setText(alarm_list.get(position).getBemo());
		}
		
			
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
			
			// Copies the stored selection into delIdSet: checked rows add their alarm ID and
			// unchecked rows remove it.
			holder.cb.setChecked(getIsSelected().get(position));
	        if(getIsSelected().get(position)){         
				delIdSet.add(alarm_list.get(position).getID());
	        }else{
	        	delIdSet.remove(alarm_list.get(position).getID());
	        }
			
			holder.lock.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Stores the opposite of the state read at bind time: 1 becomes 0, and any
					// other value becomes 1.
					if (getIsopen==1) {
						alarmService = new ClockAlarmDBService(context);
						alarmService.updateISNotice(0, id);
					}else{
						alarmService = new ClockAlarmDBService(context);
						alarmService.updateISNotice(1, id);
					}
					// Refills from findAllbaoshiAlarm, not the clock list, so this adapter keeps
					// showing only its own kind of alarm.
					alarmService = new ClockAlarmDBService(context);
					alarm_list.clear();
					alarm_list.addAll(alarmService.findAllbaoshiAlarm());
					
					notifyDataSetChanged();
					
				    // Runs after the database write and the reload have both finished.
				    ClockAlarmUtils.startAlarm(context);
				}
			});
			
			final ViewHolder holder1 = holder;
			
			holder.alarm_rel.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					
					if (flag==0) {
						Intent intent=new Intent(context,ClockUpdateBaoshiActivity.class);
						intent.putExtra("ID", alarm_list.get(position).getID());
						context.startActivity(intent);
					}else{
						// Toggles the box, saves its new state under this position, then redraws
						// so getView updates delIdSet.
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
    	ClockBaoshiAdapter.isSelected = isSelected;      
    }  
			
			/**
			 * Pads single-digit values with a leading zero by checking string length: 9 gives "09"
			 * and 30 stays "30".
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
