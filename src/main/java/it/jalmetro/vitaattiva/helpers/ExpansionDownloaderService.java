/*
 * DownloaderService from the APK expansion downloader library, configured by returning its public
 * key and salt constants and by naming AlarmReceiver as the class that receives its alarms.
 */
package it.jalmetro.vitaattiva.helpers;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ExpansionDownloaderService extends DownloaderService
{
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// used by the preference obfuscater
	public static final byte[] SALT = new byte[]
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	@Override
	public String getPublicKey()
	{
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT()
	{
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName()
	{
		return AlarmReceiver.class.getName();
	}
}
