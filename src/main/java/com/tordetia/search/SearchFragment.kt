/*
 * Searches the library for one kind of item (exercises, exercise collections or practice
 * templates), chosen by the fragment arguments. Depending on a flag, a picked result either opens
 * its detail screen or is returned to the calling screen. onViewCreated reads the arguments first,
 * then wires the three adapters and attaches just the one that matches filterType. Each text
 * change runs a search through the injected module and pushes its results into that adapter on the
 * main thread. compositeDisposable is shared by the three search methods and onDestroyView.
 */
package com.tordetia.search

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnTextChanged
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.exercise.ExerciseSectionAdapter
import com.tordetia.library.exercise.ExercisesViewMode
import com.tordetia.library.filters.FilterType
import com.tordetia.library.practices.adapter.OnChooseTemplateListener
import com.tordetia.library.practices.adapter.PracticeTemplatesSectionAdapter
import com.tordetia.library.shared.SearchLibraryModule
import com.tordetia.library.variations.adapter.ExerciseCollectionsAdapter
import com.tordetia.library.variations.adapter.model.IExerciseCollectionModel
import com.tordetia.library.variations.detail.VariationDetailActivity
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.PracticeTemplate
import com.tordetia.practice.fragment.BuildPracticeFragment
import com.tordetia.practice.fragment.practicesList.PracticesListFragment
import com.tordetia.util.LinearLayoutManagerWrapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

class SearchFragment : BaseFragment() {

    @Inject
    lateinit var searchLibraryModule: SearchLibraryModule

    @Inject
    lateinit var exerciseCollectionAdapter: ExerciseCollectionsAdapter

    @Inject
    lateinit var exerciseSectionAdapter: ExerciseSectionAdapter

    @Inject
    lateinit var practiceTemplatesSectionAdapter: PracticeTemplatesSectionAdapter

    /**
     * Set only from the arguments; setupRecyclerView and onSearchQueryChanged read it, so reading
     * it while unset throws UninitializedPropertyAccessException. Create the fragment through
     * newInstance or newInstanceForChoosing.
     */
    lateinit var filterType: FilterType
    /**
     * When true, picks return a result through setFragmentResult and pop the back stack instead of
     * opening details.
     */
    private var isOpenedForChoosing = false
    /**
     * clear() is used instead of dispose() because a cleared container still accepts later
     * additions, so searches typed afterwards can still be tracked.
     */
    val compositeDisposable = CompositeDisposable()

    override fun getLayoutIdentifier(): Int {
        return R.layout.fragment_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity as BaseActivity).component.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun getTitleId(): Int {
        return R.string.search
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupUI, because initAdapter reads isOpenedForChoosing and
        // setupRecyclerView reads filterType.
        readExtras()
        setupUI()
    }

    private fun readExtras() {
        arguments?.let {
            // The Serializable stored by the factories is cast back to FilterType; if the key is
            // missing, filterType stays uninitialised.
            it.getSerializable(ARG_FILTER_TYPE)?.let { filterType -> this.filterType = filterType as FilterType }
            isOpenedForChoosing = it.getBoolean("arg_open_for_choosing", false)
        }
    }

    private fun setupUI() {
        initAdapter()
        setupRecyclerView()
        // Focusing the query field and showing the keyboard lets the user type as soon as the
        // screen opens.
        requireView().findViewById<EditText>(R.id.et_search_exercises).requestFocus()
        showKeyboard()
    }

    private fun initAdapter() {
        exerciseSectionAdapter = ExerciseSectionAdapter()
        // In list mode exercises appear as rows, matching the linear layout manager set in
        // setupRecyclerView.
        exerciseSectionAdapter.changeViewMode(ExercisesViewMode.LIST_VIEW)
        if (isOpenedForChoosing) {
            exerciseSectionAdapter.setupExerciseChooseListener { exercise -> onExerciseChosen(exercise) }
        }
        exerciseCollectionAdapter.setupListener(object : ExerciseCollectionsAdapter.OnCollectionClickedListener {
            override fun onCollectionClicked(position: Int) {
                // The position indexes the adapter's current data, and the cast requires that item
                // to be an ExerciseCollection, or it throws ClassCastException.
                val collection = exerciseCollectionAdapter.getData()[position] as ExerciseCollection
                if (isOpenedForChoosing) {
                    onExerciseChosen(collection)
                } else {
                    // context!! throws if the fragment is no longer attached when the click
                    // arrives.
                    startActivity(VariationDetailActivity.getCallingIntent(context!!, collection))
                }
            }
        })

        practiceTemplatesSectionAdapter.changeViewMode(PracticeTemplatesSectionAdapter.ViewMode.LINEAR)
        if (isOpenedForChoosing) {
            practiceTemplatesSectionAdapter.setChooseTemplateListener(object : OnChooseTemplateListener {
                override fun onPracticeTemplateChoosen(_template: PracticeTemplate) {
                    val bundle = Bundle()
                    bundle.putSerializable("arg_practice", _template)
                    // The caller listens on "select_practice_key" and reads the template under
                    // "arg_practice".
                    setFragmentResult("select_practice_key", bundle)
                    // With flags 0 the pop stops at the PracticesListFragment entry and leaves
                    // that entry on the stack, so the listener there gets the result.
                    parentFragmentManager.popBackStackImmediate(PracticesListFragment.TAG, 0)
                }
            })
        }
    }

