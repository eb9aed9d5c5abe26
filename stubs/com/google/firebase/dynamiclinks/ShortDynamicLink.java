// Stand-in: Firebase Dynamic Links (link service). The link handed out for sharing.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
