/*
 * Wires the app's object graph with Dagger. The top-level component builds the app-wide services
 * from an AppModule and a CoroutinesModule. A nested activity component adds per-screen services
 * and fills the injectable fields of activities, fragments and views. Setup has two stages:
 * initialize only links factories into a chain of providers, and objects are created lazily on the
 * first get() made during an inject call. Providers wrapped in DoubleCheck keep one instance for
 * the life of the component that owns them, while bare factories build a fresh object on every
 * get(). Callers build the component through Builder, inject the application, then request one
 * activity component per screen, and each of those reads back into this same component.
 */
package com.tordetia.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.tordetia.ActionRepository;
import com.tordetia.ActionRepository_Factory;
import com.tordetia.DeepLinkManager;
import com.tordetia.DeepLinkManager_Factory;
import com.tordetia.TordetiaApplication;
import com.tordetia.TordetiaApplication_MembersInjector;
import com.tordetia.activities.BaseActivity;
import com.tordetia.activities.BaseActivity_MembersInjector;
import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.ContentActivity_MembersInjector;
import com.tordetia.activities.CreateExerciseActivity;
import com.tordetia.activities.CreateExerciseActivity_MembersInjector;
import com.tordetia.activities.MainActivity;
import com.tordetia.activities.MainActivity_MembersInjector;
import com.tordetia.activities.ManageTeamsActivity;
import com.tordetia.activities.ManageTeamsActivity_MembersInjector;
import com.tordetia.activities.NoticesActivity;
import com.tordetia.activities.NoticesActivity_MembersInjector;
import com.tordetia.activities.viewModels.ManageTeamsViewModel;
import com.tordetia.activities.viewModels.ManageTeamsViewModel_Factory;
import com.tordetia.api.ApiService;
import com.tordetia.api.ApiServiceSupport;
import com.tordetia.api.ApiService_Factory;
import com.tordetia.configuration.modules.CoroutinesModule;
import com.tordetia.configuration.modules.CoroutinesModule_ProvidesDefaultDispatcherFactory;
import com.tordetia.configuration.viewmodel.ViewModelFactory;
import com.tordetia.configuration.viewmodel.ViewModelFactory_Factory;
import com.tordetia.data.repository.IEditPracticeTemplateRepository;
import com.tordetia.data.repository.IFetchLibraryRepository;
import com.tordetia.data.repository.IManageVariationsRepository;
import com.tordetia.data.repository.IRemovePracticeRepository;
import com.tordetia.data.repository.ISavePracticeRepository;
import com.tordetia.data.repository.impl.ContentRepository;
import com.tordetia.data.repository.impl.ContentRepository_Factory;
import com.tordetia.data.repository.impl.EditPracticeTemplateRepository;
import com.tordetia.data.repository.impl.EditPracticeTemplateRepository_Factory;
import com.tordetia.data.repository.impl.FetchLibraryRepository;
import com.tordetia.data.repository.impl.FetchLibraryRepository_Factory;
import com.tordetia.data.repository.impl.ManageVariationsRepository;
import com.tordetia.data.repository.impl.ManageVariationsRepository_Factory;
import com.tordetia.data.repository.impl.RemovePracticeRepository;
import com.tordetia.data.repository.impl.RemovePracticeRepository_Factory;
import com.tordetia.data.repository.impl.SavePracticeRepository;
import com.tordetia.data.repository.impl.SavePracticeRepository_Factory;
import com.tordetia.domain.usecase.CreateVariationUseCase;
import com.tordetia.domain.usecase.CreateVariationUseCase_Factory;
import com.tordetia.domain.usecase.FetchPracticesTemplatesUseCase;
import com.tordetia.domain.usecase.FetchPracticesTemplatesUseCase_Factory;
import com.tordetia.domain.usecase.RemovePracticeUseCase;
import com.tordetia.domain.usecase.SavePracticeUseCase;
import com.tordetia.domain.usecase.SavePracticeUseCase_Factory;
import com.tordetia.domain.usecase.UpdatePracticeTemplateUseCase;
import com.tordetia.domain.usecase.UpdatePracticeTemplateUseCase_Factory;
import com.tordetia.domain.usecase.UpdateVariationUseCase;
import com.tordetia.domain.usecase.UpdateVariationUseCase_Factory;
import com.tordetia.fragments.CalendarFragment;
import com.tordetia.fragments.CalendarFragment_MembersInjector;
import com.tordetia.fragments.SettingsFragment;
import com.tordetia.fragments.SettingsFragment_MembersInjector;
import com.tordetia.intro.IntroBottomView;
import com.tordetia.intro.IntroBottomView_MembersInjector;
import com.tordetia.intro.IntroManager;
import com.tordetia.intro.IntroManager_Factory;
import com.tordetia.library.LibraryFragment;
import com.tordetia.library.LibraryFragment_MembersInjector;
import com.tordetia.library.action.ActionGridActivity;
import com.tordetia.library.action.ActionGridActivity_MembersInjector;
import com.tordetia.library.action.LibraryActionFragment;
import com.tordetia.library.action.LibraryActionFragment_MembersInjector;
import com.tordetia.library.adapter.LibraryCategoryAdapter;
import com.tordetia.library.exercise.LibraryExerciseFragment;
import com.tordetia.library.exercise.LibraryExerciseFragment_MembersInjector;
import com.tordetia.library.filters.LibraryFiltersFragment;
import com.tordetia.library.filters.LibraryFiltersFragment_MembersInjector;
import com.tordetia.library.mapper.FilterCategoriesMapper;
import com.tordetia.library.mapper.FilterCategoriesMapper_Factory;
import com.tordetia.library.practices.PracticesLibraryFragment;
import com.tordetia.library.practices.PracticesLibraryFragment_MembersInjector;
import com.tordetia.library.practices.PracticesLibraryViewModel;
import com.tordetia.library.practices.PracticesLibraryViewModel_Factory;
import com.tordetia.library.practices.adapter.PracticeTemplatesSectionAdapter;
import com.tordetia.library.shared.CachedLibraryData;
import com.tordetia.library.shared.CachedLibraryData_Factory;
import com.tordetia.library.shared.SearchLibraryModule;
import com.tordetia.library.shared.SearchLibraryModule_Factory;
import com.tordetia.library.shared.SharedFiltersModule;
import com.tordetia.library.shared.SharedFiltersModule_Factory;
import com.tordetia.library.variations.VariationsFragment;
import com.tordetia.library.variations.VariationsFragment_MembersInjector;
import com.tordetia.library.variations.adapter.ExerciseCollectionsAdapter;
import com.tordetia.library.variations.createVariation.fragment.CreateVariationFragment;
import com.tordetia.library.variations.createVariation.fragment.CreateVariationFragment_MembersInjector;
import com.tordetia.library.variations.createVariation.fragment.CreateVariationViewModel;
import com.tordetia.library.variations.createVariation.fragment.CreateVariationViewModel_Factory;
import com.tordetia.library.variations.detail.fragment.VariationDetailFragment;
import com.tordetia.library.variations.detail.fragment.VariationDetailFragment_MembersInjector;
import com.tordetia.navigation.INavigation;
import com.tordetia.navigation.NavigationComponent_Factory;
import com.tordetia.notice.NoticeService;
import com.tordetia.notice.NoticeService_Factory;
import com.tordetia.notifications.CustomFirebaseMessagingService;
import com.tordetia.notifications.CustomFirebaseMessagingService_MembersInjector;
import com.tordetia.practice.PracticeActivity;
import com.tordetia.practice.PracticeActivity_MembersInjector;
import com.tordetia.practice.PracticeCommentActivity;
import com.tordetia.practice.PracticeCommentActivity_MembersInjector;
import com.tordetia.practice.PracticeService;
import com.tordetia.practice.PracticeService_Factory;
import com.tordetia.practice.fragment.BuildPracticeFragment;
import com.tordetia.practice.fragment.BuildPracticeFragment_MembersInjector;
import com.tordetia.practice.fragment.ChooseLibraryCategoryFragment;
import com.tordetia.practice.fragment.ChooseLibraryCategoryFragment_MembersInjector;
import com.tordetia.practice.fragment.practiceDetail.PracticeDetailFragment;
import com.tordetia.practice.fragment.practiceDetail.PracticeDetailFragment_MembersInjector;
import com.tordetia.practice.fragment.practicesList.PracticesListFragment;
import com.tordetia.practice.fragment.practicesList.PracticesListFragment_MembersInjector;
import com.tordetia.practice.fragment.practicesList.adapter.PracticesListAdapter;
import com.tordetia.practice.fragment.savePractice.SavePracticeFragment;
import com.tordetia.practice.fragment.savePractice.SavePracticeFragment_MembersInjector;
import com.tordetia.practice.fragment.savePractice.SavePracticeViewModel;
import com.tordetia.practice.fragment.savePractice.SavePracticeViewModel_Factory;
import com.tordetia.practice.sorting.SortingPracticesByDateModule;
import com.tordetia.purchase.PaymentService;
import com.tordetia.purchase.PremiumButton;
import com.tordetia.purchase.PremiumButton_MembersInjector;
import com.tordetia.purchase.PurchaseActivity;
import com.tordetia.purchase.PurchaseActivity_MembersInjector;
import com.tordetia.purchase.PurchaseService;
import com.tordetia.purchase.PurchaseService_Factory;
import com.tordetia.purchase.google.GoogleInAppBillingService;
import com.tordetia.purchase.google.GoogleInAppBillingService_Factory;
import com.tordetia.purchase.subscription.SubscriptionService;
import com.tordetia.purchase.subscription.SubscriptionService_Factory;
import com.tordetia.search.SearchFragment;
import com.tordetia.search.SearchFragment_MembersInjector;
import com.tordetia.shared.qrcode.QRCodeScanner;
import com.tordetia.shared.qrcode.QRCodeScanner_MembersInjector;
import com.tordetia.shared.qrcode.QRCodeService;
import com.tordetia.shared.qrcode.QRCodeService_Factory;
import com.tordetia.shared.qrcode.QRCodeView;
import com.tordetia.shared.qrcode.QRCodeView_MembersInjector;
import com.tordetia.util.SaveTempImagesUtil;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.Cache;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one Provider field per binding. initialize fills each field exactly once, after which the
 * fields are only read, both here and by ActivityComponentImpl. The nested class reaches these
 * private fields directly through its appComponent reference, which Java allows inside the same
 * top-level class.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Cached application Context. The environment manager, HTTP cache, network interceptor, billing,
   * practice and notice services, and shared preferences all draw on this one instance.
   */
  private Provider<Context> provideApplicationContextProvider;

  /**
   * One EnvironmentManager per component, built from the application Context and read by
   * ApiServiceSupport as well as by the application object.
   */
  private Provider<EnvironmentManager> environmentManagerProvider;

  /**
   * Cached ApiServiceSupport, shared by ApiService and by VariationDetailFragment, so both see the
   * same instance.
   */
  private Provider<ApiServiceSupport> provideApiServiceSupportProvider;

  private Provider<Cache> provideCacheProvider;

  private Provider<StethoInterceptor> provideNetworkInterceptorProvider;

  /**
   * Single ApiService shared by the application, every repository factory and two fragments. Its
   * first get() also forces creation of the support object, the Cache and the network interceptor.
   */
  private Provider<ApiService> apiServiceProvider;

  private Provider<GoogleInAppBillingService> googleInAppBillingServiceProvider;

  /**
   * One EventBus for the whole app. It is handed to PracticeService, QRCodeService, the
   * BaseActivity field and some screens, so all of them hold the same bus object.
   */
  private Provider<EventBus> provideEventBusProvider;

  /**
   * Cached PracticeService, also captured by DeepLinkManager, so screens, the messaging service
   * and deep-link handling share one instance.
   */
  private Provider<PracticeService> practiceServiceProvider;

  private Provider<QRCodeService> qRCodeServiceProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * Cached IntroManager backed by the cached SharedPreferences, shared by MainActivity and
   * IntroBottomView.
   */
  private Provider<IntroManager> introManagerProvider;

  private Provider<DeepLinkManager> deepLinkManagerProvider;

  private Provider<FilterCategoriesMapper> filterCategoriesMapperProvider;

  /**
   * One CachedLibraryData instance passed to both SharedFiltersModule and SearchLibraryModule, so
   * the two modules hold the same cache object.
   */
  private Provider<CachedLibraryData> cachedLibraryDataProvider;

  /**
   * Cached filters module handed to many screens and view models, making it the common object
   * through which they all reach filter state.
   */
  private Provider<SharedFiltersModule> sharedFiltersModuleProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() calls the CoroutinesModule method again. Whether
   * callers share a dispatcher depends only on what that method returns.
   */
  private Provider<CoroutineDispatcher> providesDefaultDispatcherProvider;

  private Provider<ContentRepository> contentRepositoryProvider;

  private Provider<NoticeService> noticeServiceProvider;

  private Provider<ActionRepository> actionRepositoryProvider;

  private Provider<SearchLibraryModule> searchLibraryModuleProvider;

  /**
   * Interface bindings such as this one wrap the matching concrete factory in DoubleCheck. Every
   * holder of the interface therefore gets one shared repository, even though the concrete factory
   * field on its own would build a new one per get().
   */
  private Provider<IFetchLibraryRepository> bindFetchLibraryRepositoryProvider;

  private Provider<FetchLibraryRepository> fetchLibraryRepositoryProvider;

  private Provider<FetchPracticesTemplatesUseCase> fetchPracticesTemplatesUseCaseProvider;

  /**
   * Unscoped, so each get() builds a new PracticesLibraryViewModel. How long the view model lives
   * is then up to the ViewModelFactory and its caller.
   */
  private Provider<PracticesLibraryViewModel> practicesLibraryViewModelProvider;

  private Provider<ISavePracticeRepository> bindSavePracticeRepositoryProvider;

  private Provider<SavePracticeRepository> savePracticeRepositoryProvider;

  private Provider<SavePracticeUseCase> savePracticeUseCaseProvider;

  private Provider<IEditPracticeTemplateRepository> bindEditPracticeTemplateRepositoryProvider;

  private Provider<EditPracticeTemplateRepository> editPracticeTemplateRepositoryProvider;

  private Provider<UpdatePracticeTemplateUseCase> updatePracticeTemplateUseCaseProvider;

  private Provider<SavePracticeViewModel> savePracticeViewModelProvider;

  private Provider<ManageTeamsViewModel> manageTeamsViewModelProvider;

  private Provider<CreateVariationUseCase> createVariationUseCaseProvider;

  private Provider<IManageVariationsRepository> bindManageVariationsRepositoryProvider;

  private Provider<ManageVariationsRepository> manageVariationsRepositoryProvider;

  private Provider<UpdateVariationUseCase> updateVariationUseCaseProvider;

  private Provider<CreateVariationViewModel> createVariationViewModelProvider;

  /**
   * Maps each view model class to its provider. Values stay providers, so no view model is built
   * when the map is created, only when the factory asks for one.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<IRemovePracticeRepository> bindRemovePracticeRepositoryProvider;

  private Provider<RemovePracticeRepository> removePracticeRepositoryProvider;

  /**
   * Kept so that injection methods in ActivityComponentImpl can call the dispatcher method on the
   * same module instance that initialize used.
   */
  private final CoroutinesModule coroutinesModule;

  /**
   * Self reference passed into each ActivityComponentImpl so the subcomponent can read this
   * component's providers.
   */
  private final DaggerAppComponent appComponent = this;

  /**
   * Private, so instances come only from Builder.build. That method guarantees a non-null
   * AppModule and always supplies a CoroutinesModule.
   */
  private DaggerAppComponent(AppModule appModuleParam, CoroutinesModule coroutinesModuleParam) {
    this.coroutinesModule = coroutinesModuleParam;
    initialize(appModuleParam, coroutinesModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new use case on each call. Only the repository it receives is shared, because
   * bindManageVariationsRepositoryProvider caches one ManageVariationsRepository.
   */
  private CreateVariationUseCase createVariationUseCase() {
    return new CreateVariationUseCase(bindManageVariationsRepositoryProvider.get());
  }

  private UpdateVariationUseCase updateVariationUseCase() {
    return new UpdateVariationUseCase(bindManageVariationsRepositoryProvider.get());
  }

  /**
   * Builds a fresh view model on every call, without going through the ViewModelFactory map.
   * injectCreateVariationFragment uses it, so each injected CreateVariationFragment gets its own
   * instance with new create and update use cases. Those use cases wrap the shared repository, and
   * the view model also receives the shared ContentRepository and SharedFiltersModule.
   */
  private CreateVariationViewModel createVariationViewModel() {
    return new CreateVariationViewModel(
        contentRepositoryProvider.get(),
        sharedFiltersModuleProvider.get(),
        createVariationUseCase(),
        updateVariationUseCase());
  }

  /**
   * Links providers without creating any object. Order matters here: each create call stores the
   * provider object held by the field at that moment, so a field must be assigned before any later
   * line passes it on. Passing a field that is still null would make a later get() throw
   * NullPointerException. The unchecked suppression covers the raw (Provider) casts that let a
   * provider of a concrete type fill a slot typed for an interface or for ViewModel.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final CoroutinesModule coroutinesModuleParam) {
    // DoubleCheck.provider caches the first result and returns it on every later get(). It locks
    // on first use, so concurrent first calls still end up with a single instance.
    this.provideApplicationContextProvider = DoubleCheck.provider(AppModule_ProvideApplicationContextFactory.create(appModuleParam));
    this.environmentManagerProvider = DoubleCheck.provider(EnvironmentManager_Factory.create(provideApplicationContextProvider));
    this.provideApiServiceSupportProvider = DoubleCheck.provider(AppModule_ProvideApiServiceSupportFactory.create(appModuleParam, environmentManagerProvider));
    this.provideCacheProvider = DoubleCheck.provider(AppModule_ProvideCacheFactory.create(appModuleParam, provideApplicationContextProvider));
    this.provideNetworkInterceptorProvider = DoubleCheck.provider(AppModule_ProvideNetworkInterceptorFactory.create(appModuleParam, provideApplicationContextProvider));
    // Depends on the three cached providers assigned just above. Moving this line earlier would
    // give ApiService_Factory null providers.
    this.apiServiceProvider = DoubleCheck.provider(ApiService_Factory.create(provideApiServiceSupportProvider, provideCacheProvider, provideNetworkInterceptorProvider));
    this.googleInAppBillingServiceProvider = DoubleCheck.provider(GoogleInAppBillingService_Factory.create(provideApplicationContextProvider));
    this.provideEventBusProvider = DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(appModuleParam));
    // DeepLinkManager below captures this provider, so this line must stay above that one.
    this.practiceServiceProvider = DoubleCheck.provider(PracticeService_Factory.create(provideApplicationContextProvider, provideEventBusProvider));
    this.qRCodeServiceProvider = DoubleCheck.provider(QRCodeService_Factory.create(provideEventBusProvider));
    this.provideSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(appModuleParam, provideApplicationContextProvider));
    this.introManagerProvider = DoubleCheck.provider(IntroManager_Factory.create(provideSharedPreferencesProvider));
    this.deepLinkManagerProvider = DoubleCheck.provider(DeepLinkManager_Factory.create(provideApplicationContextProvider, practiceServiceProvider));
    this.filterCategoriesMapperProvider = DoubleCheck.provider(FilterCategoriesMapper_Factory.create());
    this.cachedLibraryDataProvider = DoubleCheck.provider(CachedLibraryData_Factory.create());
    // Both inputs are cached, so the one SharedFiltersModule holds the same mapper that
    // VariationsFragment, VariationDetailFragment and ContentActivity receive.
    this.sharedFiltersModuleProvider = DoubleCheck.provider(SharedFiltersModule_Factory.create(filterCategoriesMapperProvider, cachedLibraryDataProvider));
    this.providesDefaultDispatcherProvider = CoroutinesModule_ProvidesDefaultDispatcherFactory.create(coroutinesModuleParam);
    // ContentRepository is cached, so it resolves the unscoped dispatcher provider once, when it
    // is first built.
    this.contentRepositoryProvider = DoubleCheck.provider(ContentRepository_Factory.create(apiServiceProvider, providesDefaultDispatcherProvider));
    this.noticeServiceProvider = DoubleCheck.provider(NoticeService_Factory.create(provideApplicationContextProvider));
    this.actionRepositoryProvider = DoubleCheck.provider(ActionRepository_Factory.create());
    this.searchLibraryModuleProvider = DoubleCheck.provider(SearchLibraryModule_Factory.create(cachedLibraryDataProvider));
    // The concrete factory is left bare and reached only through the DoubleCheck binding on the
    // next line. As a result, one FetchLibraryRepository is shared by every consumer of
    // IFetchLibraryRepository.
    this.fetchLibraryRepositoryProvider = FetchLibraryRepository_Factory.create(apiServiceProvider);
    this.bindFetchLibraryRepositoryProvider = DoubleCheck.provider((Provider) fetchLibraryRepositoryProvider);
    // This use case factory is unscoped, so each PracticesLibraryViewModel built gets a new use
    // case around the shared repository.
    this.fetchPracticesTemplatesUseCaseProvider = FetchPracticesTemplatesUseCase_Factory.create(bindFetchLibraryRepositoryProvider);
    this.practicesLibraryViewModelProvider = PracticesLibraryViewModel_Factory.create(fetchPracticesTemplatesUseCaseProvider, sharedFiltersModuleProvider);
    this.savePracticeRepositoryProvider = SavePracticeRepository_Factory.create(apiServiceProvider);
    this.bindSavePracticeRepositoryProvider = DoubleCheck.provider((Provider) savePracticeRepositoryProvider);
    this.savePracticeUseCaseProvider = SavePracticeUseCase_Factory.create(bindSavePracticeRepositoryProvider);
    this.editPracticeTemplateRepositoryProvider = EditPracticeTemplateRepository_Factory.create(apiServiceProvider);
    this.bindEditPracticeTemplateRepositoryProvider = DoubleCheck.provider((Provider) editPracticeTemplateRepositoryProvider);
    this.updatePracticeTemplateUseCaseProvider = UpdatePracticeTemplateUseCase_Factory.create(bindEditPracticeTemplateRepositoryProvider);
    // For example, two get() calls on this provider return two view models, each with its own
    // SavePracticeUseCase and UpdatePracticeTemplateUseCase. All four use cases wrap the one
    // cached SavePracticeRepository or EditPracticeTemplateRepository. Both view models also share
    // the same SharedFiltersModule, ContentRepository and PracticeService.
    this.savePracticeViewModelProvider = SavePracticeViewModel_Factory.create(sharedFiltersModuleProvider, (Provider) contentRepositoryProvider, savePracticeUseCaseProvider, updatePracticeTemplateUseCaseProvider, practiceServiceProvider, providesDefaultDispatcherProvider);
    this.manageTeamsViewModelProvider = ManageTeamsViewModel_Factory.create(sharedFiltersModuleProvider);
    this.manageVariationsRepositoryProvider = ManageVariationsRepository_Factory.create(apiServiceProvider);
    this.bindManageVariationsRepositoryProvider = DoubleCheck.provider((Provider) manageVariationsRepositoryProvider);
    // The create and update variation use case providers both draw on the one cached
    // ManageVariationsRepository. VariationDetailFragment is injected with that same instance too.
    this.createVariationUseCaseProvider = CreateVariationUseCase_Factory.create(bindManageVariationsRepositoryProvider);
    this.updateVariationUseCaseProvider = UpdateVariationUseCase_Factory.create(bindManageVariationsRepositoryProvider);
    this.createVariationViewModelProvider = CreateVariationViewModel_Factory.create((Provider) contentRepositoryProvider, sharedFiltersModuleProvider, createVariationUseCaseProvider, updateVariationUseCaseProvider);
    // builder(4) sizes the map for the four entries put below. The raw casts let each specific
    // view model provider stand as a Provider<ViewModel> value.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(4)
        .put(PracticesLibraryViewModel.class, (Provider) practicesLibraryViewModelProvider)
        .put(SavePracticeViewModel.class, (Provider) savePracticeViewModelProvider)
        .put(ManageTeamsViewModel.class, (Provider) manageTeamsViewModelProvider)
        .put(CreateVariationViewModel.class, (Provider) createVariationViewModelProvider)
        .build();
    // One ViewModelFactory for the whole app. It holds the map of providers, so the view models it
    // hands out are not cached by this component.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    // Assigned last because nothing in this method consumes it. Only removePracticeUseCase in
    // ActivityComponentImpl reads it, and only at injection time.
    this.removePracticeRepositoryProvider = RemovePracticeRepository_Factory.create(apiServiceProvider);
    this.bindRemovePracticeRepositoryProvider = DoubleCheck.provider((Provider) removePracticeRepositoryProvider);
  }

  /**
   * Field injection for the application object, which the Android framework creates itself. Its
   * fields can therefore only be filled after construction, through this call.
   */
  @Override
  public void inject(TordetiaApplication tordetiaApplication) {
    injectTordetiaApplication(tordetiaApplication);
  }

  /**
   * The messaging service is also created by the framework, so it receives its dependencies
   * through this call rather than through a constructor.
   */
  @Override
  public void inject(CustomFirebaseMessagingService firebaseService) {
    injectCustomFirebaseMessagingService(firebaseService);
  }

  /**
   * Each call creates a separate ActivityComponentImpl with its own cached payment, purchase,
   * subscription, navigation and context providers. App-level providers stay shared across all of
   * them. A null module fails here with NullPointerException instead of later inside a factory.
   */
  @Override
  public ActivityComponent newActivitySubComponent(ActivityModule module) {
    Preconditions.checkNotNull(module);
    return new ActivityComponentImpl(appComponent, module);
  }

  /**
   * The first get() on each provider here builds its whole dependency chain. For example,
   * apiServiceProvider.get() creates the Context, EnvironmentManager, ApiServiceSupport, Cache and
   * interceptor before ApiService itself. Later calls return the cached objects.
   */
  private TordetiaApplication injectTordetiaApplication(TordetiaApplication instance) {
    TordetiaApplication_MembersInjector.injectEnvironmentManager(instance, environmentManagerProvider.get());
    TordetiaApplication_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    TordetiaApplication_MembersInjector.injectGoogleInAppBillingService(instance, googleInAppBillingServiceProvider.get());
    return instance;
  }

  /**
   * Gives the messaging service the same PracticeService that screens and DeepLinkManager hold.
   */
  private CustomFirebaseMessagingService injectCustomFirebaseMessagingService(CustomFirebaseMessagingService instance) {
    CustomFirebaseMessagingService_MembersInjector.injectPracticeService(instance, practiceServiceProvider.get());
    return instance;
  }

  /**
   * Collects modules before building. appModule must be set by the caller, while coroutinesModule
   * has no setter and is filled in by build.
   */
  public static final class Builder {
    private AppModule appModule;

    private CoroutinesModule coroutinesModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null argument throws NullPointerException at once, before build is ever reached.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule(...) was never called, so no component is ever
      // built without an AppModule.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // On the first build this branch always runs, since nothing else assigns the field. A second
      // build on the same Builder reuses that CoroutinesModule but still returns a new component
      // with its own cached providers.
      if (coroutinesModule == null) {
        this.coroutinesModule = new CoroutinesModule();
      }
      return new DaggerAppComponent(appModule, coroutinesModule);
    }
  }

  /**
   * Per-activity subcomponent. Its own providers are cached per instance, and it reads app-wide
   * providers through appComponent. Two screens injected through the same instance therefore share
   * PurchaseService and SubscriptionService, while screens under different instances do not.
   */
  private static final class ActivityComponentImpl implements ActivityComponent {
    private Provider<PaymentService> providePaymentServiceProvider;

    private Provider<PurchaseService> purchaseServiceProvider;

    private Provider<SubscriptionService> subscriptionServiceProvider;

    private Provider<Context> provideContextProvider;

    private Provider<INavigation> provideNavigationProvider;

    private final DaggerAppComponent appComponent;

    /**
     * Stores the parent first, because initialize reads
     * appComponent.googleInAppBillingServiceProvider.
     */
    private ActivityComponentImpl(DaggerAppComponent appComponent, ActivityModule activityModuleParam) {
      this.appComponent = appComponent;
      initialize(activityModuleParam);
    }

    /**
     * Creates a new helper on every call, built with this subcomponent's Context rather than the
     * application Context.
     */
    private SaveTempImagesUtil saveTempImagesUtil() {
      return new SaveTempImagesUtil(provideContextProvider.get());
    }

    /**
     * Creates a new use case on every call, wrapping the one RemovePracticeRepository cached by
     * the app component.
     */
    private RemovePracticeUseCase removePracticeUseCase() {
      return new RemovePracticeUseCase(appComponent.bindRemovePracticeRepositoryProvider.get());
    }

    /**
     * PaymentService needs the app-level billing service, PurchaseService needs PaymentService,
     * and SubscriptionService needs PurchaseService, so these three must be linked in this order.
     * Navigation and Context stand alone. Context is linked last, but it is first read only at
     * injection time, through saveTempImagesUtil.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ActivityModule activityModuleParam) {
      this.providePaymentServiceProvider = DoubleCheck.provider(ActivityModule_ProvidePaymentServiceFactory.create(activityModuleParam, appComponent.googleInAppBillingServiceProvider));
      this.purchaseServiceProvider = DoubleCheck.provider(PurchaseService_Factory.create(providePaymentServiceProvider));
      this.subscriptionServiceProvider = DoubleCheck.provider(SubscriptionService_Factory.create(purchaseServiceProvider));
      // NavigationComponent_Factory.create() is unscoped, but DoubleCheck caches the module's
      // result, so this subcomponent keeps one INavigation.
      this.provideNavigationProvider = DoubleCheck.provider(ActivityModule_ProvideNavigationFactory.create(activityModuleParam, NavigationComponent_Factory.create()));
      this.provideContextProvider = DoubleCheck.provider(ActivityModule_ProvideContextFactory.create(activityModuleParam));
    }

    @Override
    public void inject(BaseActivity baseActivity) {
      injectBaseActivity(baseActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(CreateExerciseActivity createExerciseActivity) {
      injectCreateExerciseActivity(createExerciseActivity);
    }

    @Override
    public void inject(PracticeActivity practiceActivity) {
      injectPracticeActivity(practiceActivity);
    }

    @Override
    public void inject(PracticeCommentActivity practiceCommentActivity) {
      injectPracticeCommentActivity(practiceCommentActivity);
    }

    @Override
    public void inject(NoticesActivity noticesActivity) {
      injectNoticesActivity(noticesActivity);
    }

    @Override
    public void inject(PurchaseActivity purchaseActivity) {
      injectPurchaseActivity(purchaseActivity);
    }

    @Override
    public void inject(CalendarFragment calendarFragment) {
      injectCalendarFragment(calendarFragment);
    }

    @Override
    public void inject(IntroBottomView sheet) {
      injectIntroBottomView(sheet);
    }

    @Override
    public void inject(QRCodeView qrCodeView) {
      injectQRCodeView(qrCodeView);
    }

    @Override
    public void inject(QRCodeScanner qrCodeScanner) {
      injectQRCodeScanner(qrCodeScanner);
    }

    @Override
    public void inject(PremiumButton premiumButton) {
      injectPremiumButton(premiumButton);
    }

    @Override
    public void inject(LibraryActionFragment libraryActionFragment) {
      injectLibraryActionFragment(libraryActionFragment);
    }

    @Override
    public void inject(ActionGridActivity actionGridActivity) {
      injectActionGridActivity(actionGridActivity);
    }

    @Override
    public void inject(LibraryFragment libraryFragment) {
      injectLibraryFragment(libraryFragment);
    }

    @Override
    public void inject(VariationsFragment variationsFragment) {
      injectVariationsFragment(variationsFragment);
    }

    @Override
    public void inject(LibraryFiltersFragment libraryFiltersFragment) {
      injectLibraryFiltersFragment(libraryFiltersFragment);
    }

    @Override
    public void inject(LibraryExerciseFragment libraryExerciseFragment) {
      injectLibraryExerciseFragment(libraryExerciseFragment);
    }

    @Override
    public void inject(SearchFragment searchFragment) {
      injectSearchFragment(searchFragment);
    }

    @Override
    public void inject(ManageTeamsActivity manageTeamsActivity) {
      injectManageTeamsActivity(manageTeamsActivity);
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
      injectSettingsFragment(settingsFragment);
    }

    @Override
    public void inject(BuildPracticeFragment buildPracticeFragment) {
      injectBuildPracticeFragment(buildPracticeFragment);
    }

    @Override
    public void inject(ChooseLibraryCategoryFragment chooseLibraryCategoryFragment) {
      injectChooseLibraryCategoryFragment(chooseLibraryCategoryFragment);
    }

    @Override
    public void inject(VariationDetailFragment variationDetailFragment) {
      injectVariationDetailFragment(variationDetailFragment);
    }

    @Override
    public void inject(ContentActivity contentActivity) {
      injectContentActivity(contentActivity);
    }

    @Override
    public void inject(PracticesLibraryFragment practicesLibraryFragment) {
      injectPracticesLibraryFragment(practicesLibraryFragment);
    }

    @Override
    public void inject(PracticesListFragment practicesListFragment) {
      injectPracticesListFragment(practicesListFragment);
    }

    @Override
    public void inject(PracticeDetailFragment practiceDetailFragment) {
      injectPracticeDetailFragment(practiceDetailFragment);
    }

    @Override
    public void inject(SavePracticeFragment savePracticeFragment) {
      injectSavePracticeFragment(savePracticeFragment);
    }

    @Override
    public void inject(CreateVariationFragment createVariationFragment) {
      injectCreateVariationFragment(createVariationFragment);
    }

    /**
     * Sets the three fields BaseActivity declares. Each activity injector below repeats these
     * three calls first, because fields inherited from BaseActivity must be filled for subclasses
     * too, and superclass fields are set before the subclass's own.
     */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      return instance;
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      // Only MainActivity and NoticesActivity receive DeepLinkManager, and both get the single
      // cached instance.
      MainActivity_MembersInjector.injectIntroManager(instance, appComponent.introManagerProvider.get());
      MainActivity_MembersInjector.injectDeepLinkManager(instance, appComponent.deepLinkManagerProvider.get());
      MainActivity_MembersInjector.injectSharedFiltersModule(instance, appComponent.sharedFiltersModuleProvider.get());
      return instance;
    }

    private CreateExerciseActivity injectCreateExerciseActivity(CreateExerciseActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      CreateExerciseActivity_MembersInjector.injectIContentRepository(instance, appComponent.contentRepositoryProvider.get());
      CreateExerciseActivity_MembersInjector.injectSharedFiltersModule(instance, appComponent.sharedFiltersModuleProvider.get());
      // The dispatcher comes from calling the module method directly, not from
      // providesDefaultDispatcherProvider, which is why the component keeps coroutinesModule. Each
      // injection calls the method again.
      CreateExerciseActivity_MembersInjector.injectDefaultDispatcher(instance, CoroutinesModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher(appComponent.coroutinesModule));
      return instance;
    }

    private PracticeActivity injectPracticeActivity(PracticeActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      // The same cached PracticeService is also given to CalendarFragment, BuildPracticeFragment,
      // PracticesListFragment and PracticeCommentActivity.
      PracticeActivity_MembersInjector.injectPracticeService(instance, appComponent.practiceServiceProvider.get());
      return instance;
    }

    private PracticeCommentActivity injectPracticeCommentActivity(PracticeCommentActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      // PracticeCommentActivity declares its own EventBus field next to BaseActivity's, and both
      // are set to the same cached bus.
      PracticeCommentActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      PracticeCommentActivity_MembersInjector.injectPracticeService(instance, appComponent.practiceServiceProvider.get());
      return instance;
    }

    private NoticesActivity injectNoticesActivity(NoticesActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      NoticesActivity_MembersInjector.injectNoticeService(instance, appComponent.noticeServiceProvider.get());
      NoticesActivity_MembersInjector.injectDeepLinkManager(instance, appComponent.deepLinkManagerProvider.get());
      return instance;
    }

    private PurchaseActivity injectPurchaseActivity(PurchaseActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      // PurchaseService and SubscriptionService are cached per subcomponent. The
      // SubscriptionService set next is therefore the same object as the one in this activity's
      // BaseActivity field, and it wraps the PurchaseService set here.
      PurchaseActivity_MembersInjector.injectPurchaseService(instance, purchaseServiceProvider.get());
      PurchaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      return instance;
    }

    private CalendarFragment injectCalendarFragment(CalendarFragment instance) {
      CalendarFragment_MembersInjector.injectPracticeService(instance, appComponent.practiceServiceProvider.get());
      CalendarFragment_MembersInjector.injectNoticeService(instance, appComponent.noticeServiceProvider.get());
      // SortingPracticesByDateModule has no provider, so each injected fragment gets a new one, as
      // PracticesListFragment does too.
      CalendarFragment_MembersInjector.injectSortingPracticesByDateModule(instance, new SortingPracticesByDateModule());
      return instance;
    }

    private IntroBottomView injectIntroBottomView(IntroBottomView instance) {
      // Shares the IntroManager that MainActivity receives, so both work with the same
      // SharedPreferences-backed instance.
      IntroBottomView_MembersInjector.injectIntroManager(instance, appComponent.introManagerProvider.get());
      return instance;
    }

    private QRCodeView injectQRCodeView(QRCodeView instance) {
      // QRCodeView and QRCodeScanner both receive the single QRCodeService, which was built with
      // the app's EventBus.
      QRCodeView_MembersInjector.injectQrCodeService(instance, appComponent.qRCodeServiceProvider.get());
      return instance;
    }

    private QRCodeScanner injectQRCodeScanner(QRCodeScanner instance) {
      QRCodeScanner_MembersInjector.injectQrCodeService(instance, appComponent.qRCodeServiceProvider.get());
      return instance;
    }

    private PremiumButton injectPremiumButton(PremiumButton instance) {
      // The PurchaseService is the one cached by this subcomponent. A button injected through a
      // given activity's subcomponent shares that activity's PurchaseService.
      PremiumButton_MembersInjector.injectPurchaseService(instance, purchaseServiceProvider.get());
      return instance;
    }

    private LibraryActionFragment injectLibraryActionFragment(LibraryActionFragment instance) {
      // This fragment gets no BaseActivity fields, only the cached ActionRepository and a
      // dispatcher from a direct module call.
      LibraryActionFragment_MembersInjector.injectActionRepository(instance, appComponent.actionRepositoryProvider.get());
      LibraryActionFragment_MembersInjector.injectDefaultDispatcher(instance, CoroutinesModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher(appComponent.coroutinesModule));
      return instance;
    }

    private ActionGridActivity injectActionGridActivity(ActionGridActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      // ActionGridActivity and LibraryActionFragment share the one cached ActionRepository.
      ActionGridActivity_MembersInjector.injectActionRepository(instance, appComponent.actionRepositoryProvider.get());
      ActionGridActivity_MembersInjector.injectDefaultDispatcher(instance, CoroutinesModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher(appComponent.coroutinesModule));
      return instance;
    }

    private LibraryFragment injectLibraryFragment(LibraryFragment instance) {
      // Builds a new adapter on each injection, so an adapter is never shared between fragment
      // instances. ChooseLibraryCategoryFragment gets its own separate instance as well.
      LibraryFragment_MembersInjector.injectLibraryCategoriesAdapter(instance, new LibraryCategoryAdapter());
      return instance;
    }

    private VariationsFragment injectVariationsFragment(VariationsFragment instance) {
      // The adapter is new per injection, while the mapper and filters module are app-wide
      // singletons.
      VariationsFragment_MembersInjector.injectExerciseCollectionAdapter(instance, new ExerciseCollectionsAdapter());
      VariationsFragment_MembersInjector.injectFilterCategoriesMapper(instance, appComponent.filterCategoriesMapperProvider.get());
      VariationsFragment_MembersInjector.injectSharedFiltersModule(instance, appComponent.sharedFiltersModuleProvider.get());
      return instance;
    }

    private LibraryFiltersFragment injectLibraryFiltersFragment(LibraryFiltersFragment instance) {
      LibraryFiltersFragment_MembersInjector.injectSharedFiltersModule(instance, appComponent.sharedFiltersModuleProvider.get());
      return instance;
    }

    private LibraryExerciseFragment injectLibraryExerciseFragment(LibraryExerciseFragment instance) {
      LibraryExerciseFragment_MembersInjector.injectSharedFiltersModule(instance, appComponent.sharedFiltersModuleProvider.get());
      return instance;
    }

    private SearchFragment injectSearchFragment(SearchFragment instance) {
      // SearchLibraryModule was built with the same CachedLibraryData that SharedFiltersModule
      // holds. The two adapters are new objects for this fragment alone.
      SearchFragment_MembersInjector.injectSearchLibraryModule(instance, appComponent.searchLibraryModuleProvider.get());
      SearchFragment_MembersInjector.injectExerciseCollectionAdapter(instance, new ExerciseCollectionsAdapter());
      SearchFragment_MembersInjector.injectPracticeTemplatesSectionAdapter(instance, new PracticeTemplatesSectionAdapter());
      return instance;
    }

    private ManageTeamsActivity injectManageTeamsActivity(ManageTeamsActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      // Receives only the factory. ManageTeamsViewModel itself is produced later through the
      // factory's map, from an unscoped provider.
      ManageTeamsActivity_MembersInjector.injectViewModelFactory(instance, appComponent.viewModelFactoryProvider.get());
      return instance;
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      // The field name differs from other screens, but it receives the same cached
      // SharedFiltersModule.
      SettingsFragment_MembersInjector.injectSharedLibraryFiltersModule(instance, appComponent.sharedFiltersModuleProvider.get());
      return instance;
    }

    private BuildPracticeFragment injectBuildPracticeFragment(BuildPracticeFragment instance) {
      BuildPracticeFragment_MembersInjector.injectPracticeService(instance, appComponent.practiceServiceProvider.get());
      // The same cached EventBus is passed to PracticeService as well.
      BuildPracticeFragment_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      return instance;
    }

    private ChooseLibraryCategoryFragment injectChooseLibraryCategoryFragment(ChooseLibraryCategoryFragment instance) {
      ChooseLibraryCategoryFragment_MembersInjector.injectLibraryCategoriesAdapter(instance, new LibraryCategoryAdapter());
      return instance;
    }

    private VariationDetailFragment injectVariationDetailFragment(VariationDetailFragment instance) {
      // The IManageVariationsRepository given here is the same instance that the create and update
      // variation use cases wrap.
      VariationDetailFragment_MembersInjector.injectApiServiceSupport(instance, appComponent.provideApiServiceSupportProvider.get());
      VariationDetailFragment_MembersInjector.injectFilterCategoriesMapper(instance, appComponent.filterCategoriesMapperProvider.get());
      VariationDetailFragment_MembersInjector.injectIManageVariationsRepository(instance, appComponent.bindManageVariationsRepositoryProvider.get());
      VariationDetailFragment_MembersInjector.injectIContentRepository(instance, appComponent.contentRepositoryProvider.get());
      VariationDetailFragment_MembersInjector.injectSharedFiltersModule(instance, appComponent.sharedFiltersModuleProvider.get());
      return instance;
    }

    private ContentActivity injectContentActivity(ContentActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, appComponent.provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectSubscriptionService(instance, subscriptionServiceProvider.get());
      BaseActivity_MembersInjector.injectINavigation(instance, provideNavigationProvider.get());
      ContentActivity_MembersInjector.injectIContentRepository(instance, appComponent.contentRepositoryProvider.get());
      ContentActivity_MembersInjector.injectFilterCategoriesMapper(instance, appComponent.filterCategoriesMapperProvider.get());
      // SaveTempImagesUtil is built anew for each injection, using this subcomponent's cached
      // Context.
      ContentActivity_MembersInjector.injectSaveTempImagesUtil(instance, saveTempImagesUtil());
      return instance;
    }

    private PracticesLibraryFragment injectPracticesLibraryFragment(PracticesLibraryFragment instance) {
      PracticesLibraryFragment_MembersInjector.injectViewModelFactory(instance, appComponent.viewModelFactoryProvider.get());
      // Receives the factory plus a new adapter. PracticesLibraryViewModel is created later
      // through the factory from its unscoped provider.
      PracticesLibraryFragment_MembersInjector.injectPracticesTemplateAdapter(instance, new PracticeTemplatesSectionAdapter());
      PracticesLibraryFragment_MembersInjector.injectSharedFiltersModule(instance, appComponent.sharedFiltersModuleProvider.get());
      return instance;
    }

    private PracticesListFragment injectPracticesListFragment(PracticesListFragment instance) {
      // Both the adapter and the sorting module are new per injection. Only PracticeService is
      // shared.
      PracticesListFragment_MembersInjector.injectPracticesListAdapter(instance, new PracticesListAdapter());
      PracticesListFragment_MembersInjector.injectPracticeService(instance, appComponent.practiceServiceProvider.get());
      PracticesListFragment_MembersInjector.injectSortingPracticesByDateModule(instance, new SortingPracticesByDateModule());
      return instance;
    }

    private PracticeDetailFragment injectPracticeDetailFragment(PracticeDetailFragment instance) {
      // This is the repository that UpdatePracticeTemplateUseCase wraps. The remove use case set
      // two lines below is created new for this injection but wraps the cached
      // RemovePracticeRepository.
      PracticeDetailFragment_MembersInjector.injectIEditPracticeTemplateRepository(instance, appComponent.bindEditPracticeTemplateRepositoryProvider.get());
      PracticeDetailFragment_MembersInjector.injectIContentRepository(instance, appComponent.contentRepositoryProvider.get());
      PracticeDetailFragment_MembersInjector.injectRemovePracticeUseCase(instance, removePracticeUseCase());
      PracticeDetailFragment_MembersInjector.injectApiService(instance, appComponent.apiServiceProvider.get());
      PracticeDetailFragment_MembersInjector.injectSharedFiltersModule(instance, appComponent.sharedFiltersModuleProvider.get());
      return instance;
    }

    private SavePracticeFragment injectSavePracticeFragment(SavePracticeFragment instance) {
      // The same ApiService and ContentRepository also back the SavePracticeViewModel that this
      // factory can produce.
      SavePracticeFragment_MembersInjector.injectViewModelFactory(instance, appComponent.viewModelFactoryProvider.get());
      SavePracticeFragment_MembersInjector.injectApiService(instance, appComponent.apiServiceProvider.get());
      SavePracticeFragment_MembersInjector.injectIContentRepository(instance, appComponent.contentRepositoryProvider.get());
      return instance;
    }

    private CreateVariationFragment injectCreateVariationFragment(CreateVariationFragment instance) {
      CreateVariationFragment_MembersInjector.injectViewModelFactory(instance, appComponent.viewModelFactoryProvider.get());
      // The fragment gets both the shared ViewModelFactory, which can also produce a
      // CreateVariationViewModel from its map, and a view model built directly here. These are two
      // separate instances backed by the same shared repositories and filters module.
      CreateVariationFragment_MembersInjector.injectViewModel(instance, appComponent.createVariationViewModel());
      return instance;
    }
  }
}
