package com.beldalin.e6yundriver.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beldalin.e6yundriver.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 等货时间选择：今天或明天。返回 "time"（显示的文字）和 "timeTag"（"1" 今天，"2" 明天，作为 rtmnew 上传）。
 */
public class SetWaitingTimeChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_waiting_time_choose);
		SimpleDateFormat formatter = new SimpleDateFormat("(MM-dd)");
		Calendar c = Calendar.getInstance();
		String today = "今天" + formatter.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		String tomorrow = "明天" + formatter.format(c.getTime());
		final String[] times = { today, tomorrow };
		ListView lv_time = (ListView) findViewById(R.id.lv_time);
		lv_time.setAdapter(new ArrayAdapter<String>(this, R.layout.hdc_griditem, R.id.tv_griditem, times));
		lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("time", times[position]).putExtra("timeTag", String.valueOf(position + 1)));
				finish();
			}
		});
	}
}
