/*
 * Holds one picked image as its content Uri and its resolved file path.
 */
package app.instant;

import android.net.Uri;

public class ChosenImage {
	public Uri uri;
	public String path;
}
