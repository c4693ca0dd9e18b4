package com.evnotra.nurseforshulan.activity.pdfreader;

import android.content.Context;

import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.foxit.sdk.common.Constants;
import com.foxit.sdk.common.Library;
import com.foxit.uiextensions.modules.local.LocalModule;

/**
 * Holds the PDF SDK licence and the local-file module of the annotating reader. The SDK is unlocked
 * with the sn and key the server hands out; until an instance has been made with a licence the SDK
 * accepts, checkLicense() is false and the callers open the plain viewer instead.
 */
public class App {

	private static App instance;
	/** Result of the last Library.initialize; invalid until an instance exists. */
	private static int errCode = Constants.e_ErrInvalidLicense;

	private final String sn;
	private final String key;
	private Context context;
	private LocalModule localModule;

	private App(String sn, String key) {
		this.sn = sn;
		this.key = key;
		errCode = Library.initialize(sn, key);
	}

	/**
	 * Returns the instance for this sn and key, initialising the SDK again when they differ from
	 * the ones it was made with.
	 */
	public static synchronized App getInstance(String sn, String key) {
		if (instance == null || !equal(instance.sn, sn) || !equal(instance.key, key)) {
			instance = new App(sn, key);
		}
		return instance;
	}

	public static boolean checkLicense() {
		return errCode == Constants.e_ErrSuccess;
	}

	public void setApplicationContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public LocalModule getLocalModule() {
		if (localModule == null) {
			localModule = new LocalModule(context != null ? context : NurseApplicationContext.getContext());
		}
		return localModule;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
