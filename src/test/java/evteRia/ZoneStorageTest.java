package evteRia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZoneStorageTest
{
	/** A fail answer, as for a missing API key, and an endpoint that does not answer both leave the zone without photos. */
	@Test
	public void failedSearchAddsNoPhotos()
	{
		String apiKey = System.getProperty("flickrApiKey");
		String url = System.getProperty("flickrUrl");
		ZoneStorage zone = new ZoneStorage();
		try
		{
			System.setProperty("flickrApiKey", "");
			zone.initiatePhotos(49.204883, -122.905984, "Skytrain", 5);
			assertEquals(0, zone.getPhotoSize());

			System.setProperty("flickrApiKey", apiKey);
			System.setProperty("flickrUrl", "http://127.0.0.1:1/services/rest/");
			zone.initiatePhotos(49.204883, -122.905984, "Skytrain", 5);
			assertEquals(0, zone.getPhotoSize());
		}
		finally
		{
			System.setProperty("flickrApiKey", apiKey);
			System.setProperty("flickrUrl", url);
		}
	}
}
