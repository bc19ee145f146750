/*
 * Holds one Flickr search result as ZoneStorage.initiatePhotos fills it: a title, a position as
 * Double and one PhotoType object per size. Each three-argument setter builds a new image object
 * and replaces any earlier one of that size. convertToElement writes the photo and has each image
 * present render itself, so a photo's element carries from zero to three image children.
 */
package evteRia;

import org.jdom.Element;

/**
 * One photo of a zone in its three sizes. The download image stays null until it is set.
 */
public class ZonePhoto
{
	/**
	 * Null for photos built from a search; ZoneToDatabaseConnectorTest expects it to be set only
	 * on photos read back from the database.
	 */
	private Integer identifier;
	private Double latitude;
	private Double longitude;
	private String title;
	private Thumbnail thumbnail;
	private MainPhoto mainImage;
	private DownloadableImage downloadImage;

	public Integer getIdentifier()
	{
		return identifier;
	}
	public void setIdentifier(Integer identifier)
	{
		this.identifier = identifier;
	}
	public Double getLatitude()
	{
		return latitude;
	}
	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}
	public Double getLongitude()
	{
		return longitude;
	}
	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public Thumbnail getThumbnail()
	{
		return thumbnail;
	}
	public void setThumbnail(String url, String width, String height)
	{
		thumbnail = new Thumbnail(url, width, height);
	}
	public MainPhoto getMainImage()
	{
		return mainImage;
	}
	public void setMainImage(String url, String width, String height)
	{
		mainImage = new MainPhoto(url, width, height);
	}
	public DownloadableImage getDownloadImage()
	{
		return downloadImage;
	}
	public void setDownloadImage(String url, String width, String height)
	{
		downloadImage = new DownloadableImage(url, width, height);
	}

	/*
	 * OUTPUT: a "photo" element with title, lat and lon, then the element of each image that is set.
	 */
	public Element convertToElement()
	{
		Element photo = new Element("photo");
		photo.addContent(new Element("title").addContent(title));
		// String.valueOf on a null Double writes the text "null" here rather than leaving the
		// element empty.
		photo.addContent(new Element("lat").addContent(String.valueOf(latitude)));
		photo.addContent(new Element("lon").addContent(String.valueOf(longitude)));
		// The array fixes the output order as thumbnail, main, download, and the null check leaves
		// out any size that was never set.
		for(PhotoType image : new PhotoType[]{thumbnail, mainImage, downloadImage})
		{
			if(image != null)
				photo.addContent(image.renderImage());
		}
		return photo;
	}
}
