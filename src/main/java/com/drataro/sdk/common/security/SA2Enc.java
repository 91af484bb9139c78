package com.drataro.sdk.common.security;

import com.drataro.sdk.common.compress.CZip;
import com.drataro.sdk.common.util.CLog;

import java.security.SecureRandom;

/**
 * 암호화 클래스
 * 
 * @remark
 * 암호화 방법: <br>
 * - gzip 압축<br>
 * - SEED 암호화<br>
 * - base64 암호화<br>
 * 
 * 복호화 방법:<br>
 * - base64 복호화<br>
 * - SEED 복호화<br>
 * - gzip 압축 해제<br>
 * <br>
 */
public class SA2Enc {
  private static String _USER_KEY = "PLACEHOLDER0";//default key value

  /* constructors */
  public SA2Enc() {
  }

  /**
   * password security key 를 생성 하는 method 
   * 
   * @return: password security key 
   */
  public static String generateKey(String key) {
    StringBuilder digits = new StringBuilder();
    SecureRandom random = new SecureRandom();
    // Builds 16 random decimal digits, for example "4093817265501938".
    while (digits.length() < 16) {
      digits.append(random.nextInt(10));
    }
    String tmp_key = digits.toString();

    // A null key gives all 16 random digits. A longer key is cut to 16 characters. A shorter key
    // is padded with random digits, for example "abc" plus 13 digits. Length is counted in chars,
    // not bytes.
    if (key == null) {
      tmp_key = tmp_key.substring(0, 16);
    } else {
      if (key.length() > 16) {
        tmp_key = key.substring(0, 16);
      } else {
        tmp_key = key + tmp_key.substring(0, 16 - key.length());
      }
    }

    return tmp_key;    
  }

  /**
   * 문자열을 압축 후 암호화해 주는 method
   * 
   * @param s: 암호화 해야 할 문자열
   * @param key: 암호화를 위한 KEY, 16 byte 미만이면 기본 key 로 채움
   * @param charSet: UTF-8 or EUC-KR
   * @return
   */
  public static String encode(String s, String key) {
	  return encode(s, key, "UTF-8");
  }

  public static String encode(String s, String key,
      String charSet) {
    if (s != null && key != null && charSet != null) {
      // Keys under 16 bytes in the default charset are padded from the default key. Longer keys
      // pass through unchanged.
      if (key.getBytes().length < 16) {
        key = key + _USER_KEY.substring(0, 16 - key.getBytes().length);
      }

      try {
        // The order is gzip, then SEED, then Base64, and SA2Dec.decrypt must undo it in reverse.
        byte [] orgCmpBytes = CZip.zipStringToBytes(s, charSet);
        return Base64.encodeBytes((key == null) ? Seed.seedEncrypt(orgCmpBytes) : Seed.seedEncrypt(orgCmpBytes, key.getBytes()));
      } catch (Exception e) {
        CLog.e(e.toString());
      }
    }
    return null;
  }
}
