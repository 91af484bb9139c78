package android.support.v4.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;

/**
 * STAND-IN for the support library's ActivityCompat (not served by Maven Central): the permission
 * request, handed on to the framework. Before Android 6 permissions are granted at install, so the
 * result is reported at once as granted.
 */
public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= 23) {
			activity.requestPermissions(permissions, requestCode);
			return;
		}
		int[] results = new int[permissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(requestCode, permissions, results);
	}
}
