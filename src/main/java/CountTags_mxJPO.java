/*
 * Counts tag connections for each active tenant and writes the counts as an XML tree to a fixed
 * file. mxMain lists all tenants through an MQL TCL dump and, for each active one, opens a guest
 * context and pushes a user agent context. It then counts RDFPredicate connections with the
 * GetTags overloads and nests the results with CreateXMLElement under a root named after args[0].
 * The tree is serialized to disk once every tenant has been handled.
 */
import com.dassault_systemes.vplmsecurity.PLMSecurityManager;
import com.dassault_systemes.vplmsecurity.util.TCLDump;
import com.matrixone.apps.domain.util.MqlUtil;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CountTags_mxJPO {
	
	/**
	 * Written once at the end of each run, replacing any earlier output.
	 */
	final private static String filePath = "/tmp/CountTags.xml";
	
	public CountTags_mxJPO() {
	}
	
	public CountTags_mxJPO(Context context, String[] args) throws Exception {
	}

	public int mxMain(Context context, String[] args) throws Exception {
		Document doc = null;
		Element el = null;
		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = df.newDocumentBuilder();
		doc = db.newDocument();
		// Needs at least one argument. With a null parent the element becomes the document root,
		// so it must be created before any tenant element.
		Element podEl = CreateXMLElement(doc, null,  "tags", "podname", args[0]);
		TCLDump tcl = new TCLDump(MqlUtil.mqlCommand(context, "list tenant $1 select $2 $3 dump tcl", new String[] { "*", "name",
				"active" }));

		// Each tenant is dumped as a name entry followed by an active entry
		for (int i = 0; i < (tcl.size()); ){
			TCLDump.Element tn = tcl.get(i++);
			TCLDump.Element active = tcl.get(i++);
			System.out.println("tcl el size" + tn.size());
			
			String name = tn.get(0);
			String act = active.get(0);
			// Only the exact string TRUE counts as active; other tenants are only printed.
			if(act.equals("TRUE")){
				// Each active tenant gets its own context, with user guest@@ plus the tenant name,
				// so the counts are scoped to that tenant.
				Context ctx = new Context("");
				ctx.setUser("guest@@"+name);
				ctx.connect();
				new PLMSecurityManager(ctx).pushUserAgentContext();
				Element tenantEl = CreateXMLElement(doc, podEl, "tenant", "name", name);
				String nb_tag = GetTags(ctx, "RDFPredicate", "from.attribute[RDFUri]~~'pid*'");
				Element spaceEl = CreateXMLElement(doc, tenantEl, "space", "nbtag", nb_tag);
				// With a single argument, the last argument is the pod name itself.
				if(args[args.length - 1].equals("Tag")){
					String nb_tag_swym = GetTags(ctx, "RDFPredicate", "from.attribute[RDFUri]~~'swym*'");
					el = CreateXMLElement(doc, tenantEl, "swym", "nbtag", nb_tag_swym);
					// External is the total minus space and swym, for example 100 total, 30 pid
					// and 20 swym gives 50. Non-numeric query output throws NumberFormatException.
					int tot_tag = Integer.parseInt(GetTags(ctx, "RDFPredicate"));
					int tag_space_swym = Integer.parseInt(nb_tag_swym) + Integer.parseInt(nb_tag);
					el = CreateXMLElement(doc, tenantEl, "external", "nbtag", Integer.toString(tot_tag - tag_space_swym));
					// Reusing nb_tag leaves the space element unchanged, since its attribute was
					// already set.
					nb_tag = GetTags(ctx, "RDFPredicate", "from.attribute[RDFUri]~~'drive*' OR from.attribute[RDFUri]~~'enovia/resources/3ddrive*'");
					el = CreateXMLElement(doc, tenantEl, "drive", "nbtag", nb_tag);							
				}
				
			}
			System.out.println(name + " : " + act);
		}
	
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(new File(filePath));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");						
		transformer.transform(source, result);
		
		System.out.println("Results have been saved in " +  filePath);
		return 0;
	}
	
	/**
	 * Counts every connection of the type, with no where filter.
	 */
	private String GetTags(Context context, String myQueryType) throws MatrixException {
		String CommandOption = "eval expr $1 on query connection type $2";
		String[] commandArgs = new String[] { "count true", myQueryType };
		return MqlUtil.mqlCommand(context, CommandOption, commandArgs);
	}
	
	private String GetTags(Context context, String myQueryType, String myQueryWhere) throws MatrixException {
		String CommandOption = "eval expr $1 on query connection type $2 where $3";
		String[] commandArgs = new String[] { "count true", myQueryType, myQueryWhere };
		return MqlUtil.mqlCommand(context, CommandOption, commandArgs);
	}
	
	/**
	 * Root and child attributes are set by different calls but end up the same. The returned
	 * element serves as the parent for nesting.
	 */
	private Element CreateXMLElement(Document doc, Element parentEl,  String elName, String attName, String attValue) {
		Element el = null;
		el = doc.createElement(elName);
		if(parentEl != null){
			Attr attr = doc.createAttribute(attName);
		    attr.setValue(attValue);
			el.setAttributeNode(attr);
			parentEl.appendChild(el);
		}
		else{
			el.setAttribute(attName, attValue);			
			doc.appendChild(el);
		}
		
		return el;
	}

}
