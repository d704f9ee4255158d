package it.jalmetro.vitaattiva.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import it.jalmetro.vitaattiva.R;

/**
 * Media of the main expansion file, reached through the content URI that the app's VideoProvider
 * serves (the same form VideoActivity builds from def_authority).
 */
public class ResHelper
{
	/**
	 * Gives a prepared player for res/raw/NAME of the main expansion file, or null when it cannot
	 * be opened.
	 */
	public static MediaPlayer getMediaPlayer(Context context, String name)
	{
		return MediaPlayer.create(context, Uri.parse("content://" + context.getString(R.string.def_authority) + "/res/raw/" + name));
	}
}
