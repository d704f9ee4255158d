package it.jalmetro.vitaattiva.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Typefaces loaded from the assets, made once per asset path and shared afterwards.
 */
public class Typefaces
{
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	/**
	 * A null asset throws, as does a path with no font behind it; TopBar catches both.
	 */
	public static Typeface get(Context c, String asset)
	{
		synchronized (cache)
		{
			Typeface t = cache.get(asset);
			if (t == null)
			{
				t = Typeface.createFromAsset(c.getAssets(), asset);
				cache.put(asset, t);
			}
			return t;
		}
	}
}
