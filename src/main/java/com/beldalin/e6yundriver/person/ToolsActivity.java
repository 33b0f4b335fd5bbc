/*
 * Shows a grid of tool entries fetched from the server and opens each tool's web page in
 * HdcBrowserActivity, with the user's token and device details appended. onCreate first shows the
 * list cached in ConfigInfoSP, showing the loading dialog only when no cache exists. It then
 * always calls getData, which replaces both the list and the cache on success. The
 * violation-lookup tool is gated on the stored login profile: only a user with a registered name
 * and audit status "1" reaches its page. Other users get a dialog that either offers the support
 * hotline or leads to the profile screen.
 */
package com.beldalin.e6yundriver.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.ToolsBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.CommonAdapter;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.MyViewHolder;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 小工具
 */
public class ToolsActivity extends FinalActivity {
    private List<ToolsBean> list;
    private MyAdapter myAdapter;
    /**
     * uspf is the default store and supplies the phone number; uspf_phone is the store opened with
     * that number, and it holds the login bean whose token, name and audit status are read on each
     * tap.
     */
    private UserSharedPreferences uspf,uspf_phone;
    private Dialog loadingDialog;
    private final String URL_TOOLS = UrlBean.getBaseUrl()+"/AppV48/GetToolsCollection";
    private Activity mActivity;
    /**
     * These fields are filled by FinalActivity's view injection when setContentView runs, so they
     * can only be used after that call in onCreate.
     */
    @ViewInject(id = R.id.gridview)private GridView gridview;
    @ViewInject(id = R.id.ll_back) private LinearLayout ll_back;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        mActivity = this;
        uspf = new UserSharedPreferences(this);
        // uspf must be created first because its phone number names the second store.
        uspf_phone  = new UserSharedPreferences(this, uspf.getPhoneNum());
        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = LoadingDialogUtil.createLoadingDialog(mActivity, "加载中，请稍候...", true);
        list = new ArrayList<ToolsBean>();
        myAdapter = new MyAdapter(this, list, R.layout.activity_tools_item);
        gridview.setAdapter(myAdapter);
        //获取缓存数据
        String data = ConfigInfoSP.getInstance().getSmallTools();
        // A cached list makes the screen usable at once; the dialog is shown only for an empty
        // cache, and getData closes it on every outcome.
        if(!TextUtils.isEmpty(data)){
            list.clear();
            list.addAll(JSON.parseArray(data, ToolsBean.class));
            myAdapter.notifyDataSetChanged();
        }else {
            loadingDialog.show();
        }
        getData();
    }
    /**
     * Posts the common request parameters. On status "1" the "da" JSON text is saved as the new
     * cache and parsed into the grid; "0" toasts the message in "m"; "2" opens InvaliDailog with
     * an empty string.
     */
    private void getData() {
        AjaxParams params = ReqParams.getParams(this);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(URL_TOOLS, params, new AjaxCallBack<String>() {
            @Override public void onFailure(Throwable t, String strMsg) {
                // A failure only closes the dialog, so a cached grid stays as it was.
                super.onFailure(t, strMsg);
                LoadingDialogUtil.close(loadingDialog);
            }
            @Override public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.printd("tools-->>", t);
                try {
                    JSONObject result = JSON.parseObject(t);
                    if("1".equals(result.getString("s"))){
                        String msg = result.getString("da");
                        ConfigInfoSP.getInstance().setSmallTools(msg);
                        list.clear();
                        list.addAll(JSON.parseArray(msg, ToolsBean.class));
                        myAdapter.notifyDataSetChanged();
                    }else if("0".equals(result.getString("s"))){
                        ToastUtils.show(result.getString("m"));
                    }else if("2".equals(result.getString("s"))){
                        InvaliDailog.show(mActivity, "");
                    }
                } catch (Exception e) {
                    // A parse failure is logged and reported, and the previous list stays in
                    // place.
                    LogUtil.printd("tools-->>", String.valueOf(e));
                    ToastUtils.show("数据解析失败，请稍后重试");
                } finally {
                    LoadingDialogUtil.close(loadingDialog);
                }
            }
        });
    }
    class MyAdapter extends CommonAdapter<ToolsBean> {
        public MyAdapter(Context mContext, List<ToolsBean> mDatas, int mLayoutId){super(mContext, mDatas, mLayoutId);}
        @Override public void convert(MyViewHolder holder, final ToolsBean bean) {
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);

            tv_name.setText(bean.getToolna());
            // A new BitmapUtils is built for each bound cell, with disk and memory caching, and
            // default_tools is shown both while the icon loads and when it fails.
            BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
            bitmapUtils.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
            bitmapUtils.configDefaultLoadFailedImage(R.mipmap.default_tools);
            bitmapUtils.configDefaultLoadingImage(R.mipmap.default_tools);
            bitmapUtils.display(iv_image, bean.getIconurl());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the tool named "违章查询" (violation lookup) is gated; every other tool
                    // opens directly.
                    if("违章查询".equals(bean.getToolna())){
                        // Opening requires both a non-empty registered name and audit status "1".
                        // Status "0" shows the review-pending dialog, and every other case,
                        // including an empty name with status "1", falls through to the
                        // verification dialog.
                        if(uspf_phone.getLogonBean().getRegName().length() >0 && "1".equals(uspf_phone.getLogonBean().getAuditStatus())){//已经填写个人信息,并且已经认证过
                            Intent intent = new Intent();
                            intent.setClass(mActivity, HdcBrowserActivity.class);
                            intent.putExtra("title", bean.getToolna());
                            // The query is started with "?tk=", so the tool's url is expected to
                            // carry no query string yet; tk is the login token, vc the app version
                            // code, p the phone number from uspf, and m the value from
                            // HdcUtil.getUserPhoneIMIE.
                            intent.putExtra("webUrl", bean.getUrl() + "?tk=" + uspf_phone.getLogonBean().getToken()+ "&vc=" + HdcUtil.getVersionCode(mActivity) + "&p=" + uspf.getPhoneNum() + "&m=" + HdcUtil.getUserPhoneIMIE(mActivity));
                            startActivity(intent);
                        } else if("0".equals(uspf_phone.getLogonBean().getAuditStatus())){//待审核
                            final AlertDialogBuilder waitDialog = new AlertDialogBuilder(mActivity, "提示", "资料审核中，审核通过后才能进行该操作", "咨询客服", "取消");
                            waitDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                                public void onSubmitClick() {
                                    waitDialog.hidden();
                                    Intent callIntent = new Intent();
                                    // ACTION_DIAL only opens the dialer with the hotline number
                                    // filled in; the user still has to place the call.
                                    callIntent.setAction(Intent.ACTION_DIAL);
                                    callIntent.setData(Uri.parse("tel:"+getResources().getString(R.string.str_hotline)));
                                    startActivity(callIntent);
                                }
                            });
                            waitDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                                public void onCancleClick() {
                                    waitDialog.hidden();
                                }
                            });
                            waitDialog.show();
                        }else {//未认证通过
                            // The message asks for driving licence, vehicle licence and vehicle
                            // photos; the submit button opens E6ActivityPersonDetail.
                            final AlertDialogBuilder unPassDialog = new AlertDialogBuilder(mActivity, "提示", "你还未认证通过，无法进行该操作，" +
                                    "请上传驾驶证、行驶证、车辆照片进行认证", "去认证", "取消");
                            unPassDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                                public void onSubmitClick() {
                                    unPassDialog.hidden();
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, E6ActivityPersonDetail.class);
                                    startActivity(intent);
                                }
                            });
                            unPassDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                                public void onCancleClick() {
                                    unPassDialog.hidden();
                                }
                            });
                            unPassDialog.show();
                        }
                    }else {
                        // Non-gated tools open with the same URL parameters as the
                        // violation-lookup tool.
                        Intent intent = new Intent();
                        intent.setClass(mActivity, HdcBrowserActivity.class);
                        intent.putExtra("title", bean.getToolna());
                        intent.putExtra("webUrl", bean.getUrl() + "?tk=" + uspf_phone.getLogonBean().getToken()+ "&vc=" + HdcUtil.getVersionCode(mActivity) + "&p=" + uspf.getPhoneNum() + "&m=" + HdcUtil.getUserPhoneIMIE(mActivity));
                        startActivity(intent);
                    }
                }
            });

        }
    }
}
