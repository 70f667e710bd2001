/*
 * Lets the user rework the exercises of one practice, shown in a ViewPager where exercise slot n
 * sits on page n+1 and page 0 carries the comments link. Edits arrive through
 * PracticeEditListener: choosing a slot opens the library picker, whose answer comes back as the
 * "exercise_request_key" fragment result; removing a slot writes an empty ExercisePractice; undo
 * restores the latest snapshot. Before each exchange or removal, the slot's current exercise is
 * pushed onto a per-slot stack in lastPracticeChanges, which is kept across recreation through the
 * saved state. Changes are persisted with Practice.update, and for a template-based practice the
 * template list changes only after the user confirms. Updates pushed by PracticeService replace
 * the practice and refresh the screen through a main-thread handler.
 */
package com.tordetia.practice.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.kaopiz.kprogresshud.KProgressHUD
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.exercise.LibraryExerciseFragment
import com.tordetia.library.shared.LibraryCategoryChoosingMode
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.ExercisePractice
import com.tordetia.models.Feature
import com.tordetia.models.Practice
import com.tordetia.practice.PracticeCommentActivity
import com.tordetia.practice.PracticePagerAdapter
import com.tordetia.practice.PracticeService
import com.tordetia.practice.dialog.PracticeActionsBottomSheetDialog
import com.tordetia.practice.dialog.PracticeActionsListener
import com.tordetia.practice.fragment.savePractice.SavePracticeFragment
import com.tordetia.util.CalendarDayHelpers
import com.tordetia.util.ErrorHandler
import com.tordetia.util.PracticeExerciseIndicator
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_build_practice.*
import org.greenrobot.eventbus.EventBus

/**
 * It passes itself twice to PracticePagerAdapter, so the pages reach the edit callbacks and
 * fetchChangeKindIfAny through this fragment.
 */
