/*
 * Shows the user's saved bank cards for a withdrawal and sends the chosen card to the next step.
 * onCreate reads the card list JSON from per-phone preferences, plus the amount and transaction
 * number from the launching intent, then initBanksData inflates one row per card into hasBksLay
 * with row 0 preselected. Each row's click handler toggles the tapped row and clears every other
 * row, so at most one checkmark is visible. doNextOrSmt takes the first visible checkmark as the
 * choice and, depending on whether that card has a branch name, opens either AddBanksInfoActivity
 * or CheckHdbPwdYunfeiActivity, passing the card JSON, type, amount and transaction number.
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

public class ChooseBankCardActivity extends FinalActivity {

    @ViewInject(id = R.id.lay_top)
    private LinearLayout topLay;
    @ViewInject(id = R.id.lay_hasBks)
    private LinearLayout hasBksLay;

    @ViewInject(click = "doNextOrSmt", id = R.id.btn_next_submit)
    private Button nextOrSmtBtn;
    @ViewInject(id = R.id.tixian_lay)
    private LinearLayout tixian_lay;

    @ViewInject(id = R.id.tixian_tv)
    private TextView tixian_tv;
    @ViewInject(id = R.id.tv_pckAmt)
    private TextView pckAmtTv;
    @ViewInject(id = R.id.tv_type)
    private TextView typeTv;
    UserSharedPreferences uspf;
    UserSharedPreferences uspf_telphone;
    String token;
    /**
     * Parsed cards in the same order as the rows in hasBksLay, so a row's child index is also its
     * index here; doNextOrSmt relies on this match.
     */
    List<BsBanksBean> bksLst = null;
    /**
     * Raw card list JSON as stored in the per-phone preferences; initBanksData parses it into
     * bksLst.
     */
    String hasBks;
    private String pckAmt;
    private String TransNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_banks);
        // Registers this screen with the app-wide stack; onDestroy pops it again.
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        token = uspf_telphone.getLogonBean().getToken();
        hasBks = uspf_telphone.getBsBanks();
        pckAmt = getIntent().getStringExtra("pckAmt");
        TransNo = getIntent().getStringExtra("TransNo");

        Topbuilder topbuilder = new Topbuilder(this, "提现金额");
        topLay.addView(topbuilder.getTopBuilder(), topbuilder.getTilebarParam());
        tixian_lay.setVisibility(View.VISIBLE);
        // pckAmtTv keeps the bare amount, and doNextOrSmt forwards that view's text rather than
        // the pckAmt field.
        tixian_tv.setText("提现金额：￥" + pckAmt);
        pckAmtTv.setText(pckAmt);
        initBanksData();
    }

    /**
     * Appends one row per parsed card in list order, so calling it a second time would append
     * duplicate rows and break the index match with bksLst.
     */
    public void initBanksData() {
        BsBanksBean bksSer = new BsBanksBean();
        bksLst = bksSer.json2BeanLst(hasBks);
        int size = bksLst.size();
        for (int i = 0; i < size; i++) {
            View convertView = this.getLayoutInflater().inflate(R.layout.select_banks_item, null);
            TextView tv_banksName = (TextView) convertView.findViewById(R.id.tv_banksName);
            tv_banksName.setText(bksLst.get(i).getBankRname());
            TextView tv_banks_inf = (TextView) convertView.findViewById(R.id.tv_banks_inf);
            // Each row also carries the whole card serialized back to JSON.
            tv_banks_inf.setText(bksSer.parse2json(bksLst.get(i)).toString());
            TextView tv_subsBksNo = (TextView) convertView.findViewById(R.id.tv_subsBksNo);
            String bankNo = bksLst.get(i).getBankNo();
            // Shows only the last four digits, e.g. "6222001234567890" becomes "7890"; bankNo must
            // be non-null and at least four characters long, or this line throws.
            tv_subsBksNo.setText(bankNo.substring(bankNo.length() - 4));

            final ImageView img_isSelBks = (ImageView) convertView.findViewById(R.id.img_isSelBks);
            final TextView tv_subBksLeft = (TextView) convertView.findViewById(R.id.tv_subBksLeft);
            final TextView tv_subBksRight = (TextView) convertView.findViewById(R.id.tv_subBksRight);
            // The first card starts out selected, with its checkmark shown and black text; every
            // other row uses item_color.
            if (i == 0) {
                img_isSelBks.setVisibility(View.VISIBLE);
                tv_banksName.setTextColor(getResources().getColor(R.color.black_text));
                tv_subBksLeft.setTextColor(getResources().getColor(R.color.black_text));
                tv_subsBksNo.setTextColor(getResources().getColor(R.color.black_text));
                tv_subBksRight.setTextColor(getResources().getColor(R.color.black_text));
            } else {
                tv_banksName.setTextColor(getResources().getColor(R.color.item_color));
                tv_subBksLeft.setTextColor(getResources().getColor(R.color.item_color));
                tv_subsBksNo.setTextColor(getResources().getColor(R.color.item_color));
                tv_subBksRight.setTextColor(getResources().getColor(R.color.item_color));
            }
            // The row index is stored as the tag so the click handler can tell which child of
            // hasBksLay was tapped.
            convertView.setTag(i);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int hasBksSize = hasBksLay.getChildCount();
                    for (int j = 0; j < hasBksSize; j++) {
                        ImageView tmp_img_isSelBks = (ImageView) hasBksLay.getChildAt(j).findViewById(R.id.img_isSelBks);
                        TextView tmp_tv_banksName = (TextView) hasBksLay.getChildAt(j).findViewById(R.id.tv_banksName);
                        TextView tmp_tv_subsBksNo = (TextView) hasBksLay.getChildAt(j).findViewById(R.id.tv_subsBksNo);
                        TextView tmp_tv_subBksLeft = (TextView) hasBksLay.getChildAt(j).findViewById(R.id.tv_subBksLeft);
                        TextView tmp_tv_subBksRight = (TextView) hasBksLay.getChildAt(j).findViewById(R.id.tv_subBksRight);

                        // Tapping the already-selected row deselects it and leaves no card chosen;
                        // doNextOrSmt then shows the "choose a card" toast.
                        if ((Integer) convertView.getTag() == j) {
                            if (tmp_img_isSelBks.getVisibility() == View.VISIBLE) {
                                tmp_img_isSelBks.setVisibility(View.INVISIBLE);
                                tmp_tv_banksName.setTextColor(getResources().getColor(R.color.item_color));
                                tmp_tv_subBksLeft.setTextColor(getResources().getColor(R.color.item_color));
                                tmp_tv_subsBksNo.setTextColor(getResources().getColor(R.color.item_color));
                                tmp_tv_subBksRight.setTextColor(getResources().getColor(R.color.item_color));
                            } else {
                                tmp_img_isSelBks.setVisibility(View.VISIBLE);
                                tmp_tv_banksName.setTextColor(getResources().getColor(R.color.black_text));
                                tmp_tv_subBksLeft.setTextColor(getResources().getColor(R.color.black_text));
                                tmp_tv_subsBksNo.setTextColor(getResources().getColor(R.color.black_text));
                                tmp_tv_subBksRight.setTextColor(getResources().getColor(R.color.black_text));
                            }
                        } else {
                            tmp_img_isSelBks.setVisibility(View.INVISIBLE);
                            tmp_tv_banksName.setTextColor(getResources().getColor(R.color.item_color));
                            tmp_tv_subBksLeft.setTextColor(getResources().getColor(R.color.item_color));
                            tmp_tv_subsBksNo.setTextColor(getResources().getColor(R.color.item_color));
                            tmp_tv_subBksRight.setTextColor(getResources().getColor(R.color.item_color));
                        }
                    }
                }
            });
            hasBksLay.addView(convertView);
        }
    }


    /**
     * Click handler for the next/submit button, bound through the ViewInject click attribute.
     */
    public void doNextOrSmt(View v) {
        int hasBksSize = hasBksLay.getChildCount();
        if (hasBksSize == 0) {
            ToastUtils.show("请选择要提现到的银行卡");
            return;
        }
        // -1 means no checkmark is visible; the loop stops at the first visible one.
        int isSelIndex = -1;
        for (int j = 0; j < hasBksSize; j++) {
            ImageView tmp_img_isSelBks = (ImageView) hasBksLay.getChildAt(j).findViewById(R.id.img_isSelBks);
            if (tmp_img_isSelBks.getVisibility() == View.VISIBLE) {
                isSelIndex = j;
                break;
            }
        }
        if (isSelIndex != -1) {
            if (bksLst != null) {
                BsBanksBean bsbanks = bksLst.get(isSelIndex);
                String banksJson = bsbanks.parse2json(bsbanks).toString();
                String branchName = bsbanks.getBranchName();

                // A branch name that is null, empty, or the literal text "null" counts as missing.
                if (branchName == null || "".equals(branchName) || "null".equals(branchName) || branchName.length() == 0) {
                    // Without a branch the user must add the bank details first; this screen is
                    // not finished, so going back returns here.
                    Intent intent = new Intent(ChooseBankCardActivity.this, AddBanksInfoActivity.class);
                    intent.putExtra("banks", banksJson);
                    intent.putExtra("type", typeTv.getText().toString());
                    intent.putExtra("pckAmt", pckAmtTv.getText().toString());
                    intent.putExtra("TransNo", TransNo);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("selBank", banksJson);
                    intent.putExtra("type", typeTv.getText().toString());
                    intent.putExtra("pckAmt", pckAmtTv.getText().toString());
                    intent.putExtra("TransNo", TransNo);
                    // With a branch the flow moves on to the password check and closes this
                    // screen.
                    intent.setClass(ChooseBankCardActivity.this, CheckHdbPwdYunfeiActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                ToastUtils.show("请选择要提现到的银行卡");
            }

        } else {
            ToastUtils.show("请选择要提现到的银行卡");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one in onResume so the analytics page start and end pair
        // up.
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
        ActivityManager.getScreenManager().popActivity(this);
    }

}
