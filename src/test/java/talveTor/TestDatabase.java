package talveTor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The MariaDB of stubs/start, reached with the settings that surefire passes as system properties.
 */
public class TestDatabase
{
	public static Connection connect(String schema) throws Exception
	{
		return DriverManager.getConnection("jdbc:mysql://" + System.getProperty("dbHost") + ":" + System.getProperty("dbPort") + "/"
				+ schema + "?sslMode=REQUIRED", System.getProperty("username"), System.getProperty("password"));
	}

	/** Drops the schema, so that the connector creates and seeds it again. */
	public static void dropSchema() throws Exception
	{
		try (Connection con = connect(""); Statement st = con.createStatement())
		{
			st.executeUpdate("DROP DATABASE IF EXISTS iat_352_project_3_team");
		}
	}

	/** The first column of the first row that the query answers, with the values bound in order. */
	public static int count(String sql, Object... values) throws Exception
	{
		try (Connection con = connect("iat_352_project_3_team"); PreparedStatement query = con.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
				query.setObject(i + 1, values[i]);
			ResultSet res = query.executeQuery();
			res.next();
			return res.getInt(1);
		}
	}
}
