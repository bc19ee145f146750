/*
 * Checks ZoneServlet end to end against a freshly dropped database. Each test goes through answer,
 * which fakes the request parameters with Mockito, runs doGet and captures the bytes written to
 * the response's output stream. locations parses that body and checks the locationcollection root
 * before the tests read its location children. The tests pin which zones lie within 2 and 20 km
 * and in what order, each photo's three sizes, and the HTML that index.xsl makes from the same
 * answer.
 */
package evraRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Before;
import org.junit.Test;
import org.mockito.InOrder;

import talveTor.TestDatabase;

public class ZoneServletTest
{
	/**
	 * JUnit creates a new test instance per test method, so every test gets its own servlet and
	 * its own init after the schema drop.
	 */
	private ZoneServlet servlet = new ZoneServlet();

	/** The servlet starts on an empty server, so it creates and seeds the schema itself. */
	@Before
	public void startOnNewSchema() throws Exception
	{
		TestDatabase.dropSchema();
		servlet.init(null);
	}

	/** The answer of a GET by Columbia Station with the given radius in km. */
	private String answer(String radius) throws Exception
	{
		HttpServletRequest request = mock(HttpServletRequest.class);
		// About two metres from Columbia Station's stored 49.204883, -122.905984, so a 2 km radius
		// finds that zone alone.
		when(request.getParameter("latitude")).thenReturn("49.2049");
		when(request.getParameter("longitude")).thenReturn("-122.906");
		when(request.getParameter("radius")).thenReturn(radius);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletResponse response = mock(HttpServletResponse.class);
		// Copies every written byte into body; isReady and setWriteListener are present only
		// because ServletOutputStream declares them abstract.
		when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		});
		servlet.doGet(request, response);
		// The type only reaches the client when it is set before flushBuffer commits the headers.
		InOrder order = inOrder(response);
		order.verify(response).setContentType("text/xml");
		order.verify(response).flushBuffer();
		// Decoded as UTF-8, so the check assumes the servlet writes that encoding.
		return body.toString("UTF-8");
	}

	private List<Element> locations(String radius) throws Exception
	{
		Element root = new SAXBuilder().build(new StringReader(answer(radius))).getRootElement();
		assertEquals("locationcollection", root.getName());
		return root.getChildren("location");
	}

	@Test
	public void answersTheZonesInRange() throws Exception
	{
		List<Element> near = locations("2");
		assertEquals(1, near.size());
		Element columbia = near.get(0);
		assertEquals("1", columbia.getChildText("id"));
		assertEquals("Columbia Station", columbia.getChildText("title"));
		// getChildText returns parsed text, so the answer carries the five characters &amp;
		// literally, escaped once more in the XML.
		assertEquals("Expo &amp; Millenium", columbia.getChildText("lines"));
		assertEquals("2", columbia.getChildText("zone"));
		assertEquals("49.204883", columbia.getChildText("lat"));
		assertEquals("-122.905984", columbia.getChildText("lon"));

		List<String> titles = new ArrayList<String>();
		// At 20 km three zones answer, and the expected list pins their order as well as their
		// number.
		for (Element location : locations("20"))
			titles.add(location.getChildText("title"));
		assertEquals(List.of("Columbia Station", "Surrey Central Station", "Metrotown Station"), titles);
	}

	@Test
	public void answersEachZoneWithItsFlickrPhotos() throws Exception
	{
		List<String> downloads = new ArrayList<String>();
		for (Object child : locations("2").get(0).getChildren("photo"))
		{
			Element photo = (Element) child;
			// getChild gives null for a missing child, so a photo without a thumbnail, main or
			// download element fails here with a NullPointerException rather than a failed
			// assertion.
			assertTrue(photo.getChild("thumbnail").getChildText("t_url").endsWith("_t.jpg"));
			assertTrue(photo.getChild("main").getChildText("m_url").endsWith("_m.jpg"));
			downloads.add(photo.getChildText("title") + " " + photo.getChild("download").getChildText("d_url"));
		}
		// The stand-in has no original of the SkyBridge photo, so the connector's placeholder is stored.
		assertTrue(downloads.contains("Columbia Station platform at dusk http://photos.example/1001_o.jpg"));
		// For this photo the download URL is the placeholder rather than an _o.jpg, while the
		// thumbnail and main checks above still hold.
		assertTrue(downloads.contains("SkyTrain crossing the SkyBridge http://images.example/404-error-sign.jpg"));
	}

	@Test
	public void viewListsStationsWithTheirThumbnails() throws Exception
	{
		StringWriter html = new StringWriter();
		// The path is relative to the working directory, so the test must run from the project
		// root, as Maven's surefire does by default.
		TransformerFactory.newInstance().newTransformer(new StreamSource(new File("src/main/webapp/index.xsl")))
				.transform(new StreamSource(new StringReader(answer("2"))), new StreamResult(html));
		assertTrue(html.toString().contains("<h2>Columbia Station</h2>"));
		// The view links each thumbnail to the main-size image; matching the exact markup also
		// fixes the attribute order and quoting.
		assertTrue(html.toString().contains("<a href=\"http://photos.example/1001_m.jpg\"><img src=\"http://photos.example/1001_t.jpg\""));
	}
}
