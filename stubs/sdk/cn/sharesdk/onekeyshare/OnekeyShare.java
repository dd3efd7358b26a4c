package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for ShareSDK's OnekeyShare (see README): there is no share service here, so the share
 * panel never opens and the content set on it goes nowhere.
 */
public class OnekeyShare {
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /**
     * This does nothing here, while ShareSDK's show opens the share panel.
     */
    public void show(Context context) {
    }
}
