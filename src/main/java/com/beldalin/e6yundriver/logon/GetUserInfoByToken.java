package com.beldalin.e6yundriver.logon;

import android.content.Context;

import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用登录令牌取司机信息，并把返回的 "da" 对象转成 LogonBean
 */
public class GetUserInfoByToken {

	/**
	 * 以设备号 m、手机号 p、令牌 tk、版本号 vc 和应用类型 apptp 请求司机信息，结果交给 callBack
	 */
	public static void GetInfoByToken(Context context, String imei, String phone, String token,
			AjaxCallBack<String> callBack) {
		AjaxParams params = new AjaxParams();
		params.put("m", imei);
		params.put("p", phone);
		params.put("tk", token);
		params.put("vc", String.valueOf(HdcUtil.getVersionCode(context)));
		params.put("apptp", "" + new UserSharedPreferences(context).getAppType());
		HttpUtils.getSSLFinalClinet().post(YunDaoleUrlHelper.getInfoByToken(), params, callBack);
	}

	/**
	 * 司机信息对象转成 LogonBean，da 为 null 时返回 null。
	 * 键：drId 司机id、dNa 姓名、ph 手机、regN、aSta 审核状态、tk 令牌、secret，
	 * grdid/grdna/totexpce/nggrdna/ngexpce 等级信息，默认车辆 vTId 车型、vLn 车长、vLd 载重、vNo 车牌、
	 * vls 体积、iscs、isdd、vstruct 构造、vwidth、vheight；其余键与本地保存时同名
	 * （beforeTime、HasRunningBill、HasForceBill、ForceReqNo、ForceCompany、realName、merchantId、hdbUserId、headUrl）。
	 * 缺少的键取与本地读取时相同的默认值。
	 */
	public static LogonBean parseLogin(JSONObject da) {
		if (da == null) {
			return null;
		}
		LogonBean bean = new LogonBean();
		bean.setDriverID(da.optString("drId", "0"));
		bean.setDriverName(da.optString("dNa"));
		bean.setDriverPhone(da.optString("ph"));
		bean.setRegName(da.optString("regN"));
		bean.setAuditStatus(da.optString("aSta"));
		bean.setToken(da.optString("tk"));
		bean.setSecret(da.optString("secret"));
		bean.setBeforeTime(da.optString("beforeTime"));
		bean.setHasRunningBill(da.optString("HasRunningBill", "0"));
		bean.setHasForceBill(da.optString("HasForceBill", "0"));
		bean.setForceReqNo(da.optString("ForceReqNo"));
		bean.setForceCompany(da.optString("ForceCompany"));
		bean.setCarModel(da.optInt("vTId"));
		bean.setCarLengthInMm(da.optInt("vLn"));
		bean.setCarCarryInGram(da.optInt("vLd"));
		bean.setCarPlateNumber(da.optString("vNo"));
		bean.setRealName(da.optString("realName"));
		bean.setMerchantId(da.optString("merchantId"));
		bean.setHdbUserId(da.optString("hdbUserId"));
		bean.setHeadUrl(da.optString("headUrl"));
		bean.setGid(da.optString("grdid", "0"));
		bean.setGrade(da.optString("grdna"));
		bean.setGradeValue(da.optString("totexpce", "0"));
		bean.setNextGrade(da.optString("nggrdna"));
		bean.setUpgradeValue(da.optString("ngexpce", "0"));
		bean.setCarCarryTiji(da.optString("vls"));
		bean.setIsJianguan(da.optInt("iscs"));
		bean.setIsShuangjia(da.optInt("isdd"));
		bean.setGouzao(da.optInt("vstruct"));
		bean.setCarWidth(da.optString("vwidth"));
		bean.setCarHeight(da.optString("vheight"));
		return bean;
	}

	/**
	 * 同上，参数为 fastjson 的对象
	 */
	public static LogonBean parseLogin(com.alibaba.fastjson.JSONObject da) {
		if (da == null) {
			return null;
		}
		try {
			return parseLogin(new JSONObject(da.toJSONString()));
		} catch (JSONException e) {
			return null;
		}
	}
}
