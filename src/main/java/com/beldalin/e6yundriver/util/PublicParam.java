/*
 * Builds fixed option lists for vehicle structure, vehicle type, vehicle length and phone brand.
 * Each comes from a hard-coded JSON string or array, and a new list is made on every call, so
 * callers may change what they receive. getActiveList instead returns one shared static list,
 * created on its first call and kept for the life of the process, so every caller sees the same
 * contents.
 */
package com.beldalin.e6yundriver.util;

import com.beldalin.e6yundriver.bean.CarModel;
import com.beldalin.e6yundriver.bean.CarModel1;
import com.beldalin.e6yundriver.bean.HdcActiveBean;
import com.beldalin.e6yundriver.bean.PhoneModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PublicParam.java<br>
 * 公用的缓存类
 */
public class PublicParam {
	private static List<HdcActiveBean> list;

	public static List<HdcActiveBean> getActiveList() {
		if (list == null) {
			list = new ArrayList<HdcActiveBean>();
		}
		return list;
	}

	/**
	 * 车辆构造
	 */
	public static ArrayList<CarModel1> getGouzao(int vehicleStructure) {  //1-21 CarType
		// This local list hides the static field, so the shared active list is left untouched.
		ArrayList<CarModel1> list = new ArrayList<CarModel1>();
		// The entries use single quotes, which org.json's parser accepts in place of double
		// quotes.
		String json="[{'id':1,'name':'半挂一拖二'},{'id':2,'name':'半挂一拖三'},{'id':3,'name':'半挂二拖二'},{'id':4,'name':'半挂二拖三'},{'id':5,'name':'前四后四半挂'}," +
				"{'id':6,'name':'前四后四'},{'id':7,'name':'前四后六'}, {'id':8,'name':'前四后八'},{'id':9,'name':'前四后十'},{'id':10,'name':'后八轮'}," +
				"{'id':11,'name':'五轮车'},{'id':12,'name':'单桥'},{'id':13,'name':'双桥'},{'id':14,'name':'四桥'},{'id':15,'name':'五桥'},{'id':16,'name':'六桥'}," +
				"{'id':17,'name':'七桥'},{'id':18,'name':'八桥'},{'id':19,'name':'九桥'},{'id':20,'name':'全挂'},{'id':21,'name':'其他'}]";
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0,len=array.length(); i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				CarModel1 model = new CarModel1();
				model.setId(obj.getInt("id"));
				model.setName(obj.getString("name"));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 车辆类型
	 * @param busType 为2时末项为“不限”，否则为“其他”
	 */
	public static ArrayList<CarModel> getVechileType(int busType) {
		ArrayList<CarModel> list = new ArrayList<CarModel>();
		String content;
		// The two lists differ only in their last entry: id 999 "其他" for any busType but 2, and id
		// 0 "不限" for 2. Ids do not follow list order, so callers should match by id, not by index.
		if(busType!=2) {
			content = "[{'id':1,'Na':'平板车'},{'id':5,'Na':'厢式车'},{'id':7,'Na':'冷藏车'},{'id':3,'Na':'高栏车'},{'id':2,'Na':'低栏车'},{'id':4,'Na':'半封闭车'},{'id':6,'Na':'自卸车'},{'id':999,'Na':'其他'}]";
		}else{
			content = "[{'id':1,'Na':'平板车'},{'id':5,'Na':'厢式车'},{'id':7,'Na':'冷藏车'},{'id':3,'Na':'高栏车'},{'id':2,'Na':'低栏车'},{'id':4,'Na':'半封闭车'},{'id':6,'Na':'自卸车'},{'id':0,'Na':'不限'}]";
		}
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0,len=array.length(); i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				CarModel model = new CarModel();
				model.setId(obj.getInt("id"));
				model.setName(obj.getString("Na"));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	public static ArrayList<String> getVechileLength(int busType) {
		ArrayList<String> list = new ArrayList<String>();
		// The lengths are kept as strings, so the list can also hold the text entry.
		String [] lengths=new String[]{"4.2","5.2","5.6","6.2","6.8","7.2","7.6","8","8.6","9.6","12.5","13","13.5","15","17.5"};
		String [] lengthsnoLimit=new String[]{"4.2","5.2","5.6","6.2","6.8","7.2","7.6","8","8.6","9.6","12.5","13","13.5","15","17.5","不限"};
		// busType 2 selects the 16-entry array that ends in "不限"; any other value keeps the 15
		// numeric lengths.
		if (busType==2){
			lengths=lengthsnoLimit;
		}
		for (int j = 0; j < lengths.length; j++) {
			list.add(lengths[j]);
		}
		return list;
	}
	public static ArrayList<PhoneModel> getPhoneModel(){
		ArrayList<PhoneModel> list = new ArrayList<PhoneModel>();
		// This follows the same layout as the vehicle types, with the name under "Na". Ids 4 and 5
		// appear out of order and the last id is 999.
		String content = "[{'id':1,'Na':'华为'},{'id':2,'Na':'小米'},{'id':3,'Na':'三星'},{'id':5,'Na':'魅族'},{'id':4,'Na':'酷派'},{'id':6,'Na':'VIVO'},{'id':7,'Na':'OPPO'},{'id':999,'Na':'其他'}]";
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0,len=array.length(); i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				PhoneModel model = new PhoneModel();
				model.setId(obj.getInt("id"));
				model.setName(obj.getString("Na"));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


}
