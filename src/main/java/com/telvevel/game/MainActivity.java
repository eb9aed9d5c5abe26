/*
 * Activity whose behaviour comes entirely from the inherited splash activity.
 */
package com.telvevel.game;

import com.telvevel.logocore.views.SplashActivity;

public class MainActivity extends SplashActivity {
}
