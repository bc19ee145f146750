/*
 * Answers GET requests with an XML list of the stored zones that lie within a given radius of a
 * point. At startup, init opens a ZoneToDatabaseConnector and loads the zones into the shared
 * zones list. Each doGet parses latitude, longitude and radius, and measures every stored zone
 * with getEuclidianDistance. For each zone in range it calls the connector's pullImages and
 * appends the zone's own element under a locationcollection root. An xml-stylesheet instruction
 * pointing at index.xsl is placed before that root. init must run before doGet, since doGet reads
 * both zones and zTDC.
 */
package evraRo;

import evteRia.ZoneStorage;

import talveTor.ZoneToDatabaseConnector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.ProcessingInstruction;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.NodeList;

/**
 * Servlet implementation class ZoneServlet
 * 
 * This class access the XML formatter, XML outputter, the XSL string, and the various ZoneStorage objects in order to create
 * an output document.
 */
@WebServlet(
		description = "Keeps track of the zones", 
		urlPatterns = { 
				"/ZoneServlet"
		})
public class ZoneServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	// Filled in init and then read by every doGet; loadXML appends to the same list.
	private ArrayList<ZoneStorage> zones;
	private static final boolean DEBUG = true;
	private final String xsdSrcFilePath = "/H:/pub_html/352/lFlickrAPICallsWorkNow/FlickrAPIProject2/view/schema.xsd";
	// Relative href for the xml-stylesheet instruction, so the client resolves it against the
	// servlet's own URL.
	private final String xslSrcFilePath = "index.xsl";
    // One pretty-printing outputter, created in init and shared by all responses.
    private XMLOutputter xmlOut;
    private ZoneToDatabaseConnector zTDC;
       
    public ZoneServlet() {
        super();

    }
    
    public void init(ServletConfig config) throws ServletException
    {
    	zones = new ArrayList<ZoneStorage>();
    	xmlOut = new XMLOutputter(Format.getPrettyFormat());
    	System.out.println("Initiating database connection");
		zTDC = new ZoneToDatabaseConnector();
		System.out.println("System connection made - now pulling for images");
		// Replaces the empty list made above with the connector's result. Zones are read from the
		// database only here, and doGet filters this in-memory list.
		zones = zTDC.pull();
    }
    
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		if (DEBUG)
		System.out.println("doGet");
		
		// All three parameters are required: a missing one makes parseDouble throw
		// NullPointerException and a non-numeric one NumberFormatException, both before any output
		// is written. The radius is compared with kilometres as returned by getEuclidianDistance.
		Double lat = Double.parseDouble(request.getParameter("latitude"));
		Double lng = Double.parseDouble(request.getParameter("longitude"));
		Double radius = Double.parseDouble(request.getParameter("radius"));
		String photoSearchTerms = "Skytrain";
		int numOfPhotoGet = 5;
		
		if (DEBUG)
		System.out.println("Request received");
		Element root =new Element("locationcollection");
		// The xsi prefix is declared on the root so that noNamespaceSchemaLocation is written in
		// the XML Schema instance namespace.
		Namespace xsiNS = Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
		root.addNamespaceDeclaration(xsiNS);
		root.setAttribute("noNamespaceSchemaLocation",xsdSrcFilePath,xsiNS);
		for(int i=0;i<zones.size();i++)
		{
			ZoneStorage zone = zones.get(i);
			Double zoneLat = Double.parseDouble(zone.getLatitude());
			Double zoneLng = Double.parseDouble(zone.getLongitude());
			if(DEBUG)System.out.println(getEuclidianDistance(lat,lng,zoneLat,zoneLng).toString()
					+ "radius: " + radius.toString());
			// The test uses <=, so a zone exactly at the radius is included.
			if(getEuclidianDistance(lat,lng,zoneLat,zoneLng)<=radius)
			{
				if(DEBUG)System.out.println("No photos previously found for this location - re-querying. (1/2)");
				// Runs before convertToElement, so the element is built only after the connector
				// has acted on this zone.
				zTDC.pullImages(zone);
				if(DEBUG)System.out.println("No photos previously found for this location - re-queryied. (2/2)");
				root.addContent(zone.convertToElement());
			}
		}
		Document doc = new Document();
		doc.setRootElement(root);
		
		HashMap<String,String> piMap = new HashMap<String,String>();
		piMap.put("type", "text/xsl");
		piMap.put("href",xslSrcFilePath);
		
		ProcessingInstruction pi = new ProcessingInstruction("xml-stylesheet",piMap);
		// Index 0 places the stylesheet instruction ahead of the root element, where a processing
		// instruction of this kind must appear.
		doc.getContent().add(0,pi);
		// The type is set before the flush, which commits the headers.
		response.setContentType("text/xml");
		response.flushBuffer();
		response.getOutputStream().flush();
		
		xmlOut.output(doc, response.getOutputStream());
		if (DEBUG)
		System.out.println("Done");
		if (DEBUG)
		System.out.println("Done");
	}
	

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {


	}
	// Parses a file of location elements into ZoneStorage objects, gives each the passed outputter
	// and appends it to zones. A missing file only prints a message. Any parse error is printed
	// and swallowed, so zones keeps whatever was added before the error.
	private void loadXML(String xmlFilePath,XMLOutputter outputter)
	{
		try
		{
			File file = new File(xmlFilePath);
			if(DEBUG)System.out.println("loading xml: " + file.getAbsolutePath());
			if(DEBUG)System.out.println(file.canRead());
			if(file.exists())
			{
				if(DEBUG)System.out.println("File exist: " + file.getAbsolutePath());
				DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
				fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
				fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder;
				
				builder = fact.newDocumentBuilder();
					
				org.w3c.dom.Document doc = builder.parse(xmlFilePath);
				NodeList locationNodes = doc.getElementsByTagName("location");
				for(int i=0;i<locationNodes.getLength();i++)
				{
					org.w3c.dom.Element locationElement = (org.w3c.dom.Element)locationNodes.item(i);
					ZoneStorage zone = new ZoneStorage();
					// "*" matches every descendant element, not only direct children. Each
					// recognised name sets one field, and a repeated name overwrites the earlier
					// value; other names are ignored.
					NodeList childNodes = locationElement.getElementsByTagName("*");
					for(int j=0;j<childNodes.getLength();j++)
					{
						org.w3c.dom.Element element = (org.w3c.dom.Element)childNodes.item(j);
						if(element.getNodeName().equals("id"))
						{
							zone.setIdentifier(element.getTextContent());
						}
						if(element.getNodeName().equals("title"))
						{
							zone.setTitle(element.getTextContent());
						}
						if(element.getNodeName().equals("lines"))
						{
							zone.setLines(element.getTextContent());
						}
						if(element.getNodeName().equals("zone"))
						{
							zone.setZone(element.getTextContent());
						}
						if(element.getNodeName().equals("description"))
						{
							zone.setDescription(element.getTextContent());
						}
						if(element.getNodeName().equals("lat"))
						{
							zone.setLatitude(element.getTextContent());
						}
						if(element.getNodeName().equals("lon"))
						{
							zone.setLongitude(element.getTextContent());
						}
					}
					zone.setXMLOutputter(outputter);
					zones.add(zone);
				}
			}
			else
			{
				System.out.println("File not found!");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
	}
	// Takes the straight-line distance in degrees between (x1, x2) and (y1, y2) and scales it to
	// kilometres. Example: a latitude difference of 0.03 and a longitude difference of 0.04 give
	// sqrt(0.0009 + 0.0016) = 0.05, and 0.05 × 111 = 5.55.
	private Double getEuclidianDistance(Double x1,Double x2, Double y1, Double y2)
	{
		Double distance = 0.0;
		distance +=Math.pow(x1-y1, 2);
		distance +=Math.pow(x2-y2, 2);
		//roughly 111 km per degree
		return Math.sqrt(distance) * 111;
	}

}
