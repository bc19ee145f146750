/*
 * Connects to a MySQL database and reads stations and their cached photos back as ZoneStorage
 * objects; if the first connection fails, it creates the database, its four tables and sample
 * station rows. The constructor opens one Connection and one shared Statement that every later
 * method reuses, so only one ResultSet from that Statement can be open at a time. pull reads line
 * names and locations, then calls pullImages for each location. pullImages logs the current time,
 * deletes stale log rows (their photos go with them), loads the location's remaining photos and,
 * when none remain, asks the location for new ones and stores them through commitPhotoValues. The
 * photo_expiration_id field carries a log ID from pullImages into commitPhotoValues, so the two
 * must run in that order.
 */
package talveTor;

import evteRia.PhotoExpirationLogHolder;
import evteRia.ZonePhoto;
import evteRia.ZoneStorage;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;

import secretsGrabbingPackage.SecretsGrabber;

public class ZoneToDatabaseConnector {
    /**
     * Java initializes static fields in text order, so these directory and file paths must stay
     * declared above the final fields that read them.
     */
    private static String DB_SECRETS_DIRECTORY ="/etc/secret-volume/";
    private static String DB_CONNECTION_CRED_FILE_USERNAME = DB_SECRETS_DIRECTORY+"username";
    private static String DB_CONNECTION_CRED_FILE_PASSWORD = DB_SECRETS_DIRECTORY+"password";
    private static String DB_CONNECTION_CONFIG_DIRECTORY ="/config/";
    
    /**
     * Database user, password, port and host are each fetched once, when the class initializes, by
     * passing a file path and a key to SecretsGrabber.getSecret; every connection attempt in the
     * constructor uses these four values.
     */
    private static final String user = SecretsGrabber.getSecret(DB_CONNECTION_CRED_FILE_USERNAME,"username"); //credentials for db here
    private static final String password = SecretsGrabber.getSecret(DB_CONNECTION_CRED_FILE_PASSWORD,"password"); //credentials for db here
    private static final String db_port = SecretsGrabber.getSecret(DB_CONNECTION_CONFIG_DIRECTORY+"dbPort", "dbPort"); 
    private static final String db_host = SecretsGrabber.getSecret(DB_CONNECTION_CONFIG_DIRECTORY+"dbHost", "dbHost"); 
    /**
     * Shared by every method: con backs the prepared inserts in commitPhotoValues and st runs all
     * other SQL. Both remain null when no connection could be opened at all.
     */
    private Connection con = null;
    private Statement st ;
    /**
     * The photo_expiration_log ID that new photo rows are linked to. It starts at 0, pullImages
     * sets it and commitPhotoValues reads it, so it only has a meaningful value after a pullImages
     * call.
     */
    private Integer photo_expiration_id = 0;

    /**
     * Database name appended to the connection URL and used as the schema prefix in the table and
     * insert SQL.
     */
    private static final String db = "iat_352_project_3_team";
    /**
     * createTables runs the four CREATE TABLE strings in this order. The order matters because
     * locations references lines_table, and photos references both photo_expiration_log and
     * locations through foreign keys.
     */
    private static final String LINES_TABLE =  "CREATE TABLE iat_352_project_3_team.lines_table (\n" +
"`ID` int(11) NOT NULL,\n" +
"`LINE` varchar(45) DEFAULT NULL,\n" +
" PRIMARY KEY (`ID`));";

