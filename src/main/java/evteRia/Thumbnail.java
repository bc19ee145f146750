/*
 * Holds the url_t size that ZoneStorage reads from a Flickr search; the constructor only passes
 * its three strings to the PhotoType setters, and ZonePhoto.convertToElement places the rendered
 * element first among a photo's images.
 */
package evteRia;

import org.jdom.Element;

public class Thumbnail extends PhotoType
{
	public Thumbnail(String url, String width, String height)
	{
		setUrl(url);
		setHeight(height);
		setWidth(width);
	}

	/**
	 * Same layout as MainPhoto under "thumbnail" with t_-prefixed children.
	 */
	@Override
	public Element renderImage()
	{
		Element renderableImage = new Element("thumbnail");
		renderableImage.addContent(new Element("t_url").addContent(this.getUrl()));
		renderableImage.addContent(new Element("t_width").addContent(this.getWidth()));
		renderableImage.addContent(new Element("t_height").addContent(this.getHeight()));
		return renderableImage;
	}
}
