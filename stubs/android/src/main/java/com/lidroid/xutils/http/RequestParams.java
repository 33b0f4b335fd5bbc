// Replacement for xUtils (com.lidroid.xutils): the parameters of an HttpUtils request: headers and
// a body that is the entity set, or else the body parameters as a url-encoded form, or as
// multipart/form-data (Apache httpmime) once a file is added. A GET sends the body parameters as
// its query instead.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final Charset charset;
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private HttpEntity bodyEntity;

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charsetName) {
		this.charset = Charset.forName(charsetName);
	}

	public void addHeader(String name, String value) {
		headers.add(new String[]{name, value});
	}

	/** Sets the Content-Type header of the request. */
	public void setContentType(String contentType) {
		for (int i = headers.size() - 1; i >= 0; i--) {
			if ("Content-Type".equalsIgnoreCase(headers.get(i)[0])) {
				headers.remove(i);
			}
		}
		addHeader("Content-Type", contentType);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	/** The file is read when the request is sent. */
	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	/** The body parameters as a query string (without '?'), for a method without a body. */
	public String getQueryString() {
		return URLEncodedUtils.format(bodyParams, charset);
	}

	/** The body: the entity set, else the body parameters and files; null when there is none. */
	public HttpEntity getEntity() {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		if (!fileParams.isEmpty()) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(charset);
			ContentType text = ContentType.create("text/plain", charset);
			for (NameValuePair p : bodyParams) {
				builder.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(), text);
			}
			for (Map.Entry<String, File> e : fileParams.entrySet()) {
				builder.addBinaryBody(e.getKey(), e.getValue(), ContentType.APPLICATION_OCTET_STREAM,
						e.getValue().getName());
			}
			return builder.build();
		}
		return bodyParams.isEmpty() ? null : new UrlEncodedFormEntity(bodyParams, charset);
	}
}
