/*
 * Bound service that uploads images or a file for an event as a multipart POST. A client binds,
 * takes the DownloadBinder and calls start(). start() builds fields from the stored phone number,
 * login token and HdcUtil values, then attaches streams by fileType: up to five images from the
 * shared Bimp.drr list for type 2, or the file at filePath for types 3 and 4. Every outcome is
 * reported by event id through DynamicUtiils.sendMessageUploadProgress.
 */
package com.beldalin.e6yundriver.etms.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.E6EventType;
import com.beldalin.e6yundriver.etms.chooseimageview.Bimp;
import com.beldalin.e6yundriver.util.DynamicUtiils;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageService extends Service {
	private boolean cancelled;
	private DownloadBinder binder = new DownloadBinder();
	private String uploadFileUrl = YunDaoleUrlHelper.getUploadFileOrImg();
	UserSharedPreferences userMsg;
	UserSharedPreferences uspf_telphone;
	FinalHttp fh = HttpUtils.getSSLFinalClinet();
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		userMsg = new UserSharedPreferences(this);
		// The token preferences are scoped by the phone number read from userMsg, so they must be
		// created after it.
		uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelled=true;
	}
	
	
	/**
	 * Runs on the caller's thread up to fh.post, so type 2 image compression happens synchronously
	 * here; the server's answer arrives later in the AjaxCallBack.
	 */
	private void startDownload(int tmpEventId,int sourceFlag,int eventID,String filePath,String postUrl,int fileType) {
		cancelled=false;
		
		AjaxParams params = new AjaxParams();
		Log.d("msg", "图片开始上传");
		try {
			params.put("m", HdcUtil.getUserPhoneIMIE(this));
			params.put("p",userMsg.getPhoneNum());
			params.put("tk", uspf_telphone.getLogonBean().getToken());
			params.put("vc",String.valueOf(HdcUtil.getVersionCode(this)));
			params.put("apptp", "1");
			params.put("eventid", eventID + "");
			params.put("filetype", fileType + "");
			if(fileType==2){// 上传所选的图片，最多五张
				// Index 0 is read unconditionally, so an empty Bimp.drr throws here and is
				// reported as UPLOAD_FAIL by the generic catch.
				String thepath=Bimp.drr.get(0);
				String thepath1="";
				String thepath2="";
				String thepath3="";
				String thepath4="";
				// Any later slot stays an empty string when the list is shorter; for example,
				// three paths fill thepath, thepath1 and thepath2, and the checks below skip the
				// last two.
				if(Bimp.drr.size()>1){
					thepath1=Bimp.drr.get(1);
				}
				if(Bimp.drr.size()>2){
					thepath2=Bimp.drr.get(2);
				}
				if(Bimp.drr.size()>3){
					thepath3=Bimp.drr.get(3);
				}
				if(Bimp.drr.size()>4){
					thepath4=Bimp.drr.get(4);
				}
				LogUtil.printd("thepath--->>", thepath+"=="+thepath1+"=="+thepath2+"=="+thepath3+"=="+thepath4);
					if(thepath!=null && !"".equals(thepath)){
						if(thepath.length()>0){
					// Each image is compressed through ImageUtil against 1080 by 1920 bounds and
					// attached with its file's modification time as the part's file name.
					InputStream is=ImageUtil.getCmpImg2Stream(thepath,1080f,1920f);
					LogUtil.printd("bit-->>", is.toString());
						params.put("imgstream",is,getDateString(thepath));}
					}
					if(thepath1!=null && !"".equals(thepath1)){
						if(thepath1.length()>0)
					params.put("imgstream2",ImageUtil.getCmpImg2Stream(thepath1,1080f,1920f),getDateString(thepath1));
					}
					if(thepath2!=null && !"".equals(thepath2)){
						if(thepath2.length()>0)
					params.put("imgstream3",ImageUtil.getCmpImg2Stream(thepath2,1080f,1920f),getDateString(thepath2));
					}
					if(thepath3!=null && !"".equals(thepath3)){
						if(thepath3.length()>0)
							params.put("imgstream4",ImageUtil.getCmpImg2Stream(thepath3,1080f,1920f),getDateString(thepath3));
					}
					if(thepath4!=null && !"".equals(thepath4)){
						if(thepath4.length()>0)
							params.put("imgstream5",ImageUtil.getCmpImg2Stream(thepath4,1080f,1920f),getDateString(thepath4));
					}
					// The shared selection is cleared as soon as the streams are attached, so it
					// is gone whatever the upload's outcome.
					Bimp.bmp.clear();
					Bimp.drr.clear();
					Bimp.max = 0;
			}else if(fileType==3){
				// Types 3 and 4 send the raw file at filePath; a missing file raises
				// FileNotFoundException and reports UPLOAD_FAIL.
				params.put("imgstream", new FileInputStream(new File(filePath))); 
			}else if(fileType==4){
					params.put("imgstream", new FileInputStream(new File(filePath))); 
			}
		} catch (FileNotFoundException e) {
			DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
			e.printStackTrace();
			return;
		}catch(Exception e){
			DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
			e.printStackTrace();
			return;
		}
		// The post runs only when building params succeeded above.
		fh.post(postUrl, params, new AjaxCallBack(){

			@Override
			public void onLoading(long count, long current) {
				
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
			}
			
			@Override 
			public void onSuccess(Object o) {
				try {
					System.out.println("ttt-->>" + o);
					JSONObject res = new JSONObject(o.toString());
					// Only status 1 counts as success; status 6, any other value, or a body
					// without an integer status all report UPLOAD_FAIL.
					int status = res.getInt("status");
					if(status==1){//上传成功
						Log.d("msg", "图片上传成功");
						System.out.println("ttt22-->>" + o);
						// The event's saved path is removed only after a successful upload.
						userMsg.removeEventIDPath(eventID+"");
						DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_SUCCESS,eventID);
					}else if(status==6){
						DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
					}else{
						DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
					}
				} catch (JSONException e) {
					DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
					e.printStackTrace();
				}
			}
		});
	}
	
	
	public class DownloadBinder extends Binder{
		
		public void start(int tmpEventId, int sourceFlag, int eventID, String filePath,
				String postUrl,int fileType){
			startDownload(tmpEventId,sourceFlag,eventID,filePath,postUrl,fileType);
		}
		
		/*
		 * 取消下载  
		 */
		public void cancel(){
			// Only sets the flag; startDownload resets it to false on each start.
			cancelled=true;
		}
		/*
		 * 是否取消下载
		 */
		public boolean isCancelled(){
			return cancelled;
		}
	}
	
	
	/**
	 * Formats the file's last-modified time as yyyy-MM-dd HH:mm:ss in the default time zone;
	 * File.lastModified returns 0 for a missing file, which gives the 1970 epoch instant.
	 */
	public String getDateString(String path){
		Date fileDate = null;
		File file = new File(path);
		Long longDate = file.lastModified();
		fileDate = new Date(longDate);
		SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String stringDate = DateFor.format(fileDate);
		return stringDate;
	}

}
