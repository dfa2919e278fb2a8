package matrix.db;

// Stand-in for the server's Context: holds the user that MqlUtil answers for
public class Context {
	private String user;

	public Context(String host) {
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	/**
	 * This does nothing here, unlike the server's Context, which connects to the server.
	 */
	public void connect() {
	}
}
