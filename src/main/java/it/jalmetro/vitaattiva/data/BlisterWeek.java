/*
 * Sugar ORM record holding a date, its yyyy-MM-dd text and an int array of 30 slots.
 */
package it.jalmetro.vitaattiva.data;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BlisterWeek extends SugarRecord<BlisterWeek> implements Serializable 
{

	private Date date;
	/**
	 * Starts as 30 zeros; setPills swaps in any array without checking its length.
	 */
	private int[] pills=new int[30];
	private String datestr;
	
	public BlisterWeek() {
		
	}
	
	
	public Date getDate()
	{
		return date;
	}

	
	/**
	 * Keeps datestr in step with date, formatted in the default time zone; a null date throws
	 * NullPointerException in format. setDatestr, by contrast, leaves date untouched.
	 */
	public void setDate(Date date)
	{
		this.date = date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		this.datestr=sdf.format(date);
	}
	
	/**
	 * @return the datestr
	 */
	public String getDatestr()
	{
		return datestr;
	}
	/**
	 * @param datestr the datestr to set
	 */
	public void setDatestr(String datestr)
	{
		this.datestr = datestr;
	}
	/**
	 * @return the pills
	 */
	public int[] getPills()
	{
		return pills;
	}
	/**
	 * @param pills the pills to set
	 */
	public void setPills(int[] pills)
	{
		this.pills = pills;
	}


	@Override
	public String toString()
	{
		return "BlisterWeek{" +
						"date=" + date +
						", datestr='" + datestr + '\'' +
						", pills=" + pills +
						'}';
	}
}
