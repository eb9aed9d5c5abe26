// Stand-in: AppLovin SDK configuration. Handed to the init listener once the stand-in SDK is ready.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
