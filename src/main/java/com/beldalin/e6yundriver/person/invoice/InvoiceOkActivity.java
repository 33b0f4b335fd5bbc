/*
 * Shows a confirmation screen after a submission. The "type" extra chooses the tip to reveal: "1"
 * shows the invoice tip and "2" shows the gift tip, while any other value, including a missing
 * one, shows neither. The back control closes the screen.
 */
package com.beldalin.e6yundriver.person.invoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class InvoiceOkActivity
        extends Activity implements View.OnClickListener
{

    @ViewInject(R.id.ll_tips_gift)
    private LinearLayout ll_tips_gift;

    @ViewInject(R.id.tv_tips_invoice)
    private TextView tv_tips_invoice;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_ok);
        ViewUtils.inject(this);
        tv_title.setText("已提交");
        tv_back.setOnClickListener(this);
        type = getIntent().getStringExtra("type"); // 提交成功类型
        // Both tip views are only ever made visible here, so at most one of them appears for a
        // given type.
        if ("1".equals(type))
        {
            tv_tips_invoice.setVisibility(View.VISIBLE);
        }
        else if ("2".equals(type))
        {
            ll_tips_gift.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                InvoiceOkActivity.this.finish();
                break;
            default:
                break;
        }
    }
}
