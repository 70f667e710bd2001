/*
 * Static setters that write a view-model factory and a view model straight into a
 * CreateVariationFragment's fields, one field per call, with no checks.
 */
package com.tordetia.library.variations.createVariation.fragment;

import androidx.lifecycle.ViewModelProvider;

public final class CreateVariationFragment_MembersInjector {
  public static void injectViewModelFactory(CreateVariationFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectViewModel(CreateVariationFragment instance,
      CreateVariationViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
