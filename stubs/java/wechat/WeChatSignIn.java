package wechat;

/**
 * STAND-IN for WeChat's sign-in (the WeChat app and its servers), which can't be had here. It
 * answers an authorization request as a JSON text: errCode 0 with a code made from the request and
 * the request's state, or an error when the request has no app id.
 */
public class WeChatSignIn {

	public static String authorize(String appId, String scope, String state) {
		if (appId == null || appId.length() == 0) {
			return "{\"errCode\":-4,\"errStr\":\"auth denied\"}";
		}
		String code = Integer.toHexString((appId + "|" + scope + "|" + state).hashCode());
		return "{\"errCode\":0,\"code\":\"" + code + "\",\"state\":\"" + state + "\"}";
	}
}
