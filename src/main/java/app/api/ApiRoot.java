/*
 * Supplies static accessors for the navigation host and the image API; ApiLocator inherits them.
 */
package app.api;

import app.link.AppNavigator;
import app.link.ImageApiImpl;

public class ApiRoot {

    public static NavigationHost defaultApi() {
        return AppNavigator.getInstance();
    }

    public static ImageApi imageApi() {
        return ImageApiImpl.getInstance();
    }

    public static ImageApi imageApiFor(int defaultResId) {
        // Passes defaultResId to a getInstance overload of ImageApiImpl.
        return ImageApiImpl.getInstance(defaultResId);
    }
}
