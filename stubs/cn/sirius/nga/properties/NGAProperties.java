// Stand-in for the NGA ad SDK: what an ad request carries, and the controller that answers it.
package cn.sirius.nga.properties;

import android.app.Activity;

public abstract class NGAProperties<L extends NGAdListener> {

    final Activity activity;
    L listener;

    NGAProperties(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public L getListener() {
        return listener;
    }

    public abstract NGAdController createController();
}
