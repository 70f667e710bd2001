/*
 * Decides whether to show the intro from the signed-in state and a stored preference flag, and
 * clears that flag so later launches skip it.
 */
package com.tordetia.intro;

import android.content.SharedPreferences;

import com.tordetia.models.User;

public class IntroManager {

  private final SharedPreferences sharedPreferences;

  public IntroManager(SharedPreferences sharedPreferences) {
    this.sharedPreferences = sharedPreferences;
  }

  public boolean showIntro() {
    boolean isSignedIn = User.isSignedIn();
    // A missing key counts as true, so the intro shows until the flag is cleared.
    return !isSignedIn && sharedPreferences.getBoolean(STORAGE_KEY, true);
  }

  public void disableIntroOnLaunch() {
    // commit writes to storage synchronously.
    sharedPreferences.edit().putBoolean(STORAGE_KEY, false).commit();
  }
  
  private static final String STORAGE_KEY = "show-intro-id";
}
