/*
 * Writes Android log lines under a shared tag and prefixes each message with the caller's file
 * name and line number, taken from the current stack trace. The debug switch and tag name are
 * saved through DataKeyUtil and read back with a properties-file fallback. The d, i, w and e
 * methods build the prefix and pass it to printLog, which drops everything while isPrintLog is
 * false and otherwise filters by level. It also offers a per-thread printf-style formatter and
 * helpers that build byte arrays.
 */
package com.drataro.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drataro.sdk.IPMSConsts;

import java.util.Formatter;

/**
 * debug log class
 * 
 */
public class CLog implements IPMSConsts {
  /* variables */
  public static final int DEBUG_LEVEL = 0;
  /**
   * Levels rise in severity; printLog starts at DEBUG_LEVEL among them to pick the lowest level
   * that gets printed.
   */
  private static final int LOG_D  = 0;
  private static final int LOG_I  = 1;        
  private static final int LOG_W  = 2;        
  private static final int LOG_E  = 3;      

  private static String TAG = "PMS";
  private static Boolean isPrintLog =  true;

  /* constructors */
  public CLog() {
  }

  /**
   * debug 모드를 설정하는 method 
   * 
   */
  public static void setDebugMode (Context context, boolean isDebug) {
    // Stores the switch as "Y" or "N" and also updates the in-memory flag, so logging changes at
    // once.
    DataKeyUtil.setDBKey(context, "debug_flag", isDebug ? "Y" : "N" );
    isPrintLog = isDebug ;
  }
  public static boolean getDebugMode(Context context) {
    // Reads only the stored value and leaves the in-memory isPrintLog flag untouched. An empty or
    // missing stored value falls back to the properties file, where anything but "Y" means off.
    String debugPrefData =  DataKeyUtil.getDBKey(context, "debug_flag" );
    if (!TextUtils.isEmpty(debugPrefData)) {
      return debugPrefData.equals("Y");
    }
    return ProPertiesFileUtil.getString(context, "debug_flag").equals("Y");
  }
  public static void setDebugName(Context context, String debugName) {
    DataKeyUtil.setDBKey(context, "debug_tag", debugName );
    TAG = debugName ;
  }
  public static String getDebugName(Context context) {
    String debugNamePrefVal = DataKeyUtil.getDBKey(context, "debug_tag");
    if (!TextUtils.isEmpty(debugNamePrefVal)) {
      return debugNamePrefVal;
    }
    return ProPertiesFileUtil.getString(context, "debug_tag");
  }

  private static class ReusableFormatter {
    private final StringBuilder builder;
    private final Formatter formatter;

    public ReusableFormatter() {
      this.builder = new StringBuilder();
      this.formatter = new Formatter(builder);
    }

    /**
     * The Formatter appends into builder, so the text is read and then the builder is cleared,
     * leaving it empty for the next call.
     */
    public String format(String format, Object... args) {
      formatter.format(format, args);
      String result = builder.toString();
      builder.setLength(0);
      return result;
    }
  }

  /**
   * A Formatter keeps state between calls, so each thread gets its own instance, created on that
   * thread's first get.
   */
  private static final ThreadLocal<ReusableFormatter> thread_local_formatter = new ThreadLocal<ReusableFormatter>() {
    @Override
    protected ReusableFormatter initialValue() {
      return new ReusableFormatter();
    }
  };

  /**
   * logging format 
   * 
   * @param fmt
   * @param args
   * @return 
   */
  public static String format(String fmt, Object ... args) {
    return thread_local_formatter.get().format(fmt, args);
  }  

  private static void printLog(int logLvl, String  logMsg) {
	  if (!isPrintLog) return ;
    // Cases fall through: execution enters at DEBUG_LEVEL, and each later case checks its own
    // level, so every level at or above DEBUG_LEVEL prints. Example: with DEBUG_LEVEL 2, entry is
    // at LOG_W, so a LOG_I message prints nothing while LOG_W and LOG_E messages print.
    switch (DEBUG_LEVEL) {
      case LOG_D:
        if (logLvl == LOG_D) { Log.d(TAG, logMsg); }
      case LOG_I:
        if (logLvl == LOG_I) { Log.i(TAG, logMsg); }
      case LOG_W:
        if (logLvl == LOG_W) { Log.w(TAG, logMsg); }
      case LOG_E:
        if (logLvl == LOG_E) { Log.e(TAG, logMsg); }
      default:
    }// switch end
  }

