/*
 * Shows and edits the practices of one chosen day. The date and starting list come from the
 * arguments and are kept in selectedPractices, and that same list object is handed to the adapter,
 * so later in-place changes only need notifyDataSetChanged. New practices are generated, copied or
 * built from a template at a time picked in a dialog, and every success ends in
 * addNewPracticeToList, which re-sorts and then opens the new practice. Removals arrive as
 * fragment results and updates arrive through the PracticeService listener, and both end in the
 * same asynchronous re-sort.
 */
package com.tordetia.practice.fragment.practicesList

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kaopiz.kprogresshud.KProgressHUD
import com.tordetia.R
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.practices.PracticesLibraryFragment
import com.tordetia.models.Feature
import com.tordetia.models.Practice
import com.tordetia.models.PracticeTemplate
import com.tordetia.models.Team
import com.tordetia.practice.PracticeService
import com.tordetia.practice.dialog.CreatePracticeOptionsDialog
import com.tordetia.practice.fragment.BuildPracticeFragment
import com.tordetia.practice.fragment.practicesList.adapter.PracticesListAdapter
import com.tordetia.practice.fragment.practicesList.adapter.model.AddPracticeModel
import com.tordetia.practice.fragment.practicesList.adapter.model.IPracticeItemModel
import com.tordetia.practice.sorting.SortingPracticesByDateModule
import com.tordetia.util.CalendarDayHelpers
import com.tordetia.util.ErrorHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class PracticesListFragment : BaseFragment(), CreatePracticeOptionsDialog.CreatePracticeOptionsClickListener, PracticeService.PracticeUpdateListener {

    @Inject lateinit var practiceService: PracticeService
    @Inject lateinit var practicesListAdapter: PracticesListAdapter
    /**
     * Set only from the arguments in readExtra; every picked time is applied to this day.
     */
    lateinit var selectedDate: Date
    /**
     * Shared with the adapter through submitList in loadData, so it is mutated in place and not
     * reassigned after readExtra. With the feature flag on, it also holds one AddPracticeModel
     * entry, which is not a Practice.
     */
    lateinit var selectedPractices: MutableList<IPracticeItemModel>
    @Inject lateinit var sortingPracticesByDateModule: SortingPracticesByDateModule
    /**
     * Null until onViewCreated creates it, so show and dismiss are called safely on null.
     */
    var progressHUD: KProgressHUD? = null
        private set
    private val compositeDisposable = CompositeDisposable()

    override fun getTitle(): String = CalendarDayHelpers.practiceDateString(selectedDate)
    override fun getLayoutIdentifier() = R.layout.fragment_practices_list
    override fun getTitleId() = R.string.manage_practice

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before the listener registration below, which
        // uses the injected practiceService.
        requireBaseActivity().component.inject(this)
        super.onCreate(savedInstanceState)
        practiceService.addPracticeUpdateListener(this)
        // Must come before the add below, because selectedPractices is lateinit and a fragment not
        // built by newInstance would throw on first access.
        readExtra()
        // With the flag on, the list ends with an add entry, so a list holding only
        // [AddPracticeModel] means there are no practices.
        if (Feature.enabled("practice_multiple_per_day")) selectedPractices.add(
            AddPracticeModel()
        )
    }

    override fun onDestroy() {
        practiceService.removePracticeUpdateListener(this)
        // Disposed rather than cleared, so a sort that a late answer starts after this is dropped
        // too.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    private fun readExtra() {
        arguments?.apply {
            getSerializable(ARG_CHOSEN_DATE)?.let { selectedDate = it as Date }
            // Copied into a new ArrayList so that adds and removes here leave the list stored in
            // the arguments bundle untouched.
            getSerializable(ARG_SELECTED_PRACTICES)?.let { selectedPractices = ArrayList(it as List<IPracticeItemModel>) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
        setFragmentResultListeners()
    }

    private fun setFragmentResultListeners() {
        // A result bundle without arg_practice is ignored by both listeners.
        setFragmentResultListener("exercise_removed_key") { _, bundle ->
            bundle.getSerializable("arg_practice")?.let {
                removePractice(it as Practice)
            }
        }

        setFragmentResultListener("select_practice_key") { _, bundle ->
            bundle.getSerializable("arg_practice")?.let {
                // Only the template is passed, so the type string plays no part on this path.
                showTimePickerDialog("from_template", template = it as PracticeTemplate)
            }
        }
    }

    private fun setupUI() {
        initProgressLoader()
        setupList()
        loadData()
    }

    private fun initProgressLoader() {
        progressHUD = KProgressHUD(context)
    }

    fun setupList() {
        requireView().findViewById<RecyclerView>(R.id.rv_practices_list).apply {
            adapter = practicesListAdapter
            layoutManager = LinearLayoutManager(context)
        }
        practicesListAdapter.setupListener(object: PracticesListAdapter.PracticeListListener {
            override fun onAddNewPracticeClicked() {
                showCreatePracticeOptionsDialog()
            }

            override fun onPracticeClicked(practice: Practice) {
                navigateToPractice(practice)
            }
        })
    }

    private fun showCreatePracticeOptionsDialog() {
        // This fragment is the dialog's click listener, so the three on...Clicked overrides below
        // receive the user's choice.
        with(CreatePracticeOptionsDialog.newInstance()) {
            setPracticeActionsListener(this@PracticesListFragment)
            show(this@PracticesListFragment.parentFragmentManager, null)
        }
    }

    override fun onGeneratePracticeClicked() {
        showTimePickerDialog("generate")
    }

    override fun onCreateFromScratchClicked() {
        showTimePickerDialog("manual")
    }

    override fun onCreateFromSavedPracticeClicked() {
        requireNavigation().replaceFragmentWithSlideAnim(PracticesLibraryFragment.newInstance(true), null)
    }

    /**
     * Picks one of three creation paths once a time is set: a template takes priority over
     * practiceToCopy, and type is only used when neither is given.
     */
    private fun showTimePickerDialog(type: String, practiceToCopy: Practice? = null, template: PracticeTemplate? = null) {
        val onTimeSetListener = TimePickerDialog.OnTimeSetListener { _: TimePicker?, hour: Int, min: Int ->
            template?.apply {
                generatePracticeFromTemplate(this, hour, min)
            } ?: run {
                if (practiceToCopy == null) {
                    generatePractice(type, hour, min)
                } else {
                    copyPractice(practiceToCopy, hour, min)
                }
            }
        }
        // Opens at 00:00 in 24-hour mode; only the set listener is given, so cancelling the dialog
        // creates nothing.
        TimePickerDialog(context, onTimeSetListener, 0, 0, true).show()
    }

    /**
     * Same merge of time into selectedDate as obtainPracticeDate, but formatted as the string the
     * template call takes.
     */
    private fun obtainPracticeTemplateDate(hour: Int, min: Int): String {
        val c = Calendar.getInstance()
        c.time = selectedDate
        c[Calendar.HOUR_OF_DAY] = hour
        c[Calendar.MINUTE] = min

        return CalendarDayHelpers.practiceTemplateDateString(c.time)
    }

    /**
     * Keeps the day of selectedDate and replaces only hour and minute, while seconds and
     * milliseconds stay as in selectedDate. For example, a selectedDate at 00:00 with 18 and 30
     * gives 18:30 of that day.
     */
    private fun obtainPracticeDate(hour: Int, min: Int): Date {
        val c = Calendar.getInstance()
        c.time = selectedDate
        c[Calendar.HOUR_OF_DAY] = hour
        c[Calendar.MINUTE] = min

        return c.time
    }

    private fun copyPractice(practice: Practice, hour: Int, min: Int) {
        progressHUD?.show()
        Practice.copy(Team.getCurrentId(), obtainPracticeDate(hour, min), practice.id) { copiedPractice, error ->
            progressHUD?.dismiss()

            // The HUD is dismissed before this branch, so it closes on both error and success.
            error?.let {
                ErrorHandler(context, it).handle()
            } ?: run {
                addNewPracticeToList(copiedPractice)
            }
        }
    }

    private fun generatePracticeFromTemplate(template: PracticeTemplate, hour: Int, min: Int) {
        progressHUD?.show()
        // Unlike the other two paths, this one sends a formatted date string instead of a Date.
        PracticeTemplate.generatePracticeFromTemplate(template.id.toInt(), obtainPracticeTemplateDate(hour, min)) { practice, error ->
            progressHUD?.dismiss()

            error?.let {
                ErrorHandler(context, it).handle()
            } ?: run {
                addNewPracticeToList(practice)
            }
        }
    }

    private fun generatePractice(type: String, hour: Int, min: Int) {
        progressHUD?.show()
        // type is "generate" or "manual", as passed from the dialog callbacks.
        Practice.generate(Team.getCurrentId(), obtainPracticeDate(hour, min), type) { practice, error ->
            progressHUD?.dismiss()

            error?.let {
                ErrorHandler(context, it).handle()
            } ?: run {
                addNewPracticeToList(practice)
            }
        }
    }

    /**
     * The service is updated first, then the local list. The practice is handed to sortPractices
     * so that it is opened only after the sorted list is in place.
     */
    private fun addNewPracticeToList(practice: Practice) {
        practiceService.addPractice(practice)
        selectedPractices.add(practice)
        sortPractices(practice)
    }

    /**
     * Sorts off the main thread and applies the result on it. The result replaces the contents of
     * selectedPractices rather than the reference, so the adapter keeps the same list object, and
     * with the flag on an add entry is appended last.
     */
    private fun sortPractices(openPractice: Practice? = null) {
        compositeDisposable.add(sortingPracticesByDateModule.sortPracticesByDate(selectedPractices)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { sortedList ->
                    val list = ArrayList<IPracticeItemModel>(sortedList)
                    if (Feature.enabled("practice_multiple_per_day")) list.add(AddPracticeModel())
                    selectedPractices.clear()
                    selectedPractices.addAll(list)
                    practicesListAdapter.notifyDataSetChanged()
                    openPractice?.apply {
                        navigateToPractice(openPractice)
                    }
                    // Guarded by isAdded because requireView inside would throw once the fragment
                    // is detached.
                    if (isAdded) changeEmptyPracticesLayoutVisibility()
                },
                {
                    // sorting errors are ignored
                }
            ))
    }

    /**
     * When no Practice is left, the host activity is closed instead of re-sorting. The add entry
     * alone does not count, since checkIfContainsPractices only looks at Practice items.
     */
    private fun removePractice(practice: Practice) {
        practiceService.removePractice(practice)
        selectedPractices.remove(practice)
        if (!checkIfContainsPractices(selectedPractices)) {
            requireBaseActivity().finish()
            return
        }
        sortPractices()
    }

    private fun navigateToPractice(practice: Practice) {
        requireNavigation().replaceFragmentWithSlideAnim(
            BuildPracticeFragment.newInstanceAsMultiplePractice(practice),
            BuildPracticeFragment.TAG
        )
    }

    private fun loadData() {
        // Hands over the list object itself; the sort that follows rewrites it in place and
        // notifies the adapter.
        practicesListAdapter.submitList(selectedPractices)
        sortPractices()
        // Runs at once on the unsorted list, and again after each sort while the fragment is
        // added.
        changeEmptyPracticesLayoutVisibility()
    }

    private fun changeEmptyPracticesLayoutVisibility() {
        requireView().findViewById<LinearLayout>(R.id.ll_empty_practices).apply {
            // With the flag on, a size below 2 means only the add entry or nothing is present; for
            // example, [AddPracticeModel] gives VISIBLE. With the flag off, the layout is always
            // hidden.
            this.visibility =
                if (selectedPractices.size < 2 && Feature.enabled("practice_multiple_per_day")) View.VISIBLE
                else View.GONE
        }
    }

    private fun checkIfContainsPractices(list: List<IPracticeItemModel>): Boolean {
        val filteredList = list.filterIsInstance(Practice::class.java)
        return filteredList.isNotEmpty()
    }

    companion object {

        private const val ARG_CHOSEN_DATE = "arg_practice_date"
        private const val ARG_SELECTED_PRACTICES = "arg_practices_list"
        @JvmStatic
        val TAG = PracticesListFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(date: Date, practicesList: List<Practice>): PracticesListFragment {
            return PracticesListFragment()
                .apply {
                    arguments = Bundle().apply {
                        putSerializable(ARG_CHOSEN_DATE, date)
                        // The cast throws ClassCastException if the given List implementation is
                        // not Serializable; readExtra later copies it into an ArrayList.
                        putSerializable(ARG_SELECTED_PRACTICES, practicesList as Serializable)
                    }
                }
        }

    }

    /**
     * Only a practice already in the list is replaced, matched by id at its first occurrence, and
     * then the list is re-sorted. A null or unknown practice is ignored.
     */
    override fun onPracticeUpdated(practice: Practice?) {
        practice?.apply {
            val index = selectedPractices.indexOfFirst { it is Practice && it.id == practice.id }

            if (index >= 0) {
                selectedPractices[index] = practice
                sortPractices()
            }
        }
    }
}
