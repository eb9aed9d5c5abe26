// Stand-in: Fyber SDK offer-wall screen. A plain screen with no offers; the player leaves it with Back.
package com.fyber.ads;

import android.app.Activity;

public class OfferWallActivity extends Activity {
}
