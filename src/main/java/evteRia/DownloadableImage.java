package evteRia;

import org.jdom.Element;

/**
 * Photo rendered as a "download" element with d_-prefixed children, keeping its tags apart from
 * the m_ tags MainPhoto uses.
 */
public class DownloadableImage extends PhotoType
{
	/*
	 * Constructor that passes all information required for the image into the class and sets each of the fields.
	 * 
	 * INPUT: the URL of the image, the width of the image, and the height of the image that are all used to 
	 * display/manage the image in the XML.
	 */
	public DownloadableImage(String url, String width, String height)
	{
		setUrl(url);
		setHeight(height);
		setWidth(width);
	}

	/*
	 * Turns the information required for the image into an Element to be put into XML.
	 * 
	 * OUTPUT: the finished element
	 */
	@Override
	public Element renderImage()
	{
		//creating the base node
		Element renderableImage = new Element("download");
		
		//adding the content of the node
		renderableImage.addContent(new Element("d_url").addContent(this.getUrl()));
		// Children are always written as url, width, height, whatever order the constructor's
		// setters ran in.
		renderableImage.addContent(new Element("d_width").addContent(this.getWidth()));
		renderableImage.addContent(new Element("d_height").addContent(this.getHeight()));
		
		return renderableImage;
	}
	private void testingDebug(String message)
	{
		System.out.println("Downloadable Image Debug: " + message);
	}
	
}