  /**
   * Same filtering, but the TAG parameter shadows the static tag, so the caller's tag is used.
   */
  private static void printLog(String TAG, int logLvl, String  logMsg) {
    if (!isPrintLog) return ;
    switch (DEBUG_LEVEL) {
    
    case LOG_D:
      if (logLvl == LOG_D) { Log.d(TAG, logMsg); }
    case LOG_I:
      if (logLvl == LOG_I) { Log.i(TAG, logMsg); }
    case LOG_W:
      if (logLvl == LOG_W) { Log.w(TAG, logMsg); }
    case LOG_E:
      if (logLvl == LOG_E) { Log.e(TAG, logMsg); }
    default:
    }// switch end
  }
  ////////////////////////////////////////////////////////////
  // FILE LINE INFO
  private static final String getFileName(int depth) {
// Collect StackTraceInfo ////////////////////////
    String fileName = "FFF";
    try {
        // If the stack is shallower than depth, the exception is swallowed and the default string
        // is returned.
        fileName = Thread.currentThread().getStackTrace()[depth].getFileName();
    }
    catch(Throwable e) {
    }
// Collect StackTraceInfo ////////////////////////
    return fileName;
  }

  private static final String getLineNumber(int depth) {
// Collect StackTraceInfo ////////////////////////
    String lineNumber = "LLL";
    try{
      lineNumber = String.valueOf(Thread.currentThread().getStackTrace()[depth].getLineNumber());
    }
    catch(Throwable e){
    }
// Collect StackTraceInfo ////////////////////////
    return lineNumber;
  }

  private static final String getFileLine(int depth) {
    String f = "";
    // Adds one because getFileName and getLineNumber read the trace from a frame one level deeper
    // than this method.
    int fileDepth = depth + 1;
    f = getFileName(fileDepth);
    f += ":" + getLineNumber(fileDepth);
    return f;
  }
  
  public static final void d(String msg) {
    printLog(LOG_D, getFileLine(4) + "> " + msg);
  }
  
  public static final void i(String msg) {
    printLog(LOG_I, getFileLine(4) + "> " + msg);
  }
  
  public static final void w(String msg) {
    printLog(LOG_W, getFileLine(4) + "> " + msg);
  }
  
  public static final void e(String msg) {
    printLog(LOG_E, getFileLine(4) + "> " + msg);
  }

  public static final void d(String TAG, String msg) {
    printLog(TAG, LOG_D, getFileLine(4) + "> " + msg);
  }

  public static final void i(String TAG, String msg) {
    printLog(TAG, LOG_I, getFileLine(4) + "> " + msg);
  }

  public static final void w(String TAG, String msg) {
    printLog(TAG, LOG_W, getFileLine(4) + "> " + msg);
  }

  public static final void e(String TAG, String msg) {
    printLog(TAG, LOG_E, getFileLine(4) + "> " + msg);
  }

  public static final void logE(Throwable e) {
    printLog(LOG_E, getFileLine(4) + "> " + e.toString());
  }

  ////////////////////////////////////////////////////////////
  // BYTE TO MESSAGE
  /**
   * write byte 1bytes 
   * 
   * @param val
   * @return
   * @throws Exception
   */
  public static byte[] writeByteOne(int val) throws Exception {
    byte[] sbuf = new byte[1];
    // Keeps only the low 8 bits: 300 becomes 44.
    sbuf[0] = (byte)(val);
    return sbuf;
  }
  public static byte[] writeByteInt(int val) throws Exception {
    byte[] sbuf = new byte[4];
    // Big-endian order: 0x01020304 gives the bytes 1, 2, 3, 4.
    sbuf[0] = (byte)((val >> 24)&0xFF);
    sbuf[1] = (byte)((val >> 16)&0xFF);
    sbuf[2] = (byte)((val >>  8)&0xFF);
    sbuf[3] = (byte)((val >>  0)&0xFF);
    return sbuf;
  }
  public static byte[] addBytes(byte[] body, byte[] data) throws Exception {
    // A null side counts as empty, so two nulls give a zero-length array.
    int sz1 = (body != null) ? body.length : 0;
    int sz2 = (data != null) ? data.length : 0;
    byte[] nd = new byte[sz1+sz2];
    if (body != null) System.arraycopy(body, 0, nd, 0, sz1);
    if (data != null) System.arraycopy(data, 0, nd, sz1, sz2);
    return nd;
  }

  // S/R COMMON DATATYPE ////////////
  public static final byte[] LOG_SPLIT_ITEM = new byte[] {','};
  public static final byte[] LOG_SPLIT_LINE = new byte[] {0x0D};

  /**
   * logging full message 
   * 
   * @param msg
   * @return
   */
  protected static String getFullMsg(String msg) {
    if (msg == null) msg = "";
    // Reads frame 4 and cuts the package at the last dot. For example, class com.x.Foo, method run
    // and message hi give "Foo.run: hi"; a class name with no dot is kept whole because
    // lastIndexOf returns -1.
    StackTraceElement e = (Thread.currentThread().getStackTrace())[4];
    int pos = e.getClassName().lastIndexOf(".");
    return e.getClassName().substring(pos + 1) + "." + e.getMethodName() + ": " + msg;
  }
}
