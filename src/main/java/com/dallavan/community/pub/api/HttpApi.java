package com.dallavan.community.pub.api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.AppContext;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.R;

/**
 * The one way to the server: POSTs the parameters form-encoded (uploads as multipart) to
 * server_url + path and reads the reply {"statue", "message", "data", "hasnextpage"}.
 * server_url is the string resource of that name; the Java system property server_url overrides it.
 */
public class HttpApi {
	private static final String BOUNDARY = "----BsoftBoundary7e1f";
	private static HttpApi instance;

	public static synchronized HttpApi getInstance() {
		if (instance == null) {
			instance = new HttpApi();
		}
		return instance;
	}

	public static String getBaseUrl() {
		String url = System.getProperty("server_url");
		if (url == null || url.length() == 0) {
			url = AppContext.getContext().getString(R.string.server_url);
		}
		return url.endsWith("/") ? url : url + "/";
	}

	/** The absolute address of a server page, e.g. "/static/protocol_1.html". */
	public static String getUrl(String path) {
		return getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** The address of an image the server keeps; type 1 full picture, 2 avatar, 3 thumbnail, 4 banner. */
	public static String getImageUrl(String path, int type) {
		if (path == null || path.length() == 0) {
			return "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return getUrl("image/" + type + "/" + path);
	}

	/** As getImageUrl, for the copy of the image scaled to sizeSuffix (e.g. "_200x200"). */
	public static String getImageUrl(String path, String sizeSuffix, int type) {
		if (path == null || path.length() == 0) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		return getImageUrl(dot > path.lastIndexOf('/') ? path.substring(0, dot) + sizeSuffix
				+ path.substring(dot) : path + sizeSuffix, type);
	}

	public static int getDefaultDoctorHeader(int sexcode) {
		return sexcode == 1 ? R.drawable.doc_header_man : R.drawable.doc_header;
	}

	/** Posts the parameters; the reply's data (an object) becomes result.data, parsed into clazz. */
	@SuppressWarnings("unchecked")
	public <T> ResultModel<T> parserData(Class<?> clazz, String path, BsoftNameValuePair... params) {
		ResultModel<T> result = new ResultModel<T>();
		JSONObject reply = post(result, path, formBody(params), "application/x-www-form-urlencoded");
		if (reply != null) {
			Object data = reply.get("data");
			if (data instanceof JSONObject) {
				result.data = (T) ((JSONObject) data).toJavaObject(clazz);
			}
		}
		return result;
	}

	/** Posts the parameters; the reply's data (an array) becomes result.list, an ArrayList of clazz. */
	@SuppressWarnings("unchecked")
	public <T> ResultModel<T> parserArray(Class<?> clazz, String path, BsoftNameValuePair... params) {
		ResultModel<T> result = new ResultModel<T>();
		JSONObject reply = post(result, path, formBody(params), "application/x-www-form-urlencoded");
		if (reply != null) {
			Object data = reply.get("data");
			if (data instanceof JSONArray) {
				result.list = (T) new ArrayList<Object>(((JSONArray) data).toJavaList(clazz));
			}
		}
		return result;
	}

	/**
	 * Uploads a record: the parameters and the pictures named by recipes and reports (local paths;
	 * empty slots are skipped) as multipart, into result.
	 */
	public <T> ResultModel<T> postEhr(ResultModel<T> result, String path, String[] recipes, String[] reports,
			BsoftNameValuePair... params) {
		return postFiles(result, path, new String[] { "recipe", "report" }, new String[][] { recipes, reports }, params);
	}

	/**
	 * Uploads the parameters and, under each part name names[i], the files that files[i] names (local
	 * paths; empty slots are skipped) as multipart, into result.
	 */
	public <T> ResultModel<T> postFiles(ResultModel<T> result, String path, String[] names, String[][] files,
			BsoftNameValuePair... params) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (BsoftNameValuePair p : params) {
				if (p.getValue() == null) {
					continue;
				}
				part(body, "Content-Disposition: form-data; name=\"" + p.getName() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
				body.write(p.getValue().getBytes("UTF-8"));
				body.write("\r\n".getBytes("UTF-8"));
			}
			for (int i = 0; i < names.length; i++) {
				fileParts(body, names[i], files[i]);
			}
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			post(result, path, body.toByteArray(), "multipart/form-data; boundary=" + BOUNDARY);
		} catch (IOException e) {
			fail(result, e);
		}
		return result;
	}

	private static void part(ByteArrayOutputStream body, String headers) throws IOException {
		body.write(("--" + BOUNDARY + "\r\n" + headers).getBytes("UTF-8"));
	}

	private static void fileParts(ByteArrayOutputStream body, String name, String[] paths) throws IOException {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (path == null || path.length() == 0) {
				continue;
			}
			File file = new File(path);
			part(body, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			body.write("\r\n".getBytes("UTF-8"));
		}
	}

	private static byte[] formBody(BsoftNameValuePair... params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (BsoftNameValuePair p : params) {
				if (p.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends the body and fills statue, message and hasnextpage; returns the reply, or null on failure. */
	private JSONObject post(ResultModel<?> result, String path, byte[] body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getUrl(path)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, text);
				in.close();
			}
			JSONObject reply = JSON.parseObject(text.toString("UTF-8"));
			if (reply == null) {
				result.statue = 0;
				result.message = "服务器无响应";
				return null;
			}
			result.statue = reply.getIntValue("statue");
			result.message = reply.getString("message");
			result.hasnextpage = reply.getBooleanValue("hasnextpage");
			return reply;
		} catch (Exception e) {
			fail(result, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void fail(ResultModel<?> result, Exception e) {
		e.printStackTrace();
		result.statue = 0;
		result.message = "网络连接失败，请稍后重试";
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
