/*
 * Shows the user's unredeemed prize vouchers as a paged list fetched by POST, and lets the user
 * pick vouchers to apply for. onCreateView wires the views, and onRefresh resets paging and
 * selection before getUnGiftList loads page 1. Scrolling to the bottom raises pgNo and loads the
 * next page into the same list. Only items whose tp is not 0 can be selected; countMoney
 * recomputes the checked count, the comma-joined redids, the submit button and the select-all icon
 * after every change. When a padid argument is given, the list is read-only: type "2" is
 * requested, the bottom bar stays hidden and rows are not clickable.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.UnGiftBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.person.E6ActivityPersonDetail;
import com.beldalin.e6yundriver.util.CommonAdapter;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.MyViewHolder;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 未兑换
 * /AppV48/GetUnredeemPrizes
 * POST
 */
public class UnGiftFragment extends Fragment implements XListView.XListViewListener, View.OnClickListener{
    @ViewInject(R.id.lv_ungift)
    private XListView lv_ungift;
    @ViewInject(R.id.ll_choose)
    private LinearLayout ll_choose;
    @ViewInject(R.id.iv_choose)
    private ImageView iv_choose;
    @ViewInject(R.id.tv_totalnum)
    private TextView tv_totalnum;
    @ViewInject(R.id.btn_next_submit)
    private Button btn_next_submit;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    private UnGiftAdapter unGiftAdapter;
    private UserSharedPreferences uspf;
    private Dialog dialog;
    /**
     * True while the loading footer is attached, so it is added at most once; the scroll check
     * also reads it to avoid requesting another page while one is loading.
     */
    private Boolean hasFoot = false;//是否有了脚部
    /**
     * Sent as "pg"; onRefresh sets it to 1, a scroll to the end raises it, and a failed request
     * lowers it again.
     */
    private int pgNo = 1;// 页码-1为首页 2为第二页
    private View footView;//listView底部View
    /**
     * Total item count reported by the server ("rct"); scrolling loads more only while fewer items
     * than this are held.
     */
    private int totalCount = 0;
    private String ungiftUrl = UrlBean.getBaseUrl()+"/AppV48/GetUnredeemPrizes";
    /**
     * Backing list shared with the adapter; page 1 clears it and later pages append to it.
     */
    private List<UnGiftBean> unGiftBeanList = new ArrayList<>();
    private boolean chooseAll = false;
    /**
     * True once any loaded item has tp other than 0; select-all only acts when it is set.
     */
    private boolean hasGift = false;

