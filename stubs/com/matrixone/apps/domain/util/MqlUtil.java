package com.matrixone.apps.domain.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;

// Stand-in for the server's MQL: answers CountTags' two commands from the pod file in -Dmql.data
public class MqlUtil {
	private static final String TERM = "from\\.attribute\\[RDFUri\\]~~'([^']*)'";

	public static String mqlCommand(Context context, String command, String[] args) throws MatrixException {
		for (int i = args.length; i > 0; i--)
			command = command.replace("$" + i, args[i - 1]);
		String[][] pod;
		try {
			pod = Files.readAllLines(Path.of(System.getProperty("mql.data", "stubs/pod.txt"))).stream().map(l -> l.split(" ")).toArray(String[][]::new);
		} catch (IOException e) {
			throw new MatrixException(e.toString());
		}
		Matcher m = Pattern.compile("list tenant (\\S+) select name active dump tcl").matcher(command);
		if (m.matches()) {
			String dump = "";
			for (String[] r : pod)
				if (r[0].equals("tenant") && r[1].matches(glob(m.group(1))))
					dump += "{" + r[1] + "} {" + r[2] + "} ";
			return dump.trim();
		}
		m = Pattern.compile("eval expr count true on query connection type (\\S+)( where " + TERM + "( OR " + TERM + ")*)?").matcher(command);
		if (!m.matches())
			throw new MatrixException("Unknown command: " + command);
		String tenant = context.getUser().replaceFirst(".*@@", "");
		int count = 0;
		for (String[] r : pod)
			if (r[0].equals("connection") && r[1].equals(tenant) && r[2].equals(m.group(1)) && meets(m.group(2), r[3]))
				count++;
		return Integer.toString(count);
	}

	// Whether the RDFUri meets one term of the where clause, if any
	private static boolean meets(String where, String uri) {
		if (where == null)
			return true;
		for (Matcher t = Pattern.compile(TERM).matcher(where); t.find();)
			if (uri.matches("(?i)" + glob(t.group(1))))
				return true;
		return false;
	}

	// A regex for an MQL pattern, where * stands for any characters
	private static String glob(String pattern) {
		return Pattern.quote(pattern).replace("*", "\\E.*\\Q");
	}
}
