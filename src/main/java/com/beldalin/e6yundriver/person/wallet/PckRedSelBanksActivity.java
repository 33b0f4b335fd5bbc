/*
 * Lists the user's stored bank cards as a single-choice list and passes the chosen card on to the
 * withdrawal password step. onCreate reads the stored card JSON and the "type" and "pckAmt"
 * extras, sets the title from the type, copies type and amount into two text views, then calls
 * initBanksData to add one row per card. Which card is selected is kept only as the visibility of
 * each row's check image. doNextOrSmt finds the first visible check image and uses its index in
 * bksLst, so row order must match list order. It then opens a password-check screen or, if no
 * password is set, HdbPwdSetActivity, sending the card JSON, type and amount.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.BsBanksBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PckRedSelBanksActivity extends FinalActivity {

    @ViewInject(id = R.id.lay_top)
    private LinearLayout topLay;

    @ViewInject(id = R.id.tv_type)
    private TextView typeTv;

    @ViewInject(id = R.id.tv_pckAmt)
    private TextView pckAmtTv;

    @ViewInject(id = R.id.lay_hasBks)
    private LinearLayout hasBksLay;

    @ViewInject(id = R.id.btn_next_submit, click = "doNextOrSmt")
    private Button nextOrSmtBtn;

    String token;
    /**
     * Raw JSON text of the bound cards, read from the phone-specific preferences and parsed in
     * initBanksData.
     */
    String hasBks;

    UserSharedPreferences uspf;
    UserSharedPreferences uspf_telphone;

    /**
     * Parsed cards, in the same order as the rows in hasBksLay; doNextOrSmt uses a row index to
     * look up a card here.
     */
    List<BsBanksBean> bksLst = null;
    private String type;
    private String pckAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_banks);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);

        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());

        token = uspf_telphone.getLogonBean().getToken();
        hasBks = uspf_telphone.getBsBanks();

        type = getIntent().getStringExtra("type");
        pckAmt = getIntent().getStringExtra("pckAmt");

        // Only type "1" (sent by PickUpRedAmtActivity) and "200" (sent by
        // PickUpAccountAmtActivity) get a title bar; any other value leaves topLay empty.
        if ("1".equals(type)) {
            Topbuilder t = new Topbuilder(this, "红包提现");
            topLay.addView(t.getTopBuilder(), t.getTilebarParam());
        } else if ("200".equals(type)) {
            Topbuilder t = new Topbuilder(this, "余额提现");
            topLay.addView(t.getTopBuilder(), t.getTilebarParam());
        }
        // doNextOrSmt reads type and amount back from these views to build the next intent, so
        // this data must be set here.
        typeTv.setText(type);
        pckAmtTv.setText(pckAmt);
        initBanksData();
    }

    /**
     * Builds one row per stored card and makes the rows act as a single-choice group. The first
     * row starts selected.
     */
    public void initBanksData() {

        BsBanksBean bksB = new BsBanksBean();
        bksLst = bksB.json2BeanLst(hasBks);
        int count = bksLst.size();

        // Rows are appended in list order, so child i of hasBksLay is bksLst.get(i).
        for (int base = 0; base < count; base++) {
            // 已绑银行卡
            final View itemView = getLayoutInflater().inflate(
                    R.layout.select_banks_item, null);
            TextView tv_banksName = (TextView) itemView
                    .findViewById(R.id.tv_banksName);
            tv_banksName.setText(bksLst.get(base).getBankRname());
            TextView tv_banks_inf = (TextView) itemView
                    .findViewById(R.id.tv_banks_inf);
            // The whole card, written back out as JSON, is shown in this row view.
            tv_banks_inf.setText(bksB.parse2json(bksLst.get(base)).toString());
            TextView tv_subsBksNo = (TextView) itemView
                    .findViewById(R.id.tv_subsBksNo);
            String tli = bksLst.get(base).getBankNo();
            // Shows only the last four characters of the card number. For example, a number ending
            // in 6789 shows 6789. The number must be at least four characters long for substring.
            tv_subsBksNo.setText(tli.substring(tli.length() - 4));
            final ImageView img_isSelBks = (ImageView) itemView
                    .findViewById(R.id.img_isSelBks);
            TextView tv_subBksLeft = (TextView) itemView
                    .findViewById(R.id.tv_subBksLeft);
            TextView tv_subBksRight = (TextView) itemView
                    .findViewById(R.id.tv_subBksRight);

            // The first card starts selected, with its check image visible and black text. All
            // other rows use item_color. So if any card exists, Next works without a tap.
            if (base == 0) {
                img_isSelBks.setVisibility(View.VISIBLE);
                tv_banksName.setTextColor(getResources().getColor(
                        R.color.black_text));
                tv_subBksLeft.setTextColor(getResources().getColor(
                        R.color.black_text));
                tv_subsBksNo.setTextColor(getResources().getColor(
                        R.color.black_text));
                tv_subBksRight.setTextColor(getResources().getColor(
                        R.color.black_text));
            } else {
                tv_banksName.setTextColor(getResources().getColor(
                        R.color.item_color));
                tv_subBksLeft.setTextColor(getResources().getColor(
                        R.color.item_color));
                tv_subsBksNo.setTextColor(getResources().getColor(
                        R.color.item_color));
                tv_subBksRight.setTextColor(getResources().getColor(
                        R.color.item_color));
            }

            // The row index is stored as the tag so the shared click logic can pick this row out
            // from the other children.
            itemView.setTag(Integer.valueOf(base));
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Visits every row: the tapped row toggles, and every other row is cleared. At
                    // most one row is selected at a time, but tapping the selected row leaves none
                    // selected.
                    int count = hasBksLay.getChildCount();

                    for (int i = 0; i < count; i++) {

                        ImageView img_isSelBks = (ImageView) hasBksLay
                                .getChildAt(i).findViewById(R.id.img_isSelBks);
                        TextView tv_banksName = (TextView) hasBksLay
                                .getChildAt(i)
                                .findViewById(R.id.tv_banksName);
                        TextView tv_subsBksNo = (TextView) hasBksLay
                                .getChildAt(i).findViewById(R.id.tv_subsBksNo);
                        TextView tv_subBksLeft = (TextView) hasBksLay
                                .getChildAt(i)
                                .findViewById(R.id.tv_subBksLeft);
                        TextView tv_subBksRight = (TextView) hasBksLay
                                .getChildAt(i).findViewById(R.id.tv_subBksRight);

                        // The tag set at creation identifies the tapped row. For example, tapping
                        // row 2 when row 0 is selected turns row 0 gray and row 2 black with its
                        // check shown.
                        if (((Integer) itemView.getTag()).intValue() == i) {
                            // Tapping the row that is already selected clears it, so doNextOrSmt
                            // then finds no selection.
                            if (img_isSelBks.getVisibility() == View.VISIBLE) {
                                img_isSelBks.setVisibility(View.INVISIBLE);

                                tv_banksName.setTextColor(getResources()
                                        .getColor(R.color.item_color));

                                tv_subBksLeft.setTextColor(getResources()
                                        .getColor(R.color.item_color));

                                tv_subsBksNo.setTextColor(getResources()
                                        .getColor(R.color.item_color));

                                tv_subBksRight.setTextColor(getResources()
                                        .getColor(R.color.item_color));
                            } else {
                                img_isSelBks.setVisibility(View.VISIBLE);

                                tv_banksName.setTextColor(getResources()
                                        .getColor(R.color.black_text));

                                tv_subBksLeft.setTextColor(getResources()
                                        .getColor(R.color.black_text));

                                tv_subsBksNo.setTextColor(getResources()
                                        .getColor(R.color.black_text));

                                tv_subBksRight.setTextColor(getResources()
                                        .getColor(R.color.black_text));
                            }
                        } else {
                            // Clears every row that was not tapped.
                            img_isSelBks.setVisibility(View.INVISIBLE);

                            tv_banksName.setTextColor(getResources().getColor(
                                    R.color.item_color));

                            tv_subBksLeft.setTextColor(getResources().getColor(
                                    R.color.item_color));

                            tv_subsBksNo.setTextColor(getResources().getColor(
                                    R.color.item_color));

                            tv_subBksRight.setTextColor(getResources()
                                    .getColor(R.color.item_color));
                        }

                    }
                }
            });
            hasBksLay.addView(itemView);
        }

    }

    /**
     * Handles the submit button. It finds the selected row, serializes the matching card and sends
     * the user to the next step, showing a toast if there are no rows or no selection.
     */
    public void doNextOrSmt(View view) {

        int count = hasBksLay.getChildCount();
        if (count == 0) {
            ToastUtils.show("请选择要提现到的银行卡");
            return;
        }
        int selBank = -1;
        // The first row with a visible check image is the selection. Because of the click logic
        // there is at most one.
        for (int i = 0; i < count; i++) {
            ImageView img_isSelBks = (ImageView) hasBksLay.getChildAt(i)
                    .findViewById(R.id.img_isSelBks);

            if (img_isSelBks.getVisibility() == View.VISIBLE) {
                selBank = i;
                break;
            }
        }
        // This case is reached when the user cleared the preselected row and chose no other.
        if (selBank == -1) {
            ToastUtils.show("请选择要提现到的银行卡");
            return;
        }
        if (bksLst != null) {

            BsBanksBean b = bksLst.get(selBank);
            // The selected card is sent on as JSON text in the "selBank" extra.
            String bankJSON = b.parse2json(b).toString();

            // If a withdrawal password is stored, the user goes on to check it. Otherwise they
            // must set one first. Both paths send the same three extras.
            if (uspf_telphone.isHdbPwdSet()) {
                // hdbPwdHas
                Intent it = new Intent();
                it.putExtra("selBank", bankJSON);
                it.putExtra("type", typeTv.getText().toString());
                it.putExtra("pckAmt", pckAmtTv.getText().toString());

                // The type picks the check screen: "1" goes to CheckHdbPwdActivity and "200" to
                // CheckHdbPwdWithoutProxyActivity.
                if ("1".equals(type)) {
                    it.setClass(PckRedSelBanksActivity.this, CheckHdbPwdActivity.class);
                }
                if ("200".equals(type)) {
                    it.setClass(PckRedSelBanksActivity.this, CheckHdbPwdWithoutProxyActivity.class);
                }
                startActivity(it);
                // Finishing here removes the card list, so Back from the password screen does not
                // return to it.
                finish();
            } else {
                // hdbPwdEmt
                Intent it = new Intent();
                it.putExtra("selBank", bankJSON);
                it.putExtra("type", typeTv.getText().toString());
                it.putExtra("pckAmt", pckAmtTv.getText().toString());
                it.setClass(PckRedSelBanksActivity.this, HdbPwdSetActivity.class);
                startActivity(it);
                finish();
            }
        } else {
            ToastUtils.show("请选择要提现到的银行卡");
            return;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing is ended here and started again in onResume, so analytics counts only the
        // time this screen is visible.
        MobclickAgent.onPageEnd("PckRedSelBanksActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PckRedSelBanksActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in onCreate so the activity stack helper stops tracking this
        // screen.
        ActivityManager.getScreenManager().popActivity(this);
    }
}