class BuildPracticeFragment : BaseFragment(),
    PracticeEditListener, PracticeExerciseChangeFetcher, PracticeActionsListener, PracticeService.PracticeUpdateListener {

    @Inject
    lateinit var eventBus: EventBus
    /**
     * Set from the "arg_practice" argument and from onPracticeUpdated; both factory methods put
     * that argument, and reading the field before it is set throws.
     */
    lateinit var practice: Practice
    @Inject
    lateinit var practiceService: PracticeService
    /**
     * Slot that picker results, removals and undo act on; it starts at 0 and is changed only by
     * onEditExercise, onRemoveExercise and onUndo.
     */
    private var currentEditablePosition = 0
    lateinit var practicePagerAdapter: PracticePagerAdapter
    /**
     * Undo stacks keyed by slot index, each entry holding the exercise the slot had before a
     * change and the kind of that change, newest last. Example: exchanging slot 2 twice leaves two
     * entries under key 2, and two undos restore them in reverse order.
     */
    private val lastPracticeChanges = mutableMapOf<Int, MutableList<PracticeChange>>()
    /**
     * True only when built by newInstanceAsMultiplePractice; it picks the date format and what a
     * successful cancel does.
     */
    private var isMultiplePractice: Boolean = false
    private val updateUIHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as BaseActivity).component.inject(this)
        // Registered here and removed in onDestroy, so service updates can arrive while no view
        // exists.
        practiceService.addPracticeUpdateListener(this)
        readExtra()
        // Runs after readExtra and restores the undo stacks only when the fragment is being
        // recreated.
        readSavedState(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        practiceService.removePracticeUpdateListener(this)
        // Ends a refresh still waiting for the fragment to be added again.
        updateUIHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun readExtra() {
        arguments?.let {
            (it.getSerializable("arg_practice") as Practice?)?.let { practice ->
                this.practice = practice
            }
            isMultiplePractice = it.getBoolean("arg_is_multiple_practices", false)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun readSavedState(savedInstanceState: Bundle?) {
        // On a first creation the bundle is null and the map stays empty.
        savedInstanceState?.let {
            val lastPracticeChanges =
                it.getSerializable("arg_saved_changes") as HashMap<Int, MutableList<PracticeChange>>?
            this.lastPracticeChanges.clear()
            if (lastPracticeChanges != null) {
                this.lastPracticeChanges.putAll(lastPracticeChanges)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering again for the same key replaces the earlier listener, so each new view keeps
        // a single one.
        setupOnExerciseResultListener()
        setupUI()
    }

    private fun setupUI() {
        if (isAdded) {
            // The adapter builds its pages from the practice held now; later changes reach it
            // through updatePractice in updateUIInternal.
            practicePagerAdapter = PracticePagerAdapter(this, this,
                childFragmentManager, practice)

            view_pager.adapter = practicePagerAdapter

            view_pager.setOnTouchListener(null)

            // Configure indicator
            indicator.setupIndicatorOrientation(PracticeExerciseIndicator.PracticeIndicatorOrientation.VERTICAL)
            indicator.setViewPager(view_pager)

            setupPracticeDate()

            // Zero shows the no-comments text; otherwise the plural string gets the count twice,
            // once to pick the form and once to fill it, so 3 reads as the plural with 3.
            if (practice.commentsCount == 0) {
                tv_comments.text = resources.getString(R.string.no_comments_message)
            } else {
                tv_comments.text =
                    resources.getQuantityString(R.plurals.comments_title, practice.commentsCount, practice.commentsCount)
            }

            setPageChangeListener()
        }
    }

    /**
     * Dropping pending callbacks first keeps at most one refresh queued. While the fragment is not
     * added it checks again every 250 ms until it is, and onDestroy ends that loop.
     */
    private fun updateUI() {
        updateUIHandler.removeCallbacksAndMessages(null)

        if (isAdded) {
            // Posting runs the refresh on the main thread, whatever thread the service update came
            // on.
            updateUIHandler.post { updateUIInternal() }
        } else {
            updateUIHandler.postDelayed(this::updateUI, 250)
        }
    }

    private fun updateUIInternal() {
        // Relies on setupUI having created practicePagerAdapter.
        practicePagerAdapter.updatePractice(practice)
        setupPracticeDate()

        if (practice.commentsCount == 0) {
            tv_comments.text = resources.getString(R.string.no_comments_message)
        } else {
            tv_comments.text =
                resources.getQuantityString(R.plurals.comments_title, practice.commentsCount, practice.commentsCount)
        }
    }

    private fun setupPracticeDate() {
        // The multiple-practice flow shows the time of practice.date; a single practice shows its
        // scheduledAt as a date string.
        tv_practice_date.text = if (isMultiplePractice) {
            CalendarDayHelpers.timeString(practice.date)
        } else {
            CalendarDayHelpers.practiceDateString(practice.scheduledAt)
        }
    }

    private fun setPageChangeListener() {
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The comments link shows only on page 0; INVISIBLE keeps its layout space on the
                // exercise pages.
                when (position) {
                    0 -> tv_comments.visibility = View.VISIBLE
                    else -> tv_comments.visibility = View.INVISIBLE
                }
            }

        })
    }

    private fun setupOnExerciseResultListener() {
        // An Exercise fills exercise and an ExerciseCollection fills exerciseCollection; any other
        // non-null value still leads to an empty ExercisePractice recorded as an exchange.
        setFragmentResultListener("exercise_request_key") { _, bundle ->
            val result = bundle.getSerializable("arg_exercise")
            if (result != null) {
                val practice = ExercisePractice()
                if (result is Exercise) {
                    practice.exercise = result
                } else if (result is ExerciseCollection) {
                    practice.exerciseCollection = result
                }
                // The snapshot is taken before updatePractice replaces the slot, so the stack
                // holds the exercise being replaced.
                saveExerciseSnapshot(PracticeChangeKind.EXCHANGE)
                updatePractice(practice)
            }
        }
    }

    private fun saveExerciseSnapshot(newPracticeChangeKind: PracticeChangeKind) {
        // Uses the practice's own list when it has one, else the template's list; an index outside
        // the list throws.
        val exercise = if (practice.exercisePractices != null)
            practice.exercisePractices!![currentEditablePosition]
        else
            practice.practiceTemplate.exercisePractices!![currentEditablePosition]

        val practiceChanges = lastPracticeChanges[currentEditablePosition] ?: mutableListOf()
        practiceChanges.add(PracticeChange(exercise, newPracticeChangeKind))
        lastPracticeChanges[currentEditablePosition] = practiceChanges
    }

    private fun updatePractice(practice: ExercisePractice) {
        // first check if this is changes appled to practice or template
        if (this.practice.exercisePractices != null) {
            this.practice.exercisePractices!![currentEditablePosition] = practice
            proceedToUpdatePractice(practice)
        } else {
            // For a template-based practice, the user is asked to confirm first. Only on "yes" is
            // the template's list changed, the change saved and the saved practice passed to
            // practiceService.
            createLoseConnectionTemplateDialog(practice)
        }
    }

    /**
     * Cancelling the dialog by back press or outside tap counts as declining.
     */
    private fun createLoseConnectionTemplateDialog(practice: ExercisePractice) {
        // Declining drops the undo snapshot that was just taken of the slot's current exercise.
        val current = this.practice.practiceTemplate.exercisePractices!![currentEditablePosition]
        // The identity check drops the newest entry only when it still holds the very object now
        // in the slot.
        val decline = {
            val changes = lastPracticeChanges[currentEditablePosition]
            if (changes != null && changes.lastOrNull()?.exercise === current) changes.removeLast()
        }
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage(R.string.editing_pre_made_practice_warning)
            .setPositiveButton(R.string.yes_) { _, _ ->
                this.practice.practiceTemplate.exercisePractices!![currentEditablePosition] = practice
                proceedToUpdatePractice(practice, updateTemplate = true)
            }
            .setNegativeButton(R.string.no_) { _, _ -> decline() }
            .setOnCancelListener { decline() }
            .create()
        dialog.show()
    }

    private fun proceedToUpdatePractice(practice: ExercisePractice, updateTemplate: Boolean = false) {
        // Slot n lives on page n+1. The page is looked up before the update starts, so the
        // callback updates the slot that was edited even if currentEditablePosition changes
        // meanwhile.
        val exerciseFragment = practicePagerAdapter
            .instantiateItem(view_pager, currentEditablePosition + 1) as PracticeExerciseFragmentNew
        // Passes null for the time argument that updatePracticeTime fills with the new start.
        this.practice.update({ persistedPractice, error ->
            when (error) {
                null -> {
                    // A screen left meanwhile has no pages to update; a new view builds them from
                    // the practice.
                    if (view != null) {
                        exerciseFragment.updateExercisePractice(practice)
                        practicePagerAdapter.notifyDataSetChanged()
                    }
                    // Only the confirmed template path hands the persisted practice to
                    // practiceService.
                    if (updateTemplate && persistedPractice != null) {
                        practiceService.updatePractice(persistedPractice)
                    }
                }
                else -> {
                    ErrorHandler(context, error).handle()
                }
            }
        }, null)
    }

    @OnClick(R.id.tv_comments)
    fun showComments() {
        // Opens the comments screen for the practice held at the time of the tap.
        startActivity(PracticeCommentActivity.getCallingIntent(requireContext(), practice))
    }

    private fun showTimePickerDialog() {
        // The picker opens at 00:00 in 24-hour mode; the chosen time is merged into the practice
        // date by obtainPracticeDate.
        val timePickerDialog = TimePickerDialog(
            context,
            { _, hourOfDay, minute ->
                updatePracticeTime(obtainPracticeDate(hourOfDay, minute))
            },
            0, 0, true
        )
        timePickerDialog.show()
    }

    /**
     * Keeps the day and seconds of practice.date and replaces only hour and minute. Example: a
     * practice at 09:15 with 18:30 picked becomes 18:30 on the same day.
     */
    private fun obtainPracticeDate(hourOfDay: Int, minute: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = practice.date
        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
        calendar[Calendar.MINUTE] = minute
        return calendar.time
    }

    private fun updatePracticeTime(startedAt: Date) {
        // On success scheduledAt takes the returned date; the date label is redrawn only while a
        // view exists.
        practice.update({ updatedPractice, error ->
            when (error) {
                null -> {
                    practice.setScheduledAt(updatedPractice.date)
                    if (view != null) setupPracticeDate()
                }
                else -> {
                    ErrorHandler(context, error).handle()
                }
            }
        }, startedAt)
    }

    fun cancelPractice() {
        // Asks first; "keep it" closes the dialog without doing anything.
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.cancel_practice)
            .setMessage(R.string.cancel_practice_confirmation)
            .setPositiveButton(R.string.cancel_practice) { _, _ ->
                val hud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show()

                practice.cancel { _, error ->
                    hud.dismiss()
                    // On failure the HUD is closed and the error shown, and the screen stays open.
                    if (error != null) return@cancel ErrorHandler(context, error).handle()
                    // The activity's result carries the practice id. A single practice ends the
                    // activity; in the multiple-practice flow, the caller is told through the
                    // "exercise_removed_key" fragment result and this screen is popped.
                    val intent = Intent().apply {
                        putExtra("RESULT_PRACTICE_ID", practice.id)
                    }
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    if (!isMultiplePractice) {
                        requireActivity().finish()
                    } else {
                        val bundle = Bundle().apply {
                            putSerializable("arg_practice", practice)
                        }
                        setFragmentResult("exercise_removed_key", bundle)
                        requireNavigation().pop()
                    }

                }
            }
            .setNeutralButton(R.string.keep_it, null)
        dialog.create().show()
    }

    private fun navigateToLibraryCategoriesScreen() {
        requireNavigation().replaceFragmentWithSlideAnim(
            ChooseLibraryCategoryFragment.newInstance(LibraryCategoryChoosingMode.BUILD_PRACTICE), null
        )
    }

    private fun navigateToExercisesScreen() {
        requireNavigation().replaceFragmentWithSlideAnim(
            LibraryExerciseFragment.newInstanceForChoosing(), null
        )
    }

    private fun navigateToSelectExerciseOrCollectionScreen() {
        // With the "exercise_collections" feature on, the user starts from library categories,
        // otherwise from the plain exercise list.
        if (Feature.enabled("exercise_collections"))
            navigateToLibraryCategoriesScreen()
        else
            navigateToExercisesScreen()
    }

    /**
     * PracticeEditListener
     */
    override fun onEditExercise(position: Int) {
        // The slot is stored before leaving so the picker result lands on it.
        currentEditablePosition = position
        navigateToSelectExerciseOrCollectionScreen()
    }

    override fun onRemoveExercise(position: Int) {
        currentEditablePosition = position
        // A removal is recorded as DELETE and then the slot gets an empty ExercisePractice through
        // the same path as an exchange.
        saveExerciseSnapshot(PracticeChangeKind.DELETE)
        updatePractice(ExercisePractice())
    }

    override fun onUndo(position: Int) {
        // Scrolls only when undo targets another slot; page position+1 shows slot position.
        if (currentEditablePosition != position) {
            scrollTo(position + 1)
            currentEditablePosition = position
        }
        onUndoChange()
    }

    override fun scrollTo(page: Int) {
        view_pager.setCurrentItem(page, true)
    }

    override fun fetchChangeKindIfAny(position: Int): PracticeChangeKind? {
        // Gives the kind of the newest recorded change for the slot, or null when none is
        // recorded.
        return lastPracticeChanges[position]?.lastOrNull()?.practiceChangeKind
    }
    /**
     * PracticeEditListener
     */

    /**
     * Options Menu
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_context_actions, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the context-actions item opens the bottom sheet.
            R.id.menu_context_actions_menu_item -> {
                showContextActionsMenu()
            }
        }
        // Every menu item is reported as handled, not only menu_context_actions_menu_item.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // hide the save items
        menu.findItem(R.id.item_save)?.isVisible = false
        menu.findItem(R.id.item_save_template)?.isVisible = false
    }

    private fun showContextActionsMenu() {
        PracticeActionsBottomSheetDialog.newInstance().let { frag ->
            frag.setPracticeActionsListener(this)
            // Shown through the parent's fragment manager with an empty tag.
            frag.show(parentFragmentManager, "")
        }
    }

    override fun onCancelPractice() {
        cancelPractice()
    }

    override fun onChangeTimeOfPractice() {
        showTimePickerDialog()
    }

    /**
     * Opens the save screen with the practice as held now.
     */
    override fun onSavePractice() {
        requireNavigation().replaceFragmentWithSlideAnim(
            SavePracticeFragment.newInstance(practice), null
        )
    }

    override fun onResume() {
        super.onResume()
        // Show the practice title in the action bar when it has a template
        if (practice.practiceTemplate != null) {
            requireBaseActivity()?.supportActionBar?.title = practice.title
        }
    }
    /**
     * Options Menu
     */

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as a HashMap, the type readSavedState casts it back to; the per-slot lists are
        // serialized along with it.
        outState.putSerializable("arg_saved_changes", HashMap(lastPracticeChanges))
    }

    private fun onUndoChange() {
        // Pops the newest snapshot of the current slot; a slot with no stack leaves everything
        // unchanged.
        val practiceChange = lastPracticeChanges[currentEditablePosition]?.removeLast()

        // A null snapshot restores an empty slot. The restore goes through updatePractice, so a
        // template practice asks for confirmation again, and undo records no new snapshot.
        if (practiceChange != null ) updatePractice(practiceChange.exercise ?: ExercisePractice())
    }

    override fun onPracticeUpdated(practice: Practice?) {
        // A null update is ignored; otherwise the held practice is replaced and a refresh is
        // queued.
        practice?.let {
            this.practice = it
            updateUI()
        }
    }

    companion object {

        /**
         * Class simple name, exposed as a static for Java callers.
         */
        @JvmStatic
        val TAG = BuildPracticeFragment::class.simpleName

        @JvmStatic
        fun newInstance(practice: Practice) : BuildPracticeFragment {
            val fragment = BuildPracticeFragment()
            val args = Bundle()
            args.putSerializable("arg_practice", practice)
            fragment.arguments = args
            return fragment
        }

        /**
         * Same arguments plus the multiple-practice flag, which switches the date label to a time
         * and makes cancel pop this screen instead of finishing the activity.
         */
        fun newInstanceAsMultiplePractice(practice: Practice) : BuildPracticeFragment {
            val fragment = BuildPracticeFragment()
            val args = Bundle()
            args.putSerializable("arg_practice", practice)
            args.putBoolean("arg_is_multiple_practices", true)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutIdentifier() = R.layout.fragment_build_practice

    override fun getTitleId() = R.string.manage_practice
}
