/*
 * Shows one goods line's expected count, weight and volume beside editable actual values, and
 * returns the edited values to the caller. Intent extras fill the fields, where "--" means the
 * field starts empty. When all three expected values parse as numbers, editing the count
 * recalculates weight and volume in proportion. sure requires a count, then sends count, weight
 * and volume back with the unchanged position and positionParent under RESULT_OK.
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
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 描述: 新装货===修改装货数量界面
 */
public class NewZhuanghuoChangeActivity extends FinalActivity {

    @ViewInject(id = R.id.waybill_no_tv)
    TextView waybill_no_tv;
    @ViewInject(id = R.id.goods_num)
    TextView goods_num;
    @ViewInject(id = R.id.goods_name_tv)
    TextView goods_name_tv;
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

    @ViewInject(id = R.id.to_sure_btn, click = "sure")
    Button to_sure_btn;

    private TextView tv_title;
    private LinearLayout lay_back;
    private String yujigoodscount; //预计件数
    private String yujigoodsweight; //预计重量
    private String yujigoodsvolume; //预计体积
    private String goodsid = "";
    private int position;
    private int positionParent;
    private String goodscount;
    private String goodsweight;  //重量
    private String goodsvolume;  //体积


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newzhuanghuo_change);
        ActivityManager.getScreenManager().pushActivity(this);

        initView();
        initData();
    }


    private void initView() {
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改装货量");
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        yujigoodscount = getIntent().getStringExtra("yujigoodscount");
        yujigoodsweight = getIntent().getStringExtra("yujigoodsweight");
        yujigoodsvolume = getIntent().getStringExtra("yujigoodsvolume");
        goodsid = getIntent().getStringExtra("goodsid");

        waybill_no_tv.setText("订单号 " + getIntent().getStringExtra("waybillno"));
        positionParent = getIntent().getIntExtra("positionparent", 0);
        position = getIntent().getIntExtra("position", 0);
        // The label is one-based, so position 0 shows "货物1：".
        goods_num.setText("货物" + (position + 1) + "：");
        goods_name_tv.setText(getIntent().getStringExtra("goodsname"));
        goodscount = getIntent().getStringExtra("goodscount");
        count_tv.setText("预计" + yujigoodscount);
        // "--" marks an unset actual value and is shown as an empty field rather than as text.
        if ("--".equals(goodscount)) {
            count_edit.setText("");
        } else {
            count_edit.setText(goodscount);
        }
        goodsweight = getIntent().getStringExtra("goodsweight");
        weight_tv.setText("预计" + yujigoodsweight);
        if ("--".equals(goodsweight)) {
            weight_edit.setText("");
        } else {
            weight_edit.setText(goodsweight);
        }
        goodsvolume = getIntent().getStringExtra("goodsvolume");
        volume_tv.setText("预计" + yujigoodsvolume);
        if ("--".equals(goodsvolume)) {
            volume_edit.setText("");
        } else {
            volume_edit.setText(goodsvolume);
        }

        // If any expected value is missing or not a number, the parse throws, no watcher is
        // attached, and weight and volume can only be edited by hand.
        try {
            final int intYjGoodsCount = Integer.parseInt(yujigoodscount);
            final float floatYjGoodsWeight = Float.parseFloat(yujigoodsweight);
            final float floatYjGoodsVolume = Float.parseFloat(yujigoodsvolume);
            // The watcher is attached after the fields are prefilled, so the values passed in are
            // not recalculated on open.
            count_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty count counts as 0, so clearing the field sets weight and volume to
                    // "0.00". Text that does not parse as an int throws, and the catch leaves both
                    // fields unchanged.
                    int reallycount = 0;
                    try {
                        if (!"".equals(count_edit.getText().toString())) {
                            reallycount = Integer.parseInt(count_edit.getText().toString());
                        }
                        // Per-piece values come from the expected totals. For example, expected 10
                        // pieces, 25 weight and 5 volume with 4 typed gives 2.5 × 4 = "10.00" and
                        // 0.5 × 4 = "2.00". Any weight or volume typed by hand earlier is
                        // overwritten.
                        if (intYjGoodsCount != 0) {
                            float v = floatYjGoodsWeight / intYjGoodsCount;  //每件货物多少重量
                            float v1 = floatYjGoodsVolume / intYjGoodsCount;
                            weight_edit.setText(formatFloat(v * reallycount));   //重量保留两位小数
                            volume_edit.setText(formatFloat(v1 * reallycount));   //体积保留两位小数
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always two decimal places, padded with zeros, so 2.5 becomes "2.50".
     */
    private String formatFloat(float v) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        String filesize = df.format(v);
        return filesize;
    }

    /**
     * Only the count is required. Weight and volume are returned exactly as shown, even if empty.
     */
    public void sure(View view) {
        String realcount = count_edit.getText().toString();
        if (realcount == null || "".equals(realcount)) {
            ToastUtils.show("未填写修改货物数量！");
            return;
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("positionParent", positionParent);
            intent.putExtra("goodscount", realcount);
            intent.putExtra("goodsweight", weight_edit.getText().toString());
            intent.putExtra("goodsvolume", volume_edit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }

    }


}
