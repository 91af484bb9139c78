package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * STAND-IN for the support library's ContextCompat (not served by Maven Central): the permission
 * check, handed on to the framework.
 */
public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
