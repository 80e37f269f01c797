// Stand-in for the NGA ad SDK: a banner request, shown in the caller's container.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAProperties<NGABannerListener> {

    final ViewGroup container;

    public NGABannerProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId);
        this.container = container;
    }

    @Override
    public NGAdController createController() {
        return new NGABannerController(this);
    }
}
