/*
 * Serves files from the app's expansion zip files through APEZProvider, under one fixed content
 * authority.
 */
package it.jalmetro.vitaattiva.sanvincenzo.helpers;

import com.android.vending.expansion.zipfile.APEZProvider;

public class VideoProvider extends APEZProvider{

    @Override
    public String getAuthority() {
        return "it.jalmetro.vitaattiva.sanvincenzo.helpers.VideoProvider";
    }

}
