/*
 * Shows the exercise collections (variations) in a list or grid, and either opens a chosen
 * collection or hands it back to a caller that is picking one. loadData fetches every collection
 * and gives it to sharedFiltersModule. That module then feeds the adapter through its
 * filteredExerciseCollections LiveData and updates the age label through ageRange. A spinning
 * progress HUD is shown while loading. The filtered-data observer and onLayoutCompleted hide it
 * once the first row is configured. A local "USER_UPDATED" broadcast forces a reload; its receiver
 * is registered in onViewCreated and unregistered in onDestroyView.
 */
package com.tordetia.library.variations

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.OnClick
import com.kaopiz.kprogresshud.KProgressHUD
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.exercise.ExercisesViewMode
import com.tordetia.library.filters.FilterType
import com.tordetia.library.filters.LibraryFiltersFragment
import com.tordetia.library.mapper.FilterCategoriesMapper
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.library.variations.adapter.ExerciseCollectionOverviewViewHolder
import com.tordetia.library.variations.adapter.ExerciseCollectionViewHolder
import com.tordetia.library.variations.adapter.ExerciseCollectionsAdapter
import com.tordetia.library.variations.detail.VariationDetailActivity
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.User
import com.tordetia.practice.fragment.BuildPracticeFragment
import com.tordetia.search.SearchFragment
import com.tordetia.shared.extensions.getStringRangeValue
import com.tordetia.util.ErrorHandler
import com.tordetia.util.LinearLayoutManagerWrapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The fragment passes itself to LinearLayoutManagerWrapper as its callback and removes itself in
 * onDestroyView, so onLayoutCompleted is wired only while a view exists.
 */
class VariationsFragment : BaseFragment(), LinearLayoutManagerWrapper.LayoutManagerCallback {
    @Inject
    lateinit var exerciseCollectionAdapter: ExerciseCollectionsAdapter
    @Inject
    lateinit var filterCategoriesMapper: FilterCategoriesMapper
    @Inject
    lateinit var sharedFiltersModule: SharedFiltersModule

    private var linearLayoutManagerWrapper: LinearLayoutManagerWrapper? = null
    private var hud: KProgressHUD? = null

