package net.ixratix.jamesbond.rightMenu;

import android.webkit.JavascriptInterface;

/** Bridge exposed to the web page; returns the coordinates passed in. */
public class WebAppInterface {
    public final HomeFragment homefragment;

    public WebAppInterface(HomeFragment fragment) {
    	homefragment=fragment;
    }

    /**
     * Only methods with this annotation can be called from page JavaScript on API 17 and later.
     */
    @JavascriptInterface
    public double getLatitude(double latitude) {
    	return latitude;
    }
    
    @JavascriptInterface
    public double getLongitude(double longitude) {
    	return longitude;
    }
}
