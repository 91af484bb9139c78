package com.drataro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSPopupUtil;
import com.drataro.sdk.common.util.PMSUtil;

import java.io.Serializable;

/**
 *  Wrapper around PMSPopupUtil for configuring the PMS popup.
 *  Obtain the instance through getInstance, apply the settings, then call commit() to save them.
 */
public class PMSPopup implements IPMSConsts, Serializable {
    /**
     * These static fields are written by getInstance and read only in InitSetting and
     * setDefaultPopup. Package name and flag reach PMSPopupUtil only when the instance is created.
     * The title reaches it only when setDefaultPopup runs.
     */
    private static final long serialVersionUID = 1L;
    private static String mstrPackName = "";
    private static Boolean mPopupState = false;
    private static String mstrTitleName = "";
    private static PMSPopup instance;

    // The constructor
    public PMSPopup(Context context) {
        // InitSetting reads the static fields, so they must be set before construction. The
        // four-argument getInstance does this first.
        InitSetting(context);
    }

    /**
     * Returns the shared instance, first storing the package name, default popup flag and title name.
     *
     * @param context
     * @param packname : package name passed to PMSPopupUtil.
     * @param mFlag : if true, the default popup style is applied when the instance is created.
     * @param titleName : title used by the default popup.
     * @return the shared instance
     */
    public static PMSPopup getInstance(Context context, String packname, Boolean mFlag, String titleName) {
        // These are overwritten on every call, even when the instance already exists. For an
        // existing instance the new package name and flag have no effect, and the new title
        // applies only on a later setDefaultPopup call.
        mPopupState	= mFlag;
        mstrPackName = packname;
        mstrTitleName = titleName;

        if (instance == null) {
            // Only the first caller's context is handed to PMSPopupUtil. Contexts passed on later
            // calls are ignored.
            instance = new PMSPopup(context);
        }
        return instance;
    }

    /**
     * Returns the shared instance, creating it if needed.
     *
     * @param context
     * @return the shared instance
     */
    public static PMSPopup getInstance(Context context) {
        // This overload leaves the static fields as they are. Without an earlier four-argument
        // call they are "", false and "", so no default popup is applied.
        if (instance == null) {
            instance = new PMSPopup(context);
        }
        return instance;
    }

    // Class Object PMSPopupUtil mPmsPopUtil Declaration
    public PMSPopupUtil mPmsPopUtil = null;

    /**
     * Creates the PMSPopupUtil object and applies the initial settings.
     */
    private void InitSetting(Context context) {

        mPmsPopUtil = new PMSPopupUtil();

        mPmsPopUtil.setParmSetting(context);
        mPmsPopUtil.setPackageName(mstrPackName);

        // Apply the built-in default popup style when requested
        if(mPopupState) {
            // mPopupState is true inside this branch, so this always passes false. setDefaultPopup
            // then commits the settings.
            setXmlAndDefaultFlag(!mPopupState);
            setDefaultPopup();
        }
    }

