/*
 * Shows a bottom sheet for editing the shared library filters (category toggles and an age-range
 * slider) for one of the filter kinds. The shared filter module holds the state, and widgets write
 * into it directly. For kinds that allow filtering on the fly, each edit is sent after an 800 ms
 * quiet period on a main-thread handler. For the other kinds, pending flags are set instead and
 * sent once in onDestroyView. Cancel clears those flags before dismissing, so nothing is sent,
 * while Close leaves them set. The view must exist before setup runs, because every widget is
 * looked up through requireView().
 */
package com.tordetia.library.filters

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.models.ExerciseLibraryFilterModel
import com.tordetia.models.SelectableExerciseCategoryModel
import com.tordetia.shared.extensions.setTransparentBackground
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlin.ranges.IntRange

class LibraryFiltersFragment : BottomSheetDialogFragment() {

    /**
     * Set by the activity component in onCreate before anything else reads it.
     */
    @Inject
    lateinit var sharedFiltersModule: SharedFiltersModule

    companion object {

        /**
         * Stores the filter kind under the same key that readExtras reads back.
         */
        @JvmStatic
        fun newInstance(filterType: FilterType): LibraryFiltersFragment {
            val fragment = LibraryFiltersFragment()

            val args = Bundle().apply {
                putSerializable("arg_filter_type", filterType)
            }

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    lateinit var unbinder: Unbinder
    lateinit var filterType: FilterType

    /**
     * Set only for kinds without on-the-fly filtering; consumed by commitChanges when the view is
     * destroyed.
     */
    private var hasAgeRangePendingChanges = false

    private var hasLabelsPendingChanges = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity as BaseActivity).component.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_library_filters, container, false)
        unbinder = ButterKnife.bind(this, view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTransparentBackground()

        // The filter type must be read before setupUI, which branches on it.
        readExtras()
        setupUI()
    }

    private fun readExtras() {
        arguments?.let {
            filterType = it.getSerializable("arg_filter_type") as FilterType
        }
    }

    private fun setupUI() {

        // Each filter kind has its own model in the shared module, so category selections are kept
        // separately per screen.
        val filter = when(filterType) {
            FilterType.EXERCISES -> sharedFiltersModule.exercisesFilter
            FilterType.EXERCISES_COLLECTION -> sharedFiltersModule.exerciseCollectionsFilter
            FilterType.PRACTICE -> sharedFiltersModule.practicesFilter
        }

        setupCategories(filter)
        setupAgeLabels()
        setupRangeBar()
    }

    private fun setupCategories(exerciseLibraryFilterModel: ExerciseLibraryFilterModel?) {
        exerciseLibraryFilterModel?.selectedCategoriesList?.forEach {
            requireView().findViewById<FlexboxLayout>(R.id.fb_select_categories).addView(obtainCategoryToggleView(it))
        }
    }

    private fun setupRangeBar() {
        // Assumes the shared age range is already set; a null value throws here.
        val range = sharedFiltersModule.ageRange.value!!
        requireView().findViewById<RangeSeekBar>(R.id.age_group_slider)
                .setProgress(range.first.toFloat(), range.last.toFloat())

        // The listener is attached only after the initial progress is set, so restoring the saved
        // range is not treated as a user change.
        requireView().findViewById<RangeSeekBar>(R.id.age_group_slider).setOnRangeChangedListener(onRangeChangeListener)

        enableLabelsInRange(range)
    }

    /**
     * Debounces category toggles: each call cancels the previous pending post, so only the last
     * toggle within 800 ms notifies the module.
     */
    private fun notifyCategoryFilterChanged(filterType: FilterType) {
        if (filterType.allowFilteringOnFly) {
            hasLabelsPendingChanges = false
            notifyCategoryChangedHandler.removeCallbacksAndMessages(null)
            notifyCategoryChangedHandler.postDelayed({
                sharedFiltersModule.notifyFilterChanged(filterType)
            }, 800)
        } else {
            hasLabelsPendingChanges = true
        }
    }