    private static final String LOCATIONS = "CREATE TABLE iat_352_project_3_team.locations (`ID` int(11) NOT NULL AUTO_INCREMENT, `TITLE` varchar(255) NOT NULL, `DESCRIPTION` varchar(1024) NOT NULL, `ZONE` int(11) NOT NULL, `LINES` int(11) NOT NULL, `LATITUDE` double NOT NULL, `LONGITUDE` double NOT NULL, PRIMARY KEY (`ID`), KEY `LINES_ID` (`LINES`), CONSTRAINT `LINES_ID` FOREIGN KEY (`LINES`) REFERENCES `iat_352_project_3_team`.`lines_table` (`ID`) ON DELETE CASCADE ON UPDATE NO ACTION); " +
"  ";
    private static final String PHOTO_EXPIRATION_LOG = "CREATE TABLE iat_352_project_3_team.photo_expiration_log ( `ID` int(11) NOT NULL AUTO_INCREMENT, `TIME_OF_QUERY` time NOT NULL, `DATE_OF_QUERY` date DEFAULT NULL, PRIMARY KEY (`ID`));";
    /**
     * Deleting a photo_expiration_log row cascades to its photos through the EXPIRATION_ID key,
     * which is how pullImages discards old photos. Deleting a location that still has photos is
     * refused (NO ACTION). The column is spelled LATITIDUE, and pullImages and commitPhotoValues
     * read and write it under that spelling.
     */
    private static final String PHOTOS = "CREATE TABLE iat_352_project_3_team.photos ( `ID` int(11) NOT NULL AUTO_INCREMENT, `LOCATION_ID` int(11) NOT NULL, `PHOTO_EXPIRATION_LOG_ID` int(11) NOT NULL, `LATITIDUE` double NOT NULL, `LONGITUDE` double NOT NULL, `T_URL` varchar(1024) DEFAULT NULL, `T_WIDTH` int(11) NOT NULL DEFAULT '100', `T_HEIGHT` int(11) NOT NULL DEFAULT '75', `M_URL` varchar(1024) DEFAULT NULL, `M_WIDTH` int(11) NOT NULL DEFAULT '400', `M_HEIGHT` int(11) NOT NULL DEFAULT '320', `D_URL` varchar(1024) DEFAULT NULL, `D_WIDTH` int(11) NOT NULL DEFAULT '1024', `D_HEIGHT` int(11) NOT NULL DEFAULT '800', `TITLE` varchar(1024) DEFAULT NULL, `ALTERNATE` varchar(1024) DEFAULT NULL, PRIMARY KEY (`ID`), KEY `LOCATION_ID` (`LOCATION_ID`), KEY `EXPIRATION_ID` (`PHOTO_EXPIRATION_LOG_ID`), CONSTRAINT `EXPIRATION_ID` FOREIGN KEY (`PHOTO_EXPIRATION_LOG_ID`) REFERENCES `photo_expiration_log` (`ID`) ON DELETE CASCADE ON UPDATE NO ACTION, CONSTRAINT `LOCATION_ID` FOREIGN KEY (`LOCATION_ID`) REFERENCES `locations` (`ID`) ON DELETE NO ACTION ON UPDATE NO ACTION);";
    
    
    /**
     * Tries to open the named database first. If that throws for any reason, it connects to the
     * server alone, creates the database, reconnects to it and builds the tables with
     * createTables. Failures are only printed, never rethrown, so a constructed object may have no
     * usable connection.
     */
    public ZoneToDatabaseConnector() { 
        // Host and port come from the static config values; each attempt then appends either the
        // database name or nothing, followed by the sslMode=REQUIRED query.
        String url = "jdbc:mysql://"+db_host+":"+db_port+"/";
        
        System.out.println("Getting connection Setup:"+url);
        String driver = "com.mysql.jdbc.Driver";
        try{
                // Loads the MySQL driver class by name so DriverManager can find it.
                Class.forName(driver);
                con=DriverManager.getConnection(url+db+"?sslMode=REQUIRED",user,password);
                st=con.createStatement();
        }
        catch(Exception e){
            System.out.println("Connection not established (1/2)");
            e.printStackTrace();
            try {

            System.out.println("Creating database by scratch.");
            // Connects without a database name, because the database does not exist yet.
            con=DriverManager.getConnection(url+"?sslMode=REQUIRED",user,password);
            System.out.println("Connected to DB Service.");
            st=con.createStatement();
            st.executeUpdate("CREATE DATABASE "+db+"");
            System.out.println("Created database by scratch.");
            // The server-level connection is closed and replaced by one bound to the new database.
            // The table SQL and all later queries run through st on that connection.
            st.close();
            con.close();
            System.out.println("Closed connection to database.");
            con=DriverManager.getConnection(url+db+"?sslMode=REQUIRED",user,password);
            st=con.createStatement();
            System.out.println("Refresing connection");
            // createTables stops at its first failing statement, and any tables created before
            // that point stay in place.
            boolean hasFailed = createTables();
            if (hasFailed)
                System.out.println("Connection not established (2/2)");
           else   
                System.out.println("Connection created and established (1/1)");
            }
            catch(Exception x){
                System.out.println("Connection not established (2/3)");
                x.printStackTrace();
                System.out.println("Connection not established (3/3)");
            }
        }
        System.out.println("Getting connection Setup: finished.");
    }
    
