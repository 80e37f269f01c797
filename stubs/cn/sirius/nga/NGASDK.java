// Stand-in for the NGA ad SDK, not served by any registry. The ad service is not rebuilt: an ad
// request is answered with a controller of its kind, which shows a plain placeholder. As from the
// network, the answer comes later, posted to the main thread.
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDK {

    public interface InitCallback {
        void success();
        void fail(Throwable throwable);
    }

    private boolean initialised;

    NGASDK() {}

    /** Succeeds when params hold a non-empty "appId". */
    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
        Object appId = params.get("appId");
        initialised = appId instanceof String && !((String) appId).isEmpty();
        if (initialised) {
            callback.success();
        } else {
            callback.fail(new IllegalArgumentException("appId is missing"));
        }
    }

    /** Before init: onErrorAd. Else onRequestAd, then, posted, onReadyAd with the ad's controller. */
    public void loadAd(NGAProperties<?> properties) {
        if (!initialised) {
            properties.getListener().onErrorAd(-1, "NGASDK is not initialised");
            return;
        }
        properties.getListener().onRequestAd();
        new Handler(Looper.getMainLooper()).post(() -> properties.getListener().onReadyAd(properties.createController()));
    }
}
