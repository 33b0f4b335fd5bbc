/*
 * Sends a reply described by a ReplyBean to one of two endpoints and reports the outcome through
 * the ReplySuccess and ReplyFail callbacks. On a response with status "1" it first shows the
 * points and level-up toast from the returned fields. Both callbacks are called without a null
 * check, so callers must set them before the response arrives.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.ReplyBean;
import com.beldalin.e6yundriver.rank.IntegralAddedToast;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ReplyDynamic {
	private String urlForList= UrlBean.getUrlPrex() + "/AddRelatedReply";
	private String urlForDetail= UrlBean.getUrlPrex() + "/AddRelatedReplyNew";
	private ReplySuccess repSuccess;
	private ReplyFail repFail;
	private Activity activity;
	public ReplyDynamic(Activity ac) {
		activity=ac;
	}
	
	/**
	 * A from of 1 selects the list endpoint and 2 the detail endpoint; any other value leaves the
	 * URL empty.
	 */
	public void reply(ReplyBean bean, int from){
		UserSharedPreferences sp=new UserSharedPreferences(activity);
		UserSharedPreferences userSp = new UserSharedPreferences(
				activity, sp.getPhoneNum());
		String urlStr="";
		if(from==1)
			urlStr=urlForList;
		else if(from==2)
			urlStr=urlForDetail;
		AjaxParams params =ReqParams.getParams(activity);
		params.put("cId", bean.gettId());
		params.put("cTp", bean.getDytp()); //相关信息类型
		params.put("rTp", bean.getrTp());  //评论类型
		params.put("Id", bean.getId());
		params.put("fId", bean.getfId());   //回复人id
		params.put("fNm", bean.getfNm()); //回复人称呼
		params.put("fReg", bean.getfReg());
		params.put("flon", bean.getFlon());//经度
		params.put("flat", bean.getFlat());
		params.put("loc", bean.getLoc());
		params.put("rk", HdcUtil.repalceBlank(bean.getRk()));   //回复内容
		params.put("drId", bean.getDrId());
		FinalHttp fh = HttpUtils.getSSLFinalClinet();
		fh.post(urlStr, params, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject obj = JSON.parseObject(t);
				// The points toast needs a parsed object with "s" equal to "1"; "expce",
				// "isupgrad", "gradid" and "upmsg" are passed on unchecked.
				if(obj!=null && "1".equals(obj.getString("s"))){
					String expce = obj.getString("expce");
					String isUp = obj.getString("isupgrad");
					String gradeId = obj.getString("gradid");
					String upMsg = obj.getString("upmsg");
					IntegralAddedToast.show(activity, expce, isUp, gradeId, upMsg);
				}
				// Called for every response that reaches this point, whatever its status, so the
				// listener must read "s" from the raw JSON itself.
				repSuccess.onRepSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// The fail callback runs before the toast, and receives neither the error nor the
				// message.
				repFail.onFail();
				ToastUtils.show(R.string.server_error);
			}
		});
	}
	public void setRepSuccess(ReplySuccess repSuccess) {
		this.repSuccess = repSuccess;
	}
	public void setRepFail(ReplyFail repFail) {
		this.repFail = repFail;
	}
	public interface ReplySuccess{
		public void onRepSuccess(String json);
	}
	
	public interface ReplyFail{
		public void onFail();
	}
	
	
	
}
