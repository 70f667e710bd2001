/*
 * Shows the exercise library as a list that can be switched between list and grid layout,
 * searched, filtered and sorted, and can also be used to pick one exercise for a practice being
 * built. Exercises are fetched with Exercise.fetchAll and handed to the injected
 * SharedFiltersModule. The adapter is filled only from that module's filtered LiveData, and the
 * age-group label only from its age-range LiveData. Local broadcasts about user, favorite and
 * exercise changes, as well as the swipe-to-refresh gesture, trigger the same refetch. In choosing
 * mode, tapping an exercise returns it as a fragment result and pops back to the practice builder.
 */
package com.tordetia.library.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.fragments.BaseFragment;
import com.tordetia.library.filters.FilterType;
import com.tordetia.library.filters.LibraryFiltersFragment;
import com.tordetia.library.shared.SharedFiltersModule;
import com.tordetia.models.Exercise;
import com.tordetia.models.User;
import com.tordetia.practice.fragment.BuildPracticeFragment;
import com.tordetia.search.SearchFragment;
import com.tordetia.shared.extensions.Extensions;
import com.tordetia.util.ErrorHandler;
import com.tordetia.util.LinearLayoutManagerWrapper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class LibraryExerciseFragment extends BaseFragment {
    /**
     * Hash of the fully qualified class name, set on exerciseList as both key and value in
     * onViewCreated; it stays the same as long as the class name does.
     */
    public static final int TAG_KEY = LibraryExerciseFragment.class.getName().hashCode();
    
    @BindView(R.id.exerciseList)
    RecyclerView exerciseList;
    
    @BindView(R.id.etSearchExercises)
    EditText etSearchExercises;
    
    @BindView(R.id.rgViewMode)
    RadioGroup rgViewMode;
    
    @BindView(R.id.tvShowingForAgeGroup)
    TextView tvShowingForAgeGroup;
    
    @BindView(R.id.srlRefreshExercises)
    SwipeRefreshLayout srlRefreshExercises;
    
    @BindView(R.id.rbListView)
    RadioButton rbListView;
    
    @BindView(R.id.rbGridView)
    RadioButton rbGridView;
    
    /**
     * Created in onViewCreated; the view-mode, sort and data callbacks all call it, so none of
     * them may run before the view is set up.
     */
    private ExerciseSectionAdapter adapter;
    
    @Inject SharedFiltersModule sharedFiltersModule;
    
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    
    /**
     * Each of the four actions registered in onViewCreated causes a full refetch through loadData,
     * which receives that action name.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(intent.getAction());
        }
    };
    /**
     * Exists only between onViewCreated and onDestroyView; loadData's callback uses its nullness
     * to tell whether there is still a view to update.
     */
    private KProgressHUD hud;
    /**
     * Read from the arguments in readExtras; false for newInstance, true for
     * newInstanceForChoosing.
     */
    private boolean isOpenedForChoosing;
    
    public static LibraryExerciseFragment newInstance() {
        return new LibraryExerciseFragment();
    }
    
    public static LibraryExerciseFragment newInstanceForChoosing() {
        Bundle args = new Bundle();
        LibraryExerciseFragment fragment = new LibraryExerciseFragment();
        // Key read back by readExtras; both places must use the same string.
        args.putBoolean("arg_open_for_choosing", true);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Injects dependencies before super.onCreate, so sharedFiltersModule is set before any later
     * lifecycle step; the host activity must be a BaseActivity or the cast fails.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getComponent().inject(this);
        
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Must run before the adapter and menu setup below, which both branch on
        // isOpenedForChoosing.
        readExtras();
        
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_UPDATED");
        intentFilter.addAction("FAVORITE_UPDATED");
        intentFilter.addAction("EXERCISES_UPDATED");
        intentFilter.addAction("EXERCISES_CREATED");
        
        // Registration is skipped when detached; onDestroyView applies the same check when
        // unregistering.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
        }
        
        // Shows the label with an empty range until observeAgeRange delivers its first value.
        tvShowingForAgeGroup.setText(getString(R.string.showing_exercises_for_age_group, ""));
        
        configureSearchField();
        
        setupViewModeRadiogroup();
        
        exerciseList.setTag(TAG_KEY, TAG_KEY);
        // FOCUS_BLOCK_DESCENDANTS keeps the children of list items from taking focus.
        exerciseList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adapter = new ExerciseSectionAdapter();
        if (isOpenedForChoosing) {
            // On a pick, the exercise is sent as a Serializable under arg_exercise with request
            // key exercise_request_key, and then the stack is popped back to the
            // BuildPracticeFragment entry; flag 0 leaves that entry itself on the stack so it can
            // receive the result.
            adapter.setupExerciseChooseListener(exercise -> {
                hideKeyboard();
                final Bundle result = new Bundle();
                result.putSerializable("arg_exercise", exercise);
                getParentFragmentManager().setFragmentResult("exercise_request_key", result);
                getParentFragmentManager().popBackStack(BuildPracticeFragment.getTAG(), 0);
            });
        }
        exerciseList.setAdapter(adapter);
        
        final LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getContext());
        exerciseList.setLayoutManager(layoutManager);
        
        if (getActivity() != null) {
            // Created before the first loadData call below, so that call can show the spinner.
            hud = KProgressHUD.create(getActivity(), KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        
        setOnRefreshListener();
        
        // Fetches only when the shared module has no cached exercises; otherwise the observer
        // registered below supplies the cached filtered data.
        if (sharedFiltersModule.getCachedLibraryData().getExercisesData() == null) {
            loadData(null);
        }
        
        // Both observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are registered again on the next onViewCreated.
        observeFilteredDataChanges();
        observeAgeRange();
        
        if (isOpenedForChoosing) {
            // The options menu is enabled only in choosing mode and only for a signed-in user;
            // onPrepareOptionsMenu then hides the share item.
            setHasOptionsMenu(User.isSignedIn());
        }
    }
    
    private void readExtras() {
        if (getArguments() != null) {
            
            isOpenedForChoosing = getArguments().getBoolean("arg_open_for_choosing", false);
            
        }
    }
    
    private void setOnRefreshListener() {
        srlRefreshExercises.setOnRefreshListener(() -> loadData(null));
    }
    
    private void setupViewModeRadiogroup() {
        rgViewMode.setOnCheckedChangeListener((group, checkedId) -> {
            // Each change waits 300 ms on the main thread before switching the adapter layout; ids
            // other than the two radio buttons are ignored. Every subscription is kept in
            // compositeDisposable until onDestroy.
            final Disposable disposable = Observable.just(checkedId).delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .doOnError(e -> {})
                    .subscribe(integer -> {
                        switch (integer) {
                            case R.id.rbListView:
                                adapter.changeViewMode(ExercisesViewMode.LIST_VIEW);
                                break;
                            case R.id.rbGridView:
                                adapter.changeViewMode(ExercisesViewMode.GRID_VIEW);
                                break;
                        }
                    });
            
            compositeDisposable.add(disposable);
        });
    }
    
    private void configureSearchField() {
        // The field is not focusable, so a tap raises no keyboard and only reaches
        // onSearchClicked, which opens the search screen instead.
        etSearchExercises.setFocusable(false);
    }
    
    /**
     * Shows the spinner before the request and hides it in the request's callback.
     */
    private void loadData(final String actionType) {
        if (hud != null) hud.show();
        
        Exercise.fetchAll((exercises, e) -> {
            // A null hud means onDestroyView has run, so the callback then leaves the spinner and
            // the swipe indicator alone; the refresh indicator is reset only inside this check.
            if (hud != null) {
                hud.dismiss();
                if (srlRefreshExercises.isRefreshing()) srlRefreshExercises.setRefreshing(false);
            }
            if (e != null) {
                new ErrorHandler(getContext(), e).handle();
            } else if (exercises != null) {
                // The adapter is not touched here; it changes only through the observer set up in
                // observeFilteredDataChanges.
                sharedFiltersModule.setupInitialFilterByExercises(exercises);
            }
        });
    }
    
    public void addFragment(int containerId, Fragment fragmentToAdd) {
        // Adds on top instead of replacing, so this fragment stays beneath; the unnamed back stack
        // entry lets Back remove the added fragment.
        getParentFragmentManager().beginTransaction().add(containerId, fragmentToAdd).addToBackStack(null).commit();
    }
    
    @Override
    protected int getLayoutIdentifier() {
        return R.layout.fragment_library_exercise;
    }
    
    @Override
    protected int getTitleId() {
        return R.string.exercises;
    }
    
    @Override
    public void onDestroyView() {
        if (getContext() != null) {
            // Unregisters before the view is torn down, so broadcasts no longer start loadData for
            // a destroyed view.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroyView();
        hud.dismiss();
        // With hud nulled, a fetch still in flight skips its UI updates in loadData.
        hud = null;
    }
    
    @Override
    public void onDestroy() {
        // Cancels any delayed view-mode or sort change that is still waiting to run.
        compositeDisposable.clear();
        super.onDestroy();
    }
    
    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // The share item is hidden only in choosing mode; if the menu has no such item, nothing
        // happens.
        if (isOpenedForChoosing) {
            final MenuItem share = menu.findItem(R.id.menu_share);
            if (share != null) share.setVisible(false);
        }
    }
    
    private void observeFilteredDataChanges() {
        // Every filtered list published by the shared module replaces the adapter's data, with the
        // RecyclerView passed along.
        sharedFiltersModule.getFilteredExercises().observe(getViewLifecycleOwner(), data -> adapter.setData(data, exerciseList, false));
    }
    
    private void observeAgeRange() {
        // Formats the range with Extensions.getStringRangeValue into the same label that
        // onViewCreated first sets with an empty range.
        sharedFiltersModule.getAgeRange().observe(getViewLifecycleOwner(),
                range -> tvShowingForAgeGroup.setText(getString(R.string.showing_exercises_for_age_group, Extensions.getStringRangeValue(range))));
    }
    
    @OnClick(R.id.tvFilter)
    void onFilterClicked() {
        // Shown as a dialog through the child fragment manager, so it is tied to this fragment's
        // lifecycle.
        LibraryFiltersFragment.newInstance(FilterType.EXERCISES).show(getChildFragmentManager(), LibraryFiltersFragment.class.getSimpleName());
    }
    
    @OnClick(R.id.etSearchExercises)
    void onSearchClicked() {
        // Choosing mode opens the choosing variant of search in the activity's main container;
        // otherwise the normal search goes into flCoordinatorContent.
        if (isOpenedForChoosing) {
            addFragment(requireBaseActivity().getFragmentContainer(), SearchFragment.newInstanceForChoosing(FilterType.EXERCISES));
        } else {
            addFragment(R.id.flCoordinatorContent, SearchFragment.newInstance(FilterType.EXERCISES));
        }
        
    }
    
    @OnCheckedChanged(R.id.cbSortAz)
    void onSortingMethodChanged(AppCompatCheckBox cbSortByAz, boolean isChecked) {
        // Uses the same 300 ms main-thread delay as the view-mode switch. True sorts Z to A.
        final Disposable disposable = Observable.just(isChecked)
                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnError(e -> {})
                .subscribe(sortByAz -> adapter.sortItems(sortByAz));
        // Kept until onDestroy, so a pending sort is cancelled together with the fragment.
        compositeDisposable.add(disposable);
    }
}
