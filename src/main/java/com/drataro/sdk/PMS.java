/*
 * Exposes the push SDK as a process-wide singleton. getInstance creates it once, seeding the
 * notification flags with defaults; each later call only swaps the held Context. Most instance
 * methods pass straight through to PMSDB for message and group queries, or to DataKeyUtil and
 * PMSUtil for stored settings, so they need getInstance to have run first. The nested Builder
 * gathers optional settings, then in build obtains the singleton and writes only the values that
 * were explicitly supplied, leaving every other stored setting as it was. clear drops the
 * singleton so the next getInstance builds a fresh one.
 */
package com.drataro.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.MsgGrp;
import com.drataro.sdk.common.util.BadgeConfig;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.DefaultDialogConfig;
import com.drataro.sdk.common.util.NetworkConfig;
import com.drataro.sdk.common.util.NotificationConfig;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.PushReceiver;

import java.io.Serializable;

/**
 * 기본 api 클래스
 *
 */
public class PMS implements IPMSConsts, Serializable {

    /**
     * The single shared instance. It is null until the first getInstance call and null again after
     * clear.
     */
    private static PMS instancePms;
    /**
     * Popup helper made by setPopupSetting; getPopUpInstance returns null until that has run.
     * Unlike instancePms, clear does not reset it.
     */
    private static PMSPopup instancePmsPopup;
    private static final long serialVersionUID = 1L;
    /**
     * Replaced on every getInstance call, so instance methods use the Context of the most recent
     * caller. It is still null while the constructor runs.
     */
    private Context mContext = null;
    /**
     * Taken once in the constructor from the first Context and kept for the life of the singleton.
     */
    private PMSDB mDB = null;

    /**
     * Runs only from getInstance, which sets mContext right after construction, so nothing here
     * may rely on mContext. Both the database lookup and initOption use the parameter instead.
     */
    private PMS(Context context) {
        mDB = PMSDB.getInstance(context);
        CLog.i("Version:3.2.3,UpdateDate:201909031133");

        initOption(context);
    }

    public static PMS getInstance(Context context) {
        // Debug logging and its tag are restored from the stored settings, which fall back to
        // pms.properties, so a value set once (by Builder.build or CLog) holds after a restart.
        CLog.setDebugMode(context, CLog.getDebugMode(context));
        CLog.setDebugName(context, CLog.getDebugName(context));
        // Creation happens once, so PMSDB.getInstance and initOption run only on the first call,
        // or again after clear has nulled the field.
        if (instancePms == null) {
            instancePms = new PMS(context);
        }
        // Done on every call, not only at creation, so a later caller's Context replaces the
        // earlier one for all instance methods.
        instancePms.setmContext(context);
        return instancePms;
    }

    /**
     * Static and independent of getInstance. It returns whatever the last setPopupSetting stored,
     * or null.
     */
    public static PMSPopup getPopUpInstance() {
        return instancePmsPopup;
    }

