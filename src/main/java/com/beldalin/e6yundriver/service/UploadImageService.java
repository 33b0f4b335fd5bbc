/*
 * Bound service that uploads one file per start call as a multipart POST through FinalHttp. A
 * client binds, gets a DownloadBinder and calls start with user, version, event and file-type
 * data. startDownload packs these into a DES3-encrypted sid parameter, attaches the file stream
 * and posts it to the given URL. The outcome is reported only as an UPLOAD_SUCCESS or UPLOAD_FAIL
 * event tagged with the event id. A status-1 reply also removes that event's saved path from
 * UserMsgSharedPreference. The cancelled flag is set by cancel or onDestroy and cleared by each
 * new start.
 */
package com.beldalin.e6yundriver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.E6EventType;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.DynamicUtiils;
import com.beldalin.e6yundriver.util.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageService extends Service {

	private DownloadBinder binder = new DownloadBinder();

	private boolean cancelled;

	FinalHttp fh = new FinalHttp();
	UserMsgSharedPreference userMsg;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created once the service's context is ready in onCreate; the upload success callback
		// relies on it.
		userMsg = new UserMsgSharedPreference(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        cancelled = true;
	}

	public class DownloadBinder extends Binder {
		public void start(int driverUserID, int localVersionCode, int eventID,
				String thisLarge, String uploadFileUrl, int filetype) {
			startDownload(driverUserID, localVersionCode, eventID, thisLarge,
					uploadFileUrl, filetype);
		}

		public void cancel() {
			cancelled = true;
			return;
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}

	private void startDownload(int driverUserID, int localVersionCode,
			final int eventID, String thisLarge, String uploadFileUrl,
			int filetype) {
		// Each new start resets the flag, so a cancel issued before this call does not carry over.
		cancelled = false;
		AjaxParams params = new AjaxParams();
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", driverUserID + "");
			obj.put("version", localVersionCode + "");
			obj.put("eventid", eventID + "");
			obj.put("filetype", filetype + "");
			DES3 des3 = new DES3();
			String instr = des3.encrypt(obj.toString());
			// The encrypted text may contain '+', which form encoding would read as a space, so it
			// is escaped by hand.
			instr = instr.replace("+", "%2B");
			params.put("sid", instr);
			// 图片压缩后上传
			if (filetype == 2) {
				InputStream bit = ImageUtil.getCmpImg2Stream(thisLarge.replace("file://", ""), 600f, 800f);
				  params.put("imgstream", bit);
			} else if (filetype == 3) {
				InputStream bit = new FileInputStream(new File(thisLarge));
				params.put("imgstream", bit);
			} else if (filetype == 4) {
				InputStream bit = new FileInputStream(new File(thisLarge));
				params.put("imgstream", bit);
			}
		} catch (FileNotFoundException e) {
			DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
			e.printStackTrace();
			return;
		} catch (JSONException e) {
			DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
			e.printStackTrace();
			return;
		}catch (Exception e) {
			DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
			e.printStackTrace();
			return;
		}
		fh.post(uploadFileUrl, params, new AjaxCallBack() {
			public void onLoading(long count, long current) {
			}

			public void onFailure(Throwable t, String strMsg) {
				DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
			}

			// Only status 1 counts as success; status 6, any other status and an unparsable body
			// all report UPLOAD_FAIL.
			public void onSuccess(Object t) {
				try {
					JSONObject obj = new JSONObject(t.toString());
					int status = obj.getInt("status");
					if (status == 1) {
						userMsg.removeEventIDPath(eventID+"");
						DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_SUCCESS,eventID);
					} else if (status == 6) {
						DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
					} else {
						DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
					}
				} catch (JSONException e) {
					DynamicUtiils.sendMessageUploadProgress(E6EventType.UPLOAD_FAIL,eventID);
					e.printStackTrace();
				}
			};
		});
	}

}
