/*
 * Holds an integer identifier with an SQL date and time. Its fields are private with no setters,
 * so they keep their constructor values.
 */
package evteRia;

import java.sql.Date;
import java.sql.Time;

public class PhotoExpirationLogHolder
{
	private Integer identifier;
	private Date date;
	private Time time;
	public PhotoExpirationLogHolder(Integer identifier, Date date, Time time)
	{
		super();
		this.identifier = identifier;
		this.date = date;
		this.time = time;
	}
	public Integer getIdentifier()
	{
		return identifier;
	}
	public Date getDate()
	{
		return date;
	}
	public Time getTime()
	{
		return time;
	}
	
	
}
