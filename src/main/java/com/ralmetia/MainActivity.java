/*
 * Hosts the app's UI in one WebView. onCreate configures the view, exposes a push bridge and this
 * activity to page JavaScript as "appMethod" and "mainMethod", and then loads either a URL carried
 * by the launching intent or a home page chosen by language. WebViewClientClass sends
 * custom-scheme, store and payment URLs to other apps through intents. Their answers return
 * through onActivityResult, which either calls page JavaScript or posts form data back to a server
 * URL. Fields carry state between these steps: pending file-upload callbacks and the camera file
 * path, bank-payment values set before the payment app starts, and static flags in Utils. A
 * background Version task compares the installed version name with one read from a remote XML file
 * and can show an update dialog.
 */
package com.ralmetia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Browser;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmetia.http.HttpUtils;
import com.ralmetia.util.AlertDialogUtil;
import com.ralmetia.util.BackPressCloseHandler;
import com.ralmetia.util.DateUtil;
import com.ralmetia.util.LOG;
import com.ralmetia.util.RealPathUtil;
import com.ralmetia.util.Utility;
import com.ralmetia.util.Utils;
import com.ralmetia.wxapi.WeChatConstant;
import com.ralmetia.wxapi.WeChatLoginActivity;
import com.drataro.sdk.PMS;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.LoginPms;
import com.drataro.sdk.api.request.LogoutPms;
import com.drataro.sdk.api.request.SetConfig;
import com.drataro.sdk.push.PMSWebViewBridge;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * The lint suppressions cover the addJavascriptInterface and setJavaScriptEnabled calls below. The
 * activity passes itself as the View.OnClickListener in AlertDialogUtil.netStateAlertDialog(this,
 * this), and its onClick is empty.
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * 전역 변수
     */
    private static String TAG = "TAG";
    // The single WebView for all pages. parseIntentData, onNewIntent and onActivityResult deliver
    // their JavaScript callback strings and POST bodies to it.
    private WebView mWebView;
    // Shown when a page starts or progress is below 100, and hidden at 100 and again in
    // onPageFinished.
    private ProgressBar mProgressBar;
    // Set from intent extra "l" or "pushUrl"; when both are present "pushUrl" wins because it is
    // read second. It is reset to "" after loading, so a later intent without these extras does
    // not reload an old URL.
    private String mReceiveUrl = "";
    // Set from the "pushCode" extra and read by pushAsyncTask. It is never reset, so it keeps the
    // last code received.
    private String mPushCode = "";

    // retInfo and certReqNum come from a return URI whose host is "cert". They are escaped and
    // passed to the page function checkCertResultIOS.
    private String mRetInfo = "";
    private String mCertReqNum = "";

    private BackPressCloseHandler mBackPressCloseHandler;
    // Assigned in onCreate before PMS.getInstance receives it.
    private Context mContext;

    // 파일 업로드 콜백 및 카메라 촬영 경로
    private ValueCallback<Uri> mUploadMessage;
    // The upload callback used on API 21 and later, set by onShowFileChooser. It must be answered
    // through onReceiveValue, with a result or with null, before it is dropped; onActivityResult
    // does this and then sets it back to null.
    private ValueCallback<Uri[]> mFilePathCallback;
    // file: URI string of the temporary JPEG made for the camera option. getResultUri returns it
    // when the chooser result carries no data string.
    private String mCameraPhotoPath;

    // Both are filled by the Version task: marketVersion from the remote AndVersion element,
    // appVersion from the installed versionName.
    public String marketVersion = "";
    public String appVersion = "";

    /**
     * 다국어(국가 언어)
     */
    private Locale mLocale;

    // Taken from the configuration locale in onCreate. mDisplayCountry and mCountry are only
    // logged; mLanguage selects the home URL in loadHome.
    private String mDisplayCountry;
    private String mCountry;
    private String mLanguage;

    /**
     * request, reponse 전역변수
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    // Request codes used to tell onActivityResult branches apart. Because ISP_REQUEST_CODE is 0,
    // any result that comes back with request code 0 takes the ISP branch.
    private static final int ISP_REQUEST_CODE = 0;
    private static final int SNS_REQUEST_CODE = 11;
    private static final int WECHAT_REQUEST_CODE = 13;
    private static final int NPAY_REQUEST_CODE = 12;
    // A bank-payment result is not matched by this code. It passes every request-code branch and
    // reaches the bankpay_code checks further down in onActivityResult.
    private static final int BANKPAY_REQUEST_CODE = 14;
    // MIME filter for both chooser paths, so ACTION_GET_CONTENT offers only image content.
    private static final String TYPE_IMAGE = "image/*";

    // Request code given to WeChatLoginActivity.start. onActivityResult checks it before any other
    // code.
    private static final int WE_CHAT_REQUECE_CODE = 10001;

    // onActivityResult calls isIspCallBack only when this field is 1, and resets it to 0 on each
    // ISP_REQUEST_CODE result.
    int isp_call = 0;
    // Push SDK instance, obtained in onCreate and read by pmsState.
    private PMS mPms = null;

    // Created in onCreate before the Version task starts, because that task's onPostExecute builds
    // the update dialog on it.
    AlertDialog.Builder alt_bld;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // WebView remote debugging is turned on only for debuggable builds on API 19 and later,
        // the first level that has setWebContentsDebuggingEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mContext = this;
        mPms = PMS.getInstance(mContext);
        // The stored push choice is sent again at every start. On first run the key is missing, so
        // Utils.PUSH_STATE is used. The SDK's answer then overwrites the stored value with the
        // flag the SDK reports.
        pmsPushYN(getSharedPreferences("pushState", MODE_PRIVATE).getBoolean("pushState", Utils.PUSH_STATE));

        // 동의 값이 없으면 Y로 저장한다.
        SharedPreferences preferences = getSharedPreferences("agree", MODE_PRIVATE);
        // A value is written only when none exists, so a stored "N" or "Y" survives restarts.
        // commit writes synchronously on the UI thread.
        String agrreYn = preferences.getString("agree", null);
        if (agrreYn == null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("agree", "Y");
            editor.commit();
        }

        alt_bld = new AlertDialog.Builder(this);
        // The remote version check runs off the UI thread. Its result can arrive after the WebView
        // has loaded, and then the update dialog appears over the page.
        Version task = new Version();
        task.execute();

        // 언어 선언
        mLocale = this.getResources().getConfiguration().locale;

        /**
         * 해당 국가 화폐 혹은 해당 국가 언어에 맞는 통화 설정을 할수 있습니다 Ex :한국, 일본, 중국 mDisplayCountry :
         * KOREA, JAPAN, CHINA mCountry : KO, JA, ZH mLanguage : KO, JA, ZH
         */
        mDisplayCountry = mLocale.getDisplayCountry();
        mCountry = mLocale.getCountry();
        mLanguage = mLocale.getLanguage();

        // 패키지명 구하기
        getPackageNm();
        // Built from APP_PAKAGE_NAME, so getPackageNm must run first. marketUpdateGo, callApp and
        // the update dialog open this URL.
        Utils.MARKET_APP = "http://android.myapp.com/myapp/detail.htm?apkName=" + Utils.APP_PAKAGE_NAME;

        // The result goes into the shared Utils.NET_STATE flag. With no connection a dialog is
        // shown, but setup continues and a page load is still attempted.
        Utils.NET_STATE = checkNetwordState();
        if (!Utils.NET_STATE) {
            AlertDialogUtil.netStateAlertDialog(this, this);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용 유무
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON); // 플러그인 사용
        // 유무
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 팝업창
        // 사용
        // 여부
        mWebView.getSettings().setSupportMultipleWindows(true); // 멀티 윈도우 사용 여부
        mWebView.getSettings().setLoadWithOverviewMode(true);// setLoadWitoverview
        // 페이지가 WebView 화면에 맞게
        // 로딩 여부
        mWebView.getSettings().setAllowFileAccess(false);
        // Pages are always fetched from the network, not from the WebView cache, so each load
        // reflects the server's current content.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 웹뷰
        // 캐쉬
        // 사용
        // 여부
        // 웹뷰 다운로드 리스너
        mWebView.setDownloadListener(new DownloadListenerClass());
        mWebView.setFocusable(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The PMS bridge becomes window.appMethod and this activity becomes window.mainMethod.
        // Only methods marked @JavascriptInterface, such as pmsPushYN, LoginPms and appFinish, can
        // be called through these names.
        mWebView.addJavascriptInterface(new PMSWebViewBridge(this), "appMethod"); // 자바스크립트 연동
        // 시 필요
        mWebView.addJavascriptInterface(this, "mainMethod");
        // WebViewClientClass decides URL routing and SSL errors; WebChromeClientClass handles
        // progress, popups and file choosers.
        mWebView.setWebViewClient(new WebViewClientClass());
        mWebView.setWebChromeClient(new WebChromeClientClass());

        LOG.info(TAG, "mDisplayCountry====" + mDisplayCountry);
        LOG.info(TAG, "mCountry====" + mCountry);
        LOG.info(TAG, "mLanguage====" + mLanguage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, HTTP resources are allowed inside HTTPS pages, and third-party
            // cookies are accepted for this WebView.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        /**
         * PUSH 받고 어플이 실행시 해당 url로 이동
         */
        Intent gcmReceive = getIntent();// 값을 받아온다.
        Uri uriData = gcmReceive.getData();
        // A push URL or a recognised deep link takes the place of the home page, and loadHome runs
        // only when parseIntentData loaded nothing. mLanguage is assigned earlier in onCreate, so
        // loadHome can use it here.
        boolean parsedIntent = parseIntentData(gcmReceive);
        if (!parsedIntent) {
            loadHome();
        }

        // Cookie acceptance is set again for every API level, since the block above runs only on
        // API 21 and later.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        // 쿠키 동기화 준비
        CookieSyncManager.createInstance(MainActivity.this);

        // 종료보완핸들러 on
        mBackPressCloseHandler = new BackPressCloseHandler(this);

        // Cleared here and set back to true in onDestroy, so Utils.IS_INIT is false while this
        // activity is alive.
        Utils.IS_INIT = false;
    }

    // 자바스크립트 문자열 리터럴에 넣을 값 이스케이프
    private static String escapeJs(String value) {
        // Escapes a value for a single-quoted JavaScript string literal. Backslashes are doubled
        // first, so the backslashes added later for quotes and line breaks are not doubled again.
        // Example: O'Neil becomes O\'Neil, and a line feed becomes the two characters \n. Null is
        // returned as is, and string concatenation then inserts the text null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    // Returns true only when it loaded something into the WebView. Extras are checked first: a
    // non-empty "l" or "pushUrl" value is loaded and then cleared. Otherwise the data URI is
    // checked. Host "cert" passes retInfo and certReqNum to checkCertResultIOS, and host
    // "dootadutyfreecn" loads the rtnUrl query parameter. Every other case returns false, and
    // callers then load the home page.
    public boolean parseIntentData(Intent gcmReceive) {
        Bundle bundle = gcmReceive.getExtras();
        Uri uriReceive = gcmReceive.getData();
        if (bundle != null) {
            if (bundle.containsKey("l")) {
                mReceiveUrl = bundle.getString("l");
            }
            // PUSH_URL
            if (bundle.containsKey("pushUrl")) { // 앱에선 bundle넘어옴.
                mReceiveUrl = bundle.getString("pushUrl");
            }
            // 푸쉬 코드
            if (bundle.containsKey("pushCode")) { // 앱에선 bundle넘어옴.
                mPushCode = bundle.getString("pushCode");
            }

            // A pushCode without a URL does not count as handled, so the home page loads instead.
            if (!mReceiveUrl.isEmpty()) {
                mWebView.loadUrl(mReceiveUrl);
                mReceiveUrl = ""; // 처리 후 클리어
                return true;
            }
        }

        LOG.info(TAG, "uri============" + uriReceive);
        // 폰인증 시 URL Scheme 처리
        if (uriReceive != null) {
            String scheme = uriReceive.getScheme();
            String host = uriReceive.getHost();
            // Any non-empty scheme is accepted; only the host decides the branch.
            if (scheme != null && scheme.length() > 0) {
                if (host != null && host.equals("cert")) {
                    mRetInfo = gcmReceive.getData()
                            .getQueryParameter("retInfo");
                    mCertReqNum = gcmReceive.getData().getQueryParameter(
                            "certReqNum");
                    // WebView로 결과값 전달
                    String postUrl = "javascript:checkCertResultIOS('"
                            + escapeJs(mRetInfo) + "','" + escapeJs(mCertReqNum) + "')";
                    mWebView.loadUrl(postUrl);
                    return true;
                }
                // 跨境电商
                else if (host != null && host.equals("dootadutyfreecn")) {
                    mWebView.loadUrl(uriReceive.getQueryParameter("rtnUrl"));
                    return true;
                }

            }
        }

        return false;
    }

    // getLanguage returns lowercase codes, so "ko" gets the Korean URL, "zh" the Chinese one, and
    // a device set to "ja" or "fr" falls to MAIN_URL_EN.
    public void loadHome() {
        if (mLanguage.equals("ko")) {
            mWebView.loadUrl(Utils.MAIN_URL_KR);
        } else if (mLanguage.equals("zh")) {
            mWebView.loadUrl(Utils.MAIN_URL_CN);
        } else { // English and every other language
            mWebView.loadUrl(Utils.MAIN_URL_EN);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Uri uri = intent.getData();
        boolean parsedIntent = parseIntentData(intent);
        if (!parsedIntent && (uri == null || !uri.toString().startsWith(WAP_URL))) {
            loadHome();
        } else if (uri != null) {

            String urlData = uri.toString();
            Log.i("NICE", "NicePay onCreate url :" + urlData);

            if (urlData.startsWith(WAP_URL)) {
                urlData = urlData.substring(WAP_URL.length());
                mWebView.loadUrl(urlData);
            }
        }
    }

    /**
     * PUSH 상태값 체크
     * <code/>pmsState</code> push 상태값
     *
     * <pre>
     * <b>History:</b>
     *    자바스크립트 연동시 필요
     * </pre>
     */
    @JavascriptInterface
    public boolean pmsState() {
        // A live query to the push SDK. Only the exact string "Y" counts as enabled, so null or
        // any other flag gives false.
        return "Y".equals(mPms.getNotiFlag());
    }

    /**
     * PUSH 셋팅
     * <code/>pms_push_yn</code> On/Off
     *
     * <pre>
     * <b>History:</b>
     *    자바스크립트 연동시 필요
     * </pre>
     */
    @JavascriptInterface
    public void pmsPushYN(boolean state) {
        // adFlag is sent as "Y" whatever is passed; only notiFlag follows the argument. For
        // example, pmsPushYN(false) sends "Y" and "N".
        String notiFlag = (state ? "Y" : "N");
        String adFlag = "Y";
        SetConfig setConfig = new SetConfig(getApplicationContext());
        setConfig.request(adFlag, notiFlag, new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {
                // Runs when the SDK answers, whatever code it returns. It stores the flag the SDK
                // now reports, not the requested state, so gcmState later reflects the SDK's
                // value.
                SharedPreferences pmsPrefer = getSharedPreferences("pushState", MODE_PRIVATE);
                SharedPreferences.Editor pmspushState = pmsPrefer.edit();
                pmspushState.putBoolean("pushState", pmsState());
                pmspushState.commit();
            }
        });
    }

    /**
     * PUSH 로그인
     * <code/>pms_login</code> id 값 넣어주기
     *
     * <pre>
     * <b>History:</b>
     *    자바스크립트 연동시 필요
     * </pre>
     */
    @JavascriptInterface
    public void LoginPms(String custId) {
        // Passes the customer id supplied by the page to the push SDK with no callback, so the
        // page gets no result back.
        LoginPms loginpms = new LoginPms(getApplicationContext());
        loginpms.request(custId, null, null);
    }

    /**
     * PUSH 로그아웃
     * <code/>pms_logout</code> 자바스크립 parameter x
     *
     * <pre>
     * <b>History:</b>
     *    자바스크립트 연동시 필요
     * </pre>
     */
    @JavascriptInterface
    public void LogoutPms() {
        // Logs out of the push SDK with no callback; the page is not told the outcome.
        LogoutPms logoutpms = new LogoutPms(getApplicationContext());
        logoutpms.request(null);
    }

    @Override
    public void onBackPressed() {
        // When the current page is one of the three home URLs, the exit dialog appears even if
        // history exists, so back never leaves the home page for an earlier page. getOriginalUrl
        // is the URL before redirects, compared without regard to case.
        if (mWebView.canGoBack()) {
            // 종료기능 고려해야한다
            LOG.info(getClass(),
                    "URL =====>" + mWebView.getOriginalUrl());
            LOG.info(getClass(),
                    "URL =====>" + mWebView.getUrl());

            if (mWebView.getOriginalUrl().equalsIgnoreCase(Utils.MAIN_URL_KR)
                    || mWebView.getOriginalUrl().equalsIgnoreCase(
                    Utils.MAIN_URL_CN)
                    || mWebView.getOriginalUrl().equalsIgnoreCase(
                    Utils.MAIN_URL_EN)) {
                AlertDialogUtil.appFinishAlertDialog(MainActivity.this, mWebView);
            } else {
                mWebView.goBack();
            }
        } else {
            AlertDialogUtil.appFinishAlertDialog(MainActivity.this, mWebView);
        }
    }

    // Creates an empty JPEG in the shared Pictures directory, named JPEG_ followed by the
    // yyyyMMdd_HHmmss time, an underscore, a random part added by createTempFile, and .jpg.
    // Because of the random part, two calls in the same second still give different files. It
    // throws IOException if the file cannot be created.
    private File createImageFile() throws IOException {
        // Create an image file name

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        return imageFile;
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume. The two calls must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        super.onPause();
        unregisterReceiver(completeReceiver);
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * 다운로드 Receiver
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        // Fires for any ACTION_DOWNLOAD_COMPLETE broadcast received while the activity is resumed,
        // because the download id is not checked. It shows a toast and then opens the system
        // downloads screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 다운로드 완료 메세지
            Toast.makeText(context,
                    R.string.complete_download,
                    Toast.LENGTH_SHORT).show();

            Intent showDownload = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            startActivity(showDownload);
        }
    };

    // 다운 매니져가 있는경우 리시버 등록
    @Override
    protected void onResume() {
        // Registered before super.onResume so the receiver is active during every resumed period;
        // onPause removes it.
        IntentFilter complete = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, complete);
        super.onResume();
        // Cookie syncing runs only while the activity is in front and stops in onPause.
        // onPageFinished also forces a sync after each page.
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * 해당 어플리케이션의 버전 코드를 불러옵니다.
     *
     * @param context
     * @return
     */
    public static int getVersion(Context context) {
        // Returns the installed versionCode, or 0 when the package lookup throws. The page reaches
        // it through appVersionCheck.
        int resultControlVersion = 0;
        LOG.info(TAG, "here in getVersionCode");
        try {
            // 버전의 컨틀로 가져오기
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // 버전의 동적 가져오기 끝
            LOG.info(TAG,
                    "versionCode============" + packageInfo.versionCode);
            resultControlVersion = packageInfo.versionCode;
        } catch (Exception e) {
            LOG.error(TAG, "err NameNotFoundExeption", e);
        }

        return resultControlVersion;
    }

    /**
     * 마켓 최신 버전 가져오기 메소드
     *
     * @param context
     * @return
     */
    public static String getLastVersionName(Context context) {
        // Fetches android_data.xml from Utils.DOMAIN_NAME with Jsoup and returns the text of its
        // AndVersion elements; two such elements holding 1.2 and 1.3 would give "1.2 1.3". The
        // network call blocks the calling thread. Through appLastVersionName it runs on the
        // WebView's JavaScript bridge thread, not on the UI thread.
        Document doc;
        String Aversion = "";
        try {
            String mDataUrl = "http://" + Utils.DOMAIN_NAME + "/android_data.xml?" + DateUtil.getGMTTime();
            doc = Jsoup.connect(mDataUrl).get();
            Elements link = doc.select("AndVersion");
            Aversion = link.text();
            LOG.info("DDDDDDDDDDDDDDDDDDDDDDDDDD====", "getLastVersionName====" + Aversion);
        } catch (IOException e) {
            e.printStackTrace();

        }
        // An IOException or an empty element falls back to the installed versionName, which is
        // null if that lookup fails too.
        if ("".equals(Aversion) || Aversion == null) {
            Aversion = MainActivity.getVersionName(context);
        }

        return Aversion;
    }

    /**
     * 현재 시스템의 어플의 버전을 비교합니다.
     *
     * @return 현재시스템의 버전
     */
    @JavascriptInterface
    public int appVersionCheck() {
        LOG.info("Init", "appVersionCheck");
        // Gives the page the integer versionCode; appVersionName gives the version name string.
        return MainActivity.getVersion(this);

    }

    @JavascriptInterface
    public String appVersionName() {
        LOG.info("Init", "appVersionName");
        return MainActivity.getVersionName(this);
    }

    @JavascriptInterface
    public String appLastVersionName() {
        return getLastVersionName(this);
    }

    /**
     * 업데이트 분기처리
     */
    @JavascriptInterface
    public void getUpdateChk() {
        // Sets the shared Utils.IS_UPDATE flag, which getUpdateState reads back for the page.
        Utils.IS_UPDATE = true;
    }

    /**
     * 업데이트 분기처리
     */
    @JavascriptInterface
    public boolean getUpdateState() {
        return Utils.IS_UPDATE;
    }

    /**
     * 마켓 업데이트 페이지 이동
     */
    @JavascriptInterface
    public void marketUpdateGo() {

        // Opens MARKET_APP, built in onCreate from this app's package name.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Utils.MARKET_APP));
        startActivity(intent);
    }

    // Returns true when either the mobile or the Wi-Fi network reports connected. getNetworkInfo
    // returns null for a type the device lacks, for example the mobile type on a Wi-Fi-only
    // tablet. The NullPointerException this causes is caught, and that network counts as down.
    private boolean checkNetwordState() {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // mobile 네트워크 상태 얻기
        NetworkInfo mobileNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // wifi 네트워크 상태 얻기
        NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean isMobileAvailable = false;
        try {
            isMobileAvailable = mobileNetwork.isConnected();
        } catch (Exception e) {
        }
        boolean isWifiAvailable = false;
        try {
            isWifiAvailable = wifiNetwork.isConnected();
        } catch (Exception e) {
        }

        if (isMobileAvailable || isWifiAvailable) {
            return true;
        }

        return false;
    }

    /**
     * PUSH 수신
     */
    public class pushAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * Sends mPushCode to the server through HttpUtils only when Utils.IS_PUSH_RECEIVE is set.
         * Any exception is printed and swallowed, so a failed report is not retried and the caller
         * is not told.
         */
        @Override
        protected Void doInBackground(String... params) {
            if (params != null) {
                try {
                    LOG.info("TAG", "receiving");

                    if (Utils.IS_PUSH_RECEIVE) { // pcs enable시 푸시 수신 api
                        // call
                        HttpUtils.httpRequestPostReadMsg(mPushCode);

                    }
                    LOG.info("TAG", "receive success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * GCM 상태값 Preference를 통해서 GCM 수신 상태 값을 불러온다.
     * <p>
     * <code/>gcmState</code> gcm 상태값
     *
     * <pre>
     * <b>History:</b>
     * 	자바스크립트 이용해서 접근
     * </pre>
     */
    @JavascriptInterface
    public boolean gcmState() {
        // Reads the value stored by the pmsPushYN callback instead of querying the SDK as pmsState
        // does. Before the first callback it returns Utils.PUSH_STATE.
        SharedPreferences gcmPrefer = getSharedPreferences("pushState", MODE_PRIVATE);
        return gcmPrefer.getBoolean("pushState", Utils.PUSH_STATE);
    }


    @JavascriptInterface
    public void callApp() {
        // Utils.APP_PAKAGE_NAME is set by getPackageNm in onCreate. If appCheck finds no such
        // package, the market URL opens; otherwise the package's launch intent starts with
        // ACTION_MAIN.
        if (!appCheck(this, Utils.APP_PAKAGE_NAME)) {
            // 앱이 설치되어 있지 않음
            Uri uri = Uri.parse(Utils.MARKET_APP);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            // 앱이 설치 되어있음
            Intent sendIntent = this.getPackageManager().getLaunchIntentForPackage(Utils.APP_PAKAGE_NAME);
            sendIntent.setAction(Intent.ACTION_MAIN);
            startActivity(sendIntent);
        }
    }

    /**
     * appFinish 어플 종료
     *
     * <pre>
     * <b>History:</b>
     *    자바스크립트 연동시 필요
     * </pre>
     */
    @JavascriptInterface
    public void appFinish() {
        // Called from page JavaScript. finish leads to onDestroy, which loads the logout URL and
        // sets Utils.IS_INIT.
        finish();
    }

    /**
     * 패키지 명으로 앱 설치 유무 확인
     *
     * @param context 현재 context
     * @param name    패키지 명
     * @return 설치 유무 <br>
     * true 설치됨, false 설치 되지 않음
     */
    public boolean appCheck(Context context, String name) {
        // A package counts as installed when getPackageInfo succeeds. NameNotFoundException leaves
        // appInfo null, and the method returns false.
        PackageInfo appInfo = null;

        try {
            appInfo = context.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 설치되어 있지 않다면 appInfo에는 null이 반환된다.
        if (appInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * 어플리케이션의 버전명을 가져옵니다
     *
     * @param context
     * @return
     */

    public static String getVersionName(Context context) {
        // Returns this package's versionName, or null if the lookup throws NameNotFoundException.
        try {
            String packageName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * 애플리케이션의 패키지 명을 불러오는 메소드
     */
    public void getPackageNm() {
        // Stores this app's package name in the shared Utils field. onCreate uses it to build
        // MARKET_APP, and callApp uses it too.
        Utils.APP_PAKAGE_NAME = getApplicationContext().getPackageName();

    }

    /**
     * WebView 다운로드 Listener Class
     */
    public class DownloadListenerClass implements DownloadListener {
        /**
         * Queues the download with the system DownloadManager. The file name starts as the URL's
         * last path segment and is replaced by the Content-Disposition filename when there is one.
         * Example: attachment; filename="report.pdf" loses its quotes, commas and semicolons to
         * become attachment filename=report.pdf, and the text after filename= gives report.pdf.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, final String mimetype,
                                    long contentLength) {
            String extension;
            String fileName;
            final Uri source;

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String rtnMime;
            String tmpCntDis = contentDisposition.replaceAll("[\",;]", "");
            DownloadManager.Request request;
            DownloadManager downloadManager;

            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            // URL 인코딩 안된 파일명 처리
            source = Uri.parse(url);
            fileName = source.getLastPathSegment();

            // File name from content disposition

            int idx = tmpCntDis.toLowerCase().lastIndexOf("filename=");

            if (idx >= 0) {
                // 9 is the length of "filename=", so the name starts right after the equals sign
                // and runs to the end of the header text.
                fileName = tmpCntDis.substring(idx + 9);

                // Encoding(UTF-8) 처리와 확장자명 오류방지를 위해서 the last index of ";"를 빼기
                int lastidx = fileName.lastIndexOf(";");
                if (lastidx > 0) {
                    fileName = fileName.substring(0, lastidx - 1);
                }
            }

            // 확장자명 처리
            extension = fileName.substring(fileName.lastIndexOf(".") + 1,
                    fileName.length()).toLowerCase();
            // The extension is the text after the last dot, lowercased, so report.PDF gives pdf
            // and then application/pdf. A name with no dot uses the whole name as its extension,
            // and an unknown extension gives a null MIME type.
            rtnMime = mime.getMimeTypeFromExtension(extension);

            // 다운로드 처리
            request = new DownloadManager.Request(source);
            // 다운로드 설정
            request.setTitle(fileName);
            // The notification shows the file name as its title and the full URL as its
            // description.
            request.setDescription(url);
            request.setMimeType(rtnMime);
            // Saves under the public Downloads directory with the name worked out above.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // 다운로드 디렉토리가 없으면 생성, 파일이 이미 있으면 자동 새번호 매김
            File downDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Creates the Downloads directory if it is missing; if it already exists, mkdirs
            // changes nothing.
            downDir.mkdirs();

            // 다운로드 큐에 등록
            downloadManager.enqueue(request);
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * WebView 이벤트 처리 Class
     */
    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // WeChat Login Request Process
            if (url.startsWith("wechatlogin:")) {
                // The login result comes back to onActivityResult under WE_CHAT_REQUECE_CODE.
                WeChatLoginActivity.start(MainActivity.this, WE_CHAT_REQUECE_CODE);
            } else if (url.startsWith("tel:")) {

                Intent tel;
                tel = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // tel:, sms: and mailto: links open in the handling app, and the WebView does not
                // load them.
                startActivity(tel);
                return true;

            } else if (url.startsWith("idfs2016app://")) {
                Intent in;
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The BROWSABLE category limits handlers to activities that accept links from a
                // browser.
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(in);
                return true;
            } else if (url.startsWith("sms:")) {
                Intent in;
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent in;
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
                return true;
            } else if (url.startsWith("intent:kakaolink:")) {
                // Dropping the leading "intent:" leaves a kakaolink: URI, which is opened as a
                // plain VIEW intent. If no app handles it, a toast appears and the store page in
                // the market URL below opens instead.
                String kakao_intent = url.replaceFirst("intent:", "");

                Intent in;
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(kakao_intent));
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                // EXTRA_APPLICATION_ID names this app as the sender of the link.
                in.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

                try {
                    startActivity(in);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.kakao_talk,
                            Toast.LENGTH_SHORT).show();
                    Intent inKakao = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
                    startActivity(inKakao);
                    return true;

                }
                return true;
            } else if (url.startsWith("kakaolink:")) {

                Intent in;
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                in.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

                try {
                    startActivity(in);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.kakao_talk,
                            Toast.LENGTH_SHORT).show();
                    Intent inKakao = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
                    startActivity(inKakao);
                    return true;

                }
                return true;

            } else if (url.startsWith("intent://msg")) {
                Intent in;
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                in.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                startActivity(in);
                return true;

            } else if (url.startsWith("about:blank")) {
                // about:blank is swallowed, so nothing is loaded for it.
                return true;
            } else if (url.contains("https://pcc.siren24.com")) {
                LOG.info("get siren24 ==>", url);
                Intent in;
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
                return true;

            } else if (url.startsWith("line://msg")) {
                Intent in;
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                in.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                try {
                    startActivity(in);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.need_line,
                            Toast.LENGTH_SHORT).show();
                    Intent openStore = new Intent(
                            Intent.ACTION_VIEW,Uri.parse("market://details?id=jp.naver.line.android"));
                    startActivity(openStore);

                    return true;
                }

                return true;

            } else if (url.contains("http://www.datausim.com")) {
                LOG.info("get datausim ==>", "datausimdatausimdatausim");
                Intent in;
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
                // An outside viewer is started and false is also returned, so the WebView loads
                // the same URL as well.
                return false;

            } else if (url.contains("market://")
                    || url.endsWith(".apk")
                    || url.contains("market.android.com")
                    || url.contains("vguard") || url.contains("v3mobile")
                    || url.contains("ansimclick")
                    || url.contains("smhyundaiansimclick://")
                    || url.contains("smshinhanansimclick://")
                    || url.contains("smshinhancardusim://")
                    || url.contains("hanaansim://")
                    || url.contains("package=com.hanaskcard.paycla")
                    || url.contains("citiansimmobilevaccine://")
                    || url.contains("citiansimmobilevacparseIntentDatacine://")
                    || url.contains("droidxantivirus")
                    || url.contains("market://details?id=com.shcard.smartpay")
                    || url.contains("shinhan-sr-ansimclick://")
                    || url.contains("lottesmartpay://")
                    || url.contains("intent://lottecard")
                    || url.contains("com.ahnlab.v3mobileplus")
                    || url.contains("mvaccine") || url.contains("cpy")
                    || url.contains("intent://pay")
                    || url.contains("http://m.ahnlab.com/kr/site/download")
                    || url.contains("intent://smartpay") || url.contains("weixin://"))

            {
                // Handles payment, security-app and store links. The URL is first parsed as an
                // intent URI. If parsing fails, false is returned so the WebView tries the raw
                // URL.
                Intent intent = null;
                try {
                    LOG.info("URL ==>", url);
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    LOG.info("get Scheme ==>", intent.getScheme());
                    LOG.info("get Scheme ==>", intent.getDataString());
                } catch (URISyntaxException ex) {
                    LOG.error("Browser", "Bad URI " + url, ex);
                    return false;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && url.startsWith("intent")) {
                    if (url.contains("com.ahnlab.v3mobileplus")) {
                        try {
                            Intent test = Intent.parseUri(url, 0);
                            // Only a browsable activity is started, never a component the page names.
                            test.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing both the component and the selector leaves resolution to
                            // the action, the data and the BROWSABLE category.
                            test.setComponent(null);
                            test.setSelector(null);
                            view.getContext().startActivity(test);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Returns true even when parsing or starting failed, so the WebView never
                        // loads this URL.
                        return true;
                    } else {
                        if (getPackageManager().resolveActivity(intent, 0) == null) {
                            String packagename = intent.getPackage();
                            if (packagename != null) {
                                Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                                Intent in = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(in);
                                return true;
                            }
                        }
                    }
                }

                // In every other case only the intent's data string is reopened as a plain VIEW
                // intent; its action, package and extras are not carried over.
                try {
                    Uri uri = Uri.parse(intent.getDataString());
                    Intent in = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(in);
                } catch (ActivityNotFoundException ex) {
                    LOG.error(getClass(), "ERROR", ex);
                    // If no app handles the data URI, false is returned and the WebView attempts
                    // the URL itself.
                    return false;
                }
                return true;

            } else if (url.startsWith("alipays://")) {
                // 알리페이 APP 연동으로 처리
                if (Utility.isPackageInstalled(getApplicationContext(), "com.eg.android.AlipayGphone")) {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(in);
                    return true;
                } else {
                    installAlipay();
                    return true;
                }

            } else if (url.startsWith("ispmobile")) {
                // ISP APP 연동으로 처리
                String appName = "kvp.jjy.MispAndroid320";
                // Opens the ispmobile link when the package is installed; otherwise installISP
                // asks, and declining returns to MERCHANT_URL.
                boolean appInstalled = Utility.isPackageInstalled(getApplicationContext(), appName);
                if (appInstalled) // isp어플
                {
                    Intent isp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(isp);
                } else {
                    installISP();
                }
                return true;
            } else if (url.startsWith("kftc-bankpay")) {
                // KFTC BANKPAY APP 연동으로 처리
                boolean kftcBankpayInstalled = Utility.isPackageInstalled(getApplicationContext(), "com.kftc.bankpay.android");
                if (kftcBankpayInstalled) {

                    String reqInfo = url.substring(
                            "kftc-bankpay://eftpay?".length(), url.length());
                    try {
                        reqInfo = URLDecoder.decode(reqInfo, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Along with returning its input, makeBankPayData stores user_key in BANK_TID
                    // and callbackparam1 in NICE_BANK_URL. onActivityResult posts to these when
                    // the payment app returns code 000, so this call must come before the launch.
                    String szValue = makeBankPayData(reqInfo);

                    Intent kftcIntent = new Intent(Intent.ACTION_MAIN);
                    // An explicit component starts the payment app's main activity directly, with
                    // the decoded request string in the requestInfo extra.
                    kftcIntent.setComponent(new ComponentName(
                            "com.kftc.bankpay.android",
                            "com.kftc.bankpay.android.activity.MainActivity"));
                    kftcIntent.putExtra("requestInfo", szValue);
                    startActivityForResult(kftcIntent, BANKPAY_REQUEST_CODE);

                } else {

                    installKFTC();
                }

                return true;

            } else if (url != null
                    && (url.contains("vguard")
                    || url.contains("droidxantivirus")
                    || url.contains("lottesmartpay")
                    || url.contains("smshinhancardusim://")
                    || url.contains("shinhan-sr-ansimclick")
                    || url.contains("v3mobile") || url.endsWith(".apk")
                    || url.contains("smartwall://")
                    || url.contains("appfree://") || url.contains("market://")
                    || url.contains("ansimclick://")
                    || url.contains("ansimclickscard")
                    || url.contains("ansim://") || url.contains("mpocket")
                    || url.contains("mvaccine")
                    || url.contains("market.android.com")

                    || url.startsWith("intent://")
                    || url.contains("samsungpay")
                    || url.contains("droidx3web://")
                    || url.contains("kakaopay")
                    || url.contains("callonlinepay") || url
                    .contains("http://m.ahnlab.com/kr/site/download"))) {

                // Covers more payment and store links. Intent URLs are resolved as in the first
                // list but on every API level. Other schemes open as a VIEW intent and then reach
                // the final return true. Any exception, including a missing handler, returns false
                // so the WebView loads the URL.
                try {
                    Intent intent = null;

                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Log.i("NICE",
                                "intent getDataString +++===>"
                                        + intent.getDataString());
                    } catch (URISyntaxException ex) {
                        Log.e("Browser",
                                "Bad URI " + url + ":" + ex.getMessage());
                        return false;
                    }

                    if (url.startsWith("intent")) {

                        if (getPackageManager().resolveActivity(intent, 0) == null) {
                            String packagename = intent.getPackage();
                            if (packagename != null) {
                                Uri uri = Uri.parse("market://search?q=pname:"
                                        + packagename);
                                Intent in = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(in);
                                return true;
                            }
                        }

                        Uri uri = Uri.parse(intent.getDataString());
                        Intent in = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(in);
                        return true;
                    }

                    // nice 모바일결제 연동방식

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    startActivity(intent);

                } catch (Exception e) {
                    Log.i("NICE", e.getMessage());
                    return false;
                }

            } else if (url.startsWith(WAP_URL)) {
                // Same prefix stripping as in onNewIntent; the rest of the URL loads in this
                // WebView.
                url = url.substring(WAP_URL.length());
                view.loadUrl(url);
                return true;
            } else {
                // All other URLs load in this WebView with extra headers. A newly built intent has
                // no extras, so getExtras returns null and the Referer header is set to
                // MAIN_URL_KR for these loads.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // Referer 헤더 세팅

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    if (bundle.containsKey("Referer")) {
                        LOG.info(TAG,
                                "Referer============" + bundle.toString());
                    }
                } else {
                    extraHeaders.put("Referer", Utils.MAIN_URL_KR);
                }

                view.loadUrl(url, extraHeaders);
                return true;
            }
            // Reached only from the wechatlogin: branch and from the non-intent path of the second
            // list.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // The SslErrorHandler goes to AlertDialogUtil, and the load stays paused until the
            // dialog calls proceed or cancel on it.
            AlertDialogUtil.sslErrorAlertDialog(MainActivity.this, mWebView, handler);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Paired with onPageFinished and onProgressChanged, which hide the bar again.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, final String failingUrl) {
            LOG.info(getClass(), "에러메시지 : " + description + " ==> " + failingUrl);

            if (failingUrl.contains("weixin://")) {
                loadHome();
                String referrer = "market://details?id=com.tencent.mm";
                Uri uriItem;
                Intent intent = null;
                try {
                    intent = Intent.parseUri(referrer, Intent.URI_INTENT_SCHEME);
                    uriItem = Uri.parse(intent.getDataString());
                    Intent in = new Intent(Intent.ACTION_VIEW, uriItem);
                    startActivity(in);
                } catch (URISyntaxException ex) {
                    LOG.error("Browser", "Bad URI " + referrer, ex);
                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            // Writes cookies from this page to storage so they survive a restart.
            CookieSyncManager.getInstance().sync();

        }
    };

    // Asks before opening the store listing in APLIPAY_LINK. Cancelling only closes the dialog and
    // leaves the current page as it is.
    private void installAlipay() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

        alertbox.setMessage("支付宝支付需要安装支付宝APP。\n现在进入安装页面吗？");
        alertbox.setTitle("支付宝安装");
        alertbox.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String aliPayLink = MainActivity.this.APLIPAY_LINK;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aliPayLink));
                        MainActivity.this.startActivity(intent);
                    }
                });

        alertbox.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertbox.show();

    }

    // Asks before opening ISP_LINK. Declining also POSTs to MERCHANT_URL with no body, taking the
    // user back to the Korean home page.
    private void installISP() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

        alertbox.setMessage("ISP支付需要安装ISP APP。\n现在进入安装页面吗？");
        alertbox.setTitle("ISP安装");
        alertbox.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String ispLink = MainActivity.this.ISP_LINK;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ispLink));
                        MainActivity.this.startActivity(intent);
                    }
                });

        alertbox.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mWebView.postUrl(MERCHANT_URL, null);
                    }
                });

        alertbox.show();

    }

    // Same pattern for the bank-payment app: confirming opens KFTC_LINK, and declining returns to
    // MERCHANT_URL.
    private void installKFTC() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

        alertbox.setMessage("계좌이체 결제를 하기 위해서는 BANKPAY 앱이 필요합니다.\n설치 페이지로  진행하시겠습니까?");
        alertbox.setTitle("계좌이체 BANKPAY 설치");

        alertbox.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String kftcLink = MainActivity.this.KFTC_LINK;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(kftcLink));
                        MainActivity.this.startActivity(intent);
                    }
                });

        alertbox.setNegativeButton("아니요",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mWebView.postUrl(MERCHANT_URL, null);
                    }
                });

        alertbox.show();

    }

    private class WebChromeClientClass extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Visible below 100 and hidden at exactly 100; setProgress runs on every call.
            if (newProgress < 100)
                mProgressBar.setVisibility(View.VISIBLE);
            else if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
            mProgressBar.setProgress(newProgress);
        }

        /**
         * Opens window.open and target=_blank pages in a new WebView, added over the current one
         * with addView and filling it. The transport message hands the new view back, so the
         * popup's first load goes into it. The popup's client loads only URLs containing the host
         * it checks; for every other URL it returns true, so those are dropped.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWeb = new WebView(view.getContext());
            WebSettings settings = newWeb.getSettings();
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportMultipleWindows(true);
            newWeb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LOG.info("passport ==>", url);
                    if(url.contains("passport.livere.com")) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            newWeb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            view.addView(newWeb);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWeb);
            resultMsg.sendToTarget();
            return true;
        }

        // file upload callback (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // This one-argument form offers only the content picker, without the camera option
            // that imageChooser adds.
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TYPE_IMAGE);
            startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
        }

        // file upload callback (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Passes on an empty capture string, so both older overloads end in the same chooser.
            openFileChooser(uploadMsg, acceptType, "");
        }

        // file upload callback (hidden method)
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d(getClass().getName(), "openFileChooser : " + acceptType + "/" + capture);
            // The pre-Lollipop callback kept here is answered in onActivityResult through
            // getResultUri.
            mUploadMessage = uploadMsg;
            imageChooser();
        }

        // file upload callback (public method)
        @SuppressWarnings("all")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            System.out.println("WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");
            if (mFilePathCallback != null) {
                // The earlier callback is answered with null before being replaced, so no request
                // is left pending.
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            imageChooser();
            return true;
        }

        /**
         * Builds a chooser whose main target is ACTION_GET_CONTENT for images. The camera intent
         * is added as an extra choice when a camera app exists and a temporary file could be made.
         * The camera writes to that file through EXTRA_OUTPUT, and mCameraPhotoPath keeps its
         * file: URI because the camera result carries no data URI of its own.
         */
        private void imageChooser() {
            // Camera Intent
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // 촬영된 사진이 저장될 파일
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(getClass().getName(), "Unable to create Image File", ex);
                }

                // File Intent
                if (photoFile != null) {
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // If the file could not be made, the camera option is left out instead of
                    // being started with no output target.
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType(TYPE_IMAGE);

            // Image Chooser 생성
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                // An empty array leaves only the content picker in the chooser.
                intentArray = new Intent[0];
            }

            // Image Chooser 필터링
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // RESULT_OK 가 아닌경우는 return 값이 null
            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
        }
    }

    // Branches on the request code first, then on bankpay_code for results that no earlier branch
    // takes. The extras are read up front with "" as the default, so the bankpay checks work even
    // when the result has no intent.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String bankpay_value = "";
        String bankpay_code = "";

        if (intent != null && intent.getExtras() != null) {
            bankpay_value = intent.getExtras().getString("bankpay_value", "");
            bankpay_code = intent.getExtras().getString("bankpay_code", "");
        }

        if (requestCode == WE_CHAT_REQUECE_CODE) {
            if (resultCode == RESULT_OK && intent != null) {
                // A missing ErrorCode (-1) maps to Known. Any other value is used as an index into
                // ErrorCase.values(), so the sender's numbering must follow the order of the
                // constants in WeChatConstant.
                int codeIndex = intent.getIntExtra("ErrorCode", -1);
                WeChatConstant.ErrorCase errorCase =
                        codeIndex == -1
                                ? WeChatConstant.ErrorCase.Known
                                : WeChatConstant.ErrorCase.values()[codeIndex];

                switch (errorCase) {
                    case Success: {
                        String openId = intent.getStringExtra("OpenId");
                        if (mWebView != null) {
                            String script = "setAuthCodeWeChat('" + openId + "');";
                            // API 19 and later run the script with evaluateJavascript; older
                            // versions run it as a javascript: URL.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mWebView.evaluateJavascript(script, null);
                            } else {
                                mWebView.loadUrl("javascript:" + script);
                            }
                            AlertDialogUtil.confirmAlert(this, "WeChat Login", "登录成功。");
                        }
                        break;
                    }

                    case Parsing:
                        AlertDialogUtil.confirmAlert(this, "WeChat Login", "发生错误。");
                        break;

                    default:
                        AlertDialogUtil.confirmAlert(this, "WeChat Login", "网络发生错误。");
                        break;
                }
            }
        }
        // ISP 이지페이 Callback
        else if (requestCode == ISP_REQUEST_CODE) {
            // The page callback runs only when isp_call is 1; the flag is reset on every ISP
            // result.
            if (isp_call == 1) {
                mWebView.loadUrl("javascript:isIspCallBack()");
            }
            isp_call = 0;
        }
        // FILE Choose Callback
        else if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mFilePathCallback == null) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }
                // Always a one-element array; when getResultUri finds nothing, that single entry
                // is null.
                Uri[] results = new Uri[]{getResultUri(intent)};
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                if (mUploadMessage == null) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }
                Uri result = getResultUri(intent);
                Log.d(getClass().getName(), "openFileChooser : " + result);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        // SNS Callback
        else if (requestCode == SNS_REQUEST_CODE && resultCode == RESULT_OK) {
            // Passes the returned "code" extra to the page's setAuthCode.
            mWebView.loadUrl("javascript:setAuthCode('" + intent.getStringExtra("code") + "');");
        }
        // Naver Pay Callback
        else if (requestCode == NPAY_REQUEST_CODE && resultCode == RESULT_OK) {
            String code = intent.getStringExtra("code");
            String msg = intent.getStringExtra("msg");
            String payid = intent.getStringExtra("payid");
            // The three result extras are passed in order to fnNpayResult; a cancelled request
            // calls webViewClose instead.
            mWebView.loadUrl("javascript:fnNpayResult('" + code + "', '" + msg + "', '" + payid + "');");
        }
        // Naver Pay Callback
        else if (requestCode == NPAY_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            mWebView.loadUrl("javascript:webViewClose();");
        }
        else if ("091".equals(bankpay_code)) {
            Utility.AlertDialog("인증 오류", "계좌이체 결제를 취소하였습니다.", this);
            mWebView.postUrl(MERCHANT_URL, null);

        } else if ("060".equals(bankpay_code)) {
            Utility.AlertDialog("인증 오류", "타임아웃", this);
            mWebView.postUrl(MERCHANT_URL, null);

        } else if ("050".equals(bankpay_code)) {
            Utility.AlertDialog("인증 오류", "전자서명 실패", this);
            mWebView.postUrl(MERCHANT_URL, null);

        } else if ("040".equals(bankpay_code)) {
            Utility.AlertDialog("인증 오류", "OTP/보안카드 처리 실패", this);
            mWebView.postUrl(MERCHANT_URL, null);

        } else if ("030".equals(bankpay_code)) {
            Utility.AlertDialog("인증 오류", "인증모듈 초기화 오류", this);
            mWebView.postUrl(MERCHANT_URL, null);

        } else if ("000".equals(bankpay_code)) {
            // On success, the data is posted to NICE_BANK_URL as EUC-KR bytes, with the values
            // makeBankPayData stored before the payment app started. Example: BANK_TID T1 and
            // value V give callbackparam2=T1&bankpay_code=000&bankpay_value=V.
            String postData = "callbackparam2=" + BANK_TID + "&bankpay_code=" + bankpay_code + "&bankpay_value=" + bankpay_value;
            mWebView.postUrl(NICE_BANK_URL, EncodingUtils.getBytes(postData, "euc-kr"));

        } else {
            // Any other result, such as a cancelled chooser, answers pending upload callbacks with
            // null and clears them, so the page can open a chooser again.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mFilePathCallback = null;
            mUploadMessage = null;
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    // Picks the URI to hand back to the page. With no data string, the camera file path is used,
    // or null if no photo file was set up. Otherwise the picked content URI is used on API 21 and
    // later, and on older versions a file: URI is built from the path RealPathUtil resolves.
    private Uri getResultUri(Intent data) {
        Uri result = null;
        if (data == null || TextUtils.isEmpty(data.getDataString())) {
            // If there is not data, then we may have taken a photo
            if (mCameraPhotoPath != null) {
                result = Uri.parse(mCameraPhotoPath);
            }
        } else {
            String filePath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePath = data.getDataString();
            } else {
                filePath = "file:" + RealPathUtil.getRealPath(this, data.getData());
            }
            result = Uri.parse(filePath);
        }
        return result;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loads Utils.LOGOUT_URL while the activity is destroyed, and sets Utils.IS_INIT back to
        // true; onCreate clears it again.
        mWebView.loadUrl(Utils.LOGOUT_URL);
        Utils.IS_INIT = true;
    }

    // Store listings opened by installISP, installKFTC and installAlipay.
    final String ISP_LINK = "market://details?id=kvp.jjy.MispAndroid320";
    final String KFTC_LINK = "market://details?id=com.kftc.bankpay.android";
    final String APLIPAY_LINK = "market://details?id=com.eg.android.AlipayGphone";
    // Fixed to the Korean home URL. The cancel paths of installISP and installKFTC, and the
    // bankpay error codes, all POST to it.
    final String MERCHANT_URL = Utils.MAIN_URL_KR;
    // Set by makeBankPayData. It stays empty, or null if the key was missing, until a bank payment
    // has started.
    private String NICE_BANK_URL = "";
    // Prefix of return URIs whose remainder is loaded as the next page, in onNewIntent and in
    // shouldOverrideUrlLoading.
    private String WAP_URL = "idfs2016appcn://nicepay";
    private String BANK_TID = "";

    // Splits a query string on & and then =, and keeps only user_key and callbackparam1. A pair
    // with no = throws ArrayIndexOutOfBoundsException and is skipped. With several = signs only
    // the part between the first two is kept, so a=b=c stores b. A missing key leaves its field
    // null. The input string is returned unchanged.
    private String makeBankPayData(String data) {
        String[] params = data.split("&");
        HashMap<String, String> map = new HashMap<String, String>();

        for (int i = 0; i < params.length; i++) {
            try {
                String s = params[i];
                String[] datas = s.split("=");
                map.put(datas[0], datas[1]);
            } catch (Exception e) {
            }

        }

        BANK_TID = map.get("user_key");
        NICE_BANK_URL = map.get("callbackparam1");

        return data;
    }

    // Checks once per onCreate whether the remote version is newer than the installed one.
    private class Version extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Does the same fetch as getLastVersionName but without its fallback. An IOException
            // returns null, and onPostExecute then skips the check.
            try {
                Document doc;
                String mDataUrl = "http://" + Utils.DOMAIN_NAME + "/android_data.xml?" + DateUtil.getGMTTime();
                doc = Jsoup.connect(mDataUrl).get();
                Elements link = doc.select("AndVersion");
                marketVersion = link.text();
                LOG.info("DDDDDDDDDDDDDDDDDDDDDDDDDD====", "appVersionCheck====" + marketVersion);
                return marketVersion;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread. Versions are compared as decimal numbers; for example, installed
         * 1.2 and remote 1.3 give 1.2 < 1.3, which shows the dialog. If either string fails to
         * parse, both become 0 and no dialog appears.
         */
        @Override
        protected void onPostExecute(String result) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appVersion = packageInfo.versionName;
            marketVersion = result;

            double nowversion;
            double nextversion;

            try {
                nowversion = Double.parseDouble(appVersion);
                nextversion = Double.parseDouble(marketVersion);
            } catch (Exception e) {
                nowversion = 0;
                nextversion = 0;
            }

            if (marketVersion != null) {

                if (nowversion < nextversion) {

                    // The dialog cannot be cancelled with back. Confirming opens MARKET_APP and
                    // finishes the activity, and cancelling only dismisses it.
                    alt_bld.setIcon(R.drawable.icon)
                            .setTitle(R.string.doota_dutyfree)
                            .setMessage(R.string.new_version)
                            .setCancelable(false);
                    alt_bld.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // 마켓으로 이동
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(Utils.MARKET_APP));
                                    startActivity(intent);
                                    finish();

                                }
                            });
                    alt_bld.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = alt_bld.create();
                    alert.show();
                }
            }
            super.onPostExecute(result);
        }

    }
}
