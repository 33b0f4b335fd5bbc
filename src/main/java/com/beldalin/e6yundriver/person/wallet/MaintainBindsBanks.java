/*
 * Lists the bank cards bound to the logged-in user, read as JSON from preferences. The phone
 * number from the default preferences selects a per-user store, which holds the token and the card
 * list. Each card row opens UnBindsBanksActivity with that card's JSON, and the add row opens
 * BindsBanksActivity and closes this screen. The list is rebuilt when EventBus delivers a
 * RefreshHasBsBanksBean whose refresh flag is true.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.BsBanksBean;
import com.beldalin.e6yundriver.bean.RefreshHasBsBanksBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MaintainBindsBanks extends FinalActivity{

    @ViewInject(id = R.id.lay_top)
    private LinearLayout topLay;
    @ViewInject(id = R.id.lay_bks_inf)
    private LinearLayout bksInfLay;
    /**
     * The click attribute routes taps on this row to addBanks by name.
     */
    @ViewInject(click = "addBanks",id = R.id.linear_add_banks)
    private LinearLayout linear_add_banks;
    /**
     * JSON text of the bound cards, read from the per-user preferences.
     */
    private String hasBks;
    String token;
    UserSharedPreferences uspf,uspf_telphone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintain_banks);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);

        Topbuilder topbuilder = new Topbuilder(this, "我的银行卡");
        topLay.addView(topbuilder.getTopBuilder(), topbuilder.getTilebarParam());

        //绑定eventbus
        EventBus.getDefault().register(this);
        initBanksView();
    }

    /**
     * Can run again after an event, so it rereads preferences and clears bksInfLay before adding
     * rows, which avoids duplicate rows.
     */
    public void initBanksView(){

        uspf = new UserSharedPreferences(this);
        // The second preferences store is keyed by the phone number from the first one, so both
        // must be read in this order.
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        // 获取token
        token = uspf_telphone.getLogonBean().getToken();
        hasBks = uspf_telphone.getBsBanks();

        BsBanksBean bsBanksBean = new BsBanksBean();
        List<BsBanksBean> bksLst = bsBanksBean.json2BeanLst(hasBks);
        int bksNum = bksLst.size();
        bksInfLay.removeAllViews();
        for(int i = 0;i < bksNum;i ++){

            View bksPanel = getLayoutInflater().inflate(R.layout.select_banks_item, null);
            TextView tv_banksName = (TextView)bksPanel.findViewById(R.id.tv_banksName);
            tv_banksName.setText(bksLst.get(i).getBankRname());

            TextView tv_bsPnlInf = (TextView)bksPanel.findViewById(R.id.tv_banks_inf);
            // Each row keeps its card as JSON in tv_banks_inf; the click handler reads that text
            // back and sends it as the "banks" extra.
            tv_bsPnlInf.setText(bsBanksBean.parse2json(bksLst.get(i)).toString());

            TextView tv_subNo = (TextView)bksPanel.findViewById(R.id.tv_subsBksNo);
            String subStr = bksLst.get(i).getBankNo();
            // Numbers longer than 5 characters show only their last 4, for example
            // "6222021234567890" becomes "7890"; 5 or fewer are shown whole.
            if(subStr.length() > 5){
                tv_subNo.setText(subStr.substring(subStr.length() - 4));
           }else{
                tv_subNo.setText(subStr);
            }

            ImageView img = (ImageView)bksPanel.findViewById(R.id.img_isSelBks) ;
            img.setImageDrawable(getResources().getDrawable(R.mipmap.jiantou));
            img.setVisibility(View.VISIBLE);

            bksPanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView banks = (TextView)v.findViewById(R.id.tv_banks_inf);
                    String bankStr = banks.getText().toString();

                    Intent intent = new Intent();
                    intent.putExtra("banks",bankStr);
                    intent.setClass(MaintainBindsBanks.this,UnBindsBanksActivity.class);
                    startActivity(intent);
                }
            });

            //设置item排列样式
            bksPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bksPanel.setBackgroundResource(R.drawable.selector_card_bg);
            bksInfLay.addView(bksPanel);
        }
    }

    /***
     * 添加银行卡
     * @param view
     */
    public void addBanks(View view){

        Intent intent = new Intent();
        intent.putExtra("type","2");
        intent.setClass(MaintainBindsBanks.this,BindsBanksActivity.class);
        startActivity(intent);
        // Finishing here removes this screen, so it is not left behind while BindsBanksActivity is
        // open.
        MaintainBindsBanks.this.finish();
    }

    //接收银行卡刷新消息
    public void onEventMainThread(RefreshHasBsBanksBean refhasbks){

        boolean ref = refhasbks.isRefresh();

        if(ref){

            initBanksView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MaintainBindsBanks");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MaintainBindsBanks");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration in onCreate so this activity stops receiving events
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        ActivityManager.getScreenManager().popActivity(this);
    }
}
