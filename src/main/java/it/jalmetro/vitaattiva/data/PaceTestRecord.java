package it.jalmetro.vitaattiva.data;

import com.orm.SugarRecord;

/**
 * A pace-test speed as typed, with the day it was recorded (yyyy-MM-dd).
 */
public class PaceTestRecord extends SugarRecord<PaceTestRecord>
{
	private String speed;
	private String date;

	public String getSpeed()
	{
		return speed;
	}

	public void setSpeed(String speed)
	{
		this.speed = speed;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}
}
