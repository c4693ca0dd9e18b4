package standin;

/** Endpoints of course quizzes and formal exams. */
final class ExamRoutes {

	private ExamRoutes() {
	}

	static void register(BackEnd app) {
	}
}
