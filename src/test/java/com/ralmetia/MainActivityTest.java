/*
 * Exercises MainActivity's WebView shell in Robolectric: the first page and its JavaScript
 * bridges, pages loaded from deep links and push extras, URL routing to other apps or install
 * prompts, the bridge methods, version checks, file picks, downloads, activity results and back
 * handling. Each test builds the activity with open and then reads what it did from the
 * ShadowWebView (last URL, headers, evaluated script), the started-activity queue and the latest
 * AlertDialog. PostingWebView is installed for the whole class so postUrl calls can be checked.
 * setUp resets the process and sets the licence flag before any activity is built.
 */
package com.ralmetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.push.PMSWebViewBridge;
import com.ralmetia.util.Utils;
import com.ralmetia.wxapi.WeChatLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PostingWebView.class)
public class MainActivityTest {
	/**
	 * The English main URL is the home page in the default locale and, as
	 * otherLanguagesGetTheEnglishHome checks, in French too.
	 */
	private static final String HOME = Utils.MAIN_URL_EN;

	/** Robolectric's WebView records no postUrl; this one keeps the last URL and body posted. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Both stay null until the page posts, which lets a test tell a GET load from a postUrl.
		 */
		String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	private static PostingWebView posted(Activity activity) {
		// Shadow.extract returns the shadow installed by the class's @Config, so the cast holds
		// only while PostingWebView is listed there.
		return Shadow.extract(activity.findViewById(R.id.webView));
	}

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		// As after the app's first start: the licence server has refused, so SDK calls end at once in 907.
		PMSUtil.setLicenseFlag(Host.app(), "E");
	}

	private static MainActivity open(Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the first load and any
		// start-up dialog are in place when this returns.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView));
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		// The message comes from the most recent AlertDialog shown in the process, not only from
		// the current activity.
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void mainScreenLoadsHomeSetsCookiesAndRegistersBothBridges() {
		// The activity must load HOME, accept cookies and register the SDK's bridge under
		// appMethod and itself under mainMethod.
		MainActivity main = open(new Intent());
		assertEquals(HOME, web(main).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().acceptCookie());
		assertTrue(web(main).getJavascriptInterface("appMethod") instanceof PMSWebViewBridge);
		assertEquals(main, web(main).getJavascriptInterface("mainMethod"));
	}

	@Test
	@Config(qualifiers = "fr")
	public void otherLanguagesGetTheEnglishHome() {
		assertEquals(Utils.MAIN_URL_EN, web(open(new Intent())).getLastLoadedUrl());
	}

	@Test
	public void noNetworkShowsTheNetworkDialog() {
		ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both network types set to null there is no connection info, the state in which the
		// start shows net_state_msg.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		open(new Intent());
		assertEquals(Host.app().getString(R.string.net_state_msg), message());
	}

	@Test
	public void incomingLinksAndPushExtrasLoadTheirPage() {
		// A pushUrl in the start intent is loaded in place of HOME.
		MainActivity pushed = open(new Intent().putExtra("pushUrl", "http://127.0.0.1/push"));
		assertEquals("http://127.0.0.1/push", web(pushed).getLastLoadedUrl());
		pushed.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("idfs2016appcn://nicepayhttp://127.0.0.1/second"))
				.putExtra("com.android.browser.application_id", "com.android.browser"));
		assertEquals("http://127.0.0.1/second", web(pushed).getLastLoadedUrl());
		// A cert link hands retInfo and certReqNum to checkCertResultIOS; the apostrophe in r'1
		// must reach the page as r\'1 so the single-quoted JavaScript string stays closed.
		assertEquals("javascript:checkCertResultIOS('r\\'1','n2')", web(open(new Intent(Intent.ACTION_VIEW,
				Uri.parse("idfs2016appcn://cert?retInfo=r'1&certReqNum=n2")))).getLastLoadedUrl());
		// The dootadutyfreecn link loads the value of its rtnUrl parameter.
		MainActivity main = open(new Intent(Intent.ACTION_VIEW, Uri.parse("idfs2016appcn://dootadutyfreecn?rtnUrl=http://127.0.0.1/back")));
		assertEquals("http://127.0.0.1/back", web(main).getLastLoadedUrl());

		Intent paid = new Intent(Intent.ACTION_VIEW, Uri.parse("idfs2016appcn://nicepayhttps://127.0.0.1/paid"));
		// The manifest must route the https form of a nicepay link to MainActivity too, checked
		// through the package manager's resolution.
		assertEquals(MainActivity.class.getName(), Host.app().getPackageManager().resolveActivity(paid, 0).activityInfo.name);
		// Though this intent also carries an "l" extra, the page loaded is the one after the
		// nicepay prefix.
		main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("idfs2016appcn://nicepayhttp://127.0.0.1/paid")).putExtra("l", "http://127.0.0.1/l"));
		assertEquals("http://127.0.0.1/paid", web(main).getLastLoadedUrl());
		main.onNewIntent(new Intent().putExtra("pushUrl", "http://127.0.0.1/push2"));
		assertEquals("http://127.0.0.1/push2", web(main).getLastLoadedUrl());
		// pushUrl is loaded with GET, so nothing has been posted.
		assertNull(posted(main).postedUrl);
		// A pushCode without a pushUrl, and then an empty intent, both fall back to HOME.
		main.onNewIntent(new Intent().putExtra("pushCode", "P9"));
		assertEquals(HOME, web(main).getLastLoadedUrl());
		main.onNewIntent(new Intent());
		assertEquals(HOME, web(main).getLastLoadedUrl());
	}

	/**
	 * Asks the WebViewClient directly whether it takes over the URL, asserts that answer and
	 * returns the start it caused, or null if none. getNextStartedActivity consumes the queue, so
	 * each call sees only its own start.
	 */
	private static Intent route(MainActivity main, String url, boolean handled) {
		WebView view = main.findViewById(R.id.webView);
		assertEquals(handled, web(main).getWebViewClient().shouldOverrideUrlLoading(view, url));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void urlRoutingStartsTheAppThatHandlesEachLink() {
		MainActivity main = open(new Intent());
		// Each of these schemes must go to another app as ACTION_VIEW with the URL unchanged; the
		// URL is the failure message.
		for (String url : new String[]{"tel:0212345678", "sms:0101234", "mailto:a@b.example", "kakaolink://send?x=1",
				"line://msg/text/hi", "market://details?id=com.example.card"}) {
			Intent started = route(main, url, true);
			assertEquals(url, Intent.ACTION_VIEW, started.getAction());
			assertEquals(url, started.getDataString());
		}
		// An intent: URL with no #Intent part is sent on as the text after "intent:".
		assertEquals("kakaolink:send", route(main, "intent:kakaolink:send", true).getDataString());
		assertEquals("market://search?q=pname:com.example.pay",
				route(main, "intent://pay#Intent;scheme=examplepay;package=com.example.pay;end", true).getDataString());
		assertEquals("market://search?q=pname:com.example.bank",
				route(main, "intent://open#Intent;scheme=samsungpay;package=com.example.bank;end", true).getDataString());
		// The component named in the URL must be dropped and BROWSABLE added before the start.
		Intent v3 = route(main, "intent://scan#Intent;scheme=v3;package=com.ahnlab.v3mobileplus;component=com.ahnlab.v3mobileplus/.Main;end", true);
		assertNull(v3.getComponent());
		assertTrue(v3.hasCategory(Intent.CATEGORY_BROWSABLE));
		// Without the closing ";end" the URL is not taken over and nothing starts.
		assertNull(route(main, "intent://pay#Intent;scheme=examplepay;package=com.example.pay", false));
	}

	@Test
	public void paymentAppsThatAreMissingGetAnInstallPrompt() {
		MainActivity main = open(new Intent());
		// No app for these payment schemes is installed here, so nothing starts and a dialog with
		// that app's install title appears instead.
		assertNull(route(main, "alipays://platformapi/startapp?x=1", true));
		assertEquals("支付宝安装", shadowOf(dialog()).getTitle());
		// Positive starts the store page for the app's package.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.step();
		assertEquals("market://details?id=com.eg.android.AlipayGphone", shadowOf(main).getNextStartedActivity().getDataString());

		assertNull(route(main, "ispmobile://TID=1", true));
		assertEquals("ISP安装", shadowOf(dialog()).getTitle());
		// Negative posts to the Korean main URL instead of opening the store.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.step();
		assertEquals(Utils.MAIN_URL_KR, posted(main).postedUrl);

		// The bank transfer scheme gets the same prompt when its app is missing;
		// bankPayCodesShowTheirAlertOrPostTheResult installs it to test the other branch.
		assertNull(route(main, "kftc-bankpay://eftpay?user_key=1", true));
		assertEquals("계좌이체 BANKPAY 설치", shadowOf(dialog()).getTitle());
	}

	@Test
	public void nicepayAndOtherPagesLoadInTheWebView() {
		MainActivity main = open(new Intent());
		// The nicepay link is loaded in place rather than handed to another app, so no activity is
		// queued.
		assertNull(route(main, "idfs2016appcn://nicepayhttp://127.0.0.1/r", true));
		assertEquals("http://127.0.0.1/r", web(main).getLastLoadedUrl());
		assertNull(route(main, "http://127.0.0.1/goods", true));
		assertEquals("http://127.0.0.1/goods", web(main).getLastLoadedUrl());
		// Plain http pages are loaded with a Referer header set to the Korean main URL.
		assertEquals(Utils.MAIN_URL_KR, web(main).getLastAdditionalHttpHeaders().get("Referer"));
	}

	@Test
	public void javascriptBridgeCallsReachTheSdkAndTheApp() throws Exception {
		MainActivity main = open(new Intent());
		// noti_flag "Y" is stored first so pmsState reads as on; after pmsPushYN(false), gcmState
		// must still be true.
		DataKeyUtil.setDBKey(main, "noti_flag", "Y");
		assertTrue(main.pmsState());
		main.pmsPushYN(false);
		assertTrue(main.gcmState());
		// LoginPms stores the customer id with the SDK and LogoutPms sets it back to the empty
		// string.
		main.LoginPms("cust-1");
		assertEquals("cust-1", PMSUtil.getCustId(main));
		main.LogoutPms();
		assertEquals("", PMSUtil.getCustId(main));
		// The version code is expected to be 1 and the name "1.0"; the update state starts false
		// and getUpdateChk sets it.
		assertEquals(1, main.appVersionCheck());
		assertEquals("1.0", main.appVersionName());
		assertFalse(main.getUpdateState());
		main.getUpdateChk();
		assertTrue(main.getUpdateState());
		main.marketUpdateGo();
		assertEquals(Utils.MARKET_APP, shadowOf(main).getNextStartedActivity().getDataString());
		main.callApp();
		assertEquals(Intent.ACTION_MAIN, shadowOf(main).getNextStartedActivity().getAction());

		// appLastVersionName reads AndVersion from android_data.xml on Utils.DOMAIN_NAME, so the
		// static domain points at TestWeb and is restored in finally for the tests that follow.
		TestWeb web = new TestWeb().answer("/android_data.xml", "<data><AndVersion>1.7</AndVersion></data>".getBytes());
		Utils.DOMAIN_NAME = web.host();
		try {
			assertEquals("1.7", main.appLastVersionName());
		} finally {
			Utils.DOMAIN_NAME = "shop-cn.example";
			web.stop();
		}
		// appFinish runs last because it finishes the activity.
		main.appFinish();
		assertTrue(main.isFinishing());
	}

	@Test
	public void appMethodBridgeQueuesTheRichClick() {
		MainActivity main = open(new Intent());
		((PMSWebViewBridge) web(main).getJavascriptInterface("appMethod")).addRichClick("m1", "2", "P");
		assertTrue(PMSUtil.arrayFromPrefs(main, "click_list").toString().contains("\"msgId\":\"m1\""));
	}

	/**
	 * Serves the given version, points the domain at the server and waits up to ten seconds for
	 * the activity to fill appVersion.
	 */
	private static MainActivity openWithServedVersion(TestWeb web, String version) {
		web.answer("/android_data.xml", ("<data><AndVersion>" + version + "</AndVersion></data>").getBytes());
		Utils.DOMAIN_NAME = web.host();
		MainActivity main = open(new Intent());
		Host.runUntil(() -> !main.appVersion.isEmpty(), 10000);
		return main;
	}

	@Test
	public void updateDialogOnlyForANewerVersion() throws Exception {
		TestWeb web = new TestWeb();
		try {
			// Served 1.0 equals the version name and shows no dialog; 1.1 is newer and shows
			// new_version. One server answers both, its path replaced between starts.
			openWithServedVersion(web, "1.0");
			assertNull(dialog());
			openWithServedVersion(web, "1.1");
			assertEquals(Host.app().getString(R.string.new_version), message());
		} finally {
			Utils.DOMAIN_NAME = "shop-cn.example";
			web.stop();
		}
	}

	@Test
	public void fileChooserHandsThePickedFileToThePage() {
		MainActivity main = open(new Intent());
		final Uri[][] picked = new Uri[1][];
		ValueCallback<Uri[]> callback = value -> picked[0] = value;
		// The chooser keeps the callback, and the Uri in the result intent's data must come back
		// to it as a one-element array.
		web(main).getWebChromeClient().onShowFileChooser(main.findViewById(R.id.webView), callback, null);
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// receiveResult matches the intent started for result and delivers RESULT_OK with the
		// picked content Uri.
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
		assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/7")}, picked[0]);
	}

	@Test
	public void downloadIsQueuedAndItsCompletionToasted() {
		MainActivity main = open(new Intent());
		// The request title must come from the filename in Content-Disposition, report.pdf, not
		// from the URL's a.pdf.
		web(main).getDownloadListener().onDownloadStart("http://127.0.0.1/files/a.pdf", "agent",
				"attachment; filename=\"report.pdf\"", "application/pdf", 10);
		DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());
		assertEquals("report.pdf", shadowOf(shadowOf(manager).getRequest(0)).getTitle().toString());

		// One step lets the completion broadcast reach the activity, which must toast
		// complete_download and open the downloads view.
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		Host.step();
		assertEquals(Host.app().getString(R.string.complete_download), ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void weChatLoginRunsThroughWeChatLoginActivity() {
		MainActivity main = open(new Intent());
		// The wechatlogin scheme must start WeChatLoginActivity for a result.
		route(main, "wechatlogin://auth", true);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(WeChatLoginActivity.class.getName(), request.intent.getComponent().getClassName());

		// The login activity is built with the same intent and must finish at once with RESULT_OK
		// and ErrorCode 0. Its result goes back to MainActivity, which must call setAuthCodeWeChat
		// with the OpenId and show a success dialog.
		WeChatLoginActivity login = Robolectric.buildActivity(WeChatLoginActivity.class, request.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent answer = shadowOf(login).getResultIntent();
		assertEquals(0, answer.getIntExtra("ErrorCode", -1));
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, answer);
		assertEquals("setAuthCodeWeChat('" + answer.getStringExtra("OpenId") + "');", web(main).getLastEvaluatedJavascript());
		assertEquals("登录成功。", message());
	}

	@Test
	public void activityResultsReachThePage() throws Exception {
		MainActivity main = open(new Intent());
		// onActivityResult is protected on Activity, so it is called through reflection to feed
		// results for request codes the test never started.
		java.lang.reflect.Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		onResult.setAccessible(true);

		// Request 10001 with ErrorCode 1 shows a general error and without it a network error; 11
		// hands code to setAuthCode; 12 hands code, msg and payid to fnNpayResult; a cancelled 12
		// loads webViewClose, and request 0 is checked only to leave that as the last load.
		onResult.invoke(main, 10001, Activity.RESULT_OK, new Intent().putExtra("ErrorCode", 1));
		assertEquals("发生错误。", message());
		onResult.invoke(main, 10001, Activity.RESULT_OK, new Intent());
		assertEquals("网络发生错误。", message());
		onResult.invoke(main, 11, Activity.RESULT_OK, new Intent().putExtra("code", "sns1"));
		assertEquals("javascript:setAuthCode('sns1');", web(main).getLastLoadedUrl());
		onResult.invoke(main, 12, Activity.RESULT_OK, new Intent().putExtra("code", "00").putExtra("msg", "ok").putExtra("payid", "p9"));
		assertEquals("javascript:fnNpayResult('00', 'ok', 'p9');", web(main).getLastLoadedUrl());
		onResult.invoke(main, 12, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:webViewClose();", web(main).getLastLoadedUrl());
		onResult.invoke(main, 0, Activity.RESULT_OK, null);
		assertEquals("javascript:webViewClose();", web(main).getLastLoadedUrl());
	}

	@Test
	public void bankPayCodesShowTheirAlertOrPostTheResult() throws Exception {
		MainActivity main = open(new Intent());
		java.lang.reflect.Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		onResult.setAccessible(true);
		// Under request 1 each cancel code from the bank app maps to its own alert text.
		String[][] alerts = {{"091", "계좌이체 결제를 취소하였습니다."}, {"060", "타임아웃"}, {"050", "전자서명 실패"},
				{"040", "OTP/보안카드 처리 실패"}, {"030", "인증모듈 초기화 오류"}};
		for (String[] alert : alerts) {
			onResult.invoke(main, 1, Activity.RESULT_CANCELED, new Intent().putExtra("bankpay_code", alert[0]));
			assertEquals(alert[1], message());
		}
		ComponentName bankPay = new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Adding a launcher activity for the bank package makes the app present, so the route
		// starts it rather than the install prompt.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(bankPay);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(bankPay, launcher);
		Intent bank = route(main, "kftc-bankpay://eftpay?user_key=T1&callbackparam1=http://127.0.0.1/bank", true);
		assertEquals(bankPay, bank.getComponent());
		// An OK result posts to callbackparam1's URL a body of callbackparam2 set to user_key T1,
		// then the code and value, encoded in EUC-KR so the Korean value decodes back.
		shadowOf(main).receiveResult(bank, Activity.RESULT_OK, new Intent().putExtra("bankpay_code", "000").putExtra("bankpay_value", "값"));
		assertEquals("http://127.0.0.1/bank", posted(main).postedUrl);
		assertEquals("callbackparam2=T1&bankpay_code=000&bankpay_value=값", new String(posted(main).postedData, "euc-kr"));
	}

	@Test
	public void backGoesBackOrAsksBeforeLeavingAndSslErrorsAsk() {
		MainActivity main = open(new Intent().putExtra("pushUrl", "http://127.0.0.1/item"));
		// With history, back goes back once in the WebView.
		web(main).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, web(main).getGoBackInvocations());

		final boolean[] proceeded = {false};
		// proceed records whether the dialog's positive button let the load go on.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				proceeded[0] = true;
			}
		};
		web(main).getWebViewClient().onReceivedSslError(main.findViewById(R.id.webView), handler, null);
		assertEquals(Host.app().getString(R.string.ssl_error_msg), message());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.step();
		assertTrue(proceeded[0]);

		// Without history, back asks with app_finish_msg, and the positive button finishes the
		// activity.
		web(main).setCanGoBack(false);
		main.onBackPressed();
		assertEquals(Host.app().getString(R.string.app_finish_msg), message());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.step();
		assertTrue(main.isFinishing());
	}

	@Test
	public void leavingLoadsTheLogoutUrl() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		// After pause, stop and destroy, LOGOUT_URL must be the last page loaded.
		controller.pause().stop().destroy();
		assertEquals(Utils.LOGOUT_URL, web(controller.get()).getLastLoadedUrl());
	}
}
