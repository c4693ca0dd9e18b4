package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Stand-in for the AndPermission library, in the form this app calls it (the versions Maven
 * Central serves have another API). Not the library's code: it hands a permission request's
 * result to the listener.
 */
public class AndPermission {

	/** onSucceed when every requested permission was granted, else onFailed. */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, PermissionListener listener) {
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			listener.onSucceed(requestCode);
		} else {
			listener.onFailed(requestCode);
		}
	}
}
