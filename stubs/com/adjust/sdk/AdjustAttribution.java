// Stand-in for the Adjust SDK's attribution (the real SDK can't be had here): the install referrer's utm_* values.
package com.adjust.sdk;

import android.net.Uri;

public class AdjustAttribution {
    public String source;
    public String medium;
    public String campaign;
    public String content;
    public String term;

    AdjustAttribution(String referrer) {
        Uri uri = Uri.parse("?" + referrer);
        source = uri.getQueryParameter("utm_source");
        medium = uri.getQueryParameter("utm_medium");
        campaign = uri.getQueryParameter("utm_campaign");
        content = uri.getQueryParameter("utm_content");
        term = uri.getQueryParameter("utm_term");
    }
}
