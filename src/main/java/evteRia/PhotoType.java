package evteRia;

import org.jdom.Element;

/**
 * One size of a photo: where it is and how large it is, rendered as an element of its own.
 */
public abstract class PhotoType
{
	private String url;
	private String width;
	private String height;

	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getWidth()
	{
		return width;
	}
	public void setWidth(String width)
	{
		this.width = width;
	}
	public String getHeight()
	{
		return height;
	}
	public void setHeight(String height)
	{
		this.height = height;
	}

	public abstract Element renderImage();
}
