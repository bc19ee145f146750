/*
 * Renders a main photo's URL, width and height as a JDOM main element with m_url, m_width and
 * m_height children. The constructor stores the three strings through setters inherited from
 * PhotoType.
 */
package evteRia;

import org.jdom.Element;

public class MainPhoto extends PhotoType
{	
	public MainPhoto(String url, String width, String height)
	{
		setUrl(url);
		setHeight(height);
		setWidth(width);
	}
	
	@Override
	public Element renderImage()
	{
		//creating the base node
		Element renderableImage = new Element("main");
		
		//adding the content of the node
		renderableImage.addContent(new Element("m_url").addContent(this.getUrl()));
		renderableImage.addContent(new Element("m_width").addContent(this.getWidth()));
		renderableImage.addContent(new Element("m_height").addContent(this.getHeight()));
		return renderableImage;
	}
	private void testingDebug(String message)
	{
		System.out.println("Main Photo Debug: " + message);
	}
}
