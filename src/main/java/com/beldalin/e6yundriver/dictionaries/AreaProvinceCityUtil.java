package com.beldalin.e6yundriver.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.CityBean;
import com.beldalin.e6yundriver.bean.ProvinceBean;
import com.beldalin.yundaole.core.YunDaoleApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区字典：读取 raw/counties（省 → 市 → 区县，带行政区划代码），供省份、城市、区县选择页使用；
 * 另在 SharedPreferences 里记着最近选过的城市（常用城市）。
 */
public class AreaProvinceCityUtil {
	/** 热门省份（按名称） */
	private static final String[] HOT_PROVINCES = { "北京", "上海", "广东", "江苏", "浙江", "山东", "河北", "河南" };
	private static final String SP_NAME = "AreaProvinceCityUtil";
	private static final String SP_COMMON_CITIES = "commonCities";
	/** 常用城市最多记几个 */
	private static final int MAX_COMMON = 6;

	private static JSONArray provinces;

	private static JSONArray data() {
		if (provinces == null) {
			String text = CountySelectActivity.countyData;
			if (TextUtils.isEmpty(text)) {
				text = read(YunDaoleApplication.getInstance().getResources().openRawResource(R.raw.counties));
			}
			try {
				provinces = new JSONArray(text);
			} catch (JSONException e) {
				e.printStackTrace();
				return new JSONArray();
			}
		}
		return provinces;
	}

	private static String read(InputStream in) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** 全部省份，每次一个新列表 */
	public static List<ProvinceBean> getProDatas() {
		List<ProvinceBean> list = new ArrayList<ProvinceBean>();
		JSONArray ps = data();
		for (int i = 0; i < ps.length(); i++) {
			JSONObject p = ps.optJSONObject(i);
			ProvinceBean bean = new ProvinceBean();
			bean.setProvinceId(p.optString("id"));
			bean.setProvinceName(p.optString("name"));
			bean.setChecked(false);
			list.add(bean);
		}
		return list;
	}

	public static List<ProvinceBean> getHotProvince() {
		List<ProvinceBean> all = getProDatas();
		List<ProvinceBean> list = new ArrayList<ProvinceBean>();
		for (String name : HOT_PROVINCES) {
			for (ProvinceBean bean : all) {
				if (name.equals(bean.getProvinceName())) {
					list.add(bean);
				}
			}
		}
		return list;
	}

	/** 一个省的城市，每次一个新列表；没有这个省时为空 */
	public static List<CityBean> getCitysByProvinceId(String pId) {
		List<CityBean> list = new ArrayList<CityBean>();
		JSONArray ps = data();
		for (int i = 0; i < ps.length(); i++) {
			JSONObject p = ps.optJSONObject(i);
			if (!p.optString("id").equals(pId)) {
				continue;
			}
			JSONArray cs = p.optJSONArray("city");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				list.add(city(p, cs.optJSONObject(j)));
			}
		}
		return list;
	}

	/**
	 * 一个市的区县；有区县时第一项是"不限"（即整个市，id 为市的 id）。没有区县的市返回空列表。
	 */
	public static List<CityBean> getCountiesByCityId(String cId) {
		List<CityBean> list = new ArrayList<CityBean>();
		JSONArray ps = data();
		for (int i = 0; i < ps.length(); i++) {
			JSONObject p = ps.optJSONObject(i);
			JSONArray cs = p.optJSONArray("city");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				JSONObject c = cs.optJSONObject(j);
				if (!c.optString("id").equals(cId)) {
					continue;
				}
				JSONArray xs = c.optJSONArray("county");
				if (xs == null || xs.length() == 0) {
					return list;
				}
				CityBean all = city(p, c);
				all.setName("不限");
				all.setName1("不限");
				list.add(all);
				for (int k = 0; k < xs.length(); k++) {
					JSONObject x = xs.optJSONObject(k);
					CityBean county = new CityBean();
					county.setId(x.optString("id"));
					county.setfId(c.optString("id"));
					county.setName(x.optString("name"));
					county.setName1(x.optString("name"));
					county.setShow(c.optString("name") + " " + x.optString("name"));
					county.setShow1(p.optString("name1") + c.optString("name1") + x.optString("name"));
					list.add(county);
				}
				return list;
			}
		}
		return list;
	}

	private static CityBean city(JSONObject p, JSONObject c) {
		CityBean bean = new CityBean();
		bean.setId(c.optString("id"));
		bean.setfId(p.optString("id"));
		bean.setName(c.optString("name"));
		bean.setName1(c.optString("name1"));
		bean.setShow(c.optString("name"));
		if (p.optString("name").equals(c.optString("name"))) {
			bean.setShow1(c.optString("name1"));
		} else {
			bean.setShow1(p.optString("name1") + c.optString("name1"));
		}
		return bean;
	}

	/** 按城市名（"南京" 或 "南京市"）找城市 id，找不到时为 null */
	public static String getCityIdByCityName(String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			return null;
		}
		JSONArray ps = data();
		for (int i = 0; i < ps.length(); i++) {
			JSONArray cs = ps.optJSONObject(i).optJSONArray("city");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				JSONObject c = cs.optJSONObject(j);
				if (cityName.equals(c.optString("name")) || cityName.equals(c.optString("name1"))) {
					return c.optString("id");
				}
			}
		}
		return null;
	}

	/** 最近选过的城市，最近的在前 */
	public static List<CityBean> getCommonCityDatas(Context context) {
		List<CityBean> list = new ArrayList<CityBean>();
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		try {
			JSONArray arr = new JSONArray(sp.getString(SP_COMMON_CITIES, "[]"));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.optJSONObject(i);
				CityBean bean = new CityBean();
				bean.setId(o.optString("id"));
				bean.setfId(o.optString("fId"));
				bean.setName(o.optString("name"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 记下一个选过的城市（放到最前，去掉重复，最多 MAX_COMMON 个） */
	public static void setCommonCityDatas(Context context, CityBean city) {
		List<CityBean> list = getCommonCityDatas(context);
		JSONArray arr = new JSONArray();
		try {
			arr.put(new JSONObject().put("id", city.getId()).put("fId", city.getfId()).put("name", city.getName()));
			for (CityBean bean : list) {
				if (arr.length() >= MAX_COMMON) {
					break;
				}
				if (!TextUtils.equals(bean.getId(), city.getId())) {
					arr.put(new JSONObject().put("id", bean.getId()).put("fId", bean.getfId()).put("name", bean.getName()));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_COMMON_CITIES, arr.toString()).apply();
	}
}
