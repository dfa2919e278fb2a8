/*
 * Runs CountTags_mxJPO in-process on the stub pod data, then flattens the XML it writes to
 * /tmp/CountTags.xml into one string, so each test checks a whole report with a single
 * assertEquals.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CountTagsTest {

	// Runs the JPO as ExecProgram does on stubs/pod.txt and sums up /tmp/CountTags.xml
	private String run(String... args) throws Exception {
		Context context = new Context("");
		context.connect();
		// A nonzero return fails here, before an XML file left by an earlier run could be read.
		assertEquals(0, new CountTags_mxJPO(context, args).mxMain(context, args));
		Element tags = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("/tmp/CountTags.xml")).getDocumentElement();
		String sum = tags.getAttribute("podname");
		// Descendants come in document order, so named tenant elements and their count children
		// interleave, giving for example "POD | T1 space=2 | T2 space=1".
		NodeList els = tags.getElementsByTagName("*");
		for (int i = 0; i < els.getLength(); i++) {
			Element el = (Element) els.item(i);
			sum += el.hasAttribute("name") ? " | " + el.getAttribute("name") : " " + el.getTagName() + "=" + el.getAttribute("nbtag");
		}
		return sum;
	}

	@Test
	public void podCountsSpaceTagsOfActiveTenants() throws Exception {
		assertEquals("POD | T1 space=2 | T2 space=1", run("POD"));
	}

	@Test
	public void tagCountsEveryKindOfTag() throws Exception {
		assertEquals("Tag | T1 space=2 swym=1 external=3 drive=2 | T2 space=1 swym=1 external=0 drive=0", run("Tag"));
		// The pod name first, then the Tag switch
		assertEquals("POD | T1 space=2 swym=1 external=3 drive=2 | T2 space=1 swym=1 external=0 drive=0", run("POD", "Tag"));
	}
}
