package com.beldalin.e6yundriver.logon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

/**
 * 车牌选择：type 0 选省份简称（京、沪……），type 1 选字母；选中的一格以 "RegTag" 返回。
 */
public class SelectProvinceActivity extends Activity {
	private static final String[] PROVINCES = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁",
			"新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼" };
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_province);
		final String[] items = getIntent().getIntExtra("type", 0) == 1 ? LETTERS : PROVINCES;
		((TextView) findViewById(R.id.tv_select_title)).setText(items == LETTERS ? "选择车牌字母" : "选择车牌省份");
		GridView gd_regs = (GridView) findViewById(R.id.gd_regs);
		gd_regs.setAdapter(new ArrayAdapter<String>(this, R.layout.hdc_griditem, R.id.tv_griditem, items));
		gd_regs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("RegTag", items[position]));
				finish();
			}
		});
	}
}
