/*
 * Keeps one zone's fields as text and the photos found for it, and turns both into one "location"
 * element. initiatePhotos reads the Flickr endpoint and key through SecretsGrabber, runs
 * flickr.photos.search and appends a ZonePhoto for each result to the shared photos list.
 * convertToElement then writes the zone fields followed by each photo's element, so photos must be
 * added before it is called if they are to appear. The list is never cleared here, so repeated
 * searches accumulate.
 */
package evteRia;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import secretsGrabbingPackage.SecretsGrabber;

/**
 * One zone (station) with its fields as text and the photos found for it.
 */
public class ZoneStorage
{
	private static final String FLICKR_API_KEY_FILE = "/etc/secret-volume/flickrApiKey";
	private static final String FLICKR_URL_FILE = "/config/flickrUrl";
	private static final String FLICKR_URL = "https://api.flickr.com/services/rest/";

	private String identifier;
	private String title;
	private String lines;
	private String zone;
	private String description;
	private String latitude;
	private String longitude;
	private XMLOutputter xmlOutputter;
	/**
	 * Starts empty and only grows: initiatePhotos appends without clearing, so a second call for
	 * the same zone adds its results again. getPhotos hands out this same list, so a caller who
	 * changes it changes the zone.
	 */
	private ArrayList<ZonePhoto> photos = new ArrayList<ZonePhoto>();

	public String getIdentifier()
	{
		return identifier;
	}
	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getLines()
	{
		return lines;
	}
	public void setLines(String lines)
	{
		this.lines = lines;
	}
	public String getZone()
	{
		return zone;
	}
	public void setZone(String zone)
	{
		this.zone = zone;
	}
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getLatitude()
	{
		return latitude;
	}
	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}
	public String getLongitude()
	{
		return longitude;
	}
	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}
	public void setXMLOutputter(XMLOutputter xmlOutputter)
	{
		this.xmlOutputter = xmlOutputter;
	}
	public ArrayList<ZonePhoto> getPhotos()
	{
		return photos;
	}
	public int getPhotoSize()
	{
		return photos.size();
	}

	/*
	 * Adds the photos that Flickr's flickr.photos.search finds near the point for the search terms.
	 * A failed answer, a network or a parse error is printed and adds nothing.
	 */
	public void initiatePhotos(double latitude, double longitude, String searchTerms, int numberOfPhotos)
	{
		// Both settings are read on every call, so changing the system properties between calls
		// takes effect, as ZoneStorageTest does.
		String endpoint = SecretsGrabber.getSecret(FLICKR_URL_FILE, "flickrUrl");
		String apiKey = SecretsGrabber.getSecret(FLICKR_API_KEY_FILE, "flickrApiKey");
		try
		{
			// String.valueOf turns a missing key into the text "null", so the request still goes
			// out and the service's fail answer stops it. Coordinates go in as Java's double text,
			// e.g. 49.204883 and -122.905984, and no radius is sent, so the service's default
			// applies. The extras ask for geo and the t, m and o URLs with their sizes, which the
			// loop below reads.
			String query = (endpoint == null ? FLICKR_URL : endpoint) + "?method=flickr.photos.search"
					+ "&api_key=" + URLEncoder.encode(String.valueOf(apiKey), "UTF-8")
					+ "&lat=" + latitude + "&lon=" + longitude
					+ "&text=" + URLEncoder.encode(searchTerms, "UTF-8")
					+ "&per_page=" + numberOfPhotos + "&extras=geo,url_t,url_m,url_o";
			// SAXBuilder fetches and parses in one step; an unreachable endpoint, like
			// ZoneStorageTest's port 1, throws here and reaches the catch before anything is
			// added.
			Element rsp = new SAXBuilder().build(new URL(query)).getRootElement();
			// The stat check comes first because a fail answer holds an err child and no photos,
			// so getChild("photos") would give null.
			if(!"ok".equals(rsp.getAttributeValue("stat")))
			{
				System.out.println("Flickr search failed: " + rsp.getChild("err").getAttributeValue("msg"));
				return;
			}
			// Without the geo attributes, Double.valueOf(null) throws a NullPointerException. The
			// catch then ends the loop, and any photos already added stay in the list.
			for(Object child : rsp.getChild("photos").getChildren("photo"))
			{
				Element found = (Element)child;
				ZonePhoto photo = new ZonePhoto();
				photo.setTitle(found.getAttributeValue("title"));
				photo.setLatitude(Double.valueOf(found.getAttributeValue("latitude")));
				photo.setLongitude(Double.valueOf(found.getAttributeValue("longitude")));
				// The thumbnail and main image are set even when their url attributes are absent,
				// in which case their fields hold null.
				photo.setThumbnail(found.getAttributeValue("url_t"), found.getAttributeValue("width_t"), found.getAttributeValue("height_t"));
				photo.setMainImage(found.getAttributeValue("url_m"), found.getAttributeValue("width_m"), found.getAttributeValue("height_m"));
				// Flickr leaves out originals that are not shared.
				if(found.getAttributeValue("url_o") != null)
					photo.setDownloadImage(found.getAttributeValue("url_o"), found.getAttributeValue("width_o"), found.getAttributeValue("height_o"));
				photos.add(photo);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * OUTPUT: a "location" element with the zone's fields, then an element for each photo.
	 */
	public Element convertToElement()
	{
		Element location = new Element("location");
		// The zone fields go out as the stored strings in this fixed order, and one photo element
		// per list entry follows lon in list order.
		location.addContent(new Element("id").addContent(identifier));
		location.addContent(new Element("title").addContent(title));
		location.addContent(new Element("lines").addContent(lines));
		location.addContent(new Element("zone").addContent(zone));
		location.addContent(new Element("description").addContent(description));
		location.addContent(new Element("lat").addContent(latitude));
		location.addContent(new Element("lon").addContent(longitude));
		for(ZonePhoto photo : photos)
		{
			location.addContent(photo.convertToElement());
		}
		return location;
	}
}
