/*
 * Abstract subtype of the platform's Image.Plane that adds no members.
 */
package app.instant;

import android.media.Image;

public abstract class ImagePlaneBase extends Image.Plane {

}
