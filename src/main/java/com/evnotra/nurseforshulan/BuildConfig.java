package com.evnotra.nurseforshulan;

/**
 * Written by hand: this Maven build does not generate BuildConfig. Every host the app calls is a
 * setting here, pointing at this machine (the stand-in back end in stubs/ answers on these ports).
 * A system property of the same name (e.g. -DSERVER_URL=..., or only -DSERVER_PORT=...) overrides each.
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
	public static final String APPLICATION_ID = "com.evnotra.nurseforshulan";
	public static final String BUILD_TYPE = "debug";
	public static final int VERSION_CODE = 251;
	public static final String VERSION_NAME = "2.5.1";

	/** HTTP back end: care-nurse, nursetrain and the api= gateway. */
	public static final String SERVER_URL = System.getProperty("SERVER_URL", "http://127.0.0.1:" + Integer.getInteger("SERVER_PORT", 18080));
	/** Qiniu-style upload host (host:port, plain http). */
	public static final String UPLOAD_HOST = System.getProperty("UPLOAD_HOST", "127.0.0.1:" + Integer.getInteger("UPLOAD_PORT", 18082));
	/** Key of the request signature (HttpUtil's "sign" header); the back end checks it with the same key. */
	public static final String SIGN_SALT = System.getProperty("SIGN_SALT", "nurse-sign-salt");
	/** TCP push server. */
	public static final String SOCKET_HOST = System.getProperty("SOCKET_HOST", "127.0.0.1");
	public static final int SOCKET_PORT = Integer.getInteger("SOCKET_PORT", 18081);
}
