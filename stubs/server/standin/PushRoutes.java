package standin;

/** Endpoints of pushing courses to patients and course folders. */
final class PushRoutes {

	private PushRoutes() {
	}

	static void register(BackEnd app) {
	}
}