    /**
     * True only when the fragment is built by newInstanceForChoosing. It changes what a click
     * does, which search screen opens and whether the options menu is enabled.
     */
    private var isOpenedForChoosing = false
    /**
     * Holds the delayed view-mode switches. It is cleared in onDestroy, not onDestroyView, so a
     * switch still pending could run after the view is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutIdentifier(): Int {
        return R.layout.fragment_variations
    }

    override fun getTitleId(): Int {
        return R.string.variations
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        (activity as BaseActivity).component.inject(this@VariationsFragment)
        super.onCreate(savedInstanceState)

        Log.d("VariationsFragment", "onCreate")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d("VariationsFragment", "onViewCreated")

        // Must run before the isOpenedForChoosing check below, or choosing mode would never enable
        // the menu.
        readExtras()
        setupUI()

        // Reload the data whenever the user is updated
        val intentFilter = IntentFilter().apply {
            addAction("USER_UPDATED")
        }
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, intentFilter)

        observeFilteredDataChanges()
        observeAgeRange()

        // Shown right away; it is hidden later by the filtered-data observer or by
        // onLayoutCompleted.
        showProgress(true)

        if (isOpenedForChoosing) {
            // When choosing, the options menu is enabled only for signed-in users; otherwise
            // setHasOptionsMenu is never called here.
            setHasOptionsMenu(User.isSignedIn())
        }
    }

    override fun onResume() {
        Log.d("VariationsFragment", "onResume")
        super.onResume()

        // Fetches only when the shared module has no cached collections, so returning to this
        // screen reuses the cached list instead of refetching.
        if (hasNoData()) {
            loadData()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        if (isOpenedForChoosing) {
            menu.findItem(R.id.action_select)?.isVisible = false
        }
    }

    private fun hasNoData(): Boolean {
        return sharedFiltersModule.cachedLibraryData.exerciseCollectionsData == null
    }

    private fun readExtras() {
        arguments?.let {
            isOpenedForChoosing = it.getBoolean(ARG_OPENED_FOR_CHOOSING)
        }
    }

    private fun setupUI() {
        // Starts with an empty range; observeAgeRange fills it in once the module emits a range.
        view!!.findViewById<TextView>(R.id.tv_showing_for_age_group).apply {
            text = getString(R.string.showing_variations_for_age_group, "")
        }
        // A null stored order counts as not reversed.
        view!!.findViewById<AppCompatCheckBox>(R.id.rb_az_filter).isChecked =
            sharedFiltersModule.isReversedCollectionsOrder ?: false

        setupList()
        configureSearchField()
        setOnRefreshListener()
        setOnSortingCheckboxChangeListener()
        setupViewModeRadioGroup()
        activity?.let {
            hud = KProgressHUD.create(it, KProgressHUD.Style.SPIN_INDETERMINATE)
        }
    }

    private fun setupViewModeRadioGroup() {
        view!!.findViewById<RadioGroup>(R.id.rg_view_mode).setOnCheckedChangeListener { _, checkedId ->
            val subscription = Observable.just(checkedId)
                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnError { }
                .subscribe {
                    showProgress(true)

                    when (it) {
                        R.id.rb_list_view -> setViewMode(ExercisesViewMode.LIST_VIEW)
                        R.id.rb_grid_view -> setViewMode(ExercisesViewMode.GRID_VIEW)
                    }
                }
            compositeDisposable.add(subscription)
        }
    }

    private fun setViewMode(viewMode: ExercisesViewMode) {
        // List mode adds a top padding from resources to the refresh layout; grid mode clears all
        // padding.
        if (viewMode == ExercisesViewMode.LIST_VIEW) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.srl_refresh_collection).setPadding(
                0,
                requireContext().resources.getDimensionPixelSize(R.dimen.variations_list_padding),
                0,
                0,
            )
        } else {
            view!!.findViewById<SwipeRefreshLayout>(R.id.srl_refresh_collection).setPadding(0, 0, 0, 0)
        }

        exerciseCollectionAdapter.changeViewMode(viewMode)
    }

    private fun setOnRefreshListener() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_refresh_collection)
            .setOnRefreshListener {
                // The swipe spinner is stopped at once, and the HUD shows progress for the reload
                // instead.
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_refresh_collection).isRefreshing = false
                showProgress(true)
                loadData()
            }
    }

    private fun configureSearchField() {
        // Not focusable, so a tap does not raise the keyboard here; the tap goes to
        // onSearchClicked, which opens the search screen.
        view!!.findViewById<EditText>(R.id.et_search_exercises).isFocusable = false
    }

    private fun setupList() {
        linearLayoutManagerWrapper = LinearLayoutManagerWrapper(context, this)
        exerciseCollectionAdapter.setupListener(object : ExerciseCollectionsAdapter.OnCollectionClickedListener {
            override fun onCollectionClicked(position: Int) {
                // position indexes the adapter's data list.
                val exerciseCollection: ExerciseCollection =
                    exerciseCollectionAdapter.getData()[position]

                hideKeyboard()

                if (isOpenedForChoosing) {
                    // In choosing mode the collection goes back as a fragment result under
                    // "exercise_request_key". The back stack is then popped to the
                    // BuildPracticeFragment.TAG entry; flag 0 keeps that entry itself.
                    val bundle = bundleOf(Pair("arg_exercise", exerciseCollection))
                    setFragmentResult("exercise_request_key", bundle)
                    parentFragmentManager.popBackStack(BuildPracticeFragment.TAG, 0)
                } else {
                    startActivity(
                        VariationDetailActivity.getCallingIntent(
                            requireContext(),
                            exerciseCollectionAdapter.getData()[position]
                        )
                    )
                }
            }
        })
        view!!.findViewById<RecyclerView>(R.id.rv_variations).let {
            it.layoutManager = linearLayoutManagerWrapper
            it.adapter = exerciseCollectionAdapter
        }
    }

    private fun loadData() {
        Log.e(VariationsFragment::class.java.simpleName, "loadData")
        // On error the ErrorHandler is shown. On success the result seeds the shared module, whose
        // LiveData then reaches the adapter. If both are null, nothing changes and the HUD stays
        // as it was.
        ExerciseCollection.fetchAll { result, error ->
            if (error != null) {
                ErrorHandler(context, error).handle()
            } else if (result != null) {
                sharedFiltersModule.setupInitialValueByExerciseCollections(result)
            }
        }
    }

    private fun addFragment(layoutId: Int, fragment: Fragment) {
        // Added on top of this fragment and put on the back stack, so Back returns here.
        parentFragmentManager.beginTransaction().add(layoutId, fragment).addToBackStack(null).commit()
    }

    @OnClick(R.id.filter)
    @SuppressLint("NonConstantResourceId")
    fun onFilterClicked() {
        LibraryFiltersFragment.newInstance(FilterType.EXERCISES_COLLECTION)
            .show(childFragmentManager, LibraryFiltersFragment::class.java.simpleName)
    }

    private fun observeFilteredDataChanges() {
        sharedFiltersModule.filteredExerciseCollections.observe(
            viewLifecycleOwner
        ) {
            // The HUD stays up only if the new list is non-empty, differs from the adapter's list
            // and the first row is on screen. For example, the same list emitted again or an empty
            // list dismisses it. Otherwise onLayoutCompleted hides it once row 0 is configured.
            showProgress(it.isNotEmpty() && it != exerciseCollectionAdapter.getData() && isFirstItemVisible())
            exerciseCollectionAdapter.setupData(it)
        }
    }

    private fun observeAgeRange() {
        sharedFiltersModule.ageRange.observe(viewLifecycleOwner) {
            view!!.findViewById<TextView>(R.id.tv_showing_for_age_group).apply {
                // A null range is passed as-is to the string format.
                text = getString(R.string.showing_variations_for_age_group, it?.getStringRangeValue())
            }
        }
    }

    @OnClick(R.id.et_search_exercises)
    @SuppressLint("NonConstantResourceId")
    public fun onSearchClicked() {
        if (isOpenedForChoosing) {
            // In choosing mode the search screen goes into the activity's own container, and
            // choosing variants of the search screen are used.
            addFragment(requireBaseActivity().fragmentContainer, SearchFragment.newInstanceForChoosing(FilterType.EXERCISES_COLLECTION))
        } else {
            addFragment(R.id.fragment_container, SearchFragment.newInstance(FilterType.EXERCISES_COLLECTION))
        }
    }

    private fun setOnSortingCheckboxChangeListener() {
        view!!.findViewById<AppCompatCheckBox>(R.id.rb_az_filter).setOnCheckedChangeListener { _, isChecked ->
            sharedFiltersModule.sortExerciseCollections(isChecked)
        }
    }

    private fun isFirstItemVisible(): Boolean {
        // After onDestroyView the wrapper is null, so NO_POSITION is used and the result is false.
        return (linearLayoutManagerWrapper?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION) == 0
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The wrapper and HUD belong to the view, so they are released here. The receiver is
        // unregistered only while the fragment still has a context.
        linearLayoutManagerWrapper?.removeCallback(this)
        linearLayoutManagerWrapper = null
        hud?.dismiss()
        hud = null

        if (context != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    // region Broadcast Receiver

    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Any "USER_UPDATED" broadcast refetches everything, even if cached data exists.
        override fun onReceive(context: Context?, intent: Intent?) {
            loadData()
        }
    }
        private set

    // endregion

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        // Acts only when cached data exists and row 0 is visible. Progress then follows whether
        // that row's holder is configured; for any other holder type the HUD is left unchanged.
        if (state != null && !hasNoData() && isFirstItemVisible()) {
            val holder = view?.findViewById<RecyclerView>(R.id.rv_variations)?.findViewHolderForAdapterPosition(0)

            if (holder is ExerciseCollectionOverviewViewHolder) {
                showProgress(!holder.isConfigured)
            } else if (holder is ExerciseCollectionViewHolder) {
                showProgress(!holder.isConfigured)
            }
        }
    }

    private fun showProgress(value: Boolean) {
        // Posted to the view's queue so the HUD change runs on the main thread after current work;
        // requireView throws if the view is already gone.
        requireView().post {
            if (value) {
                hud?.show()
            } else {
                hud?.dismiss()
            }
        }
    }

    // region Companion

    companion object {
        private const val ARG_OPENED_FOR_CHOOSING = "arg_open_for_choosing"

        @JvmStatic
        fun newInstance(): VariationsFragment {
            val fragment = VariationsFragment()
            // Empty arguments, so readExtras leaves isOpenedForChoosing false.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstanceForChoosing(): VariationsFragment {
            val fragment = VariationsFragment()
            fragment.arguments = bundleOf(ARG_OPENED_FOR_CHOOSING to true)
            return fragment
        }
    }

    // endregion
}