    private fun onExerciseChosen(model: IExerciseCollectionModel) {
        // Both single exercises and collections arrive here as IExerciseCollectionModel under
        // "arg_exercise".
        setFragmentResult("exercise_request_key", bundleOf("arg_exercise" to model))
        // Pops back to the BuildPracticeFragment entry and keeps it, so that entry receives the
        // result.
        parentFragmentManager.popBackStackImmediate(BuildPracticeFragment.TAG, 0)
    }

    private fun setupRecyclerView() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_search_results)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManagerWrapper(recyclerView.context)
            // Only the adapter for the current filterType is attached, so only that adapter's data
            // is visible even though all three are set up.
            recyclerView.adapter = when (filterType) {
                FilterType.EXERCISES_COLLECTION -> {
                    // Fixed size is set only for the collection list.
                    recyclerView.setHasFixedSize(true)
                    exerciseCollectionAdapter
                }
                FilterType.EXERCISES -> {
                    exerciseSectionAdapter
                }
                FilterType.PRACTICE -> {
                    practiceTemplatesSectionAdapter
                }
            }
        }
    }

        /**
         * Each text change cancels the searches still running and starts a new subscription, so
         * only the latest text's results reach the list.
         */
        @OnTextChanged
        fun onSearchQueryChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            compositeDisposable.clear()
            when (filterType) {
                FilterType.EXERCISES -> searchExercises(text.toString())
                FilterType.EXERCISES_COLLECTION -> searchExerciseCollections(text.toString())
                FilterType.PRACTICE -> searchPractices(text.toString())
                else -> {}
            }
        }

    private fun searchExercises(s: String) {
        // Results are observed on the main thread because setData touches the RecyclerView. The
        // error consumer is empty, so a failed search leaves the previous results on screen.
        val disposable = searchLibraryModule.searchExercises(s)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list: List<Exercise> -> exerciseSectionAdapter.setData(list, view?.findViewById(R.id.rv_search_results), false) }) { }
        compositeDisposable.add(disposable)
    }

    private fun searchExerciseCollections(s: String) {
        val disposable = searchLibraryModule.searchExerciseCollections(s)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list: List<ExerciseCollection>? -> exerciseCollectionAdapter.setupData(list) }) { }
        compositeDisposable.add(disposable)
    }

    private fun searchPractices(s: String) {
        val disposable = searchLibraryModule.searchPractices(s)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ practiceTemplatesSectionAdapter.setupData(it) }) { }
        compositeDisposable.add(disposable)
    }

    // Hide the activity's navigation while the search screen is shown
    override fun onStart() {
        super.onStart()
        activity?.findViewById<View>(R.id.main_bottom_navigation)?.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        // Restores the bottom navigation that onStart hid, so screens shown after this one have it
        // again.
        activity?.findViewById<View>(R.id.main_bottom_navigation)?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Runs before super so that no search result can reach adapters tied to a destroyed view.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    companion object {
        /**
         * The same key is read back in readExtras.
         */
        val ARG_FILTER_TYPE = "arg_filter_type"

        @JvmStatic
        fun newInstance(filterType: FilterType): SearchFragment {
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_FILTER_TYPE, filterType)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstanceForChoosing(filterType: FilterType): SearchFragment {
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_FILTER_TYPE, filterType)
            // This flag is the only difference from newInstance; it turns on choosing mode in
            // readExtras.
            bundle.putBoolean("arg_open_for_choosing", true)
            fragment.arguments = bundle
            return fragment
        }
    }
}
