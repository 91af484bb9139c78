/*
 * Holds one message as plain string fields and maps it to and from storage. One constructor reads
 * a TBL_MSG row, the other reads a server JSON object, and the static names and CREATE_MSG define
 * that table. Fields default to empty strings and id to "-1", so a message built from JSON keeps
 * those defaults for absent keys. NewMsg compares msgType with TYPE_H and TYPE_L to decide which
 * messages form groups.
 */
package com.drataro.sdk.bean;

import android.database.Cursor;

import com.drataro.sdk.common.util.CLog;

import org.json.JSONObject;

public class Msg {

    public static final int ROW_COUNT = 50;

    public static final String CODE_DEFAULT = "00000";

    /**
     * Values used for readYn and delYn; NewMsg sets delYn to "N" on rows it inserts.
     */
    public static final String READ_Y = "Y";
    public static final String READ_N = "N";

    public static final String TYPE_H = "H";
    public static final String TYPE_L = "L";

    public static final String TYPE_T = "T";
    public static final String TYPE_A = "A";


    /**
     * "-1" stands for a message without a database row id; only the Cursor constructor replaces
     * it.
     */
    public String id = "-1";
    public String userMsgId = "";
    public String msgGrpNm = "";
    public String appLink = "";
    public String iconName = "";
    public String msgId = "";
    public String pushTitle = "";
    public String pushMsg = "";
    public String msgText = "";
    public String map1 = "";
    public String map2 = "";
    public String map3 = "";
    public String msgType = "";
    public String readYn = "";
    public String delYn = "";
    public String expireDate = "";
    public String regDate = "";
    public String msgGrpCd = "";

    public Msg() {
    }

    /**
     * Every column must be present in the cursor, since getColumnIndexOrThrow throws
     * IllegalArgumentException for a missing one. All values, including the INTEGER columns, are
     * read back as strings.
     */
    public Msg(Cursor c) {
        id = c.getString(c.getColumnIndexOrThrow(_ID));
        userMsgId = c.getString(c.getColumnIndexOrThrow(USER_MSG_ID));
        msgGrpNm = c.getString(c.getColumnIndexOrThrow(MSG_GRP_NM));
        appLink = c.getString(c.getColumnIndexOrThrow(APP_LINK));
        iconName = c.getString(c.getColumnIndexOrThrow(ICON_NAME));
        msgId = c.getString(c.getColumnIndexOrThrow(MSG_ID));
        pushTitle = c.getString(c.getColumnIndexOrThrow(PUSH_TITLE));
        pushMsg = c.getString(c.getColumnIndexOrThrow(PUSH_MSG));
        msgText = c.getString(c.getColumnIndexOrThrow(MSG_TEXT));
        msgType = c.getString(c.getColumnIndexOrThrow(MSG_TYPE));
        map1 = c.getString(c.getColumnIndexOrThrow(MAP1));
        map2 = c.getString(c.getColumnIndexOrThrow(MAP2));
        map3 = c.getString(c.getColumnIndexOrThrow(MAP3));

        readYn = c.getString(c.getColumnIndexOrThrow(READ_YN));
        delYn = c.getString(c.getColumnIndexOrThrow(DEL_YN));
        expireDate = c.getString(c.getColumnIndexOrThrow(EXPIRE_DATE));
        regDate = c.getString(c.getColumnIndexOrThrow(REG_DATE));

        msgGrpCd = c.getString(c.getColumnIndexOrThrow(MSG_GRP_CD));
    }

    /**
     * Only keys present in the JSON are copied, and id and delYn are never set here. If a
     * getString call throws, fields read before it keep their new values, the rest keep their
     * defaults, and the error is only logged.
     */
    public Msg(JSONObject json) {
        try {
            if (json.has("userMsgId")) {
                userMsgId = json.getString("userMsgId");
            }
            if (json.has("msgGrpNm")) {
                msgGrpNm = json.getString("msgGrpNm");
            }
            if (json.has("appLink")) {
                appLink = json.getString("appLink");
            }
            if (json.has("iconName")) {
                iconName = json.getString("iconName");
            }
            if (json.has("msgId")) {
                msgId = json.getString("msgId");
            }
            if (json.has("pushTitle")) {
                pushTitle = json.getString("pushTitle");
            }
            if (json.has("pushMsg")) {
                pushMsg = json.getString("pushMsg");
            }
            if (json.has("msgText")) {
                msgText = json.getString("msgText");
            }
            if (json.has("msgType")) {
                msgType = json.getString("msgType");
            }

            if (json.has("map1")) {
                map1 = json.getString("map1");
            }
            if (json.has("map2")) {
                map2 = json.getString("map2");
            }
            if (json.has("map3")) {
                map3 = json.getString("map3");
            }

            if (json.has("readYn")) {
                readYn = json.getString("readYn");
            }
            if (json.has("expireDate")) {
                expireDate = json.getString("expireDate");
            }
            if (json.has("regDate")) {
                regDate = json.getString("regDate");
            }
            if (json.has("msgGrpCd")) {
                msgGrpCd = json.getString("msgGrpCd");
            }
        } catch (Exception e) {
            CLog.e(e.toString());
        }
    }

    public static final String TABLE_NAME = "TBL_MSG";
    public static final String _ID = "_id";
    public static final String USER_MSG_ID = "USER_MSG_ID";
    public static final String MSG_GRP_NM = "MSG_GRP_NM";
    public static final String APP_LINK = "APP_LINK";
    public static final String ICON_NAME = "ICON_NAME";
    public static final String MSG_ID = "MSG_ID";

    public static final String PUSH_TITLE = "PUSH_TITLE";
    public static final String PUSH_MSG = "PUSH_MSG";
    public static final String MSG_TEXT = "MSG_TEXT";

    public static final String MAP1 = "MAP1";
    public static final String MAP2 = "MAP2";
    public static final String MAP3 = "MAP3";

    public static final String MSG_TYPE = "MSG_TYPE";
    public static final String READ_YN = "READ_YN";
    public static final String DEL_YN = "DEL_YN";
    public static final String EXPIRE_DATE = "EXPIRE_DATE";
    public static final String REG_DATE = "REG_DATE";
    public static final String MSG_GRP_CD = "MSG_GRP_CD";

    /**
     * USER_MSG_ID and MSG_ID are declared INTEGER while the other data columns are TEXT. This
     * means EXPIRE_DATE and REG_DATE are stored as text, and numeric comparison of them is done in
     * Java, as NewMsg does with Long.parseLong.
     */
    public static final String CREATE_MSG = "CREATE TABLE " + TABLE_NAME
            + "( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + USER_MSG_ID + " INTEGER, "
            + MSG_GRP_NM + " TEXT, "
            + APP_LINK + " TEXT, "
            + ICON_NAME + " TEXT, "
            + MSG_ID + " INTEGER, "
            + PUSH_TITLE + " TEXT, "
            + PUSH_MSG + " TEXT, "
            + MSG_TEXT + " TEXT, "
            + MAP1 + " TEXT, "
            + MAP2 + " TEXT, "
            + MAP3 + " TEXT, "
            + MSG_TYPE + " TEXT, "
            + READ_YN + " TEXT, "
            + DEL_YN + " TEXT, "
            + EXPIRE_DATE + " TEXT, "
            + REG_DATE + " TEXT, "
            + MSG_GRP_CD + " TEXT "
            + ");";

}
