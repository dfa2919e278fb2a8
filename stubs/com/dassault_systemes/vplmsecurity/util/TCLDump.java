package com.dassault_systemes.vplmsecurity.util;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the server's TCLDump: a "dump tcl" answer, an Element of values per selectable
public class TCLDump extends ArrayList<TCLDump.Element> {
	public static class Element extends ArrayList<String> {
	}

	public TCLDump(String dump) {
		for (String item : split(dump)) {
			Element el = new Element();
			el.addAll(split(item));
			add(el);
		}
	}

	// The items of a TCL list: words, or groups in braces without their outer braces
	private static List<String> split(String list) {
		List<String> items = new ArrayList<>();
		StringBuilder item = new StringBuilder();
		int depth = 0;
		for (char c : (list + " ").toCharArray()) {
			if (depth == 0 && Character.isWhitespace(c)) {
				if (item.length() > 0)
					items.add(item.toString());
				item.setLength(0);
			} else if (!(c == '{' && depth++ == 0) && !(c == '}' && --depth == 0))
				item.append(c);
		}
		return items;
	}
}
