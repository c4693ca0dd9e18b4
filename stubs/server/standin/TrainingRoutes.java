package standin;

/** Endpoints of training: required, elective and learned courses. */
final class TrainingRoutes {

	private TrainingRoutes() {
	}

	static void register(BackEnd app) {
	}
}
