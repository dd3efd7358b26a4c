package com.melbezo.su.smartcalendar.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The old version's photo intents.
 */
public class PhotoUtil {

    /**
     * Picks an image from the gallery. The picked image comes back as the result's data uri, which
     * BasePhotoActivity reads; a content picker may leave output unwritten.
     */
    public static Intent getImageIntent(Uri output) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }
}
