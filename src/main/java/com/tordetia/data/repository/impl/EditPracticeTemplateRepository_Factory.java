/*
 * Provider that builds a new EditPracticeTemplateRepository on each get() from whatever ApiService
 * its provider returns at that moment. newInstance performs the same construction for callers that
 * already hold a service.
 */
package com.tordetia.data.repository.impl;

import com.tordetia.api.ApiService;

import javax.inject.Provider;

public final class EditPracticeTemplateRepository_Factory implements Provider<EditPracticeTemplateRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public EditPracticeTemplateRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public EditPracticeTemplateRepository get() {
    // Nothing is cached, so two calls give two separate repositories.
    return newInstance(apiServiceProvider.get());
  }

  public static EditPracticeTemplateRepository_Factory create(
      Provider<ApiService> apiServiceProvider) {
    return new EditPracticeTemplateRepository_Factory(apiServiceProvider);
  }

  public static EditPracticeTemplateRepository newInstance(ApiService apiService) {
    return new EditPracticeTemplateRepository(apiService);
  }
}
