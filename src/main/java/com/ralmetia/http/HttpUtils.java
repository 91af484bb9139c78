/*
 * Reports push events to the server with an HTTP form POST. Each method sends two fields,
 * `deviceKey` (read from `Utils.REG_ID` at call time) and `pushCode` (the given code), UTF-8
 * encoded, through a new `DefaultHttpClient`. One method posts to the receive URL and the other to
 * the read URL; otherwise they match. The response body is read into a string and handed to `LOG`.
 * Every exception is caught and printed inside the method, so the declared `throws` never reaches
 * callers.
 */
package com.ralmetia.http;

import com.ralmetia.util.LOG;
import com.ralmetia.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * Tells the server that the push with code `pCode` reached this device, using
	 * `HTTP_POST_MSG_URL`.
	 */
	public static void httpRequestPostMsgReceive(String pCode) throws Exception{

		try {

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Utils.HTTP_POST_MSG_URL);

			// form parameters
			List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
			urlParameters.add(new BasicNameValuePair("deviceKey", Utils.REG_ID));
			urlParameters.add(new BasicNameValuePair("pushCode", pCode));

			LOG.info(HttpUtils.class, "code======" + pCode );

			// The entity must be set before `execute`; without it the POST would carry no form
			// fields.
			post.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));

			LOG.info(HttpUtils.class, "post======" + post );

			// Blocks until the server answers, so callers should run this off the UI thread.
			HttpResponse response = client.execute(post);

			LOG.info(HttpUtils.class, "response======" + response );

			// Reading the entity to a string consumes its content stream.
			String result = EntityUtils.toString(response.getEntity());

			LOG.info(HttpUtils.class, "response Entity : " + result);

		} catch (Exception ex) {
			// Network, encoding and HTTP failures all end here, and the method returns normally.
			ex.printStackTrace();
		}

	}

	/**
	 * Same request as the receive method, but it marks the push as read via `HTTP_POST_READ_URL`.
	 */
	public static void httpRequestPostReadMsg(String pCode) throws Exception {

		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Utils.HTTP_POST_READ_URL);

			// form parameters
			List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
			urlParameters.add(new BasicNameValuePair("deviceKey", Utils.REG_ID));
			urlParameters.add(new BasicNameValuePair("pushCode", pCode));

			LOG.info(HttpUtils.class, "code======" + pCode );

			post.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));

			LOG.info(HttpUtils.class, "post======" + post);

			HttpResponse response = client.execute(post);

			LOG.info(HttpUtils.class, "response======" + response );

			String result = EntityUtils.toString(response.getEntity());

			LOG.info(HttpUtils.class, "response Entity : " + result);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
