package it.jalmetro.vitaattiva.data;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One pill of a weekly blister: its number, whether it was used and the day it was taken. Sugar
 * skips this abstract class and stores its fields in each subclass's table.
 */
public abstract class Pill<T> extends SugarRecord<T> implements Serializable
{
	private Date date;
	private String datestr;
	private int number;
	private boolean used;

	public Date getDate()
	{
		return date;
	}

	/**
	 * datestr is kept in step here, as yyyy-MM-dd in the default time zone, for the weekly queries.
	 */
	public void setDate(Date date)
	{
		this.date = date;
		this.datestr = new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public int getNumber()
	{
		return number;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public boolean isUsed()
	{
		return used;
	}

	public void setUsed(boolean used)
	{
		this.used = used;
	}
}
