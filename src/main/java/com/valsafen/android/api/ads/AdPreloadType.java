package com.valsafen.android.api.ads;

import com.google.a.a.JsonKey;

/**
 * Specifies what type of ads should be preloaded.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public enum AdPreloadType {
  /**
   * Preload no ad.
   */
  @JsonKey(value = "none")
  NONE,

  /**
   * Preload midroll and postroll ads.
   */
  @JsonKey(value = "midroll-and-postroll")
  MIDROLL_AND_POSTROLL;

  // Matches the constant name (e.g. "NONE"), not the JSON key such as "none"; returns null when
  // nothing matches.
  public static AdPreloadType from(String adPreloadTypeString) {
    for(AdPreloadType preloadType : values()) {
      if(preloadType.name().equals(adPreloadTypeString)) {
        return preloadType;
      }
    }
    return null;
  }
}