    private fun notifyAgeRangeChanged(filterType: FilterType) {

        if (filterType.allowFilteringOnFly) {
            hasAgeRangePendingChanges = false
            // Also cancels any category notification still waiting, so only the age-range
            // notification fires for this burst of edits.
            notifyCategoryChangedHandler.removeCallbacksAndMessages(null)
            notifyAgeRangeChangedHandler.removeCallbacksAndMessages(null)
            notifyAgeRangeChangedHandler.postDelayed({
                sharedFiltersModule.notifyAgeRangeChanged()
            }, 800)
        } else {
            hasAgeRangePendingChanges = true
        }
    }

    /**
     * Runs from onDestroyView. If both flags are set, only the age-range change is sent.
     */
    private fun commitChanges() {

        if (hasAgeRangePendingChanges) {
            sharedFiltersModule.notifyAgeRangeChanged()
        } else if (hasLabelsPendingChanges) {
            sharedFiltersModule.notifyFilterChanged(filterType)
        }
    }

    private fun clearPendingChanges() {
        hasAgeRangePendingChanges = false
        hasLabelsPendingChanges = false
    }

    /**
     * Detaches the listener while the thumbs are set from code, so this update is not handled as a
     * new user change.
     */
    private fun alignCircles(range: IntRange) {
        requireView().findViewById<RangeSeekBar>(R.id.age_group_slider).setOnRangeChangedListener(null)
        requireView().findViewById<RangeSeekBar>(R.id.age_group_slider).setProgress(range.first.toFloat(), range.last.toFloat())
        requireView().findViewById<RangeSeekBar>(R.id.age_group_slider).setOnRangeChangedListener(onRangeChangeListener)
    }

    @OnClick(R.id.filters_close)
    @SuppressLint("NonConstantResourceId")
    fun onCloseClicked() {
        dismiss()
    }

    @OnClick(R.id.filters_clear)
    @SuppressLint("NonConstantResourceId")
    fun onClearFiltersClicked() {
        // Unchecking each box fires its checked listener, so this also queues or flags a category
        // change.
        unselectCategories()
        requireView().findViewById<RangeSeekBar>(R.id.age_group_slider).setOnRangeChangedListener(null)
        sharedFiltersModule.clearFilters()
        // Reads the range again after clearFilters, which is expected to reset it, so the slider
        // and labels match the cleared state.
        val range = sharedFiltersModule.ageRange.value!!
        requireView().findViewById<RangeSeekBar>(R.id.age_group_slider).setProgress(range.first.toFloat(), range.last.toFloat())
        enableLabelsInRange(range)
        requireView().findViewById<RangeSeekBar>(R.id.age_group_slider).setOnRangeChangedListener(onRangeChangeListener)
    }

    @OnClick(R.id.filters_cancel)
    @SuppressLint("NonConstantResourceId")
    fun onCancelClicked() {
        // Clearing the flags first means the commit in onDestroyView has nothing to send.
        clearPendingChanges()
        dismiss()
    }

