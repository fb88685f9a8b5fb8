/*
 * Stand-in for the ad SDK's banner view: ad services are not rebuilt here. It is an empty view that
 * GameActivity places in its ad container; loading and destroying do nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    /**
     * Size and publisher id are ignored here, while the ad SDK's view uses them to size and
     * request its banner.
     */
    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
    }

    /** Loads an ad: there is nothing to load. */
    public void loadAd(AdRequest request) {
    }

    /** Destroys the view's ad. */
    public void destroy() {
    }
}
