/*
 * Writes, reads and lists text files under a fixed external storage root, and formats
 * connection-event log lines that it appends to one log file there. getConnectLogUtil builds a
 * timestamped line for a numeric event code and passes it to writeToSdCard only when the
 * debug_log_falg property reads "Y" and, on API 23 and above, the write-storage permission is
 * granted. writeToSdCard appends to its target file, but once that file reaches 10,000,000 bytes
 * the next write recreates it empty first. The read and list methods take paths relative to the
 * same root and share no other state.
 */
package com.drataro.sdk.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /**
     * Every path argument in this class is joined to this root by plain string concatenation.
     */
    @SuppressLint("SdCardPath")
    private final static String SD_CARD_ROOT = "/sdcard/";

    public void writeToSdCard(String Path, String fileName, String fileData) throws Exception {
        // mkdir creates only the last path level, and its boolean result is ignored; if the parent
        // is missing or creation fails, createNewFile below throws an IOException.
        File reflash = new File(SD_CARD_ROOT + Path);
        reflash.mkdir();

        File file = new File(SD_CARD_ROOT + Path, fileName);
        if (!file.exists())
            file.createNewFile();
        else if (file.length() >= 10000000) {
            file.delete();
            file.createNewFile();
        }

        // true opens the file in append mode, so each call adds fileData after the existing
        // content. No newline is added, so callers supply their own, as the formats in
        // getConnectLogUtil do.
        FileWriter fw = new FileWriter(file, true);
        BufferedWriter out = new BufferedWriter(fw);

        try {
            out.write(new String(fileData.getBytes("UTF-8"), "UTF-8"));
        } finally {
            out.close();
        }
    }

    public String readFromSdCard(String Path, String fileName) throws Exception {
        StringBuilder fileData = new StringBuilder();
        // Path and fileName are concatenated with no separator, unlike in writeToSdCard, so Path
        // must end with "/" to name a file inside that directory. A missing file makes FileReader
        // throw FileNotFoundException.
        BufferedReader br = new BufferedReader(new FileReader(SD_CARD_ROOT + Path + fileName));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" back. The result
                // therefore ends with "\n" even if the file did not, and CRLF files come back with
                // LF.
                fileData.append(line).append("\n");
            }
        } finally {
            br.close();
        }
        return fileData.toString();
    }

    /**
     * Returns the names of entries in the directory whose name contains keyword. A null or empty
     * keyword returns every entry. A missing directory, or a path that cannot be listed, gives an
     * empty list.
     */
    public List<String> getFileNameListFromSdCard(String path, String keyword) {
        List<String> result = new ArrayList<String>();

        File dir = new File(SD_CARD_ROOT + path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) return result;
            for (File file : files) {
                if (keyword != null && !"".equals(keyword)) {
                    // indexOf is a case-sensitive substring test: keyword "log" matches
                    // "mylog.txt" but not "Log.txt".
                    int index = file.getName().indexOf(keyword);
                    if (index > -1) {
                        result.add(file.getName());
                    }
                } else {
                    result.add(file.getName());
                }

            }
        }

        return result;
    }

    /**
     * Builds one log line: a bracketed timestamp from DateUtil, then a message chosen by
     * requestCode, filled from value by position. Codes 1, 2, 3, 4, 5 and 7 read value[0], and 1,
     * 3 and 7 also read value[1]; too few arguments throws ArrayIndexOutOfBoundsException before
     * anything is written. A code outside 1–7 leaves only the timestamp, with no newline.
     */
    public void getConnectLogUtil(Context context, int requestCode, Object... value) throws Exception {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Tag");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        StringBuilder str = new StringBuilder(1024);

        str.append("[" + DateUtil.convertDate(DateUtil.getNowDate(), "yyyyMMddkkmmss", "yyyy/MM/dd kk:mm:ss") + "]");
        switch (requestCode) {
            // mqttServer::Connect
            case 1: {
                str.append(String.format("[mqttServer::Connect] Succsess Connect ClientID -> %s, KeepAliveTime -> %ss\n", value[0], value[1]));
                break;
            }
            // mqttServer::ConnectionLost
            case 2: {
                // getNetworkInfo(0) and (1) are the mobile and Wi-Fi types. A device without one
                // of them, such as a Wi-Fi-only tablet, gets null and logs it as false.
                NetworkInfo mobile = cm.getNetworkInfo(0);
                NetworkInfo wifi = cm.getNetworkInfo(1);
                str.append(String.format("[mqttServer::ConnectionLost] pm.isScreenOn():%s, wl.isHeld():%s, cm.getActiveNetworkInfo().isAvailable():%s, cm.getActiveNetworkInfo().isConnected():%s, 3g:%s, wifi:%s, Exceptoion:%s\n", pm.isScreenOn() + "", wl.isHeld() + "", getNetworkType(cm) + "", getNetworkIsConnected(cm) + "", (mobile != null && mobile.isConnectedOrConnecting()) + "", (wifi != null && wifi.isConnectedOrConnecting()) + "", value[0]));
                break;
            }
            // mqttServer::Reconnect
            case 3: {
                // %d requires integral boxed values such as Integer or Long. For example, (5000,
                // 2) gives "Rescheduling connection in 5000ms, Interval Count -> 2", while a
                // String argument throws IllegalFormatConversionException.
                str.append(String.format("[mqttServer::Reconnect] Rescheduling connection in %dms, Interval Count -> %d\n", value[0], value[1]));
                break;
            }
            // mqttServer::ConnectChange
            case 4: {
                str.append(String.format("[mqttServer::ConnectChange] Connectivity changed: connected = %s\n", value[0]));
                break;
            }
            // mqttServer::RestartReceiver
            case 5: {
                str.append(String.format("[mqttServer::RestartReceiver] Intent Action -> %s\n", value[0]));
                break;
            }
            // mqttServer::Disconnect
            case 6: {
                str.append(String.format("[mqttServer::Disconnect] MQTT Client Disconnect\n"));
                break;
            }
            // mqttServer::KeepAlive
            case 7: {
                str.append(String.format("[mqttServer::KeepAlive] MQTT KeepAlive Client ID -> %s, Count ->  %s\n", value[0], value[1]));
                break;
            }
            default:
                break;
        }

        if (ProPertiesFileUtil.getString(context, "debug_log_falg").equals("Y")) {
            // API 23 and above check the write permission at run time; below that, the write is
            // attempted without a check.
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    CLog.e("PERMISSION_GRANTED");
                    // 권한 주어 있음.
                    writeToSdCard("pms_file", "humuson_Log.txt", str.toString());
                } else {
                    // 권한 주어 지지 않음.
                    CLog.e("PERMISSION_DENIED");
                }
            } else {
                writeToSdCard("pms_file", "humuson_Log.txt", str.toString());
            }
        }
        str.delete(0, str.length());
    }

    /**
     * getActiveNetworkInfo returns null when no network is active. The resulting
     * NullPointerException is caught and reported as false, the same way as in
     * getNetworkIsConnected below.
     */
    private Boolean getNetworkType(ConnectivityManager cm) {
        try {
            return cm.getActiveNetworkInfo().isAvailable();
        } catch (NullPointerException e) {
            return false;
        }
    }

    private Boolean getNetworkIsConnected(ConnectivityManager cm) {
        try {
            return cm.getActiveNetworkInfo().isConnected();
        } catch (NullPointerException e) {
            return false;
        }
    }
}
