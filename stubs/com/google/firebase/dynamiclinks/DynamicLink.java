// Stand-in: Firebase Dynamic Links (link service). A dynamic link built locally from the domain prefix and the deep link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /**
         * No shortening service here: the result is the long link
         * {@code <prefix>/?link=<deep link>}.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri longLink = Uri.parse((domainUriPrefix != null ? domainUriPrefix : "") + "/").buildUpon()
                    .appendQueryParameter("link", link != null ? link.toString() : "")
                    .build();
            return Tasks.forResult(() -> longLink);
        }
    }
}
