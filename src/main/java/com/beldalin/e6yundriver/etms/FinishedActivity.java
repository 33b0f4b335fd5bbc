/*
 * Shows the driver's completed orders in a paged pull-to-refresh list fetched from a remote
 * endpoint. init reads the stored phone number and login token, then initData posts a page
 * request. Its callback parses the JSON reply into FinishedBean objects in finishedList, which
 * MyAdapter reads directly, so changes appear after notifyDataSetChanged. The server total in
 * recordCount, compared with the adapter's row count, decides whether the footer is shown, and
 * dividePage asks for the next page only while fewer rows are loaded than that total. pageindex
 * advances only after a page with rows arrives, so a failed or empty load-more request is retried
 * with the same page number.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.FinishedBean;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishedActivity extends FinalActivity implements XListView.XListViewListener {
    /**
     * Request type for pulling the next page; 0 is the first load and 1 is a pull-to-refresh, as
     * handled in initData.
     */
    public static final int TYPE_LOAD_MORE = 2;
    @ViewInject(id = R.id.tv_title)
    TextView tv_tag;
    @ViewInject(id = R.id.finished_list)
    XListView finished_list;
    @ViewInject(id = R.id.tv_waybill_count)
    TextView tv_waybill_count;
    @ViewInject(id = R.id.lay_refresh)
    LinearLayout lay_refresh;
    @ViewInject(id = R.id.titlebar_lay)
    LinearLayout titlebar_lay;
    @ViewInject(id = R.id.lay_back, click = "back")
    LinearLayout lay_back;

    private MyAdapter adapter;
    /**
     * Static, so these totals are shared by every instance of this activity class and keep their
     * values until the next successful reply overwrites them; recordCount is compared with the
     * adapter's row count to decide on the footer and on further paging.
     */
    private static int recordCount, pageCount;
    /**
     * Tracks whether footView is currently attached, so addFoot and removeFoot never add it twice
     * or remove it when it is absent.
     */
    Boolean hasFoot = false;
    private View footView;
    /**
     * Last page successfully loaded; a load-more request asks for pageindex + 1.
     */
    private int pageindex = 1;// 第一页
    private String localVersion = "";
    private Dialog prodia = null;

    private UserSharedPreferences userMsg;
    /**
     * Preferences stored under the user's phone number; they hold the login bean whose token is
     * sent with each request.
     */
    private UserSharedPreferences uspf_telphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished);
        // 添加Activity到堆栈
        ActivityManager.getScreenManager().pushActivity(FinishedActivity.this);
        // Reset to the first page before the initial load.
        pageindex = 1;
        init();
    }

    private String TAG = "FinishedActivity";
    private String getFinishedUrl = YunDaoleUrlHelper.getEtmsUrl() + "/QryOrderComplete";

    private void init() {
        tv_tag.setText("已完成");
        finished_list.setXListViewListener(this);
        // Inflated once and reused, so addFoot and removeFoot always work on the same footer
        // instance.
        footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);

        userMsg = new UserSharedPreferences(this);
        // Must come after userMsg is built, because its key is the phone number read from userMsg.
        uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
        try {
            // If the package lookup fails, the stack trace is printed and localVersion keeps its
            // empty default.
            localVersion = String.valueOf(getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        initData(0);// 初始化数据
    }

    private ArrayList<FinishedBean> finishedList = new ArrayList<>();

    /**
     * type = 0时初始化数据，type = 1时ListView下拉刷新，type = 2时ListView上拉加载更多
     */
    public void initData(final int type) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            // 上拉加载更多时请求下一页
            final int page = type == TYPE_LOAD_MORE ? pageindex + 1 : 1;

            AjaxParams params = new AjaxParams();
            params.put("m", HdcUtil.getUserPhoneIMIE(FinishedActivity.this));
            params.put("p", userMsg.getPhoneNum());
            params.put("tk", uspf_telphone.getLogonBean().getToken());
            params.put("pg", page + "");
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
            params.put("apptp", userMsg.getAppType() + "");

            // Only the first load shows the full-screen loading layout; refresh and load-more rely
            // on the list's own indicator, which onRefreshComplete ends.
            if (type == 0) {
                lay_refresh.setVisibility(View.VISIBLE);
            }
            HttpUtils.getSSLFinalClinet().post(getFinishedUrl, params,
                    new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            LogUtil.printd(TAG, response);
                            // Called on every reply before parsing, so the list's refresh
                            // indicator stops even when the body fails to parse.
                            finished_list.onRefreshComplete();
                            if (type == 0) {
                                lay_refresh.setVisibility(View.GONE);
                            }
                            try {
                                JSONObject object = new JSONObject(response);
                                // Status 1 carries data, 6 is ignored, and any other value removes
                                // the footer and calls noDataShow.
                                int s = object.getInt("s");

                                switch (s) {
                                    case 1: {
                                        // Without tCt the total counts as zero, so the data check
                                        // below fails and nothing is added; tPg is read only
                                        // alongside tCt.
                                        if (object.has("tCt")) {
                                            recordCount = object.getInt("tCt");
                                            pageCount = object.getInt("tPg");
                                        } else
                                            recordCount = 0;
                                        JSONArray jsonArray = null;
                                        if (object.has("da"))
                                            jsonArray = object.getJSONArray("da");
                                        else {
                                            // With no da array jsonArray stays null, so the else
                                            // branch below skips its second toast and breaks out
                                            // before the loop.
                                            noDataShow();
                                            Toast.makeText(FinishedActivity.this, "无数据!", Toast.LENGTH_LONG).show();
                                        }


                                        // Rows are kept only when both the total and the array are
                                        // non-empty; otherwise the current list and pageindex stay
                                        // as they were. Example: tCt 0 with a non-empty da still
                                        // shows the no-data toast.
                                        if (recordCount != 0 && jsonArray != null
                                                && jsonArray.length() != 0) {
                                            // First load and refresh replace the list; load-more
                                            // appends to it.
                                            if (type == 1 || type == 0) {
                                                finishedList.clear();
                                            }
                                        } else {
                                            if (jsonArray != null) {
                                                noDataShow();
                                                Toast.makeText(FinishedActivity.this,
                                                        "无数据!", Toast.LENGTH_LONG).show();
                                            }
                                            break;
                                        }

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject item = jsonArray.getJSONObject(i);
                                            FinishedBean bean = new FinishedBean();
                                            // Each field is set only when its key is present, so
                                            // absent keys leave the FinishedBean defaults in
                                            // place.
                                            if (item.has("otp"))
                                                bean.setOtp(item.getInt("otp"));
                                            if (item.has("oId"))
                                                bean.setWaybillTeamNO(item.getString("oId"));
                                            if (item.has("oIdNo"))
                                                bean.setCustomTrainNO(item.getString("oIdNo"));
                                            if (item.has("staCount"))
                                                bean.setStateNum(item.getInt("staCount"));
                                            if (item.has("Sta")) {
                                                bean.setTeamStatus(item.getInt("Sta"));
                                            }
                                            if (item.has("cNm"))
                                                bean.setCorpName(item.getString("cNm"));
                                            if (item.has("sTm"))
                                                bean.setSendTime(item.getString("sTm"));
                                            if (item.has("vno"))
                                                bean.setVehicleNO(item.getString("vno"));
                                            if (item.has("eTm"))
                                                bean.setFinishTime(item.getString("eTm"));
                                            if (item.has("fC"))
                                                bean.setStartAddress(item.getString("fC"));
                                            if (item.has("tC"))
                                                bean.setEndAddress(item.getString("tC"));
                                            finishedList.add(bean);

                                        }
                                        // Advanced only here, after rows were added, so an empty
                                        // or failed page is requested again next time.
                                        pageindex = page;
                                        // Type 0, or any reply arriving before an adapter exists,
                                        // creates the adapter. Otherwise refresh and load-more
                                        // just notify it.
                                        if (type == 0 || adapter == null) {
                                            adapter = new MyAdapter(FinishedActivity.this, finishedList);
                                            finished_list.setAdapter(adapter);
                                        } else if (type == 1 || type == 2) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Example: a total of 25 with 20 rows loaded adds the
                                        // footer and lets dividePage fetch more; at 25 rows the
                                        // footer goes and the all-loaded toast shows. A count
                                        // above recordCount changes nothing.
                                        int count = adapter.getCount();
                                        if (count == recordCount) {
                                            removeFoot();
                                            ToastUtils.show("数据全部加载完成");
                                        } else if (count < recordCount) {
                                            addFoot();
                                        }
                                        break;
                                    }
                                    case 6:
                                        break;
                                    default:
                                        removeFoot();
                                        noDataShow();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            // Unlike onSuccess, this hides the loading layout whatever the request
                            // type; pageindex and the list are left untouched.
                            lay_refresh.setVisibility(View.GONE);
                            finished_list.onRefreshComplete();
                            Toast.makeText(FinishedActivity.this,
                                    "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building or posting the request, such as getToken being called on a
            // null login bean, land here; they are only logged, so no request is sent and the
            // loading layout is not shown.
            Log.e("msg", e.getMessage());
        }
    }

    @Override
    public void onRefresh() {
        // Clearing oldTime resets the last day bound before the list reloads.
        oldTime = "";
        initData(1);
    }

    @Override
    public void dividePage() {
        // Load-more runs only after a reply has created the adapter and while fewer rows are
        // loaded than the server's total.
        if (null != adapter) {
            if (adapter.getCount() < recordCount) {
                initData(TYPE_LOAD_MORE);
            }
        }
    }

    public void noDataShow() {

    }

    //返回
    public void back(View v) {
        this.onBackPressed();
    }

    //添加EmptyFooter
    public void addFoot() {
        if (!hasFoot) {
            finished_list.addFooterView(footView);
            hasFoot = true;
        }
    }

    //移出EmptyFooter
    public void removeFoot() {
        if (hasFoot) {
            finished_list.removeFooterView(footView);
            hasFoot = false;
        }
    }

    //格式化时间
    public String formatTime(String time) {
        // Only the empty string becomes "--"; null is returned unchanged.
        if ("".equals(time)) {
            return "--";
        } else {
            return time;
        }
    }

    // 得到订单列表
    class MyAdapter extends BaseAdapter {
        private ArrayList<FinishedBean> newBillBeans;
        private Activity mActivity;

        public MyAdapter(Activity activity, ArrayList<FinishedBean> mnewBills) {
            newBillBeans = mnewBills;
            mActivity = activity;
        }

        @Override
        public int getCount() {
            return newBillBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return newBillBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = null;
            // A recycled row already carries its ViewHolder in its tag, so child views are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                view = mActivity.getLayoutInflater().inflate(R.layout.activity_finishedl_listitem, null);
                holder = new ViewHolder();
                holder.content_lay = (LinearLayout) view.findViewById(R.id.content_lay);
                holder.title_time_tv = (TextView) view.findViewById(R.id.title_time_tv);
                holder.waybill_no_tv = (TextView) view.findViewById(R.id.waybill_no_tv);
                holder.station_count_tv = (TextView) view.findViewById(R.id.station_count_tv);
                holder.send_corp_tv = (TextView) view.findViewById(R.id.send_corp_tv);
                holder.send_time_tv = (TextView) view.findViewById(R.id.send_time_tv);
                holder.reg_num_tv = (TextView) view.findViewById(R.id.reg_num_tv);
                holder.finish_time_tv = (TextView) view.findViewById(R.id.finish_time_tv);
                holder.img_complete = (ImageView) view.findViewById(R.id.img_complete);
                holder.tv_created_corpname = (TextView) view.findViewById(R.id.tv_created_corpname);
                holder.tv_created_time = (TextView) view.findViewById(R.id.tv_created_time);
                holder.start_address_tv = (TextView) view.findViewById(R.id.start_address_tv);
                holder.end_address_tv = (TextView) view.findViewById(R.id.end_address_tv);
                holder.station_num_lay = (LinearLayout) view.findViewById(R.id.station_num_lay);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final FinishedBean bean = newBillBeans.get(postion);
            // otp decides both the click action and the number label: 1 opens the order detail and
            // shows the station count, 0 hides the count, and other values leave the label empty.
            final int apptype = bean.getOtp();

            holder.content_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only otp 1 opens OrderDetailActivity, passing the oId value as planNo; other
                    // rows ignore the click.
                    if (apptype == 1) {
                        Intent intent = new Intent(FinishedActivity.this, OrderDetailActivity.class);
                        intent.putExtra("planNo", bean.getWaybillTeamNO());
                        startActivity(intent);
                    }
                }
            });

            // The first 10 characters of the finish time serve as the day key, so "yyyy-MM-dd
            // HH:mm" gives "yyyy-MM-dd". A missing or shorter finish time is used as it is.
            String time = dayOf(bean);
            // The header is shown on the first row and wherever the day differs from the row
            // above it in the list.
            if (postion == 0 || !time.equals(dayOf(newBillBeans.get(postion - 1)))) {
                holder.title_time_tv.setVisibility(View.VISIBLE);
                holder.title_time_tv.setText(time);
            } else {
                holder.title_time_tv.setVisibility(View.GONE);
                holder.title_time_tv.setText("");
            }
            // Holds the day of the row bound most recently; the header test above compares with
            // the previous bean, not with this field.
            oldTime = time;

            // With an otp other than 0 or 1, the label stays empty and station_num_lay keeps
            // whatever visibility the recycled row had.
            String type = "";
            if (apptype == 0) {
                type = "运单号" + bean.getCustomTrainNO();
                holder.station_num_lay.setVisibility(View.GONE);
            } else if (apptype == 1) {
                type = "计划号" + bean.getCustomTrainNO();
                holder.station_num_lay.setVisibility(View.VISIBLE);
            }
            holder.waybill_no_tv.setText(type);
            holder.station_count_tv.setText(bean.getStateNum() + "");

            holder.send_corp_tv.setText(bean.getCorpName());
            holder.send_time_tv.setText(formatTime(bean.getSendTime())); //发车时间
            holder.reg_num_tv.setText(bean.getVehicleNO()); //车牌号
            holder.finish_time_tv.setText(formatTime(bean.getFinishTime())); //完成时间
            holder.start_address_tv.setText(bean.getStartAddress());
            holder.end_address_tv.setText(bean.getEndAddress());
            // Status 8 picks the unusual-completion icon; any other status shows the normal one.
            if (bean.getTeamStatus() == 8) {
                holder.img_complete.setBackgroundResource(R.mipmap.i_estimate_unusual); //异常完成
            } else {
                holder.img_complete.setBackgroundResource(R.mipmap.i_estimate_complete); //正常完成
            }
            return view;
        }

        /**
         * A null finish time gives "", so consecutive rows without a time share one header with
         * empty text.
         */
        private String dayOf(FinishedBean b) {
            String t = b.getFinishTime();
            return t == null ? "" : t.substring(0, Math.min(10, t.length()));
        }

        class ViewHolder {
            LinearLayout content_lay, station_num_lay;
            TextView title_time_tv, waybill_no_tv, station_count_tv, start_address_tv, end_address_tv, send_corp_tv, send_time_tv, reg_num_tv,
                    finish_time_tv, tv_created_corpname, tv_created_time;
            ImageView img_complete;
        }
    }

    /**
     * Reset to "" by onRefresh and overwritten by getView for each bound row.
     */
    private String oldTime = "";
}