    // Setter
    public void setPopUpBackColor(int a, int r, int g, int b)    		{mPmsPopUtil.setPopUpBackColor(a, r, g, b);}
    public void setPopupBackImgResource(String strImgResource)  		{mPmsPopUtil.setPopupBackImgResource(strImgResource);}
    public void setTopLayoutFlag(Boolean bFlag)	            			{mPmsPopUtil.setTopLayoutFlag(bFlag);}
    public void setTopBackColor(int a, int r, int g, int b)       		{mPmsPopUtil.setTopBackColor(a, r, g, b);}
    public void setTopBackImgResource(String strImgResource)			{mPmsPopUtil.setTopBackImgResource(strImgResource);}
    public void setTopTitleType(String strTitleType)        			{mPmsPopUtil.setTopTitleType(strTitleType);}
    public void setTopTitleImgResource(String strImgResource)			{mPmsPopUtil.setTopTitleImgResource(strImgResource);}
    public void setTopTitleName(String strTitleName)   					{mPmsPopUtil.setTopTitleName(strTitleName);}
    public void setTopTitleTextColor(int r, int g, int b)     			{mPmsPopUtil.setTopTitleTextColor(r, g, b);}
    public void setTopTitleTextSize(int iSize)     						{mPmsPopUtil.setTopTitleTextSize(iSize);}
    public void setContentBackColor(int a, int r, int g, int b)    	 	{mPmsPopUtil.setContentBackColor(a, r, g, b);}
    public void setContentBackImgResource(String strImgResource)		{mPmsPopUtil.setContentBackImgResource(strImgResource);}
    public void setContentTextColor(int r, int g, int b)      			{mPmsPopUtil.setContentTextColor(r, g, b);}
    public void setContentTextSize(int iSize)							{mPmsPopUtil.setContentTextSize(iSize);}
    public void setBottomBackImgResource(String strImgResource)    		{mPmsPopUtil.setBottomBackImgResource(strImgResource);}
    public void setBottomBackColor(int a, int r, int g, int b)    	 	{mPmsPopUtil.setBottomBackColor(a, r, g, b);}
    public void setBottomTextBtnCount(int iBtnCount)					{mPmsPopUtil.setBottomTextBtnCount(iBtnCount);}
    public void setBottomRichBtnCount(int iBtnCount)					{mPmsPopUtil.setBottomRichBtnCount(iBtnCount);}
    public void setBottomBtnImageResource(String... strResName) 		{mPmsPopUtil.setBottomBtnImageResource(strResName);}
    public void setBottomTextViewFlag(Boolean bFlag)					{mPmsPopUtil.setBottomTextViewFlag(bFlag);}
    public void setBottomBtnTextName(String... strTextName)				{mPmsPopUtil.setBottomBtnTextName(strTextName);}
    public void setBottomBtnTextColor(int r, int g, int b)				{mPmsPopUtil.setBottomBtnTextColor(r, g, b);}
    public void setBottomBtnTextSize(int iSize)							{mPmsPopUtil.setBottomBtnTextSize(iSize);}
    /**
     * The cast passes the listener array as the varargs array itself, one element per button,
     * rather than as one nested element.
     */
    public void setTextBottomBtnClickListener(PMSPopupUtil.btnEventListener... mFuncTextBtnName)	{mPmsPopUtil.setTextBottomBtnClickListener((Object[]) mFuncTextBtnName);}
    public void setRichBottomBtnClickListener(PMSPopupUtil.btnEventListener... mFuncRichBtnName)		{mPmsPopUtil.setRichBottomBtnClickListener((Object[]) mFuncRichBtnName);}
    public void setRichLinkTouchListener(PMSPopupUtil.touchEventListener mFuncUrl)					{mPmsPopUtil.setRichLinkTouchListener(mFuncUrl);}

    public void setLayoutXMLTextResId(String strIdName)		{mPmsPopUtil.setLayoutXMLTextResId(strIdName);}
    public void setLayoutXMLRichResId(String strIdName)		{mPmsPopUtil.setLayoutXMLRichResId(strIdName);}
    public void setXMLTextButtonType(String...strXmlType)	{mPmsPopUtil.setXMLTextButtonType(strXmlType);}
    public void setXMLTextButtonTagName(String...strTagName){mPmsPopUtil.setXMLTextButtonTagName(strTagName);}
    public void setXMLRichButtonType(String... strXmlType)	{mPmsPopUtil.setXMLRichButtonType(strXmlType);}
    public void setXMLRichButtonTagName(String... strTagName){mPmsPopUtil.setXMLRichButtonTagName(strTagName);}
    public void setXmlAndDefaultFlag(Boolean bFlag)			{mPmsPopUtil.setXmlAndDefaultFlag(bFlag);}

    // Getter
    public Activity getActivity() {
        return mPmsPopUtil.getActivity();
    }
    public String getWebLinkUrl() {
        return mPmsPopUtil.getWebLinkUrl();
    }

    // Saves the applied settings.
    public void commit() {
        // Values set after the last commit are not saved until this runs again. setDefaultPopup
        // calls it itself.
        mPmsPopUtil.saveMapData();
    }

