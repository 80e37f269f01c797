// Stand-in for the NGA ad SDK: a rewarded video request.
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties<NGAVideoListener> {

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        super(activity, appId, posId);
    }

    @Override
    public NGAdController createController() {
        return new NGAVideoController(listener);
    }
}