    private val onRangeChangeListener: OnRangeChangedListener = object : OnRangeChangedListener {
        override fun onRangeChanged(rangeBar: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {}
        override fun onStartTrackingTouch(rangeBar: RangeSeekBar?, isLeft: Boolean) {}
        // The range is handled only when a thumb is released, not while it is dragged.
        override fun onStopTrackingTouch(rangeBar: RangeSeekBar, isLeft: Boolean) {

            // Rounds the thumbs to whole ages. For example, 6.4 and 11.6 become 6..12.
            val newValue = IntRange(rangeBar.leftSeekBar.progress.roundToInt(), rangeBar.rightSeekBar.progress.roundToInt())

            // Releasing a thumb without changing the rounded range does nothing.
            if (newValue == sharedFiltersModule.ageRange.value) {
                return
            }

            // Snaps the thumbs to the rounded values so they sit exactly on the age labels.
            alignCircles(newValue)
            enableLabelsInRange(newValue)

            sharedFiltersModule.ageRange.value = newValue

            notifyAgeRangeChanged(filterType)
        }
    }

    /**
     * Separate handlers let the category and age-range debounces be cancelled independently.
     */
    private val notifyAgeRangeChangedHandler = Handler(Looper.getMainLooper())
    private val notifyCategoryChangedHandler = Handler(Looper.getMainLooper())

    private fun obtainCategoryToggleView(exerciseCategory: SelectableExerciseCategoryModel): CheckBox {

        val button = CheckBox(context, null, 0, R.style.SelectCategoryButtonStyle)

        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        // These margins are in pixels, not dp.
        layoutParams.setMargins(8, 8, 8, 8)

        button.layoutParams = layoutParams
        // Falls back to the localized "your practices" label when the title is empty or equals the
        // placeholder key.
        button.text = if (exerciseCategory.category.title.isNotEmpty() && exerciseCategory.category.title != "your_practice_key") exerciseCategory.category.title else getString(R.string.your_practices)
        button.isChecked = exerciseCategory.selected

        button.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.select_category_text_color_selector))
        button.background = ContextCompat.getDrawable(requireContext(), R.drawable.exercise_category_button_selector)

        // Writes the selection straight into the shared model, so the module sees the change
        // before it is notified.
        button.setOnCheckedChangeListener { _, isChecked ->
            exerciseCategory.selected = isChecked
            notifyCategoryFilterChanged(filterType)
        }

        return button
    }

    private fun unselectCategories() {
        // Every child is cast to CompoundButton, which holds as long as the container only
        // receives the category check boxes.
        for (i in 0 until requireView().findViewById<FlexboxLayout>(R.id.fb_select_categories).childCount) {
            (requireView().findViewById<FlexboxLayout>(R.id.fb_select_categories).getChildAt(i) as CompoundButton).isChecked = false
        }
    }

    /**
     * Relies on each label's view id being its age value. For a range of 7..9, labels 5, 6 and
     * 10–15 are disabled and 7, 8 and 9 are enabled.
     */
    fun enableLabelsInRange(range: IntRange) {
        val ageLabelsContainer = requireView().findViewById<LinearLayout>(R.id.ll_age_labels_container)

        for (i in 0 until ageLabelsContainer.childCount) {
            val textView = ageLabelsContainer.getChildAt(i) as TextView
            if (!range.contains(textView.id)) {
                textView.isEnabled = false
            }
        }

        range.forEach {
            // The lookup can return null for range values with no matching label, so those are
            // skipped.
            ageLabelsContainer.findViewById<TextView>(it)?.isEnabled = true
        }
    }

    fun setupAgeLabels() {
        // Creates 11 labels, one for each age from 5 to 15.
        for (i in 5..15) {
            requireView().findViewById<LinearLayout>(R.id.ll_age_labels_container).addView(createAgeLabelTextView(i))
        }
    }

    private fun createAgeLabelTextView(ageValue: Int) = TextView(context).apply {
        id = ageValue
        textSize = 12f
        gravity = Gravity.CENTER
        isEnabled = false
        // Weight 1 gives every label an equal share of the container width.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        // The top age is shown as "15+".
        text = if (ageValue == 15) "$ageValue+" else "$ageValue"
        val colorStateList = generateColorStateListForAgeLabels()
        setTextColor(colorStateList)
    }

    private fun generateColorStateListForAgeLabels(): ColorStateList {
        // The enabled state is listed first because a ColorStateList uses the first matching
        // state. Enabled labels are white and disabled ones translucent white.
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
        val colors = intArrayOf(ContextCompat.getColor(requireContext(), R.color.colorWhite), ContextCompat.getColor(requireContext(), R.color.colorWhiteVeryTranslucent))

        return ColorStateList(states, colors)
    }

    override fun onDestroyView() {
        // Pending changes are sent before the views are unbound.
        commitChanges()
        unbinder.unbind()
        super.onDestroyView()
    }
}