    /**
     * Creates the four tables and fills lines_table and locations with fixed rows, all through the
     * shared st. Every statement runs inside one try, so the first failure skips the rest and
     * makes the method return true; the result means failure, not success. Run against an existing
     * schema, it fails at the first CREATE TABLE.
     */
    public boolean createTables()
    {
        boolean hasFailed = false;    
        try{
            // Only the logged copy of each query is URL-encoded, so spaces print as + and
            // backticks as %60; the executed SQL is unchanged.
            System.out.println("EXECUTING QUERY: \n"+URLEncoder.encode(LINES_TABLE,"UTF8"));
            int val = st.executeUpdate(LINES_TABLE);
            System.out.println("lines_table added: "+val);
            
            System.out.println("EXECUTING QUERY: \n"+URLEncoder.encode(LOCATIONS,"UTF8"));
            val= st.executeUpdate(LOCATIONS);
            System.out.println("locations added: "+val);
            
            System.out.println("EXECUTING QUERY: \n"+URLEncoder.encode(PHOTO_EXPIRATION_LOG,"UTF8"));
            val = st.executeUpdate(PHOTO_EXPIRATION_LOG);
            System.out.println("photo_expiration_log added: "+val);
            
            System.out.println("EXECUTING QUERY: \n"+URLEncoder.encode(PHOTOS,"UTF8"));
            val= st.executeUpdate(PHOTOS);
            System.out.println("photos added: "+val);
            
            System.out.println("INSERT STATEMENTS HERE - adding in data");
            System.out.println("Inserting in lines");
            // Line IDs start at 0 and rise by one because pull looks up a line name by list
            // position rather than by ID; ID 2 is the third row read.
            st.executeUpdate("INSERT INTO iat_352_project_3_team.lines_table (`ID`, `LINE`) VALUES (0, 'Expo');");
           st.executeUpdate("INSERT INTO iat_352_project_3_team.lines_table (`ID`, `LINE`) VALUES (1, 'Millenium');");
           st.executeUpdate("INSERT INTO iat_352_project_3_team.lines_table (`ID`, `LINE`) VALUES (2, 'Expo &amp; Millenium');");
           System.out.println("Lines inserted");
           
           System.out.println("Inserting in locations");
           // Each location's LINES value must be one of the line IDs above, as the foreign key
           // requires. pull turns these ZONE and LINES numbers into strings.
           st.executeUpdate("INSERT INTO iat_352_project_3_team.locations (`ID`, `TITLE`, `DESCRIPTION`, `ZONE`, `LINES`, `LATITUDE`, `LONGITUDE`) VALUES (1, 'Columbia Station', 'This station runs at the intersection between Surrey and the rest of the Metro Vancouver area. Going east, it splits off towards Surrey on the Expo Line, and around Coquitlam and Burnaby on the Millennium Line. Well known as being the point of last return when going there, as going further east on either line requires you to backtrack if you want to revert said decision. West, it continues until Waterfront.', 2, 2, 49.204883, -122.905984);");
           st.executeUpdate("INSERT INTO iat_352_project_3_team.locations (`ID`, `TITLE`, `DESCRIPTION`, `ZONE`, `LINES`, `LATITUDE`, `LONGITUDE`) VALUES (2, 'Surrey Central Station', 'This station runs just before the end of the Expo line, and is the new focus of newest developments in Surrey, from new apartment housing, to the new Central City Library and upcoming City Council building. Next to the Simon Fraser University Surrey Campus, and to the bustling transit hub for all of Surrey, this is the main focus for all of Surrey today.', 1, 0, 49.188948, -122.847879);");
           st.executeUpdate("INSERT INTO iat_352_project_3_team.locations (`ID`, `TITLE`, `DESCRIPTION`, `ZONE`, `LINES`, `LATITUDE`, `LONGITUDE`) VALUES (3, 'Metrotown Station', 'Located in the heart of Vancouver, this is home to the Metrotown Skytrain station, this station is host to the Metrotown mall, which drives daily visitors to the station for recreational activities and related events. Alongside Surrey Central and Waterfront, provides the Skytrain with the majority of its traffic.', 3, 2, 49.225677, -123.003803);");
           
           System.out.println("Locations inserted");
        }
        catch(Exception e){
            System.out.println("Table query problem: (1/2)");
            e.printStackTrace();
            System.out.println("Table query problem: (2/2)");
            hasFailed = true;
        }
        return hasFailed;
    }
    
