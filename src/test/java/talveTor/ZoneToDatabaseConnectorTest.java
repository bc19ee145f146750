/*
 * Tests ZoneToDatabaseConnector's photo store. The @Before drops the schema, runs pullImages once
 * for Columbia Station and records the newest photo_expiration_log ID. One test checks that the
 * first call stores the four fetched photos under that log entry and that a second call returns
 * them from the database with identifiers. The other test backdates that log entry and expects the
 * old photos to be deleted and fetched again under a new entry.
 */
package talveTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Before;
import org.junit.Test;

import evteRia.ZonePhoto;
import evteRia.ZoneStorage;

public class ZoneToDatabaseConnectorTest
{
	private ZoneToDatabaseConnector connector;
	private ZoneStorage columbia = new ZoneStorage();
	private int firstLogId;

	/**
	 * On a new schema, Columbia Station's first pullImages finds no photos stored and asks the Flickr stand-in.
	 * stubs/start lets the user connect only over TLS, so this fails when the connector does not use it.
	 */
	@Before
	public void fetchPhotosOfColumbia() throws Exception
	{
		TestDatabase.dropSchema();
		connector = new ZoneToDatabaseConnector();
		columbia.setIdentifier("1");
		columbia.setLatitude("49.204883");
		columbia.setLongitude("-122.905984");
		assertEquals(true, connector.pullImages(columbia));
		// Right after the drop, MAX(ID) is the log entry the first fetch created.
		firstLogId = TestDatabase.count("SELECT MAX(ID) FROM photo_expiration_log");
	}

	@Test
	public void storesFetchedPhotosAndThenReadsThemFromTheDatabase() throws Exception
	{
		assertEquals(4, columbia.getPhotoSize());
		// Photos just fetched carry no identifier; only photos read back from the database get
		// one, as the second call below shows.
		assertNull(columbia.getPhotos().get(0).getIdentifier());
		assertEquals(4, TestDatabase.count("SELECT COUNT(*) FROM photos WHERE LOCATION_ID=1 AND PHOTO_EXPIRATION_LOG_ID=?", firstLogId));

		assertEquals(true, connector.pullImages(columbia));
		assertEquals(4, columbia.getPhotoSize());
		for (ZonePhoto photo : columbia.getPhotos())
			assertNotNull(photo.getIdentifier());
		// Still four rows in all: the second call did not store a second set.
		assertEquals(4, TestDatabase.count("SELECT COUNT(*) FROM photos"));
	}

	@Test
	public void expiredPhotosAreRemovedAndFetchedAgain() throws Exception
	{
		try (Connection con = TestDatabase.connect("iat_352_project_3_team");
				PreparedStatement age = con.prepareStatement("UPDATE photo_expiration_log SET DATE_OF_QUERY=?, TIME_OF_QUERY=? WHERE ID=?"))
		{
			// Moving the query to 2000-01-01 at midnight is meant to make the connector treat this
			// entry as expired on the next pullImages.
			age.setDate(1, java.sql.Date.valueOf("2000-01-01"));
			age.setTime(2, java.sql.Time.valueOf("00:00:00"));
			age.setInt(3, firstLogId);
			age.executeUpdate();
		}

		assertEquals(true, connector.pullImages(columbia));
		assertNull(columbia.getPhotos().get(0).getIdentifier());
		// The old entry is gone and a new one holds the four refetched photos, which are also the
		// only rows left.
		assertEquals(0, TestDatabase.count("SELECT COUNT(*) FROM photo_expiration_log WHERE ID=?", firstLogId));
		int newLogId = TestDatabase.count("SELECT MAX(ID) FROM photo_expiration_log");
		assertEquals(4, TestDatabase.count("SELECT COUNT(*) FROM photos WHERE PHOTO_EXPIRATION_LOG_ID=?", newLogId));
		assertEquals(4, TestDatabase.count("SELECT COUNT(*) FROM photos"));
	}
}
