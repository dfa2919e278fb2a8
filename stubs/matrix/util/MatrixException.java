package matrix.util;

// Stand-in for the server's MatrixException: what MqlUtil throws
public class MatrixException extends Exception {
	public MatrixException(String message) {
		super(message);
	}
}
