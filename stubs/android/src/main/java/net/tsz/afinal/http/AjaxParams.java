// Replacement for afinal (net.tsz.afinal): the request parameters of FinalHttp. String values go
// out as a url-encoded UTF-8 form; once a file or stream is put, the request becomes
// multipart/form-data (built with Apache httpmime).
package net.tsz.afinal.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, Object> fileParams = new LinkedHashMap<String, Object>();
	private final Map<String, String> fileNames = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** The file is read when the request is sent. */
	public void put(String key, File file) {
		if (key != null && file != null) {
			fileParams.put(key, file);
			fileNames.put(key, file.getName());
		}
	}

	public void put(String key, InputStream stream) {
		put(key, stream, "nofilename");
	}

	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			fileParams.put(key, stream);
			fileNames.put(key, fileName);
		}
	}

	/** The request body: multipart when a file or stream was put, else a url-encoded form. */
	public HttpEntity getEntity() {
		if (fileParams.isEmpty()) {
			return new UrlEncodedFormEntity(pairs(), StandardCharsets.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			builder.addTextBody(e.getKey(), e.getValue(), text);
		}
		for (Map.Entry<String, Object> e : fileParams.entrySet()) {
			String name = fileNames.get(e.getKey());
			if (e.getValue() instanceof File) {
				builder.addBinaryBody(e.getKey(), (File) e.getValue(), ContentType.APPLICATION_OCTET_STREAM, name);
			} else {
				builder.addBinaryBody(e.getKey(), (InputStream) e.getValue(), ContentType.APPLICATION_OCTET_STREAM, name);
			}
		}
		return builder.build();
	}

	/** The string parameters as a query string (without '?'), for a GET. */
	public String getParamString() {
		return URLEncodedUtils.format(pairs(), StandardCharsets.UTF_8);
	}

	private List<NameValuePair> pairs() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(URLEncodedUtils.format(pairs(), StandardCharsets.UTF_8));
		for (String key : fileParams.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append("=FILE");
		}
		return sb.toString();
	}
}
