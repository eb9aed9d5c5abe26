/*
 * Builds the Bundle used to share a logo. The name and description come from resource templates
 * whose placeholders are filled from the logo, its pack and its category. The bundle also carries
 * full-size and thumbnail share image URLs.
 */
package app.util;

import android.os.Bundle;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;

import app.resources.ResourceIds2;

public class ShareBundleFactory {
    public static Bundle buildShareBundle(Logo logo) {
        Pack pack = Game.packs.getPack(logo.getPid());
        String category = Game.cat_types.getNameById(logo.getCid());

        // Placeholders are replaced with literal text, and a missing category becomes an empty
        // string.
        String logoString = ResourceHelper.getStringResource(ResourceIds2.SHARE_LOGO_NAME).
                replace("[object_lower]",ResourceHelper.getStringResource(ResourceIds2.OBJECT_LOGO)).
                replace("[category]",(category==null?"":category));

        String description = ResourceHelper.getStringResource(ResourceIds2.SHARE_DESCRIPTION).
                replace("[object]", ResourceHelper.getStringResource(ResourceIds2.OBJECT_LOGO)).
                replace("[pack]", pack != null ? pack.getPromotionName() : "").
                replace("[num]", logo.getOrder() + "");

        String install = ResourceHelper.getStringResource(ResourceIds2.SHARE_INSTALL);
        String messengerInstall = ResourceHelper.getStringResource(ResourceIds2.MESSENGER_SHARE_INSTALL);

        Bundle bundle = new Bundle();
        bundle.putString("name", logoString);
        // The same description is paired with a different install text for the messenger message.
        bundle.putString("description", description + " - " + install);
        bundle.putString("messenger_message", description + " - " + messengerInstall);
        // The boolean selects between the full image (false) and the thumbnail (true).
        bundle.putString("picture", logo.getShareImageUrl(false));
        bundle.putString("thumbnail", logo.getShareImageUrl(true));
        return bundle;
    }
}
