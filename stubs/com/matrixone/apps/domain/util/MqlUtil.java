/*
 * Handles only two command shapes, with $1.. filled from args, by matching lines of a local text
 * file; any other command throws MatrixException, whereas the server's MqlUtil runs any MQL it is
 * given.
 */
package com.matrixone.apps.domain.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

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
		// The where clause as one regex: any of its terms' patterns, case-insensitive
		String uris = m.group(2) == null ? ".*" : Pattern.compile(TERM).matcher(m.group(2)).results().map(t -> glob(t.group(1))).collect(Collectors.joining("|", "(?i)", ""));
		int count = 0;
		for (String[] r : pod)
			if (r[0].equals("connection") && r[1].equals(tenant) && r[2].equals(m.group(1)) && r[3].matches(uris))
				count++;
		return Integer.toString(count);
	}

	// A regex for an MQL pattern, where * stands for any characters
	private static String glob(String pattern) {
		return Pattern.quote(pattern).replace("*", "\\E.*\\Q");
	}
}
