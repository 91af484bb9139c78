package com.drataro.sdk.common.security;

import com.drataro.sdk.common.compress.CZip;
import com.drataro.sdk.common.util.CLog;

public class SA2Dec {
  public final static int KEY_LENGTH = 16; //16byte user_key
  public final static int KEY_START_INDEX = KEY_LENGTH + 1; 
  
  private static String _USER_KEY = "PLACEHOLDER0";

  /* constructors */
  public SA2Dec() {
  }
  
  /**
   * 암호화된 문자열을 복호화해 주는 method
   * 
   * @param enc: 암호화 후 BASE64 인코딩된 문자열
   * @return 복호화된 문자열, 실패 시 null
   */
  public static String decrypt(String enc) {
	  return decrypt(enc, _USER_KEY);
  }

  public static String decrypt(String enc, String key) {
    if(enc != null && key != null) {
      // 33자 미만의 문자열은 복호화하지 않음
      if(enc.length() >= KEY_START_INDEX + 16) {
    	try {
    		// Reverses SA2Enc.encode: Base64 decode, SEED decrypt with the key's default-charset
    		// bytes, then gunzip. Any failure is logged and gives null.
    		return CZip.unzipStringFromBytes(key == null ? Seed.seedDecrypt(Base64.decode(enc)) : Seed.seedDecrypt(Base64.decode(enc), key.getBytes()));
    	} catch (Exception e) {
    		CLog.e(e.toString());
    	}
      }
    }
    return null;
  }
}
