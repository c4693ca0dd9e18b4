package standin;

/** Endpoints of the personal centre: profile, messages, gold and points, my courses, reviews, collections, ranking. */
final class PersonalRoutes {

	private PersonalRoutes() {
	}

	static void register(BackEnd app) {
	}
}
