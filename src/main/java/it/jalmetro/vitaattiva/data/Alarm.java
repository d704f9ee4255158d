package it.jalmetro.vitaattiva.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.orm.SugarRecord;

import it.jalmetro.vitaattiva.services.NotificationReceiver;

import java.io.Serializable;
import java.util.Date;

/**
 * Sugar ORM record; alarm_id is a separate field from the id that SugarRecord keeps for the row.
 */
public class Alarm extends SugarRecord<Alarm> implements Serializable
{
	private long alarm_id;
	private String alarm_message;
	private Date alarm_time;
	private int hour, minute;

	/**
	 * Sugar ORM needs a no-argument constructor to rebuild rows when loading them.
	 */
	public Alarm()
	{

	}

	/**
	 * hour and minute stay 0 here; they are not derived from the time argument.
	 */
	public Alarm(long id, String message, Date time)
	{
		this.alarm_id = id;
		this.alarm_message = message;
		this.alarm_time = time;
	}

	/**
	 * @return the alarm_id
	 */
	public long getAlarmId()
	{
		return alarm_id;
	}

	/**
	 * @param alarm_id
	 *            the alarm_id to set
	 */
	public Alarm setAlarmId(long alarm_id)
	{
		this.alarm_id = alarm_id;
		return this;
	}

	/**
	 * @return the alarm_message
	 */
	public String getAlarmMessage()
	{
		return alarm_message;
	}

	/**
	 * @param alarm_message
	 *            the alarm_message to set
	 */
	public Alarm setAlarmMessage(String alarm_message)
	{
		this.alarm_message = alarm_message;
		return this;
	}

	/**
	 * @return the alarm_time
	 */
	public Date getAlarmTime()
	{
		return alarm_time;
	}

	/**
	 * @param alarm_time
	 *            the alarm_time to set
	 */
	public Alarm setAlarmTime(Date alarm_time)
	{
		this.alarm_time = alarm_time;
		return this;
	}
	
	/** 
		 * @return the hour
		 */
		public int getHour()
		{
			return hour;
		}
	
		/**
		 * @param hour the hour to set
		 */
		public Alarm setHour(int hour)
		{
			this.hour = hour;
			return this;
		}
	
		/**
		 * @return the minute
		 */
		public int getMinute()
		{
			return minute;
		}
	
		/**
		 * @param minute the minute to set
		 */
		public Alarm setMinute(int minute)
		{
			this.minute = minute;
			return this;
		}
	
	/**
	 * Use this method in order to set an alarm
	 * 
	 */
	public void setAlarm(Context context)
	{
		// Repeats daily starting at alarm_time, so alarm_time must be non-null. The request code is
		// this alarm's own alarm_id, so every Alarm keeps its own PendingIntent and schedule.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra("notification_message", this.alarm_message);
		intent.putExtra("notification_id", C.ALARM_NOTIFICATION);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) this.alarm_id, intent, 0);
		// With RTC_WAKEUP the device wakes for the alarm, and a start time in the past fires the
		// first broadcast right away.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, this.alarm_time.getTime(), AlarmManager.INTERVAL_DAY, pendingIntent);
		// The row is saved only after scheduling succeeds without throwing.
		this.save();
	}

	/**
	 * Use this method in order to cancel an active alarm!
	 * 
	 */
	public void cancelAlarm(Context context)
	{
		// This rebuilds an intent that matches the one used in setAlarm. Extras are not part of
		// the match, so the message does not need to be equal.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra("notification_message", this.alarm_message);
		intent.putExtra("notification_id", C.ALARM_NOTIFICATION);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) this.alarm_id, intent, 0);
		alarmManager.cancel(pendingIntent);
		// The row is deleted even if no alarm was scheduled.
		this.delete();
	}

	@Override
	public String toString()
	{
		return "Alarm{" +
						"alarm_id=" + alarm_id +
						", alarm_message='" + alarm_message + '\'' +
						", alarm_time=" + alarm_time +
						", hour=" + hour +
						", minute=" + minute +
						'}';
	}
}
