/*
 * Lets the user edit the delivered, damaged and refused count, weight and volume for one goods
 * line, then hands the edited values back to the activity that started it. initData reads every
 * starting value from Intent extras into the fields, then works out a per-unit weight and volume
 * from the three yiji totals. It then attaches watchers so that each count box rewrites its
 * matching weight and volume boxes. The remark can be typed or filled from ChooseReasonDialog.
 * sure packs all fields, plus the two positions it was given, into the result Intent and finishes.
 */
package com.beldalin.e6yundriver.etms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.ChooseReasonDialog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class NewJiaohuoChangeActivity extends FinalActivity {

	private String goodsid = "";
	@ViewInject(id = R.id.goods_num)
	TextView goods_num;
	@ViewInject(id = R.id.waybill_no_tv)
	TextView waybill_no_tv;
	@ViewInject(id = R.id.goods_name_tv)
	TextView goods_name_tv;

	private LinearLayout lay_back;
	private TextView tv_title;
	@ViewInject(id = R.id.count_tv)
	TextView count_tv;
	@ViewInject(id = R.id.count_edit)
	EditText count_edit;
	@ViewInject(id = R.id.weight_tv)
	TextView weight_tv;
	@ViewInject(id = R.id.weight_edit)
	EditText weight_edit;
	@ViewInject(id = R.id.volume_tv)
	TextView volume_tv;
	@ViewInject(id = R.id.volume_edit)
	EditText volume_edit;
	@ViewInject(id = R.id.count_break_edit)
	EditText count_break_edit;
	@ViewInject(id = R.id.weight_break_edit)
	EditText weight_break_edit;
	@ViewInject(id = R.id.volume_break_edit)
	EditText volume_break_edit;
	@ViewInject(id = R.id.count_refuse_edit)
	EditText count_refuse_edit;
	@ViewInject(id = R.id.weight_refuse_edit)
	EditText weight_refuse_edit;
	@ViewInject(id = R.id.volume_refuse_edit)
	EditText volume_refuse_edit;
	@ViewInject(id = R.id.remark_edit)
	EditText remark_edit;
	@ViewInject(id = R.id.choose_tv, click = "choose")
	TextView choose_tv;

	@ViewInject(id = R.id.lay_panel)
	private LinearLayout panelLay;

	/**
	 * Taken from the "positionparent" extra (default 0) and returned unchanged by sure under the
	 * key "positionParent", so the caller must read that camel-cased key.
	 */
	private int positionParent;

	/**
	 * Zero-based index of the goods line from the "position" extra; shown to the user as position
	 * + 1, so 0 becomes "货物1", and returned unchanged by sure.
	 */
	private int position;
	private String yijigoodscount;
	private String yijigoodsweight;
	private String yijigoodsvolume;
	private String goodsCount;
	private String goodsWeight;
	private String goodsVolume;
	private String goodsBreakCount;
	private String goodsBreakWeight;
	private String goodsBreakVolume;
	private String goodsRefuseCount;
	private String goodsRefuseWeight;
	private String goodsRefuseVolume;

	@ViewInject(id = R.id.to_sure_btn, click = "sure")
	Button to_sure_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newjiaohuo_change);
		ActivityManager.getScreenManager().pushActivity(this);
		initView();
		initData();
	}

	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改交货量");
		lay_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private String beforeCount;
	private String beforeBreakCount;
	private String beforeRefuseCount;

	/**
	 * Weight and volume per piece, derived once in initData; they stay 0 when the yiji extras are
	 * missing or not numeric, or when the yiji count is 0.
	 */
	private float avgWeight = 0;
	private float avgVolume = 0;

	/**
	 * Sets every field's text before any TextWatcher is attached, so the values passed in are
	 * shown exactly as given and are not recomputed from the counts on opening.
	 */
	private void initData() {
		goodsid = getIntent().getStringExtra("goodsid");
		waybill_no_tv.setText("订单号 "
				+ getIntent().getStringExtra("waybillno"));
		positionParent = getIntent().getIntExtra("positionparent", 0);
		position = getIntent().getIntExtra("position", 0);
		goods_num.setText("货物" + (position + 1));

		yijigoodscount = getIntent().getStringExtra("yijigoodscount");
		yijigoodsweight = getIntent().getStringExtra("yijigoodsweight");
		yijigoodsvolume = getIntent().getStringExtra("yijigoodsvolume");
		goodsCount = getIntent().getStringExtra("goodscount");
		goodsWeight = getIntent().getStringExtra("goodsweight");
		goodsVolume = getIntent().getStringExtra("goodsvolume");

		goods_name_tv.setText(getIntent().getStringExtra("goodsname"));
		count_tv.setText(yijigoodscount);
		count_edit.setText(goodsCount);
		weight_tv.setText(yijigoodsweight);
		weight_edit.setText(goodsWeight);
		volume_tv.setText(yijigoodsvolume);
		volume_edit.setText(goodsVolume);

		goodsBreakCount = getIntent().getStringExtra("goodsbreakcount");
		goodsBreakWeight = getIntent().getStringExtra("goodsbreakweight");
		goodsBreakVolume = getIntent().getStringExtra("goodsbreakvolume");

		count_break_edit.setText(goodsBreakCount);
		weight_break_edit.setText(goodsBreakWeight);
		volume_break_edit.setText(goodsBreakVolume);

		goodsRefuseCount = getIntent().getStringExtra("goodsrefusecount");
		goodsRefuseWeight = getIntent().getStringExtra("goodsrefuseweight");
		goodsRefuseVolume = getIntent().getStringExtra("goodsrefusevolume");

		count_refuse_edit.setText(goodsRefuseCount);
		weight_refuse_edit.setText(goodsRefuseWeight);
		volume_refuse_edit.setText(goodsRefuseVolume);

		remark_edit.setText(getIntent().getStringExtra("remark"));

		// 按数量求单件平均重量和体积
		try {
			// Integer.parseInt rejects decimals such as "2.5", and a null extra also throws;
			// either failure is caught below and leaves both averages at 0. Example: count "10",
			// weight "25", volume "0.5" gives avgWeight 2.5 and avgVolume 0.05.
			int intYijiCount = Integer.parseInt(yijigoodscount);
			float floatYijiWeight = Float.parseFloat(yijigoodsweight);
			float floatYijiVolume = Float.parseFloat(yijigoodsvolume);

			// Guards the division: with a count of 0 the averages keep their initial 0 rather than
			// becoming Infinity or NaN.
			if (intYijiCount != 0) {
				avgWeight = floatYijiWeight / intYijiCount;
				avgVolume = floatYijiVolume / intYijiCount;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Each count edit rewrites the matching weight and volume boxes as average × count. Typing
		// 4 with avgWeight 2.5 sets weight_edit to "10.00". Any hand edit to those boxes is
		// overwritten by the next count change.
		count_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeCount = count_edit.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				int afterCount = 0;
				try {
					// An empty box counts as 0, so clearing the count leaves weight and volume as
					// they were.
					if (!"".equals(count_edit.getText().toString())) {
						// Non-integer or overflowing text throws NumberFormatException, which is
						// caught below, so the weight and volume boxes keep their last values.
						afterCount = Integer.parseInt(count_edit.getText()
								.toString());
					}

					// A count of 0 (typed or empty) skips the update, so a zero count never writes
					// "0.00" into weight and volume.
					if (afterCount != 0) {
						weight_edit.setText(formatFloat(avgWeight
								* afterCount));
						volume_edit.setText(formatFloat(avgVolume
								* afterCount));
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

		// Same recalculation as the delivered count, applied to the damaged count and the damaged
		// weight and volume boxes.
		count_break_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeBreakCount = count_break_edit.getText().toString();

			}

			@Override
			public void afterTextChanged(Editable s) {
				int afterBeakCount = 0;
				try {
					if (!"".equals(count_break_edit.getText().toString())) {
						afterBeakCount = Integer
								.parseInt(count_break_edit.getText()
										.toString());
					}

					if (afterBeakCount != 0) {
						weight_break_edit.setText(formatFloat(avgWeight
								* afterBeakCount));
						volume_break_edit.setText(formatFloat(avgVolume
								* afterBeakCount));
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

		// Same recalculation again, for the refused count and the refused weight and volume boxes.
		count_refuse_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeRefuseCount = count_refuse_edit.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				int afterRefuseCount = 0;
				try {
					if (!"".equals(count_refuse_edit.getText().toString())) {
						afterRefuseCount = Integer
								.parseInt(count_refuse_edit.getText()
										.toString());
					}

					if (afterRefuseCount != 0) {
						weight_refuse_edit
								.setText(formatFloat(avgWeight
										* afterRefuseCount));
						volume_refuse_edit
								.setText(formatFloat(avgVolume
										* afterRefuseCount));
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Always gives two decimals with DecimalFormat's default HALF_EVEN rounding. For example, 10
	 * becomes "10.00" and 0.125f becomes "0.12". The decimal separator follows the default locale.
	 */
	private String formatFloat(float d) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String p = decimalFormat.format(d);
		return p;
	}

	public void choose(View v) {
		ChooseReasonDialog dialog = new ChooseReasonDialog(
				NewJiaohuoChangeActivity.this);
		dialog.show();
		// Each of the four reason callbacks replaces the whole remark with a fixed phrase,
		// discarding any text already typed.
		dialog.setOnBreakClickListener(new ChooseReasonDialog.OnBreakClickListener() {

			@Override
			public void onBreakClick() {
				remark_edit.setText("物品损坏");
			}
		});

		dialog.setOnBagBreakClickListener(new ChooseReasonDialog.OnBagBreakClickListener() {

			@Override
			public void onBagBreakClick() {
				remark_edit.setText("包装破损");

			}
		});

		dialog.setOnGoodsBreakClickListener(new ChooseReasonDialog.OnGoodsBreakClickListener() {

			@Override
			public void onGoodsBreakClick() {
				remark_edit.setText("货物变质");
			}
		});

		dialog.setOnNormalListener(new ChooseReasonDialog.OnNormalListener() {

			@Override
			public void onNormalClick() {
				remark_edit.setText("实际数量差异");
			}
		});

	}

	/**
	 * Bound through the click attribute of to_sure_btn. Only the delivered count is required;
	 * every other field is returned as typed, and an empty string is returned for a blank field.
	 */
	public void sure(View v) {
		String goodscount = count_edit.getText().toString();

		if (goodscount == null || "".equals(goodscount)) {
			ToastUtils.show("未填写货物数量！");
			return;
		}

		// 将点击的是第几项也传入
		Intent intent = new Intent();
		// Sent back so the caller can find which goods line, and which parent row, the edited
		// values belong to.
		intent.putExtra("position", position);
		intent.putExtra("positionParent", positionParent);
		intent.putExtra("goodscount", goodscount);
		intent.putExtra("goodsbreakcount", count_break_edit.getText().toString());
		intent.putExtra("goodsrefusecount", count_refuse_edit.getText().toString());
		intent.putExtra("goodsweight", weight_edit.getText().toString());
		intent.putExtra("goodsbreakweight", weight_break_edit.getText().toString());
		intent.putExtra("goodsrefuseweight", weight_refuse_edit.getText().toString());
		intent.putExtra("goodsvolume", volume_edit.getText().toString());
		intent.putExtra("goodsbreakvolume", volume_break_edit.getText().toString());
		intent.putExtra("goodsrefusevolume", volume_refuse_edit.getText().toString());
		intent.putExtra("remark", remark_edit.getText().toString());
		// RESULT_OK is set only on this path; leaving through lay_back or the back key sets no
		// result here.
		setResult(RESULT_OK, intent);
		finish();

	}

}
