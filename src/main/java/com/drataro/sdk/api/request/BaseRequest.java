package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.db.PMSDB;

/**
 * Base of every API request: the context, the APIManager that sends it and the message-box DB.
 */
public class BaseRequest {
	protected Context mContext;
	protected APIManager apiManager;
	protected PMSDB mDB;
	/** Set when a request (all of its pages) has finished. */
	protected boolean isComplete;

	/**
	 * Each request builds its own APIManager; mDB comes from PMSDB.getInstance.
	 */
	public BaseRequest(Context context) {
		mContext = context;
		apiManager = new APIManager(context);
		mDB = PMSDB.getInstance(context);
	}
}
