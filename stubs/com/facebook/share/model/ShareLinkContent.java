// Stand-in for the Facebook Android SDK's ShareLinkContent.
package com.facebook.share.model;

import android.net.Uri;

/** A link post. The stand-in posts nothing, so the builder keeps nothing. */
public final class ShareLinkContent {

    public static class Builder {

        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
