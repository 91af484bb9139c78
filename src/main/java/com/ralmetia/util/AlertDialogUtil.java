package com.ralmetia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.ralmetia.R;

/**
 * The app's common dialogs.
 */
public class AlertDialogUtil {

	/** Asks before leaving; yes finishes the activity. */
	public static void appFinishAlertDialog(final Activity pActivity, WebView pWeb) {
		new AlertDialog.Builder(pActivity)
				.setTitle(R.string.app_finish_title)
				.setMessage(R.string.app_finish_msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pActivity.finish();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}

	/** Asks whether to open a page whose certificate is not trusted: continue proceeds, cancel cancels. */
	public static void sslErrorAlertDialog(Activity pActivity, WebView pWeb, final SslErrorHandler handler) {
		new AlertDialog.Builder(pActivity)
				.setTitle(R.string.ssl_error_title)
				.setMessage(R.string.ssl_error_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.ssl_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The page load stays pending until one of the two buttons answers.
						handler.proceed();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				})
				.show();
	}

	/** Tells that there is no network. */
	public static void netStateAlertDialog(Activity pActivity, Activity pOwner) {
		// The text comes from pOwner's resources, while the dialog is shown on pActivity.
		confirmAlert(pActivity, pOwner.getString(R.string.net_state_title), pOwner.getString(R.string.net_state_msg));
	}

	/** A message with one OK button. */
	public static void confirmAlert(Activity pActivity, String title, String message) {
		// A null listener means OK only dismisses the dialog.
		new AlertDialog.Builder(pActivity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
