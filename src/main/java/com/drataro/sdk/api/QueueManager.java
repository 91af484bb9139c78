/*
 * Holds one process-wide Volley RequestQueue that APIManager posts its requests to. The queue is
 * built once, when QueueManagerHolder is first loaded, on a TLS stack that uses the platform's
 * default trust managers, with no response cache and six network threads. If construction fails or
 * stop() has run, requestQueue is null and addRequestQueue drops requests without any error.
 */
package com.drataro.sdk.api;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.drataro.sdk.common.security.TlsSocketFactory;
import com.drataro.sdk.common.util.CLog;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class QueueManager {

	// singleton
	private static class QueueManagerHolder {
		private static final QueueManager INSTANCE;
		static {
			INSTANCE = new QueueManager();
		}
	}

	public static QueueManager getInstance() {
		return QueueManagerHolder.INSTANCE;
	}

	private final int THREAD_POOL_COUNT = 6;
	private RequestQueue requestQueue = null;
	private QueueManager() {
		try {
			if (requestQueue == null) {
				// Platform default certificate validation
				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system's default set of trusted CAs.
				trustManagerFactory.init((KeyStore) null);
				TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

				TlsSocketFactory socketFactory = new TlsSocketFactory(trustManagers, new SecureRandom());
				HurlStack hurlStack = new HurlStack(null, socketFactory);

				BasicNetwork network = new BasicNetwork(hurlStack);
				// NoCache matches the setShouldCache(false) in APIManager, and six dispatcher
				// threads handle requests in parallel.
				requestQueue = new RequestQueue(new NoCache(), network, THREAD_POOL_COUNT);
				requestQueue.start();
			}
		} catch (Exception e) {
			CLog.e(e.toString());
		}
	}

	public void addRequestQueue(StringRequest strRequest) {
		if (requestQueue != null) {
			requestQueue.add(strRequest);
		}
	}
	
	public RequestQueue getRequestQueue() {
	    return requestQueue;
	}

	@Deprecated
	public void stop() {
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
	}
}