    /**
     * 디바이스 인증 상태를 대기로 되돌리고 SDK 인스턴스를 해제한다.
     *
     * @return clear값
     */
    public static boolean clear() {
        // When no instance exists, reading mContext throws a NullPointerException, which the catch
        // turns into false with nothing changed.
        try {
            PMSUtil.setDeviceCertStatus(instancePms.mContext, "devicecert_pending");
            // The status is written before the reference is dropped. If that write throws, the
            // singleton is kept and the method returns false.
            instancePms = null;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 초기세팅 설정
     *
     * @param context context
     */
    private void initOption(Context context) {
        // Notification 환경설정
        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "ring_flag"))) {
            // Each flag is written only when missing or empty, so a value set earlier survives
            // later instance creation. For example, N from setRingMode(false) stays N; a fresh
            // install gets Y for ring, vibrate and alert.
            DataKeyUtil.setDBKey(context, "ring_flag", "Y");
        }

        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "vibe_flag"))) {
            DataKeyUtil.setDBKey(context, "vibe_flag", "Y");
        }

        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "alert_flag"))) {
            DataKeyUtil.setDBKey(context, "alert_flag", "Y");
        }

        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "max_user_msg_id"))) {
            // Seeds the stored message id with -1 when absent. getMaxUserMsgId reads from the
            // database instead of this key.
            DataKeyUtil.setDBKey(context, "max_user_msg_id", "-1");
        }
    }

    /**
     * 사용자 ID 저장
     *
     * @param custId 사용자 ID
     */
    public void setCustId(String custId) {
        // Stored through PMSUtil with the current mContext, so getInstance must have run in this
        // process first.
        PMSUtil.setCustId(mContext, custId);
    }

    /**
     * 등록된 사용자 ID 반환
     *
     * @return 등록된 사용자 ID
     */
    public String getCustId() {
        return PMSUtil.getCustId(mContext);
    }

    private void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 팝업창의 세팅 값.
     */
    public void setPopupSetting(Boolean show, String className) {
        // Builds the popup helper from the current Context and its package name. Whatever
        // PMSPopup.getInstance returns is kept in the static field that getPopUpInstance reads.
        instancePmsPopup = PMSPopup.getInstance(mContext, mContext.getPackageName(), show, className);
    }

    /**
     * 앱 활성상태에서 푸시 수신시 팝업창을 표시 여부를 설정 합니다.
     *
     * @param show 팝업창 표시여부
     */
    public void setIsPopupActivity(Boolean show) {
        // Builder.build calls this when NotificationConfig marks the foreground popup option as
        // set.
        PMSUtil.setShowPopupActivityWhenForeground(mContext, show);
    }

    /**
     * Configuration 옵션창의 설정 (팝업창/노티바).
     *
     * @param show true/false (true = 팝업창, false = 노티바).
     */
    public void setNotiOrPopup(Boolean show) {
        PMSUtil.setNotiOrPopup(mContext, show);
    }

    /**
     * 링 모드 설정 (Y/N)
     *
     * @param on true:on 또는 false:off
     */
    public void setRingMode(boolean on) {
        // Stored as the string Y or N under the same key initOption seeds, so it overrides that
        // default. Builder.build routes NotificationConfig's ring value here.
        DataKeyUtil.setDBKey(mContext, "ring_flag", on ? "Y" : "N");
    }

    /**
     * 진동모드 설정
     *
     * @param on true:on 또는 false:off
     */
    public void setVibeMode(boolean on) {
        // Same Y/N convention as setRingMode. Builder.build routes NotificationConfig's vibrate
        // value here.
        DataKeyUtil.setDBKey(mContext, "vibe_flag", on ? "Y" : "N");
    }

    /**
     * 푸시 알림 사용 설정
     *
     * @param on true:on 또는 false:off
     */
    public void setPopupNoti(boolean on) {
        // Builder.build passes NotificationConfig.isShowPopupActivity here, so that value ends up
        // stored under alert_flag.
        DataKeyUtil.setDBKey(mContext, "alert_flag", on ? "Y" : "N");
    }

    /**
     * 리치푸시 사용 여부
     *
     * @return "Y" or "N"
     */
    public String getMsgFlag() {
        // Only read here: neither initOption nor any setter in this class writes msg_flag, so the
        // value may be empty.
        return DataKeyUtil.getDBKey(mContext, "msg_flag");
    }

    /**
     * 푸시 사용 여부
     *
     * @return "Y" or "N"
     */
    public String getNotiFlag() {
        // Like getMsgFlag, this key is never seeded or written in this class.
        return DataKeyUtil.getDBKey(mContext, "noti_flag");
    }

    /**
     * 저장된 유저 메세지 최대값
     *
     * @return Max Message ID
     */
    public String getMaxUserMsgId() {
        // Comes from the message table via PMSDB, not from the max_user_msg_id key seeded in
        // initOption.
        return mDB.selectLastUserMsgId();
    }

    /**
     * 현재 푸쉬토큰 값
     *
     * @return 디바이스 토큰
     */
    public String getPushToken() {
        // Returns the value stored under the baidu_channel_id key. This class never writes it.
        return DataKeyUtil.getDBKey(mContext, "baidu_channel_id");
    }

    /**
     * 디바이스 시리얼 넘버
     *
     * @return UUID
     */
    public String getUUID() {
        return PMSUtil.getUUID(mContext);
    }

    /**
     * 메시지 그룹 아이디로 메시지 그룹 정보 조회
     *
     * @param msgGrpId MSG GRP ID
     * @return {@link MsgGrp}
     */
    public MsgGrp selectMsGrp(String msgGrpId) {
        return mDB.selectMsgGrp(msgGrpId);
    }

    /**
     * 새 푸시 메시지 개수 반환
     *
     * @return 읽지 않은 푸시 메시지의 개수
     */
    public int selectNewMsgCnt() {
        return mDB.selectNewMsgCnt();
    }

    /**
     * 전체 메시지 리스트 조회
     *
     * @param startNo  List Start
     * @param limitCnt List Limit Count
     * @return {@link Cursor}
     */
    public Cursor selectMsgList(int startNo, int limitCnt) {
        // startNo and limitCnt are passed unchanged to PMSDB. The returned Cursor is handed to the
        // caller, who must close it.
        return mDB.selectMsgList(startNo, limitCnt);
    }

    /**
     * 전체 메시지 리스트 조회
     *
     * @param msgGrpId MSG GRP ID
     * @return {@link Cursor}
     */
    public Cursor selectMsgList(String msgGrpId) {
        return mDB.selectMsgList(msgGrpId);
    }

    /**
     * 메시지 아이디로 조회
     *
     * @param msgId Message Id
     * @return {@link Msg}
     */
    public Msg selectMsgWhereMsgId(String msgId) {
        return mDB.selectMsgWhereMsgId(msgId);
    }

    /**
     * 유저 메시지 아이디로 조회
     *
     * @param userMsgId User Message Id
     * @return {@link Msg}
     */
    public Msg selectMsgWhereUserMsgId(String userMsgId) {
        return mDB.selectMsgWhereUserMsgId(userMsgId);
    }

    /**
     * 메시지 그룹 업데이트
     *
     * @param msgGrpId     MSG GRP ID
     * @param contentValue Update Value
     * @return <code>0</code> >=1
     */
    public long updateMsgGrp(String msgGrpId, ContentValues contentValue) {
        return mDB.updateMsgGrp(msgGrpId, contentValue);
    }

    /**
     * 메시지 읽음 처리 업데이트
     *
     * @param userMsgId User Message Id
     * @return <code>0</code> >=1
     */
    public long updateReadMsg(String msgId, String extendMsg, String userMsgId) {
        // Forwards msgId and extendMsg together with userMsgId. The returned count comes straight
        // from PMSDB.
        return mDB.updateReadMsg(msgId, extendMsg, userMsgId);
    }

    /**
     * 메시지 읽음 처리 업데이트
     *
     * @param userMsgId User Message Id
     * @return <code>0</code> >=1
     */
    public long updateReadMsgWhereUserMsgId(String userMsgId) {
        return mDB.updateReadMsgWhereUserMsgId(userMsgId);
    }

    /**
     * 메시지 읽음 처리 업데이트
     *
     * @param msgId Message Id
     * @return <code>0</code> >=1
     */
    public long updateReadMsgWhereMsgId(String msgId) {
        return mDB.updateReadMsgWhereMsgId(msgId);
    }

    /**
     * 만료된 메시지 삭제
     *
     * @return >=0 when success
     */
    public long deleteExpireMsg() {
        // Returns PMSDB's result as is; a non-negative value means success.
        return mDB.deleteExpireMsg();
    }

    /**
     * 비어있는 메시지 그룹 삭제
     */
    public void deleteEmptyMsgGrp() {
        // Returns nothing, so callers cannot tell how many groups were removed.
        mDB.deleteEmptyMsgGrp();
    }

    /**
     * 전체 메시지 삭제
     */
    public void deleteAll() {
        mDB.deleteAll();
    }

    /**
     * 메시지 그룹 리스트 조회
     *
     * @return {@link Cursor}
     */
    public Cursor selectMsgGrpList() {
        return mDB.selectMsgGrpList();
    }

    /**
     * 모든 메세지 조회
     *
     * @return {@link Cursor}
     */
    public Cursor selectAllOfMsg() {
        return mDB.selectAllOfMsg();
    }

    /**
     * 메시지 그룹 코드로 모든 메세지 조회
     *
     * @return {@link Cursor}
     */
    public Cursor selectAllOfMsgByMsgGrpCode(String msgGrpCode) {
        return mDB.selectAllOfMsgByMsgGrpCode(msgGrpCode);
    }

    /**
     * 모든 메세지 그룹 조회
     *
     * @return {@link Cursor}
     */
    public Cursor selectAllOfMsgGrp() {
        return mDB.selectAllOfMsgGrp();
    }

    /**
     * 읽지 않은 메시지의 총 개수
     *
     * @return 읽지 않은 메시지 개수
     */
    public int getAllOfUnreadCount() {
        // Counts unread messages across every group; getUnreadCountByMsgGrpCode narrows this to
        // one group code.
        return mDB.getAllOfUnreadMsgCount();
    }

    /**
     * 해당 그룹에 읽지 않은 메시지의 개수를 반환하는 함수
     *
     * @param msgGrpCode 메시지 그룹 코드
     * @return 읽지 않은 메시지 개수
     */
    public int getUnreadCountByMsgGrpCode(String msgGrpCode) {
        return mDB.getUnreadMsgCountByMsgGrpCode(msgGrpCode);
    }

    private void clearLauncherBadgeValue(boolean update) {
        // Addressed explicitly to PushReceiver by class. setLauncherBadgeValue uses the same
        // action and extra keys; only the type code and the extra's type differ (boolean here, int
        // there).
        Intent intent = new Intent(mContext, PushReceiver.class);
        intent.setAction("pushreceiver.badge.action");
        intent.putExtra("pushreceiver.badge.type", 4);
        intent.putExtra("pushreceiver.badge.extra", update);
        mContext.sendBroadcast(intent);
    }

    private void setLauncherBadgeValue(int count) {
        // Sends the count as an int extra under the shared badge action and extra key.
        Intent intent = new Intent(mContext, PushReceiver.class);
        intent.setAction("pushreceiver.badge.action");
        intent.putExtra("pushreceiver.badge.type", 3);
        intent.putExtra("pushreceiver.badge.extra", count);
        mContext.sendBroadcast(intent);
    }

    private int getLauncherBadgeValue() {
        // Reads the badge count from Prefs rather than from the database, so it reflects whatever
        // was last saved under pref_badge_count.
        Prefs prefs = new Prefs(mContext);
        return prefs.getInt("pref_badge_count");
    }

    /**
     * Collects optional settings and stores nothing until build. Each boolean has a companion Set
     * flag, so an untouched value is never written, not even debugEnabled's default of true. For
     * example, new Builder().build(ctx) only creates the instance and changes no stored setting.
     */
    public static class Builder {
        private boolean debugEnabled = true;
        private boolean debugEnabledSet;
        private String debugTag;
        private String baiduApiKey;
        private String serverUrl;
        private String serverAppKey;
        private boolean privateEnabled = false;
        private boolean privateEnabledSet;
        /**
         * Written together by build, and only if at least one of the two URLs is non-empty.
         */
        private String privateServerTcpUrl;
        private String privateServerSslUrl;
        private NotificationConfig notificationConfig;
        private BadgeConfig badgeConfig;
        private DefaultDialogConfig defaultDialogConfig;
        private NetworkConfig networkConfig;

        public Builder() {

        }

        public Builder setNetworkConfig(NetworkConfig config) {
            networkConfig = config;
            return this;
        }

        public Builder setBaiduApiKey(String key) {
            baiduApiKey = key;
            return this;
        }

        public Builder setServerAppKey(String key) {
            serverAppKey = key;
            return this;
        }

        public Builder setServerUrl(String url) {
            serverUrl = url;
            return this;
        }

        public Builder setDebugEnabled(boolean flag) {
            debugEnabled = flag;
            debugEnabledSet = true;
            return this;
        }

        public Builder setDebugTag(String flag) {
            debugTag = flag;
            return this;
        }

        public Builder setPrivateEnabled(boolean flag) {
            privateEnabled = flag;
            privateEnabledSet = true;
            return this;
        }

        /**
         * The arguments are taken as TCP then SSL, while build hands them to PMSUtil as SSL then
         * TCP.
         */
        public Builder setPrivateServerUrl(String tcpUrl, String sslUrl) {
            privateServerTcpUrl = tcpUrl;
            privateServerSslUrl = sslUrl;
            return this;
        }

        public Builder setNotificationConfig(NotificationConfig config) {
            notificationConfig = config;
            return this;
        }

        public Builder setBadgeConfig(BadgeConfig config) {
            badgeConfig = config;
            return this;
        }

        public Builder setDefaultDialogConfig(DefaultDialogConfig config) {
            defaultDialogConfig = config;
            return this;
        }

        public PMS build(Context context) {
            // Obtained first so that the singleton, its database and the default flags exist, and
            // mContext equals context, before the PMS setters below write through it.
            PMS pms = PMS.getInstance(context);

            // Strings are skipped when null or empty, so an empty key cannot overwrite a stored
            // one.
            if (!TextUtils.isEmpty(baiduApiKey)) PMSUtil.setBaiduAPIKey(context, baiduApiKey);

            if (!TextUtils.isEmpty(serverAppKey)) PMSUtil.setApplicationKey(context, serverAppKey);
            if (!TextUtils.isEmpty(serverUrl)) PMSUtil.setServerUrl(context, serverUrl);

            // Runs after getInstance has reapplied the stored debug mode, so an explicit value
            // here takes its place.
            if (debugEnabledSet) CLog.setDebugMode(context, debugEnabled);
            if (!TextUtils.isEmpty(debugTag)) CLog.setDebugName(context, debugTag);

            if (privateEnabledSet) PMSUtil.setMQTTFlag(context, privateEnabled);
            // Both URLs go to PMSUtil together once either is non-empty, SSL first. With tcpUrl a
            // and sslUrl null, the call is setMQTTServerUrl(context, null, a).
            if (!TextUtils.isEmpty(privateServerTcpUrl) || !TextUtils.isEmpty(privateServerSslUrl))
                PMSUtil.setMQTTServerUrl(context, privateServerSslUrl, privateServerTcpUrl);

            // Each notification option is copied only when NotificationConfig reports it as set
            // or, for objects and strings, when it is present.
            if (notificationConfig != null) {
                if (notificationConfig.isExpandableSet())
                    PMSUtil.setNotificationToExpandable(context, notificationConfig.isExpandable());
                if (notificationConfig.isGroupableSet())
                    PMSUtil.setNotificationToGroupable(context, notificationConfig.isGroupable());
                if (notificationConfig.isStackableSet())
                    PMSUtil.setNotificationToStackable(context, notificationConfig.isStackable());
                if (notificationConfig.getIndicatorForExpand() != null)
                    PMSUtil.setBigNotiContextMsg(context, notificationConfig.getIndicatorForExpand());

                // These four go through the PMS instance setters rather than PMSUtil. The first
                // three store the Y/N flags seeded by initOption.
                if (notificationConfig.isVibrateSet())
                    pms.setVibeMode(notificationConfig.isVibrate());
                if (notificationConfig.isRingSet())
                    pms.setRingMode(notificationConfig.isRing());
                if (notificationConfig.isShowPopupActivitySet())
                    pms.setPopupNoti(notificationConfig.isShowPopupActivity());
                if (notificationConfig.isShowPopupActivityWhenForegroundSet())
                    pms.setIsPopupActivity(notificationConfig.isShowPopupActivityWhenForeground());
                if (notificationConfig.isWakeLockScreenSet())
                    PMSUtil.setWakeLockScreen(context, notificationConfig.isWakeLockScreen());

                if (notificationConfig.getPopupActivity() != null)
                    PMSUtil.setPopupActivity(context, notificationConfig.getPopupActivity());

                // Zero or negative resource ids are ignored, so an icon left unset keeps the
                // previously stored one.
                if (notificationConfig.getSmallIcon() > 0)
                    PMSUtil.setIconId(context, notificationConfig.getSmallIcon());
                if (notificationConfig.getLargeIcon() > 0)
                    PMSUtil.setLargeIconId(context, notificationConfig.getLargeIcon());

                if (notificationConfig.isColorSet())
                    PMSUtil.setNotiBackColor(context, notificationConfig.getColor());
                if (notificationConfig.isSoundSet())
                    PMSUtil.setNotiSound(context, notificationConfig.getSound());

                if (notificationConfig.getChannelName() != null) {
                    PMSUtil.setNotificationChannelName(context, notificationConfig.getChannelName());
                }

                if (notificationConfig.getChannelDescription() != null) {
                    PMSUtil.setNotificationChannelDescription(context, notificationConfig.getChannelDescription());
                }

                if (notificationConfig.isCanModifyNotificationChannelByUserSet()) {
                    PMSUtil.setCanModifyNotificationChannelByUser(context, notificationConfig.isCanModifyNotificationChannelByUser());
                }

                // Listener actions must be non-empty, while listener receivers only need to be
                // non-null.
                if (!TextUtils.isEmpty(notificationConfig.getClickListenerAction())) {
                    PMSUtil.setNotificationClickListenerAction(context, notificationConfig.getClickListenerAction());
                }

                if (notificationConfig.getClickListenerReceiver() != null) {
                    PMSUtil.setNotificationClickListenerClass(context, notificationConfig.getClickListenerReceiver());
                }

                if (!TextUtils.isEmpty(notificationConfig.getEventListenerAction())) {
                    PMSUtil.setNotificationEventListenerAction(context, notificationConfig.getEventListenerAction());
                }

                if (notificationConfig.getEventListenerReceiver() != null) {
                    PMSUtil.setNotificationEventListenerClass(context, notificationConfig.getEventListenerReceiver());
                }

                if (notificationConfig.isPrioritySet())
                    PMSUtil.setNotificationPriority(context, notificationConfig.getPriority());
                if (notificationConfig.isImportanceSet())
                    PMSUtil.setNotificationChannelImportance(context, notificationConfig.getImportance());
            }

            // Badge switches are written only when their Set flags are true. A config with none
            // set changes nothing.
            if (badgeConfig != null) {
                if (badgeConfig.isNotificationBadgeEnabledSet())
                    PMSUtil.setNotificationBadgeEnabled(context, badgeConfig.isNotificationBadgeEnabled());
                if (badgeConfig.isLauncherBadgeEnabledSet())
                    PMSUtil.setLauncherBadgeEnabled(context, badgeConfig.isLauncherBadgeEnabled());
                if (badgeConfig.isLauncherBadgeAutoUpdateEnabledSet())
                    PMSUtil.setLauncherBadgeAutoUpdateEnabled(context, badgeConfig.isLauncherBadgeAutoUpdateEnabled());
                if (badgeConfig.isLauncherBadgeAutoClearEnabledSet())
                    PMSUtil.setLauncherBadgeAutoClearEnabled(context, badgeConfig.isLauncherBadgeAutoClearEnabled());
            }

            // Dialog styling follows the same rule: flagged values and non-null texts are stored,
            // and everything else is left as it was.
            if (defaultDialogConfig != null) {
                if (defaultDialogConfig.isCancellableSet())
                    PMSUtil.setCancellable(context, defaultDialogConfig.isCancellable());
                if (defaultDialogConfig.isCornerStyleSet())
                    PMSUtil.setCornerStyle(context, defaultDialogConfig.getCornerStyle());
                if (defaultDialogConfig.isHasShadowSet())
                    PMSUtil.setHasShadow(context, defaultDialogConfig.isHasShadow());
                if (defaultDialogConfig.isDimOnOutsideSet())
                    PMSUtil.setDimOnOutside(context, defaultDialogConfig.isDimOnOutside());
                if (defaultDialogConfig.isHasTransitionSet())
                    PMSUtil.setHasTransition(context, defaultDialogConfig.isHasTransition());
                if (defaultDialogConfig.isShowOnLockScreenSet())
                    PMSUtil.setShowOnLockScreen(context, defaultDialogConfig.isShowOnLockScreen());
                if (defaultDialogConfig.isBackgroundColorSet())
                    PMSUtil.setBackgroundColor(context, defaultDialogConfig.getBackgroundColor());
                if (defaultDialogConfig.isTitleTextColorSet())
                    PMSUtil.setTitleTextColor(context, defaultDialogConfig.getTitleTextColor());
                if (defaultDialogConfig.isTitleTextSizeSet())
                    PMSUtil.setTitleTextSize(context, defaultDialogConfig.getTitleTextSize());
                if (defaultDialogConfig.isContentTextColorSet())
                    PMSUtil.setContentTextColor(context, defaultDialogConfig.getContentTextColor());
                if (defaultDialogConfig.isContentTextSizeSet())
                    PMSUtil.setContentTextSize(context, defaultDialogConfig.getContentTextSize());
                if (defaultDialogConfig.isLeftButtonTextColorSet())
                    PMSUtil.setLeftButtonTextColor(context, defaultDialogConfig.getLeftButtonTextColor());
                if (defaultDialogConfig.isLeftButtonTextSizeSet())
                    PMSUtil.setLeftButtonTextSize(context, defaultDialogConfig.getLeftButtonTextSize());
                if (defaultDialogConfig.isLeftButtonBackgroundColorSet())
                    PMSUtil.setLeftButtonBackgroundColor(context, defaultDialogConfig.getLeftButtonBackgroundColor());
                if (defaultDialogConfig.isRightButtonTextColorSet())
                    PMSUtil.setRightButtonTextColor(context, defaultDialogConfig.getRightButtonTextColor());
                if (defaultDialogConfig.isRightButtonTextSizeSet())
                    PMSUtil.setRightButtonTextSize(context, defaultDialogConfig.getRightButtonTextSize());
                if (defaultDialogConfig.isRightButtonBackgroundColorSet())
                    PMSUtil.setRightButtonBackgroundColor(context, defaultDialogConfig.getRightButtonBackgroundColor());
                // A non-null but empty button text is still stored. The listener actions below, by
                // contrast, are skipped when empty.
                if (defaultDialogConfig.getLeftButtonText() != null)
                    PMSUtil.setLeftButtonText(context, defaultDialogConfig.getLeftButtonText());
                if (defaultDialogConfig.getRightButtonText() != null)
                    PMSUtil.setRightButtonText(context, defaultDialogConfig.getRightButtonText());

                if (!TextUtils.isEmpty(defaultDialogConfig.getLeftButtonClickListenerAction())) {
                    PMSUtil.setLeftButtonClickListenerAction(context, defaultDialogConfig.getLeftButtonClickListenerAction());
                }

                if (defaultDialogConfig.getLeftButtonClickListenerReceiver() != null) {
                    PMSUtil.setLeftButtonClickListenerReceiver(context, defaultDialogConfig.getLeftButtonClickListenerReceiver());
                }

                if (!TextUtils.isEmpty(defaultDialogConfig.getRightButtonClickListenerAction())) {
                    PMSUtil.setRightButtonClickListenerAction(context, defaultDialogConfig.getRightButtonClickListenerAction());
                }

                if (defaultDialogConfig.getRightButtonClickListenerReceiver() != null) {
                    PMSUtil.setRightButtonClickListenerReceiver(context, defaultDialogConfig.getRightButtonClickListenerReceiver());
                }
            }

            // Timeout, retry count and backoff multiplier are each optional and written
            // independently.
            if (networkConfig != null) {
                if (networkConfig.isNetworkTimeoutSet())
                    PMSUtil.setNetworkTimeout(context, networkConfig.getNetworkTimeout());
                if (networkConfig.isNetworkRetryCountSet())
                    PMSUtil.setNetworkRetryCount(context, networkConfig.getNetworkRetryCount());
                if (networkConfig.isNetworkBackoffMultiplierSet())
                    PMSUtil.setNetworkBackoffMultiplier(context, networkConfig.getNetworkBackoffMultiplier());
            }

            // Returns the same singleton that getInstance gives, so building twice applies both
            // sets of writes to one instance.
            return pms;
        }
    }
}