    /**
     * Applies the default popup style.
     */
    public void setDefaultPopup() {

        // The argument order is alpha, red, green, blue. Alpha 128 of 255 gives a grey-blue
        // background at about half opacity.
        setPopUpBackColor(128, 128, 128, 200);            // Popup Background Color Settings

        setTopLayoutFlag(true);                            // Show the title area
        setTopTitleType("text");                          // Text title
        setTopTitleTextColor(255, 255, 255);            // Title text color
        // Uses the static title as it stands when this method runs.
        setTopTitleName(mstrTitleName);                    // Title text

        setContentTextColor(255, 255, 255);                // Settings Content Text Color

        // Bottom area

        setBottomTextBtnCount(2);                        // Number of buttons for the text popup
        // The text popup gets two buttons and the rich popup one. These counts match the two names
        // and listeners below, and the rich popup uses only the first listener.
        setBottomRichBtnCount(1);                        // Number of buttons for the rich popup
        setBottomTextViewFlag(false);

        // Button names: "Close", "View details"
        setBottomBtnTextName("닫기", "자세히 보기");
        // Listeners pair with the names above by position: btnEvent closes, btnEvent1 broadcasts
        // and then closes.
        setTextBottomBtnClickListener(btnEvent, btnEvent1);        // Text type button click events
        setRichBottomBtnClickListener(btnEvent);		        // Rich type click event value setting
        setRichLinkTouchListener(touchEvent);			        // Rich Link Type click event value setting

        // Save the value of the setting.
        commit();
    }

    /**
     * Marks the message as read and broadcasts the notification click intent.
     */
    public void startNotiReceiver() {
        CLog.d(String.format("msgId:%s", mPmsPopUtil.getMsgId()));

        // The message is marked read before the broadcast is built. A failed class lookup still
        // leaves it marked.
        PMSUtil.arrayToPrefs(getActivity(), "read_list", PMSUtil.getReadParam(mPmsPopUtil.getMsgId()));

        // custom notification click listener
        Intent innerIntent = null;
        String notiClickListener = PMSUtil.getNotificationClickListenerClass(getActivity().getApplicationContext());
        String action = PMSUtil.getNotificationClickListenerAction(getActivity().getApplicationContext());

        // If the configured listener class loads, the intent targets that class explicitly with
        // the configured action. Otherwise the catch leaves innerIntent null, and a plain action
        // broadcast is sent below.
        if (notiClickListener != null) {
            try {
                Class<?> innerClass = Class.forName(notiClickListener);
                innerIntent = new Intent(getActivity().getApplicationContext(), innerClass).putExtras(getActivity().getIntent().getExtras());
                innerIntent.setAction(action);
            } catch (ClassNotFoundException cnfe) {
                CLog.e(cnfe.getMessage());
            }
        }
        if (innerIntent == null) {
            CLog.d("innerIntent == null");
            innerIntent = new Intent(action).putExtras(getActivity().getIntent().getExtras());
        }

        innerIntent.putExtras(getActivity().getIntent().getExtras());
        getActivity().sendBroadcast(innerIntent);
    }

    /**
     * Marks the message as read.
     */
    public void startClickEvent() {
        // Same read marking as startNotiReceiver, without any broadcast. Used when a rich link is
        // touched.
        CLog.d(String.format("msgId:%s", mPmsPopUtil.getMsgId()));

        PMSUtil.arrayToPrefs(getActivity(), "read_list", PMSUtil.getReadParam(mPmsPopUtil.getMsgId()));
    }

    // Close button
    private final PMSPopupUtil.btnEventListener btnEvent = new PMSPopupUtil.btnEventListener() {
        private static final long serialVersionUID = 1L;
        @Override
        public void onClick() {

            // Close the popup activity.
            getActivity().finish();
        }
    };

    // "View details" button
    private final PMSPopupUtil.btnEventListener btnEvent1 = new PMSPopupUtil.btnEventListener() {
        private static final long serialVersionUID = 1L;
        @Override
        public void onClick() {

            // The broadcast reads extras from the popup activity's intent, so it runs before
            // finish().
            startNotiReceiver();

            // Close the popup activity.
            getActivity().finish();
        }
    };

    private final PMSPopupUtil.touchEventListener touchEvent = new PMSPopupUtil.touchEventListener() {
        private static final long serialVersionUID = 1L;
        @Override
        public void onTouch() {
            // Marked read before the browser is opened.
            startClickEvent();
            // Open the rich message's web link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed to start the viewer as a separate task. NO_HISTORY keeps it off
            // the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setData(Uri.parse(getWebLinkUrl()));
            getActivity().startActivity(intent);
        }
    };

}
