/*
 * Replacement for the app's backend: uploads. Pictures, voice and video come as multipart parts
 * (afinal and xUtils); each file is stored in the state and served back under the URL that the
 * answer hands out: <the host asked>/files/<key>.
 */
package com.beldalin.backend;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class UploadRoutes implements Routes {
	@Override
	public void register(Map<String, Handler> on) {
		on.put("/api/upload/fildUploadWithCustomeName", this::uploadFiles);
		on.put("/H5/UpLoad/UploadFileOrImg", this::uploadEventFiles);
		on.put("/home/appUpload", this::uploadPicture);
		on.put("/home/appupload", this::uploadPicture);
		on.put("/files/*", this::serve);
	}

	private static State.Upload store(Call c, Call.Part p) {
		State.Upload u = c.state.store(p.bytes, p.fileName, p.contentType);
		for (Map.Entry<String, String> e : c.params.entrySet()) {
			if (!e.getKey().equals("tk") && !e.getKey().equals("token")) {
				u.meta.addProperty(e.getKey(), e.getValue());
			}
		}
		u.meta.addProperty("field", p.name);
		u.meta.addProperty("url", c.base() + "/files/" + u.key);
		return u;
	}

	/** Multipart {files..., customerId, businessTypeKey, folderUrl}: result [{fileUrl, fileName, fileSize}]. */
	Object uploadFiles(Call c) {
		if (c.files.isEmpty()) {
			return Reply.fail("没有上传的文件");
		}
		JsonArray result = new JsonArray();
		for (Call.Part p : c.files) {
			State.Upload u = store(c, p);
			JsonObject o = new JsonObject();
			o.add("fileUrl", u.meta.get("url"));
			o.addProperty("fileName", p.fileName);
			o.addProperty("fileSize", p.bytes.length);
			result.add(o);
		}
		return Reply.ok(result);
	}

	/**
	 * Multipart {m, p, tk, vc, apptp, eventid, filetype, imgstream, imgstream2..5} of a transport
	 * event: {status: 1, message, data: [urls]}; a bad token or no file: {status: 0, message}.
	 */
	Object uploadEventFiles(Call c) {
		JsonObject answer = new JsonObject();
		try {
			long driverId = c.driverId();
			if (c.files.isEmpty()) {
				throw Reply.error(Reply.FAILURE, "没有上传的文件");
			}
			JsonArray urls = new JsonArray();
			for (Call.Part p : c.files) {
				State.Upload u = store(c, p);
				u.meta.addProperty("driverId", driverId);
				urls.add(u.meta.get("url"));
			}
			answer.addProperty("status", 1);
			answer.addProperty("message", "上传成功");
			answer.add("data", urls);
		} catch (Reply.Error e) {
			answer.addProperty("status", 0);
			answer.add("message", e.body.get("message"));
		}
		return answer;
	}

	/** Multipart {file, userID, userType, photoType, apptp}: {status: "1", photoID, imgurl}. */
	Object uploadPicture(Call c) {
		JsonObject answer = new JsonObject();
		if (c.files.isEmpty()) {
			answer.addProperty("status", "0");
			answer.addProperty("message", "没有上传的文件");
			return answer;
		}
		State.Upload u = store(c, c.files.get(0));
		answer.addProperty("status", "1");
		answer.addProperty("photoID", u.key);
		answer.add("imgurl", u.meta.get("url"));
		return answer;
	}

	/** GET /files/<key>: the stored bytes. */
	Object serve(Call c) {
		State.Upload u = c.state.files.get(c.path.substring("/files/".length()));
		return u == null ? new Call.Raw(404, "text/plain", new byte[0]) : new Call.Raw(200, u.contentType, u.bytes);
	}
}
