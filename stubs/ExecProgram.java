import matrix.db.Context;

// Stand-in for the server's "execute program CountTags -method mxMain ARGS"
public class ExecProgram {
	public static void main(String[] args) throws Exception {
		Context context = new Context("");
		context.connect();
		System.exit(new CountTags_mxJPO(context, args).mxMain(context, args));
	}
}
