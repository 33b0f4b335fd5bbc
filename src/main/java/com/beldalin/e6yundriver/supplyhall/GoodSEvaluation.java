/*
 * Shows a list of evaluation options stored as a JSON array in user preferences, and posts the
 * chosen option to the server for one goods source. getView parses the stored array into maps with
 * "evaid" and "evacon" and hands them to the inner adapter. Each row's click handler reads the
 * outer tp, id and listener, notifies the listener, then posts the request. The listener is read
 * at click time and again in the response, so it can be set after getView.
 */
package com.beldalin.e6yundriver.supplyhall;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.CommonAdapter;
import com.beldalin.e6yundriver.util.MyViewHolder;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.core.UrlBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GoodSEvaluation {

    private final UserSharedPreferences uspf;
    private final UserSharedPreferences uspf_telphone;
    private String tp = "";
    private String id = "";
    private final Activity activity;
    /**
     * Static, so the prefix from UrlBean is read once, when the class is first loaded.
     */
    static String urlEvaluation = UrlBean.getUrlPrex() + "/GoodSourceEvaluation";
    private OnEvalution onEvalution;

    public GoodSEvaluation(String tp, String id, Activity activity) {
        this.tp = tp;
        this.id = id;
        this.activity = activity;
        uspf = new UserSharedPreferences(activity);
        // Must come after uspf is built, because the phone number read from uspf keys this second
        // preferences store.
        uspf_telphone = new UserSharedPreferences(activity, uspf.getPhoneNum());
    }


    /**
     * Each call inflates a fresh view and re-parses the stored string. For example,
     * [{"evaid":"3","evacon":"Good"}] gives one row with text "Good" and tag "3"; a missing key
     * puts null in the map.
     */
    public View getView() {
        View v = LayoutInflater.from(activity).inflate(R.layout.good_source_evaluation, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_list);
        List<Map<String, String>> data = new ArrayList<>();
        String evaluation = uspf.getGoodsEvaluation();
        // A null or empty stored value becomes "[]", so parsing yields an empty array and the list
        // shows no rows.
        if (TextUtils.isEmpty(evaluation)) evaluation = "[]";
        JSONArray evaluations = JSONArray.parseArray(evaluation);
        for (int i = 0; i < evaluations.size(); i++) {
            JSONObject jsonObject = evaluations.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            map.put("evaid", jsonObject.getString("evaid"));
            map.put("evacon", jsonObject.getString("evacon"));
            data.add(map);
        }
        MyAdpter myAdpter = new MyAdpter(activity, data, R.layout.goods_evaluation_item);
        listView.setAdapter(myAdpter);
        myAdpter.notifyDataSetChanged();
        return v;
    }

    public void setOnEvalution(OnEvalution onEvalution) {
        this.onEvalution = onEvalution;
    }

    public interface OnEvalution {
        /**
         * 点击评价项、发起评价请求前调用
         */
        void evaluationClicked();

        /**
         * 评价成功
         */
        void evaluationOk(int evaid);
    }

    /**
     * Binds each map to the tv_item text view of one row and attaches the request logic to it.
     */
    class MyAdpter extends CommonAdapter<Map<String, String>> {

        public MyAdpter(Context context, List<Map<String, String>> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void convert(MyViewHolder holder, final Map<String, String> item) {
            TextView textView = (TextView) holder.getView(R.id.tv_item);
            // The row's evaid is kept as the view tag; the click handler itself uses the captured
            // item map.
            textView.setTag(item.get("evaid"));
            textView.setText(item.get("evacon"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called before the request is sent, so the caller can react at once, for
                    // example by closing the view.
                    if (onEvalution != null)
                        onEvalution.evaluationClicked();
                    FinalHttp fianlHttp = new FinalHttp();
                    // Shared request parameters from ReqParams are extended with the chosen option
                    // and with this source's tp and id.
                    AjaxParams params = ReqParams.getParams(activity);
                    params.put("evacon", item.get("evacon"));
                    params.put("evaid", item.get("evaid"));
                    params.put("tp", tp);
                    params.put("sourceid", id);
                    fianlHttp.post(urlEvaluation, params, new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            super.onFailure(t, strMsg);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                JSONObject data = JSONObject.parseObject(t);
                                // Success means the key "s" holds "1". For {"s":"1","m":"Thanks"},
                                // "Thanks" is shown as a toast and evaluationOk receives the evaid
                                // as an int; any other "s" does nothing.
                                if (data.containsKey("s") && "1".equals(data.getString("s"))) {
                                    ToastUtils.show(data.getString("m"));
                                    if (onEvalution != null)
                                        onEvalution.evaluationOk(Integer.parseInt(item.get("evaid")));
                                }
                            } catch (JSONException e) {
                                // Only a JSON parse error is caught here; the evaid must still be
                                // a decimal integer for Integer.parseInt.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }
}
