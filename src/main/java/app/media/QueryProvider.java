/*
 * Single-method seam that maps a media URI to a cursor; LocalStreamOpener reads the first column
 * as a file path.
 */
package app.media;

import android.database.Cursor;
import android.net.Uri;

interface QueryProvider {

    Cursor query(Uri uri);
}
