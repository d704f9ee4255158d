package it.jalmetro.vitaattiva.helpers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Receives the expansion downloader's alarm and asks the downloader again whether the download
 * must start, with the notification intent the alarm carries.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			PendingIntent client = intent.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, client, ExpansionDownloaderService.class);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Hell.e("Error while checking if download needed");
			e.printStackTrace();
		}
	}
}
