// Plain stand-in for AppsFlyer's AppsFlyerConversionListener (af-android-sdk 4.x): told of install
// attribution, which the stand-in never has.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
