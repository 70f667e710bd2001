/*
 * Shows the practice-template library as a swipe-to-refresh list, with an age-range label, a
 * linear/grid toggle, sorting, a filter dialog and a search entry. The view model fetches
 * templates and stores them in the shared filters module. The fragment watches that module's
 * filteredPractices to fill the adapter, and it watches the view model's progress and error events
 * to drive the spinner and messages. Created with the choosing flag, a tapped template is sent
 * back as a fragment result and the back stack is popped. Injection must come first in onCreate,
 * since building the view model and reading the arguments both use injected fields.
 */
package com.tordetia.library.practices

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.tordetia.R
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.filters.FilterType
import com.tordetia.library.filters.LibraryFiltersFragment
import com.tordetia.library.practices.adapter.OnChooseTemplateListener
import com.tordetia.library.practices.adapter.PracticeTemplatesSectionAdapter
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.models.PracticeTemplate
import com.tordetia.search.SearchFragment
import com.tordetia.shared.extensions.getStringRangeValue
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PracticesLibraryFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    OnChooseTemplateListener {

    companion object {

        ///true block to open library for selecting when passing required argument
        private const val ARG_OPENED_FOR_CHOOSING = "arg_open_for_choosing"

        @JvmStatic
        fun newInstance() = PracticesLibraryFragment().apply {
            // An empty Bundle still lets readExtras run, and the flag falls back to false, so this
            // opens the library for browsing, not choosing.
            arguments = Bundle()
        }

        fun newInstance(shouldOpenForChooseTemplate: Boolean) = PracticesLibraryFragment().apply {
            arguments = Bundle().apply {
                this.putBoolean(ARG_OPENED_FOR_CHOOSING, shouldOpenForChooseTemplate)
            }
        }
    }

    val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var practicesTemplateAdapter: PracticeTemplatesSectionAdapter

    @Inject
    lateinit var sharedFiltersModule: SharedFiltersModule

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: PracticesLibraryViewModel

    private var isOpenedForChoosing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the two lines below. The factory and the adapter are lateinit fields,
        // and reading them before injection throws UninitializedPropertyAccessException.
        requireBaseActivity().component.inject(this)
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(PracticesLibraryViewModel::class.java)
        readExtras()
    }

    /** Check if PracticesLibraryFragment opened for choosing a template */
    private fun readExtras() {
        arguments?.let { extras ->
            isOpenedForChoosing = extras.getBoolean(ARG_OPENED_FOR_CHOOSING, false)
            if (isOpenedForChoosing) {
                // Only in choosing mode is this fragment set as the adapter's listener, so
                // onPracticeTemplateChoosen can only fire when a caller asked for a template.
                practicesTemplateAdapter.setChooseTemplateListener(this)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Templates are fetched only when the shared module has no cached practice data, so coming
        // back to this screen reuses the cache. Pull-to-refresh still fetches through onRefresh.
        if (sharedFiltersModule.cachedLibraryData.practiceTemplatesData == null) {
            viewModel.fetchPracticeTemplates()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // All observers use viewLifecycleOwner, so they are detached when the view is destroyed
        // and are not doubled when the view is recreated.
        observeFilteredDataChanges()
        observeAgeRange()
        observeProgressChanges()
        observeErrors()
    }

    ////////////////////////////////ANDROID///////////////////////////////

    private fun setupUI() {
        setupRecyclerView()
        setupViewModeRadioGroup()
        setupOnRefreshListener()
        configureSearchField()
    }

    private fun setupOnRefreshListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_practices)
            .setOnRefreshListener(this)
    }

    /**
     * Target of this method is disable edit of search edit text and activate just clicking on it.
     * */
    fun configureSearchField() {
        requireView().findViewById<EditText>(R.id.et_search_exercises)
            .isFocusable = false
    }

    private fun observeProgressChanges() {
        viewModel.progressEvent.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_practices).isRefreshing =
                it
        })
    }

    private fun observeErrors() {
        viewModel.errorEvent.observe(viewLifecycleOwner, Observer {
            showMessage(it.localizedMessage.orEmpty())
        })
    }

    private fun observeFilteredDataChanges() {
        sharedFiltersModule.filteredPractices.observe(viewLifecycleOwner, Observer {
            // The spinner is also stopped here, so any new filtered list, including one that comes
            // from sorting or filtering, ends the refresh state.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_practices).isRefreshing =
                false
            practicesTemplateAdapter.setupData(it)
        })
    }

    private fun observeAgeRange() {
        sharedFiltersModule.ageRange.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tv_showing_for_age_group).text = getString(
                R.string.showing_practices_for_age_group,
                it?.getStringRangeValue()
            )
        })
    }

    private fun setupViewModeRadioGroup() {
        requireView().findViewById<RadioGroup>(R.id.rg_view_mode)
            .setOnCheckedChangeListener { _, checkedId ->
                val switchSectionLayoutSubscriber = Observable.just(checkedId)
                    .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe({
                        when (it) {
                            R.id.rb_orientation_linear -> {
                                practicesTemplateAdapter.changeViewMode(PracticeTemplatesSectionAdapter.ViewMode.LINEAR)
                            }

                            R.id.rb_orientation_grid -> {
                                practicesTemplateAdapter.changeViewMode(PracticeTemplatesSectionAdapter.ViewMode.GRID)
                            }
                        }
                    }, {

                    })
                // Each check change adds a new disposable. All of them are cleared in onDestroy,
                // which cancels a switch that is still waiting if the fragment goes away first.
                compositeDisposable.add(switchSectionLayoutSubscriber)
            }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_practices_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = practicesTemplateAdapter
        }
    }

    override fun onRefresh() {
        // Unlike onStart, this fetch ignores the cache, so a manual refresh always reloads from
        // the use case.
        viewModel.fetchPracticeTemplates()
    }

    ////////////////////////////USER ACTIONS////////////////////////////

    fun addFragment(container: Int, fragment: Fragment) {
        // Adding to the back stack lets Back return to the library. It is also what popBackStack
        // in onPracticeTemplateChoosen undoes.
        parentFragmentManager.beginTransaction().add(container, fragment).addToBackStack(null)
            .commit()
    }

    @OnCheckedChanged(R.id.sorting_method)
    fun onSortingMethodChanged(_checkBox: AppCompatCheckBox, checked: Boolean) {
        // Sorting is delayed by the same 300 ms on the main thread. The checked state picks the
        // sort in the shared module, and errors are ignored.
        val sortingSubscriber = Observable.just(checked)
            .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe({
                sharedFiltersModule.sortPractices(it)
            }, {

            })
        compositeDisposable.add(sortingSubscriber)
    }

    @OnClick(R.id.filter)
    fun onFilterClicked() = LibraryFiltersFragment.newInstance(FilterType.PRACTICE)
        .show(parentFragmentManager, LibraryFiltersFragment::class.java.simpleName)

    @OnClick(R.id.et_search_exercises)
    fun onSearchExercisesClicked() {
        // In choosing mode, search opens in the activity's main container in its choosing variant.
        // Otherwise it is added inside the library's own container.
        if (isOpenedForChoosing) {
            addFragment(
                requireBaseActivity().getFragmentContainer(),
                SearchFragment.newInstanceForChoosing(FilterType.PRACTICE)
            )
        } else {
            addFragment(
                R.id.fl_library_container,
                SearchFragment.newInstance(FilterType.PRACTICE)
            )
        }
    }

    override fun onDestroy() {
        // clear disposes pending delayed subscriptions but leaves the container usable.
        compositeDisposable.clear()
        super.onDestroy()
    }

    //////////////////CHOOSING TEMPLATE WITH RESULT READY////////////////////////////////////
    override fun onPracticeTemplateChoosen(_template: PracticeTemplate) {
        // The caller must listen for "select_practice_key" and read the template under
        // "arg_practice". Popping the back stack then returns to that caller.
        setFragmentResult("select_practice_key",
            Bundle().apply {
                putSerializable("arg_practice", _template)
            })
        parentFragmentManager.popBackStack()
    }

    override fun getLayoutIdentifier() = R.layout.fragment_practices_library

    override fun getTitleId() = R.string.manage_practice
}
