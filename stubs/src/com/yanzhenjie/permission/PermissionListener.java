package com.yanzhenjie.permission;

/**
 * Stand-in for the AndPermission library's result listener, in the form this app calls it (the
 * versions Maven Central serves have another API). Not the library's code.
 */
public interface PermissionListener {

	void onSucceed(int requestCode);

	void onFailed(int requestCode);
}