    /**
     * padid is the only argument onCreate reads back; with a non-empty padid the fragment shows
     * the read-only list.
     */
    public static UnGiftFragment newInstance(String param1, String param2) {
        UnGiftFragment fragment = new UnGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", param1);
        bundle.putString("padid", param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String padid;
    /**
     * Comma-separated redid values of the checked items, rebuilt by countMoney and passed on
     * submit.
     */
    private String redids;
    /**
     * Number of selectable items (tp not 0) loaded so far; countMoney compares the checked count
     * to it to decide the select-all icon.
     */
    private int giftNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uspf = new UserSharedPreferences(getActivity());
        if (getArguments() != null) {
            padid = getArguments().getString("padid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_un_gift, container, false);
        // Fills the @ViewInject fields from the inflated view, so it must run before any of them
        // is used.
        ViewUtils.inject(this, view);
        lv_ungift.register("UnGiftFragment");
        lv_ungift.setXListViewListener(this);
        // Inflated once so that addFooterView and removeFooterView always act on the same
        // instance.
        footView = getActivity().getLayoutInflater().inflate(
                R.layout.xlistview_footer, null);
        dialog = LoadingDialogUtil.createLoadingDialog(getActivity(), getString(R.string.str_loading), true);
        ll_choose.setOnClickListener(this);
        btn_next_submit.setOnClickListener(this);
        // This adapter is not attached here; getUnGiftList attaches a fresh one when page 1
        // returns items.
        unGiftAdapter = new UnGiftAdapter(getActivity(),unGiftBeanList,R.layout.activity_ungift_list_item);
        lv_ungift.setRefreshing();
        return view;
    }

    /**
     * Posts the common request params plus type, padid and the current page. The reply's "s"
     * selects the branch: "1" carries "rct" and the "da" array, "0" shows "m", "2" opens the
     * invalid-login dialog, and any other value toasts "m".
     */
    public void getUnGiftList(final String type, final String padid){
        AjaxParams ajaxParams = ReqParams.getParams(getActivity());
        ajaxParams.put("type",type);
        ajaxParams.put("padid",padid);
        ajaxParams.put("pg", String.valueOf(pgNo));
        HttpUtils.getSSLFinalClinet().post(ungiftUrl, ajaxParams, new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);
                    if(jsonObject.containsKey("s") && "1".equals(jsonObject.getString("s"))){
                        totalCount = jsonObject.getInteger("rct");
                        List<UnGiftBean> unGiftBeans = JSON.parseArray(jsonObject.getString("da"),UnGiftBean.class);
                        // Page 1 replaces everything: the list is cleared and hasGift recomputed,
                        // so a refresh never keeps stale rows.
                        if(pgNo == 1){//首次加载或者刷新
                            unGiftBeanList.clear();
                            hasGift = false;
                            if(unGiftBeans.size()<1){//返回的列表长度小于1为空
                                lv_ungift.setAdapter(new NoDataAdapter(getActivity(),"暂无礼品券",R.mipmap.bill_no_data,null));
                                // The bottom selection bar belongs only to the user's own list
                                // (empty padid); it is hidden when there is nothing to choose.
                                if(TextUtils.isEmpty(padid)){
                                    ll_bottom.setVisibility(View.GONE);
                                }
                            }else{//返回列表不为空，则加载列表
                                // A new adapter is set because a NoDataAdapter may have replaced
                                // it on an earlier empty or failed load.
                                unGiftAdapter = new UnGiftAdapter(getActivity(),unGiftBeanList,R.layout.activity_ungift_list_item);
                                lv_ungift.setAdapter(unGiftAdapter);
                                unGiftBeanList.addAll(unGiftBeans);
                                // okNum counts items with tp 0, so giftNum is the rest: 10 items
                                // with 3 of tp 0 give giftNum 7.
                                int okNum =0;
                                for (UnGiftBean unGiftBean : unGiftBeanList) {
                                    if(unGiftBean.getTp()!=0){
                                        hasGift = true;
                                    }else{
                                        okNum++;
                                    }
                                }
                                giftNum = unGiftBeanList.size()-okNum;
                                unGiftAdapter.notifyDataSetChanged();
                                if(TextUtils.isEmpty(padid)){
                                    ll_bottom.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{//非初始加载
                            // An empty later page means the end was reached; only a toast is shown
                            // and nothing is appended.
                            if (unGiftBeans.size()<1){
                                ToastUtils.show("全部加载完毕");
                            }else{//列表添加数据
                                unGiftBeanList.addAll(unGiftBeans);
                                // Only the new page is counted here, adding its selectable items
                                // to the running giftNum.
                                for (UnGiftBean unGiftBean : unGiftBeans) {
                                    if(unGiftBean.getTp()!=0){
                                        hasGift = true;
                                        giftNum++;
                                    }
                                }
                                unGiftAdapter.notifyDataSetChanged();
                                // Recomputes the selection so the select-all icon reflects the new
                                // unchecked rows: with 7 of 7 checked and a page adding 3
                                // selectable items, giftNum becomes 10 while num stays 7, so the
                                // icon turns unchecked.
                                countMoney();
                            }
                        }
                    }else if("0".equals(jsonObject.getString("s"))){//提示
                        // When rows are already shown they are kept and the message is only
                        // toasted; otherwise the message takes the list's place.
                        if (unGiftAdapter != null && !unGiftBeanList.isEmpty()) {
                            ToastUtils.show(jsonObject.getString("m"));
                        } else {
                            lv_ungift.setAdapter(new NoDataAdapter(getActivity(),jsonObject.getString("m"),R.mipmap.bill_no_data,null));
                        }
                    }else if("2".equals(jsonObject.getString("s"))) {
                        InvaliDailog.show(getActivity(), jsonObject.getString("auth"));
                    }else {
                        ToastUtils.show(jsonObject.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    lv_ungift.setAdapter(new NoDataAdapter(getActivity(),R.string.data_error,R.mipmap.no_liping,null));
                }finally {
                    lv_ungift.onRefreshComplete();
                    removeFoot();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Rolls back the page so the next scroll asks for the same page again: a failed
                // page 3 leaves pgNo at 2, and the next scroll requests 3 once more.
                if (pgNo > 1) {
                    pgNo--;
                }
                lv_ungift.onRefreshComplete();
                removeFoot();
                // Same rule as the "0" reply: existing rows stay and a toast is shown, otherwise a
                // server-error placeholder fills the list.
                if (unGiftAdapter != null && !unGiftBeanList.isEmpty()) {
                    ToastUtils.show(R.string.server_error);
                } else {
                    lv_ungift.setAdapter(new NoDataAdapter(getActivity(),R.string.server_error,R.mipmap.wifi,null));
                }
            }
        });
    }

    public void addFoot() {

        if (!hasFoot) {
            lv_ungift.addFooterView(footView);
            hasFoot = true;
        }
    }

    public void removeFoot() {
        if (hasFoot) {
            lv_ungift.removeFooterView(footView);
            hasFoot = false;
        }
    }
    /**
     * Resets to page 1 with nothing selected and the submit button disabled. With a padid it
     * requests type "2" and hides the bottom bar; otherwise it requests type "1" with an empty
     * padid.
     */
    @Override
    public void onRefresh() {
        pgNo = 1;
        chooseAll = false;
        iv_choose.setImageResource(R.mipmap.unchecked);
        tv_totalnum.setText("0");
        btn_next_submit.setEnabled(false);
        if(!TextUtils.isEmpty(padid)){
            ll_bottom.setVisibility(View.GONE);
            getUnGiftList("2",padid);
        }else {
            getUnGiftList("1","");
        }
    }
    @Override
    public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
                              int totalItemCount) {

    }
    /**
     * A value of 0 is the idle scroll state, so the last-item test runs only when scrolling stops.
     * More is loaded when at least 10 items are held, fewer than totalCount, and no footer is
     * showing: 10 items with rct 25 load page 2.
     */
    @Override
    public void onScrollStateChanged(int scrollState) {
        Boolean isLastItem = false;// 判断是否滚动到底部
        if (scrollState == 0) { // 当不滚动时
            isLastItem = lv_ungift.getLastVisiblePosition() == (lv_ungift
                    .getCount() - 1);
        }
        if (isLastItem
                && (unGiftBeanList != null && unGiftBeanList.size() >= 10)
                && unGiftBeanList.size() < totalCount && !hasFoot) {
            addFoot();
            pgNo++;
            if(!TextUtils.isEmpty(padid)){
                getUnGiftList("2",padid);
            }else {
                getUnGiftList("1","");
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so Umeng records how long this page is visible.
        MobclickAgent.onPageEnd("UnGiftFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UnGiftFragment");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Toggles all items. Turning it on checks only items with tp other than 0 and forces
            // tp 0 items unchecked; turning it off unchecks every item.
            case R.id.ll_choose://全选
                if(hasGift){
                    if(chooseAll){
                        chooseAll = false;
                        iv_choose.setImageResource(R.mipmap.unchecked);
                        for (UnGiftBean unGiftBean : unGiftBeanList) {
                            unGiftBean.setChecked(false);
                        }
                    }else{
                        chooseAll = true;
                        iv_choose.setImageResource(R.mipmap.check);
                        for (UnGiftBean unGiftBean : unGiftBeanList) {
                            if(unGiftBean.getTp()!=0){
                                unGiftBean.setChecked(true);
                            }else{
                                unGiftBean.setChecked(false);
                            }
                        }
                    }
                    countMoney();
                }else{
                    ToastUtils.show("无可选礼品券！");
                }
                break;
            case R.id.btn_next_submit://提交
                // Both dialogs are built before the audit status is read; at most one of them is
                // shown.
                final AlertDialogBuilder verifyFailedDialogBuilder= new AlertDialogBuilder(getActivity(), "提示",
                        "你还未认证通过，暂不能领取奖品，请上传照片行认证", "去认证", "取消");
                verifyFailedDialogBuilder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {

                    @Override
                    public void onSubmitClick() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), E6ActivityPersonDetail.class);
                        getActivity().startActivity(intent);
                    }
                });

                final AlertDialogBuilder auditingDialogBuilder= new AlertDialogBuilder(getActivity(), "提示",
                        "资料审核中，如有疑问请拨打客服电话" + HdcUtil.getPhoneCall(uspf.getAppType()), "联系客服", "取消");
                auditingDialogBuilder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {

                    @Override
                    public void onSubmitClick() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + getResources().getString(R.string.str_hotline)));
                        getActivity().startActivity(intent);
                    }
                });

                final UserSharedPreferences userSp = new UserSharedPreferences(getActivity());
                // Login data is kept in preferences keyed by the stored phone number, so the phone
                // number is read first.
                UserSharedPreferences user = new UserSharedPreferences(getActivity(), userSp.getPhoneNum());
                String auditstatus = user.getLogonBean().getAuditStatus();
                // Audit status "1" opens ApplyGiftActivity with the selected redids, "0" shows the
                // under-review dialog with a hotline dial action, and any other value shows the
                // dialog that leads to the personal detail screen.
                if("1".equals(auditstatus)){
                    ApplyGiftActivity.start(getActivity(),redids);
                }else if("0".equals(auditstatus)){
                    auditingDialogBuilder.show();
                }else {
                    verifyFailedDialogBuilder.show();
                }
                break;
        }
    }
    /**
     * Counts the checked items and joins their redid values. It also sets the submit button, the
     * total text and the select-all state from that count.
     */
    private void countMoney(){
        StringBuffer stringBuffer = new StringBuffer();
        unGiftAdapter.notifyDataSetChanged();
        int  num = 0;
        for (UnGiftBean unGiftBean : unGiftBeanList) {
            if(unGiftBean.isChecked()){
                num++;
                // The first id is added bare and later ones with a leading comma, giving for
                // example "a,b,c".
                if(TextUtils.isEmpty(stringBuffer)){
                    stringBuffer.append(unGiftBean.getRedid());
                }else{
                    stringBuffer.append(","+unGiftBean.getRedid());
                }
            }
        }
        redids = stringBuffer.toString();
        if(num>0){
            btn_next_submit.setEnabled(true);
        }else{
            btn_next_submit.setEnabled(false);
        }
        tv_totalnum.setText(""+num);
        // The select-all icon is on only when every selectable item is checked.
        if(num==giftNum){
            chooseAll = true;
            iv_choose.setImageResource(R.mipmap.check);
        }else{
            chooseAll = false;
            iv_choose.setImageResource(R.mipmap.unchecked);
        }
    }

    /**
     * Binds one voucher row; the checked state lives on the bean, so it is kept when rows are
     * reused.
     */
    class UnGiftAdapter extends CommonAdapter<UnGiftBean> {
        private Activity activity;
        private List<UnGiftBean> list;

        public UnGiftAdapter(Activity activity, List<UnGiftBean> list, int layoutId) {
            super(activity, list, layoutId);
            this.activity = activity;
            this.list = list;
        }
        @Override
        public void convert(MyViewHolder helper, final UnGiftBean bean) {
            TextView tv_name = (TextView) helper.getConvertView().findViewById(R.id.tv_name);
            TextView tv_reason = (TextView) helper.getConvertView().findViewById(R.id.tv_reason);
            TextView tv_time = (TextView) helper.getConvertView().findViewById(R.id.tv_time);
            LinearLayout end_time_lay = (LinearLayout) helper.getConvertView().findViewById(R.id.end_time_lay);
            TextView tv_endtime = (TextView) helper.getConvertView().findViewById(R.id.tv_endtime);
            ImageView iv_choose = (ImageView) helper.getConvertView().findViewById(R.id.iv_choose);
            // The end-time row is shown only when etm is neither null nor empty; the start time is
            // shown in both cases.
            if(bean.getEtm()==null||"".equals(bean.getEtm())){
                tv_time.setText(bean.getTm());
                end_time_lay.setVisibility(View.GONE);
            }else{
                tv_time.setText(bean.getTm());
                tv_endtime.setText(bean.getEtm());
                end_time_lay.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the icon's space in the row for tp 0 items that cannot be chosen.
            if(bean.getTp()==0){
                iv_choose.setVisibility(View.INVISIBLE);
            }else{
                iv_choose.setVisibility(View.VISIBLE);
            }
            tv_reason.setText(bean.getReason());
            tv_name.setText(bean.getRedna());
            // Only the user's own list (empty padid) gets check icons and a row click; in the
            // padid view the icon is removed with GONE.
            if(TextUtils.isEmpty(padid)){
                if(bean.isChecked()){
                    iv_choose.setImageResource(R.mipmap.check);
                }else{
                    iv_choose.setImageResource(R.mipmap.unchecked);
                }
                // The listener is set again on every bind because the row view is reused for other
                // beans; it captures the final bean of this bind.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on tp 0 items change nothing.
                        if(bean.getTp() != 0){
                            if(bean.isChecked()){
                                bean.setChecked(false);
                            }else{
                                bean.setChecked(true);
                            }
                            countMoney();
                        }
                    }
                });
            }else {
                iv_choose.setVisibility(View.GONE);
            }
        }
    }


}