    /**
     * Builds one ZoneStorage per locations row and attaches photos to each through pullImages. It
     * returns every location it read, with or without photos. If either query throws SQLException,
     * it returns finalList as it stands, which is empty because zones are copied into finalList
     * only after both queries finish.
     */
    public ArrayList<ZoneStorage> pull()
    {
        ArrayList<ZoneStorage> zones = new ArrayList<ZoneStorage>();
        // Line names are kept in the order the rows come back. Position i must hold the row with
        // ID i, because the LINES column is used as a list index below.
        ArrayList<String> lineMappings = new ArrayList<String>();
        ArrayList<ZoneStorage> finalList = new ArrayList<ZoneStorage>();
        try
        { 
            System.out.println("Pulling foreign lines data");
            System.out.println("Executing query: SELECT * FROM iat_352_project_3_team.lines_table;"); 
            ResultSet lineRes = st.executeQuery("SELECT * FROM iat_352_project_3_team.lines_table;");
            System.out.println("Adding Lines to array");
            while(lineRes.next())
            {
                System.out.println("Adding line");
                lineMappings.add(lineRes.getString("LINE"));
            }
            System.out.println("Pulling location data for each zone");
            System.out.println("Executing query: SELECT * FROM iat_352_project_3_team.locations;"); 
            // Running this query on st closes lineRes, which is fine because lineRes has been read
            // to the end by now.
            ResultSet zoneRes = st.executeQuery("SELECT * FROM iat_352_project_3_team.locations;");
            System.out.println("Parsing Zone data now");
            while(zoneRes.next())
            {
                System.out.println("Adding zone");
                ZoneStorage zone = new ZoneStorage();
                System.out.println("Getting ID");
                Integer zoneId = zoneRes.getInt("ID");
                zone.setIdentifier(zoneId.toString());
                System.out.println(zone.getIdentifier());
                
                System.out.println("Getting LINES");
                int lineID = zoneRes.getInt("LINES");
                zone.setLines(lineMappings.get(lineID));
                System.out.println(zone.getLines());
                
                System.out.println("Getting ZONE");
                // ID, ZONE, latitude and longitude are stored in ZoneStorage as strings.
                // pullImages later parses latitude and longitude back to double and compares the
                // ID as text.
                Integer zoneSpace = zoneRes.getInt("ZONE");
                zone.setZone(zoneSpace.toString());
                System.out.println(zone.getZone());
                
                System.out.println("Getting TITLE");
                zone.setTitle(zoneRes.getString("TITLE"));
                System.out.println(zone.getTitle());
                
                System.out.println("Getting DESCRIPTION");
                zone.setDescription(zoneRes.getString("DESCRIPTION"));
                System.out.println(zone.getDescription());
                
                System.out.println("Getting LATITDUE");
                Double latitude = zoneRes.getDouble("LATITUDE");
                zone.setLatitude(latitude.toString());
                System.out.println(zone.getLatitude());
                
                System.out.println("Getting LONGITUDE");
                Double longitude = zoneRes.getDouble("LONGITUDE");
                zone.setLongitude(longitude.toString());
                System.out.println(zone.getLongitude());
                
                System.out.println("Finished uploading base location data for location");

                zones.add(zone);
            }
            
            System.out.println("Finding photos in database - if no images found, not using Zone");
            // Photos are pulled only after the locations loop ends, because pullImages runs its
            // own queries on st and would close zoneRes mid-iteration.
            for(ZoneStorage zone: zones)
            {
                // pullImages reports whether the zone ended with any photos. Both branches add the
                // zone, so the result only changes the log message.
                if(pullImages(zone))
                {
                    System.out.println("Adding zone: "+zone.getIdentifier());
                    System.out.println("Zone Photos: "+zone.getPhotoSize());
                    finalList.add(zone);
                }
                else
                {
                    System.out.println("Not adding zone - not enough photos: "+zone.getIdentifier());
                    System.out.println("Zone Photos: "+zone.getPhotoSize());
                    finalList.add(zone); // zones without photos are kept in the list as well
                }
            }
            return finalList;
        }
        catch (SQLException sqlException) {
            System.out.println("SQL code does not execute: (1/2)");
            sqlException.printStackTrace();
            System.out.println("SQL code does not execute: (2/2)");
        }
        return finalList;
    }

