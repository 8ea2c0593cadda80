/*
 * Lists the saved alarms and lets the user delete one. onCreate parses each entry of the "times"
 * string set in the "plan" preferences into an Alarm in timeList, and the inner adapter renders
 * one row per entry. Deleting an alarm cancels its AlarmManager broadcast and removes it from
 * timeList. It then rewrites the whole stored set from what remains, so timeList and the
 * preferences stay in step.
 */
package com.melvetor.vv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.vv.R;
import com.melvetor.vv.domain.Alarm;
import com.melvetor.vv.receiver.AlarmNoteReceiver;
import com.melvetor.vv.util.Function;
import com.melvetor.vv.util.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * getView inflates a fresh row on every call instead of reusing convertView, so the view-holder
 * lint warning is suppressed.
 */
@SuppressLint("ViewHolder")
public class AlarmTimeListActivity extends Activity{
	private ImageButton btBack;
	private ListView lvShow;
	private VvBaseAdapter vvBaseAdapter;
	private List<Alarm> timeList=new ArrayList<Alarm>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_list);
		Function.removeTimeOutPlan(this);
		//返回按钮
		btBack=(ImageButton)findViewById(R.id.bt_alarm_list_back);
		btBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		//显示时间表的数据
		lvShow=(ListView)findViewById(R.id.lv_alarm_list_show);
		//读取闹钟套餐的信息
		SharedPreferences sharedPre=getSharedPreferences("plan",
				MODE_PRIVATE);
		// The empty default set leaves the list empty when nothing has been saved yet.
		Set<String> set=sharedPre.getStringSet("times", new HashSet<String>());
		Iterator<String> iterator=set.iterator();
		// Rows follow the set's iteration order, which a string set does not sort by time.
		while (iterator.hasNext()) {
			String string=iterator.next();
			// Each entry is time, content and request code joined by "A"; for example
			// "1000AmeetingA7" yields time 1000, content "meeting" and request code 7.
			String timeAndcontent[]=string.split("A");
			Alarm alarm=new Alarm();
			alarm.setTime(Long.parseLong(timeAndcontent[0]));
			alarm.setContent(timeAndcontent[1]);
			alarm.setRequestCode(Integer.parseInt(timeAndcontent[2]));
			timeList.add(alarm);
		}
		
		//添加数据
		vvBaseAdapter=new VvBaseAdapter();
		lvShow.setAdapter(vvBaseAdapter);
	}
	class VvBaseAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return timeList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view=View.inflate(AlarmTimeListActivity.this,R.layout.item_alarm_list,null);
			TextView content=(TextView)view.findViewById(R.id.tv_item_alarm_content);
			content.setText(Tools.getlongToDate(timeList.get(position).getTime()));
			TextView time=(TextView)view.findViewById(R.id.tv_item_alarm_time);
			time.setText(timeList.get(position).getContent());
			//删除对应的闹钟
			ImageButton bt_delete=(ImageButton)view.findViewById(R.id.bt_item_alarm_delete);
			bt_delete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(AlarmTimeListActivity.this);
					builder.setMessage("您确定要删除吗？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
							
							SharedPreferences sharePre = getSharedPreferences("plan",
									MODE_PRIVATE);
							// AlarmManager.cancel removes only alarms whose intent matches this
							// one, so the receiver class and the stored request code must be the
							// ones used when the alarm was set.
							Intent intent= new Intent(AlarmTimeListActivity.this,AlarmNoteReceiver.class);
							PendingIntent pi=PendingIntent.getBroadcast(AlarmTimeListActivity.this, timeList.get(position).getRequestCode(),intent,
									0);
							AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							alarmManager.cancel(pi);
							
							timeList.remove(position);
							SharedPreferences.Editor editor = sharePre.edit();
							// The stored set is rebuilt from the remaining alarms in the same
							// "A"-joined format that onCreate parses, replacing the old set
							// instead of editing it.
							Set<String> set = new HashSet<String>();
							for (Alarm t : timeList) {
								StringBuffer stringBuffer = new StringBuffer();
								stringBuffer.append(t.getTime()).append("A")
										.append(t.getContent()).append("A")
										.append(t.getRequestCode());
								set.add(stringBuffer.toString());
							}
							editor.putStringSet("times", set);
							// commit writes synchronously, so the preferences are updated before
							// the list is refreshed.
							editor.commit();
							// Setting the same adapter again makes the ListView redraw from the
							// shortened timeList, giving each remaining row its new position.
							lvShow.setAdapter(vvBaseAdapter);
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				}
			});
			return view;
		}
	}
}
