/*
 * Fetches the goods listed on one waybill from the server and lets the driver pick one, returning
 * its fields to the calling screen as the activity result. init reads the waybill number and a
 * position from the launching intent, posts the request, and fills normalList and carList with one
 * map per goods entry. carList backs the list adapter. Typing in the search box rebuilds carList
 * from normalList, and tapping a row copies that row's map, plus the original position, into the
 * result intent.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加货物
 */

public class AddGoodsActivity extends FinalActivity {
	
	/**
	 * The click attribute names the back method below as this view's click handler.
	 */
	@ViewInject(click="back",id=R.id.lay_back)
	LinearLayout lay_back;
	
	@ViewInject(id=R.id.tv_tag)
	TextView tv_tag;
	
	private static final int ADD_GOODS=111;
	
	private final String urlPrex = YunDaoleUrlHelper.getGetTeamGoodsDetail();
	
	private ListView carListView;
	/**
	 * normalList keeps every goods entry received, carList is what the list shows (all of
	 * normalList or the current matches), and searchList is scratch space for filtering; the same
	 * map objects are shared between them.
	 */
	private ArrayList<Map<String, String>> normalList=new ArrayList<Map<String,String>>();
	private ArrayList<Map<String, String>> carList=new ArrayList<Map<String,String>>();
	private ArrayList<Map<String, String>> searchList=new ArrayList<Map<String,String>>(); 
	private ContactAdapter adapter;
	private Dialog prodia;
	private String waybillno;
	/**
	 * The caller's "position" extra, defaulting to 0, returned unchanged in the result so the
	 * caller can tell which slot the chosen goods belong to.
	 */
	private int position1;
	private EditText search_car;
	private String terNewAttrStr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_select);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}
	
	public void back(View v){
		onBackPressed();
	}

	public void init() {
		tv_tag.setText("选择货物");
		waybillno=getIntent().getStringExtra("waybillno");
		position1=getIntent().getIntExtra("position", 0);
		search_car=(EditText)findViewById(R.id.search_car);
		search_car.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int count) {
				// Cleared on every text change so matches from earlier keystrokes do not pile up.
				searchList.clear();
				if(s!=null&&!"".equals(s)){
					for(int i=0;i<normalList.size();i++){
						Map<String, String> map = normalList.get(i);
						// Plain case-sensitive substring match on the goods name, e.g. typing "纸"
						// keeps every entry whose GoodsName contains that character.
						if(map.get("GoodsName").contains(s)){
							searchList.add(map);
						}
					}
					// carList is changed in place rather than replaced because the adapter holds
					// this same list object.
					carList.clear();
					carList.addAll(searchList);
				}else{
					carList.clear();
					carList.addAll(normalList);
				}
				// The adapter only exists once a successful response has arrived, so typing
				// earlier just updates the lists.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		carListView = (ListView) findViewById(R.id.car_listview);
		
		try {
			JSONObject params = new JSONObject();
			// The waybill number is added to the common request parameters from ReqParams.
			AjaxParams ap = ReqParams.getParams(this);
			ap.put("waybillNo", waybillno);
			
			// Shown before the post; each callback path below dismisses it.
			prodia = LoadingDialogUtil.createLoadingDialog(this, "正在提交数据，请稍后...", true);
			prodia.show();

			FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
			finalHttp.post(urlPrex , ap, new AjaxCallBack<String>() {
				
				@Override
				public void onSuccess(String paramT) {
					Log.i("msg", "消息中心返回："+paramT);
					try {
	                    JSONObject result = new JSONObject(paramT);
	                    // A response without a status field only closes the dialog and shows nothing.
	                    if (!result.has("status")) {
	                        prodia.dismiss();
	                        return;
	                    }

	                    String status = result.getString("status");
	                    // Only status "1" is treated as success; any other value shows the
	                    // server's msg text.
	                    if("1".equals(status)){
	                    	JSONArray mJsonArray = result.getJSONArray("GoodsArr");
	                    	if(mJsonArray.length()>0){
	                    		for(int i=0; i<mJsonArray.length(); i++)
	    	                    {
	    	                        String goodsId = mJsonArray.getJSONObject(i).getString("GoodsId");
	    	                        String goodsName = mJsonArray.getJSONObject(i).getString("GoodsName");
	    	                        String goodsNo = mJsonArray.getJSONObject(i).getString("GoodsNo");
	    	                        String unitVolume = mJsonArray.getJSONObject(i).getString("UnitVolume");
	    	                        String unitWeight = mJsonArray.getJSONObject(i).getString("UnitWeight");
	    	                        Map<String, String> resultMap = new HashMap<String, String>();
	    	                        // Stored under "GoodsID" although the response field is
	    	                        // "GoodsId"; the click handler reads this key.
	    	                        resultMap.put("GoodsID", goodsId);
	    	                        // WaybillGoodsID is always "0" for entries picked from this
	    	                        // list.
	    	                        resultMap.put("WaybillGoodsID", "0");
	    	                        resultMap.put("GoodsName", goodsName);
	    	                        resultMap.put("GoodsNo", goodsNo);
	    	                        resultMap.put("UnitVolume", unitVolume);
	    	                        resultMap.put("UnitWeight", unitWeight);
		                        // The same map goes into both lists so clearing the search can
		                        // restore the full list from normalList.
		                        carList.add(resultMap);
		                        normalList.add(resultMap);
	                    	}
	                    		// Built only after all entries are added; it wraps carList
	                    		// directly, so later filtering shows through notifyDataSetChanged.
	                    		adapter = new ContactAdapter(AddGoodsActivity.this,carList);
		                        carListView.setAdapter(adapter);
	                    	}else{
	                    		// An empty goods array closes the screen without setting a result.
	                    		Toast.makeText(AddGoodsActivity.this, "无货物！", Toast.LENGTH_LONG).show();
	                    		finish();
	                    	}
	                        
	                    	prodia.dismiss();
	                    }else{
	                    	prodia.dismiss();
	                    	Toast.makeText(AddGoodsActivity.this, result.getString("msg"), Toast.LENGTH_LONG).show();
	                    }
	                } catch (JSONException e) {
	                	// A missing field in any entry lands here; entries parsed before it stay
	                	// in the lists, but no adapter is set, so nothing is shown.
	                	Log.e("msg",e.getMessage());
	                    Toast.makeText(AddGoodsActivity.this,"json错误", Toast.LENGTH_LONG).show();
	                    prodia.dismiss();
	                }
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					prodia.dismiss();
					Toast.makeText(AddGoodsActivity.this, "网络异常,请检查网络连接或稍后再试",Toast.LENGTH_LONG).show();
				}
				      
			});
		} catch (Exception e) {
			Log.e("msg",e.getMessage());
		}
	    
		
		// Registered right after the request is sent, before any response arrives.
		carListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			Intent intent = new Intent();
			// position indexes carList, the currently shown (possibly filtered) list, so a tap on
			// a filtered row returns that row's goods.
			Map<String, String> map = carList.get(position);
			intent.putExtra("GoodsID", map.get("GoodsID").toString());
			intent.putExtra("WaybillGoodsID", map.get("WaybillGoodsID"));
			intent.putExtra("GoodsName", map.get("GoodsName"));
			intent.putExtra("GoodsNo", map.get("GoodsNo").toString());
			intent.putExtra("UnitVolume", map.get("UnitVolume"));
			intent.putExtra("UnitWeight", map.get("UnitWeight"));
			intent.putExtra("position", position1);
			setResult(RESULT_OK, intent);
			finish();
			}
			
		});
	}

	/**
	 * Renders each map in the given list as a row showing only its GoodsName, reading the caller's
	 * list directly.
	 */
	class ContactAdapter extends BaseAdapter {

		private List<Map<String, String>> list;
		private Activity activity;

		public ContactAdapter(Activity activity, List<Map<String, String>> list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Inflated only when no recycled row view is offered; a recycled one just gets its
				// text replaced.
				view = activity.getLayoutInflater().inflate(R.layout.addgoods_listitem, null);
			}
			TextView good = (TextView) view.findViewById(R.id.goods_name);
			good.setText(list.get(position).get("GoodsName"));
			
			return view;
		}

		/**
		 * Appends to the shared list without calling notifyDataSetChanged, so the caller must do
		 * that for the row to appear.
		 */
		public void addNewsItem(Map<String, String> carMap) {
			list.add(carMap);
		}

	}
}