    /**
     * Refreshes the location's photo list from the database. It logs the current time in
     * photo_expiration_log, deletes log rows that fail the freshness test (their photos go with
     * them by cascade), then reads every photo row and keeps those whose LOCATION_ID matches. If
     * none match, it calls initiatePhotos on the location and stores the result with
     * commitPhotoValues. Returns true when the location ends with at least one photo.
     */
    public boolean pullImages(ZoneStorage location)
    {
        // java.util.Date gives the year minus 1900 and a 0-based month, and the deprecated
        // java.sql.Date constructor takes the same offsets, so the values pass through unchanged.
        // Seconds are dropped from the time, so 14:37:52 becomes 14:37:00.
        Date compareDate = new Date();
        Integer  month = compareDate.getMonth();
        Integer  year = compareDate.getYear();
        Integer date = compareDate.getDate();
        Integer  hour = compareDate.getHours();
        Integer minute = compareDate.getMinutes();

        java.sql.Date compareableDate = new java.sql.Date(year,month,date);
        java.sql.Time compareableTime = new java.sql.Time(hour,minute,00);
        
        System.out.println("Pulling images from database if possible");
        try
        { 
            // Photos from an earlier call are cleared so the rows read below are not appended
            // twice.
            location.getPhotos().clear(); //reset photo array
            
            System.out.println("If not, storing FLICKR API for time: "+compareableTime+","+compareableDate);
            // The toString forms of Date and Time (yyyy-mm-dd and hh:mm:ss) are literal formats
            // MySQL accepts here. executeUpdate returns the affected row count, so the field
            // starts from that count, and the loop below raises it to the largest ID in the log.
            this.photo_expiration_id = st.executeUpdate("INSERT photo_expiration_log(TIME_OF_QUERY, DATE_OF_QUERY) VALUES('"+compareableTime+"', '"+compareableDate+"');" );
            System.out.println("Not Identifier of logged time - need to pull elsewhere, just return value of execute statement: "+photo_expiration_id);
            
            System.out.println("Executing Query: SELECT * FROM iat_352_project_3_team.photo_expiration_log;"); 
            ResultSet res = st.executeQuery("SELECT * FROM iat_352_project_3_team.photo_expiration_log;");
            System.out.println("Images previously stored from the following dates still stored in database.");
            System.out.println("Date: \t\tTime: ");
            ArrayList<PhotoExpirationLogHolder> photoExpirationLogHolder = new ArrayList<PhotoExpirationLogHolder>();
            ArrayList<PhotoExpirationLogHolder> removablePhotoExpirationLogHolders = new ArrayList<PhotoExpirationLogHolder>();
            while(res.next()) //NOTE, THIS IS NOT ORDERED!!!
            {
                // Because rows come back in no set order, the largest ID is found by comparison
                // rather than by taking the last row. The row just inserted has an auto-increment
                // ID above all existing rows, so it normally ends up as the maximum.
                Integer pEId = res.getInt("ID");
                if(this.photo_expiration_id<pEId)
                    this.photo_expiration_id = pEId;
                
                // The row inserted above carries today's date, so it always passes the first test
                // below and is never deleted; photos committed under its ID survive this call.
                java.sql.Date expirationDate = res.getDate("DATE_OF_QUERY");
                java.sql.Time expirationTime = res.getTime("TIME_OF_QUERY");
                // In the test below, date-1 on the first of a month gives day 0, which the lenient
                // Date constructor rolls back to the last day of the previous month.
                System.out.println(expirationDate.toString()+"\t\t"+expirationTime.toString());
                
                // A row is kept when it has the same date as now, or when its date is no earlier
                // than yesterday and its hour is later than the current hour. Example at day 15,
                // 10:00: a row from day 14 at 13:00 is kept, and one from day 14 at 09:00 is removed.
                if(expirationDate.compareTo(compareableDate)==0 || (expirationDate.compareTo(new java.sql.Date(year,month,date-1))>=0 && expirationTime.getHours()>compareableTime.getHours()))
                {
                    System.out.println("Taking photos from this time period");
                    photoExpirationLogHolder.add(new PhotoExpirationLogHolder(pEId, expirationDate,expirationTime));
                }
                else //its an old one, but still possiby associated with photos
                {
                    System.out.println("Ignoring photos from date");
                    removablePhotoExpirationLogHolders.add(new PhotoExpirationLogHolder(pEId, expirationDate,expirationTime));
                }
            }
            
            System.out.println("Removing expired photo references");
            // Deletes run only after res has been read to the end, since each executeUpdate on st
            // closes res. Each delete cascades to the photo rows linked to that log ID.
            for(PhotoExpirationLogHolder pELHR : removablePhotoExpirationLogHolders)
            {
                System.out.println("Removing expired photos from: "+pELHR.getDate()+" @Time: "+pELHR.getTime()+ "With identifier: "+pELHR.getIdentifier());
                System.out.println("Executing Query: DELETE FROM iat_352_project_3_team.photo_expiration_log WHERE ID="+pELHR.getIdentifier()+";");            
                st.executeUpdate("DELETE FROM iat_352_project_3_team.photo_expiration_log WHERE ID="+pELHR.getIdentifier()+";");            
            }
            
            System.out.println("Begining actual photo expiration confirmation");
            // This loop only prints the kept periods. The photo query below does not filter by
            // period; expired photos are already gone through the deletes above.
            for(PhotoExpirationLogHolder pELH : photoExpirationLogHolder)
            {
                System.out.println("Pulling photos from date: "+pELH.getDate()+"@Time: "+pELH.getTime());
            }
                        
            System.out.println("Begining actual photo pulling from database for all times above at location "+location.getIdentifier());
            System.out.println("Executing Query: SELECT * FROM iat_352_project_3_team.photos;"); 
            // All photo rows are read, and the LOCATION_ID filter is applied in Java.
            ResultSet phoRes = st.executeQuery("SELECT * FROM iat_352_project_3_team.photos;");
            while(phoRes.next())
            {
                Integer locId = phoRes.getInt("LOCATION_ID");

                System.out.println("Comparing location id: "+location.getIdentifier()+" vs. photo location id: "+locId);
                // The comparison is on strings, so it matches only because pull set the identifier
                // from Integer.toString: "3" equals "3", but "03" would not.
                if(!location.getIdentifier().equals(locId.toString()))
                {
                    System.out.println("Photo not related to location id - ignoring photo here");
                    continue;
                }

                System.out.println("Adding new photo");
                ZonePhoto fPhoto = new ZonePhoto();
                
                fPhoto.setIdentifier(phoRes.getInt("ID"));
                System.out.println("Photo ID: "+fPhoto.getIdentifier());
                
                fPhoto.setLatitude(phoRes.getDouble("LATITIDUE"));
                System.out.println("Latitude: "+fPhoto.getLatitude());
                
                fPhoto.setLongitude(phoRes.getDouble("LONGITUDE"));
                System.out.println("Longitude: "+fPhoto.getLongitude());
                
                String title = phoRes.getString("TITLE");
                fPhoto.setTitle(title);
                System.out.println("Title: "+fPhoto.getTitle());
                
                String tURL = phoRes.getString("T_URL");
                System.out.println("Thumbnail URL: "+tURL);
                Integer tWidth = phoRes.getInt("T_WIDTH");
                System.out.println("Thumbnail Width: "+tWidth);
                Integer tHeight = phoRes.getInt("T_HEIGHT");
                System.out.println("Thumbnail Height: "+tHeight);
                System.out.println("Adding Thumbnail...");
                // Widths and heights are passed on as strings; a NULL URL column comes back from
                // getString as null and is passed along as null.
                fPhoto.setThumbnail(tURL, tWidth.toString(), tHeight.toString());
                
                String mURL = phoRes.getString("M_URL");
                System.out.println("Main URL: "+mURL);
                Integer mWidth = phoRes.getInt("M_WIDTH");
                System.out.println("Main Width: "+mWidth);
                Integer mHeight = phoRes.getInt("M_HEIGHT");
                System.out.println("Main Height: "+mHeight);
                System.out.println("Adding Main Image...");
                fPhoto.setMainImage(mURL, mWidth.toString(), mHeight.toString());
                
                String dURL = phoRes.getString("D_URL");
                System.out.println("Download URL: "+dURL);
                Integer dWidth = phoRes.getInt("D_WIDTH");
                System.out.println("Download Width: "+dWidth);
                Integer dHeight = phoRes.getInt("D_HEIGHT");
                System.out.println("Download Height: "+dHeight);
                System.out.println("Adding Downloadable Image...");
                fPhoto.setDownloadImage(dURL, dWidth.toString(), dHeight.toString());
                
                System.out.println("Adding photo");
                location.getPhotos().add(fPhoto);
                System.out.println("Added Photo successfully");
            }
        }
        catch (SQLException sqlException) {
            // On a SQL failure the method skips the initiatePhotos call and reports only the
            // photos read before the failure.
            System.out.println("SQL code does not execute: (1/2)");
            sqlException.printStackTrace();
            System.out.println("SQL code does not execute: (2/2)");
            if(location.getPhotoSize()>0)
                    return true;
            return false;
        }
        //if none, call the API and store the results
        
        
        if(location.getPhotoSize()<1)
        {
            // Only a location left with no photos reaches this point. Its stored latitude and
            // longitude are parsed back from strings and passed with the text Skytrain and the
            // value 5, and whatever photos it then holds are written under the current
            // photo_expiration_id.
            System.out.println("No photos found in database for location: "+location.getIdentifier());
            System.out.println("Initiating Flickr API call");
            location.initiatePhotos(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()), "Skytrain", 5);
            
            System.out.println("Finished API call: Location has "+location.getPhotoSize()+" photos.");
            System.out.println("Committing to database(1/2)...");
            // Insert failures are printed inside commitPhotoValues and do not change this method's
            // result.
            commitPhotoValues(location.getPhotos(), location);
            System.out.println("Committed to database(2/2)");
        }
        System.out.println("Photos found in database/API for location: "+location.getIdentifier()+" : "+location.getPhotoSize());

