package com.tordetia.activities;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the view model factory field of ManageTeamsActivity.
 */
public final class ManageTeamsActivity_MembersInjector {
  public static void injectViewModelFactory(ManageTeamsActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
