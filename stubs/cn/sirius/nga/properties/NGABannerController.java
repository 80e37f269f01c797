// Stand-in for the NGA ad SDK: a ready banner. Showing puts one plain placeholder into the
// container (white "AD" on blue); closing takes it out.
package cn.sirius.nga.properties;

import android.graphics.Color;
import android.widget.TextView;

public class NGABannerController implements NGAdController {

    private final NGABannerProperties properties;
    private TextView placeholder;

    NGABannerController(NGABannerProperties properties) {
        this.properties = properties;
    }

    @Override
    public void showAd() {
        if (placeholder != null) return;
        placeholder = new TextView(properties.activity);
        placeholder.setText("AD");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.BLUE);
        properties.container.addView(placeholder);
        properties.listener.onShowAd();
    }

    public void closeAd() {
        if (placeholder == null) return;
        properties.container.removeView(placeholder);
        placeholder = null;
        properties.listener.onCloseAd();
    }
}
