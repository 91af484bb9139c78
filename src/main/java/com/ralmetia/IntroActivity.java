/*
 * Shows the intro screen, prepares the PMS push SDK and its popups, then opens MainActivity. On a
 * device whose "app_first" flag is still false a non-cancelable dialog asks about push receipt
 * first; otherwise init starts at once. startInit chains DeviceCert, an optional LoginPms (only
 * when mstrCustId is non-empty) and NewMsg, and each response path posts irun, which forwards the
 * launch intent's extras and any rtnUrl link to MainActivity. mPrefs, mPms and the "app_first"
 * flag are shared by these steps, so pmsSetting must run before any request. Permission checks, an
 * agreement WebView, GCM registration-id storage and a one-time shortcut helper sit alongside.
 */
package com.ralmetia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralmetia.util.AlertDialogUtil;
import com.ralmetia.util.IPMSDootaConts;
import com.ralmetia.util.LOG;
import com.ralmetia.util.Utils;
import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.PMS;
import com.drataro.sdk.PMSPopup;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.api.request.LoginPms;
import com.drataro.sdk.api.request.NewMsg;
import com.drataro.sdk.common.util.PMSPopupUtil;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class IntroActivity extends Activity implements Serializable,IPMSConsts, IPMSDootaConts {

	private static final long serialVersionUID = 1L;

	transient Context context;
	
	/**
	 * Static, so one queue is shared by every instance: irun and permissionCancel posted from API
	 * callbacks, and the removeCallbacks in onBackPressed, all act on this same handler.
	 */
	private static final Handler mHandler = new Handler();

	private transient Context mCon = null;

	private transient Prefs mPrefs = null;

	private transient PMS mPms = null;

	private PMSPopup mPmsPopup = null;

	private Dialog mDialog = null;

	/**
	 * Left empty unless set elsewhere, and startInit skips LoginPms while it is empty; mJoUserData
	 * is sent with it only on login.
	 */
	private String mstrCustId = "";
	private JSONObject mJoUserData = null;

	/**
	 * Set by getNewMsg to "N" or "P" just before the NewMsg request.
	 */
	String type = "";
	
	private static String TAG = "TAG";

	private transient SharedPreferences agreePrefs = null;
	String agree = "";
	
	private ProgressBar mProgressBar;

	private WebView webView;  
	
	/**
	 * Posted one second after a permission result with requestCode 1, so the cancel toast is seen
	 * before the screen fades out.
	 */
	transient Runnable permissionCancel = new Runnable() {
		
		@Override
		public void run() {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.intro);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		context = getApplicationContext();
		
		// The index is kept as a string preference and parsed here, so a non-numeric stored value
		// throws at this line.
		Integer indexNo = Integer.parseInt(Utils.getPerfString(this, "INTRO_INDEX", "0"));
		//This will be 0 or 1 or 2
		String backType = String.format("intro_%d",indexNo);
		
		//Get the image resource
		int idDrawable = getResources().getIdentifier(backType, "drawable", getPackageName());

		LinearLayout llIntroBackground = (LinearLayout) findViewById( R.id.layout_intro );

		llIntroBackground.setBackgroundResource( idDrawable );
		
		// Parsed as (++indexNo) % 3, so the background cycles per launch: a stored "2" shows
		// intro_2 now and saves "0" for the next launch.
		Utils.setPerfString(this, "INTRO_INDEX", ""+(++indexNo%3));
		
		addShortcut(this);
		
		mCon = this;
		
		// mPrefs must exist before pmsSetting and mainCheck, which both read the "app_first" flag
		// from it.
		mPrefs = new Prefs(mCon);
		
		pmsSetting();
		

		/** PMS 서비스 시작 체크 */
		mainCheck("Y");
	}

	/**
	 * While "app_first" is false the push dialog opens for any value of agree, including null from
	 * an unsaved preference.
	 */
	private void mainCheck(String agree) {
		if (!mPrefs.getBoolean("app_first")) {
			if ("Y".equals(agree)) {
				goMain();
			} else {
				goMain();
			}
		} else {
			// The device has already finished a full init, so the push-consent dialog is skipped
			// and init runs directly. MainActivity is also scheduled to open after one second,
			// whether or not the init callbacks have finished; whichever irun comes first opens it.
			startInit();
			mHandler.postDelayed(irun, 1000);
		}
	}

	/** 권한 체크 */
	private void checkDangerousPermissions() {
		// Null when "agree" was never saved; it is passed on to mainCheck as is.
		agreePrefs = getSharedPreferences("agree", MODE_PRIVATE);
		agree = agreePrefs.getString("agree", null);

		String[] permissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};

		int permissionCheck = PackageManager.PERMISSION_GRANTED;
		// The loop stops at the first denied permission, and its index becomes the request code;
		// with the single storage permission that code is 0.
		int i = 0;
		for (; i < permissions.length; i++) {
			permissionCheck = ContextCompat.checkSelfPermission(this, permissions[i]);
			if (permissionCheck == PackageManager.PERMISSION_DENIED) {
				ActivityCompat.requestPermissions(this, permissions, i);
				break;
			}
		}

		// Holds the result for the last permission checked, so it is granted only when the loop
		// ran to the end without a denial.
		if (permissionCheck == PackageManager.PERMISSION_GRANTED){
			Toast.makeText(this, "권한 있음", Toast.LENGTH_LONG).show();
			mainCheck(agree);
		} else {
			Toast.makeText(this, "권한 없음", Toast.LENGTH_LONG).show();
			ActivityCompat.requestPermissions(this, permissions, i);
		}

	}

	private void checkDangerousPermissions(String permission, int requestCode) {
		agreePrefs = getSharedPreferences("agree", MODE_PRIVATE);
		agree = agreePrefs.getString("agree", null);

		String[] permissions = new String[]{permission};
		/** 원하는 권한이 있는지 체크한다. */
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			SharedPreferences.Editor editor = getSharedPreferences("permissionAgree", MODE_PRIVATE).edit();
			editor.putString("permissionAgree", "Y");

			mainCheck(agree);
		} else {
			ActivityCompat.requestPermissions(IntroActivity.this, permissions, requestCode);
			if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {}
		}
	}

	/**
	 * The outcome is chosen by requestCode alone: 0 saves permissionAgree = "Y" and continues to
	 * mainCheck, 1 shows the cancel toast and closes after one second; grantResults is not read.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		/** 사용자가 체크 창을 열어 권한을 허용했는지 확인한다. */
		agreePrefs = getSharedPreferences("agree", MODE_PRIVATE);
		agree = agreePrefs.getString("agree", null);
		if (requestCode == 0) {
			SharedPreferences.Editor editor = getSharedPreferences("permissionAgree", MODE_PRIVATE).edit();
			editor.putString("permissionAgree", "Y");
			editor.commit();

			mainCheck(agree);
		} else if (requestCode == 1) {
			Toast.makeText(this, R.string.permission_cancel_tel_msg, Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(permissionCancel, 1000);
		}
	}

	private void permissionCancel(int requestCode) {
		Toast.makeText(this, requestCode == 0 ? R.string.permission_cancel_media_msg : R.string.permission_cancel_tel_msg, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Both buttons record the choice in Utils.PUSH_STATE and the "pushState" preference before
	 * startInit, so the choice is stored before device registration begins.
	 */
	private void goMain() {
		AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
		menuBuilder.setIcon(R.drawable.icon).setTitle(R.string.doota_dutyfree).setMessage(R.string.confirm_receive_pns).setCancelable(false);

		menuBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.PUSH_STATE = true;
				SharedPreferences.Editor editor = getSharedPreferences("pushState", MODE_PRIVATE).edit();
				editor.putBoolean("pushState", true);
				editor.commit();

				startInit();
			}
		});
		menuBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/** 푸시수신여부 */
				mCon = IntroActivity.this;

				mPrefs = new Prefs(mCon);

				pmsSetting();

				Utils.PUSH_STATE = false;
				SharedPreferences.Editor editor = getSharedPreferences("pushState", MODE_PRIVATE).edit();
				editor.putBoolean("pushState", false);
				editor.commit();

				startInit();
			}
		});
		menuBuilder.create().show();
	}

	/**
	 * Stores the progress bar and WebView in fields that WebViewClientClass and
	 * WebChromeClientClass use, so this must run before those clients get callbacks.
	 */
	private View getAgreementView() {
		View v = LayoutInflater.from(this).inflate(R.layout.view_agreement, null);

		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		webView = (WebView) v.findViewById(R.id.webview);
        //자바 스크립트 사용을 해야할 경우 설정 해준다.
        webView.getSettings().setJavaScriptEnabled(true);
        //웹뷰 내에서 파일을 불러와야 할 경우가 있을 텐데, 웹뷰 내에서 접근을 할 수 있는지 여부
        webView.getSettings().setAllowFileAccess(false);
        //웹뷰 스크롤바 스타일 지정
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //WebViewClient 클래스에서는 페이지 로딩시작, 완료 에러 등을 처리한다.
        webView.setWebViewClient(new WebViewClientClass());
        //WebChromeClient 에서는 javascript 의 alert, confirm 등 또는 웹뷰의 진행도를 처리한다.
        webView.setWebChromeClient(new WebChromeClientClass());
        //웹뷰에 url 을 설정한다.
        webView.loadUrl(Utils.AGREEMENT_URL);

		return v;
	}

	/** 기기 인증 후 로그인(고객 ID가 있는 경우)과 신규 메시지 조회를 진행한다. */
	private void startInit() {
		// The thread only posts to mHandler, so the DeviceCert request itself is started from the
		// handler's thread, not from this worker.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						new DeviceCert(mCon).request(null, new APIManager.APICallback() {
							@Override
							public void response(String code, JSONObject json) {
								// "000" is the success code checked by each callback; any other
								// code skips the rest of the chain and opens MainActivity after
								// one second.
								if ("000".equals(code)) {
									if (!StringUtil.isEmpty(mstrCustId)) {
										new LoginPms(mCon).request(mstrCustId, mJoUserData, new APIManager.APICallback() {
											@Override
											public void response(String code, JSONObject json) {
												if ("000".equals(code)) {
													getNewMsg();
												} else {
													// Dismissed and cleared only when a dialog is held,
													// so a second response path finds null and does not
													// dismiss twice.
													if (mDialog != null) {
														mDialog.dismiss();
														mDialog = null;
													}
													mHandler.postDelayed(irun, 1000);
												}
											}
										});
									} else {
										getNewMsg();
									}
								} else {
									if (mDialog != null) {
										mDialog.dismiss();
										mDialog = null;
									}
									mHandler.postDelayed(irun, 1000);
								}
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * Needs mPms from pmsSetting. Example: with "app_first" true and a stored max id of "57" the
	 * request is type "N" from "57"; a stored "0" or "-1" falls back to type "P" from "-1", as
	 * does a first run.
	 */
	private void getNewMsg() {
		type = "";
		String maxUserMsgId;
		if (mPrefs.getBoolean("app_first")) {
			type = "N";
			maxUserMsgId = mPms.getMaxUserMsgId();
			if (mPms.getMaxUserMsgId().equals("0") || mPms.getMaxUserMsgId().equals("-1")) {
				type = "P";
				maxUserMsgId = "-1";
			}
		} else {
			type = "P";
			maxUserMsgId = "-1";
		}

		new NewMsg(mCon).request(type, maxUserMsgId, "-1", "1", "100", new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject json) {
				if ("000".equals(code)) {
					// The flag is set only on success, so a failed first fetch shows the push
					// dialog again on the next launch, while MainActivity still opens.
					mPrefs.putBoolean("app_first", true);
				}
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				mHandler.postDelayed(irun, 1000);
			}
		});
	}

	/**
	 * Popup and notification options are set on each call; ring, vibrate and popup-activity
	 * defaults only while "app_first" is false, so later launches do not reapply them.
	 */
	private void pmsSetting() {
		mPms = PMS.getInstance(mCon);
		mPms.setPopupSetting(true, mCon.getString(R.string.app_name));
		mPms.setPopupNoti(true);

		LOG.info("TAG", "receiving============" + mPrefs.getBoolean("app_first"));
		if (!mPrefs.getBoolean("app_first")) {
			mPms.setRingMode(true);
			mPms.setVibeMode(true);
			mPms.setIsPopupActivity(true);
			mPms.setNotiOrPopup(false);
		}

		pmsPopupSetting();
	}

	private void pmsPopupSetting() {
		// Layout names, button view types and tag names are registered for text and rich popups;
		// the two listeners are passed in the same order to both popup kinds.
		mPmsPopup = PMS.getPopUpInstance();
		mPmsPopup.setXmlAndDefaultFlag(true);

		mPmsPopup.setLayoutXMLTextResId("pms_text_popup");
		mPmsPopup.setXMLTextButtonType("LinearLayout", "LinearLayout");
		mPmsPopup.setXMLTextButtonTagName("button1", "button2");

		mPmsPopup.setLayoutXMLRichResId("pms_rich_popup");
		mPmsPopup.setXMLRichButtonType("ImageView", "LinearLayout");
		mPmsPopup.setXMLRichButtonTagName("button1", "button2");

		mPmsPopup.setTextBottomBtnClickListener(btnEvent, btnEvent1);
		mPmsPopup.setRichBottomBtnClickListener(btnEvent, btnEvent1);
		mPmsPopup.setRichLinkTouchListener(touchEvent);

		// The settings above take effect through commit, so it stays the last call.
		mPmsPopup.commit();
	}

	// 그냥 Webview를 프로그레스 바와 함께 사용할때 만 사용 하면 된다.  
    private class WebViewClientClass extends WebViewClient{  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);  
            return true;
        }
        
        @Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Whether to proceed or cancel the load is left to AlertDialogUtil, which gets the
			// SslErrorHandler.
			AlertDialogUtil.sslErrorAlertDialog(IntroActivity.this,webView,handler);
			
        }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LOG.info("에러메시지" , description + " ==> " + failingUrl);
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
		}
        	
    }
    
    /**
     * Shows the bar while progress is below 100, hides it at exactly 100, and always passes the
     * value to setProgress.
     */
    private class WebChromeClientClass extends WebChromeClient{
        
    	@Override  
        public void onProgressChanged(WebView view, int newProgress) {  
    		// 프로그래스바 진행이 100이 아닐때 보인다.
            if(newProgress < 100){  
            	mProgressBar.setVisibility(View.VISIBLE); 
            }  
            // 프로그래스바 진행이 100 일때 안보이게 한다.
            else if(newProgress == 100) {  
            	mProgressBar.setVisibility(View.GONE);
            }  
            mProgressBar.setProgress(newProgress);
            
        }  
        
    }
    
	/**
	 * First button of both popup kinds: only closes the popup activity.
	 */
	private final PMSPopupUtil.btnEventListener btnEvent = new PMSPopupUtil.btnEventListener() {
		/** ok 버튼 또는 닫기 버튼 클릭 시 작업 정의 */
		private static final long serialVersionUID = 1L;

		@Override
		public void onClick() {
			mPmsPopup.getActivity().finish();
		}
	};

	/**
	 * Second button: starts the notification receiver before closing the popup activity, so the
	 * receiver is running once the popup is gone.
	 */
	private final PMSPopupUtil.btnEventListener btnEvent1 = new PMSPopupUtil.btnEventListener() {
		private static final long serialVersionUID = 1L;

		/** ok 버튼 또는 닫기 버튼 클릭 시 작업 정의 */
		@Override
		public void onClick() {
			mPmsPopup.startNotiReceiver();

			mPmsPopup.getActivity().finish();

		}
	};

	/**
	 * Links containing Utils.DOMAIN_NAME are wrapped into the app scheme, with the full link both
	 * as query parameter l and as extra "l"; other links open with a plain ACTION_VIEW on the link
	 * itself.
	 */
	private final PMSPopupUtil.touchEventListener touchEvent = new PMSPopupUtil.touchEventListener() {
		/** 메세지 링크문자열 touch시 작업 정의 */
		private static final long serialVersionUID = 1L;

		@Override
		public void onTouch() {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.parse(mPmsPopup.getWebLinkUrl());
			/** 앱 도메인 링크는 앱 스킴으로 연다 */
			if (data != null  && data.toString().contains(Utils.DOMAIN_NAME)) {
				intent.setData(Uri.parse("idfs2016appcn://dootadutyfreecn?l="+data.toString()));
				
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				
				intent.putExtra("l", data.toString());
				
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
			} else {
				intent.setData(data);
			}

			// Started from the popup's activity, not from this intro, which may already be
			// finished.
			mPmsPopup.getActivity().startActivity(intent);
		}
	};

	/**
	 * The target intent copies all launch extras, but the launch data only when its query has an
	 * rtnUrl parameter.
	 */
	transient Runnable irun = new Runnable() {

		@Override
		public void run() {
			// Once the intro is finishing (opened MainActivity already, or the user backed out),
			// a later irun opens nothing.
			if (isFinishing()) return;

			Intent intent = new Intent(IntroActivity.this, MainActivity.class);

			Intent in = getIntent();
			if(in.getExtras() != null){
				intent.putExtras(in.getExtras());
			}

			Uri data = in.getData();
			if(data != null){
				if(data.getQueryParameterNames().contains("rtnUrl")){
					
					intent.setData(data);
				}	
			}
			
			// NEW_TASK, SINGLE_TOP and CLEAR_TOP reuse a running MainActivity at the top of a
			// cleared stack instead of stacking another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
			// Finishing the intro keeps it out of the back stack and makes later irun runs return
			// early.
			finish();
			
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Removing irun stops a delayed launch of MainActivity after the user backs out of the
		// intro screen. An irun posted later by an API response finds the intro finishing.
		mHandler.removeCallbacks(irun);
	}
	
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns "" when nothing is saved or when the saved version differs. Example: a regId stored
     * under versionCode 12 yields "" once the app runs as versionCode 13.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            LOG.info(TAG, "Registration not found.");
            return "";
        }
        // A stored regID is only used if it was saved by the current app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            LOG.info(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Saves the id with the current versionCode so getRegistrationId can tell when it was stored
     * under another version; commit writes synchronously.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        LOG.info(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    // gcm preferences
    private SharedPreferences getGcmPreferences(Context context) {
        // The preference file is named after the class's simple name, "IntroActivity".
        return getSharedPreferences(IntroActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * App버전 (versionCode)
     *
     * @param context
     *              Context
     * @return App버전
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }    
	    
	/** 홈 화면 바로가기를 한 번만 추가한다. */
	private void addShortcut(Context context){
		// The "SC_IDFS2016" preference marks that the shortcut broadcast was sent; once it holds
		// "EXIST", later launches skip the block.
		String scIDFS2016 = Utils.getPerfString(this, "SC_IDFS2016", "");	
		
		if(scIDFS2016.isEmpty()){
			Intent icutIntent = new Intent(Intent.ACTION_MAIN);
			icutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The shortcut launches this intro activity, so tapping it goes through the full intro
			// flow.
			icutIntent.setClassName(context, getClass().getName());
			icutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			
			Intent shortcutIntent = new Intent();
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, icutIntent);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));

			/** 중복 바로가기 생성 방지 */
			shortcutIntent.putExtra("duplicate", false);
			// The broadcast is handled by launchers that listen for this action.
			shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(shortcutIntent); 
			Utils.setPerfString(this, "SC_IDFS2016","EXIST");
		}			
		
	}
	
}
