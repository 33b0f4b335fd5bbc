/*
 * Shows a searchable list of banks and returns the one the user taps to the activity that started
 * it. initData builds the full list from a string-array resource and hands it to an inner adapter.
 * The text watcher swaps the adapter's list between that full list and filtered copies. The click
 * handler reads from whatever list the adapter currently holds, then sets the result and finishes.
 * The screen is registered with a shared activity stack on create and removed on destroy.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.BankTypeBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/****************************
 * 类名：BanksTypeSelAcitity
 * 作用：选择银行
 *****************************/
public class BanksTypeSelAcitity extends FinalActivity {
    @ViewInject(id = R.id.lay_top)
    private LinearLayout topLay;
    @ViewInject(id = R.id.lst_bank_type)
    private ListView bkTypeLst;
    @ViewInject(id = R.id.et_bksName)
    private EditText bkTypeNmEt;
    /**
     * Holds either the full list or a filtered copy, depending on the current search text.
     */
    private BankTypeAdapter bkTpAdapter;
    /**
     * The full, unfiltered bank list, which is never modified by searching. It stays null until
     * initData runs, which is why the watcher checks it first.
     */
    private List<BankTypeBean> bkTpDataLst = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_type_lst);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        Topbuilder topbuilder = new Topbuilder(this, "选择银行");
        topLay.addView(topbuilder.getTopBuilder(),
                topbuilder.getTilebarParam());
        // The listener is attached before the data exists, so any text change in between is
        // ignored by the null check rather than failing.
        initViews();
        initData();
    }

    public void initViews() {
        bkTypeNmEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (bkTpDataLst != null) {
                    String searchName = bkTypeNmEt.getText().toString();
                    // Clearing the field restores the full list object itself, not a copy.
                    if (!"".equals(searchName)) {
                        int dataLen = bkTpDataLst.size();
                        List<BankTypeBean> keyLst = new ArrayList<>();
                        for (int i = 0; i < dataLen; i++) {
                            // This is a case-sensitive substring match that keeps resource order.
                            // Typing "工商" keeps every name that contains those two characters
                            // anywhere.
                            if (bkTpDataLst.get(i).getBkTpName().contains(searchName)) {
                                keyLst.add(bkTpDataLst.get(i));
                            }
                        }
                        // A fresh list is built on every keystroke, so earlier filter results are
                        // simply dropped.
                        bkTpAdapter.setBkTpLst(keyLst);
                        bkTpAdapter.notifyDataSetChanged();
                    } else {
                        bkTpAdapter.setBkTpLst(bkTpDataLst);
                        bkTpAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void initData() {
        String[] hdbBksLst = getResources().getStringArray(R.array.hdb_banks_lst);
        int dateLen = hdbBksLst.length;
        bkTpDataLst = new ArrayList<>();
        for (int i = 0; i < dateLen; i++) {
            // each entry is "id,name"
            String[] bTpIteem = hdbBksLst[i].split(",");
            BankTypeBean btItem = new BankTypeBean();
            btItem.setBkTpId(bTpIteem[0]);
            btItem.setBkTpName(bTpIteem[1]);
            bkTpDataLst.add(btItem);
        }
        bkTpAdapter = new BankTypeAdapter(this, bkTpDataLst);
        bkTypeLst.setAdapter(bkTpAdapter);
        bkTypeLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position refers to the list currently shown, so after filtering it indexes
                // the filtered copy, not bkTpDataLst.
                BankTypeBean bkTpItem = bkTpAdapter.getBkTpLst().get(position);
                Intent outPutDt = new Intent();
                outPutDt.putExtra("bankTypeId", bkTpItem.getBkTpId());
                outPutDt.putExtra("bankTypeName", bkTpItem.getBkTpName());
                // The caller reads the extras "bankTypeId" and "bankTypeName" from this result.
                setResult(Activity.RESULT_OK, outPutDt);
                finish();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one started in onResume, so each visible period is reported as
        // one page view.
        MobclickAgent.onPageEnd("BanksTypeSelAcitity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BanksTypeSelAcitity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
    }

    class BankTypeAdapter extends BaseAdapter {
        private Activity activity;
        private List<BankTypeBean> bkTpLst;

        public BankTypeAdapter(Activity activity, List<BankTypeBean> bkTpLst) {
            this.activity = activity;
            this.bkTpLst = bkTpLst;
        }

        @Override
        public int getCount() {
            return bkTpLst.size();
        }

        @Override
        public Object getItem(int position) {
            return bkTpLst.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the row index in the current list, so the same bank gets a different
            // id after filtering.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and their text is overwritten below on every call.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.bank_type_item, null);
            }
            TextView bkTypeNmTxt = (TextView) convertView.findViewById(R.id.tv_bank_type_name);
            bkTypeNmTxt.setText(bkTpLst.get(position).getBkTpName());
            return convertView;
        }

        /**
         * Appends to whichever list the adapter holds at the moment, which may be a filtered copy.
         */
        public void addBkTpItem(BankTypeBean bkTpItem) {
            bkTpLst.add(bkTpItem);
        }

        public List<BankTypeBean> getBkTpLst() {
            return bkTpLst;
        }

        /**
         * Only replaces the reference, so callers must call notifyDataSetChanged afterwards for
         * the list view to refresh.
         */
        public void setBkTpLst(List<BankTypeBean> bkTpLst) {
            this.bkTpLst = bkTpLst;
        }
    }
}
