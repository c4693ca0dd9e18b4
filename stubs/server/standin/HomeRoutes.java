package standin;

/** Endpoints of home menu, news and articles (the /ygy/api article operations), PDFs and attachments. */
final class HomeRoutes {

	private HomeRoutes() {
	}

	static void register(BackEnd app) {
	}
}