        if(location.getPhotoSize()<=0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Inserts each photo as a row of photos linked to the location's ID and the current
     * photo_expiration_id, using one prepared statement per photo. An SQLException on one photo is
     * printed and marks the result false, but the remaining photos are still tried; the method
     * returns true only if every insert succeeded.
     */
    private boolean commitPhotoValues(ArrayList<ZonePhoto> insertablePhotos, ZoneStorage location) {
        System.out.println("Inserting values in Mysql database table 'PHOTOS'!");
        boolean didNotError = true;

        // The location identifier must be numeric text. Parsing happens outside the per-photo try,
        // so a NumberFormatException ends the method before any insert.
        Integer locationId  = Integer.parseInt(location.getIdentifier());
        System.out.println("Got locationID: "+locationId);
        
        for (ZonePhoto zp : insertablePhotos) { //INSERT PHOTO
            try {
                String title = zp.getTitle();
                System.out.println("Got Title: "+title);
                
                Double lat = zp.getLatitude();
                System.out.println("Got Lat: "+lat);
                
                Double lon = zp.getLongitude();
                System.out.println("Got Lon: "+lon);
                
                String t_url = zp.getThumbnail().getUrl();
                System.out.println("Got Thumbnail: "+t_url);
                
                // Thumbnail and main sizes are parsed from strings. A non-numeric value throws
                // NumberFormatException, which the SQLException handler below does not catch.
                Integer t_width = Integer.parseInt(zp.getThumbnail().getWidth());
                System.out.println("Got Thumbnail Width: "+t_width);
                Integer t_height = Integer.parseInt(zp.getThumbnail().getHeight());
                System.out.println("Got Thumbnail Height: "+t_height);

                String m_url = zp.getMainImage().getUrl();
                System.out.println("Got Main URL: "+m_url);
                
                Integer m_width = Integer.parseInt(zp.getMainImage().getWidth());
                System.out.println("Got Main Width: "+m_width);
                
                Integer m_height = Integer.parseInt(zp.getMainImage().getHeight());
                System.out.println("Got Main Height: "+m_height);
                
                // The download fields default to this fixed URL with zero width and height. They
                // are replaced only when the download image exists and its URL, width and height
                // are all non-null and non-empty.
                String d_url = "http://images.example/404-error-sign.jpg";
                Integer d_width = 0;
                Integer d_height = 0;
                
                if(!(zp.getDownloadImage()==null || zp.getDownloadImage().getUrl()==null || zp.getDownloadImage().getUrl().isEmpty()
                        || zp.getDownloadImage().getWidth()==null || zp.getDownloadImage().getWidth().isEmpty()
                        || zp.getDownloadImage().getHeight()==null || zp.getDownloadImage().getHeight().isEmpty()))
                {
                System.out.println("Getting download prompts");
                d_url = zp.getDownloadImage().getUrl();
                System.out.println("Got download url: "+d_url);
                
                d_width = Integer.parseInt(zp.getDownloadImage().getWidth());
                System.out.println("Got download width: "+d_width);
                
                d_height = Integer.parseInt(zp.getDownloadImage().getHeight());
                System.out.println("Got download height: "+d_height);
                }
               
                // Only this log line builds SQL by concatenation; the text is printed, never
                // executed.
                System.out.println("Executing query: INSERT INTO photos(LOCATION_ID, PHOTO_EXPIRATION_LOG_ID, LATITIDUE, LONGITUDE, T_URL, T_WIDTH, T_HEIGHT, M_URL, M_WIDTH', M_HEIGHT, D_URL, D_WIDTH, D_HEIGHT, TITLE, ALTERNATE"+") VALUES("+locationId+","+this.photo_expiration_id+","+lat+","+lon+",'"+t_url+"',"+t_width+","+t_height+",'"+m_url+"',"+m_width+","+m_height+",'"+d_url+"',"+d_width+","+d_height+",'"+title+"','"+title+"');");
                int val;
                // values are bound as parameters so that API data cannot alter the statement
                try (PreparedStatement insertStatement = con.prepareStatement("INSERT INTO iat_352_project_3_team.photos(LOCATION_ID, PHOTO_EXPIRATION_LOG_ID, LATITIDUE, LONGITUDE, T_URL, T_WIDTH, T_HEIGHT, M_URL, M_WIDTH, M_HEIGHT, D_URL, D_WIDTH, D_HEIGHT, TITLE, ALTERNATE"+")VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);")) {
                    insertStatement.setInt(1, locationId);
                    insertStatement.setInt(2, this.photo_expiration_id);
                    insertStatement.setObject(3, lat);
                    insertStatement.setObject(4, lon);
                    // String.valueOf turns a null URL into the text "null" rather than SQL NULL.
                    insertStatement.setString(5, String.valueOf(t_url));
                    insertStatement.setInt(6, t_width);
                    insertStatement.setInt(7, t_height);
                    insertStatement.setString(8, String.valueOf(m_url));
                    insertStatement.setInt(9, m_width);
                    insertStatement.setInt(10, m_height);
                    insertStatement.setString(11, d_url);
                    insertStatement.setInt(12, d_width);
                    insertStatement.setInt(13, d_height);
                    // Quotes and backticks in the title become underscores before binding, so
                    // river's `edge` is stored as river_s _edge_. The same text goes into both
                    // TITLE and ALTERNATE.
                    insertStatement.setString(14, title.replace("'", "_").replace("`", "_"));
                    insertStatement.setString(15, title.replace("'", "_").replace("`", "_"));
                    // The try-with-resources block closes the prepared statement after each single
                    // insert.
                    val = insertStatement.executeUpdate();
                }
                
                System.out.println(val+" row(s) affected");
            } catch (SQLException sqlException) {
                System.out.println("SQL statement is not executed - table may not exist! (1/2)");
                sqlException.printStackTrace();
                System.out.println("SQL statement is not executed - table may not exist! (2/2)");
                didNotError = false;
            }
        }
        return didNotError;
    }
}
