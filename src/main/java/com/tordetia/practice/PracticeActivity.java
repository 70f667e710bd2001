/*
 * Hosts the practice screens in one fragment container and picks the first fragment from the
 * launch extras: a practice builder for notification launches, a detail view for a single
 * practice, or a list for a date plus practices. The static getCallingIntent overloads write the
 * extras that readExtras reads back under the same keys, so the keys in both places must match.
 * Fragments are swapped through getNavigation into getFragmentContainer, and a back stack listener
 * copies the top fragment's title into the action bar. Create menu items open a library actions
 * bottom sheet that calls back into this activity to start exercise or variation creation.
 */
package com.tordetia.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;

import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.activities.CreateExerciseActivity;
import com.tordetia.fragments.BaseFragment;
import com.tordetia.library.dialog.library_actions.LibraryActionsBottomSheetDialog;
import com.tordetia.library.dialog.library_actions.OnLibraryActionClickListener;
import com.tordetia.library.dialog.library_actions.enums.LibraryContextActionsType;
import com.tordetia.library.dialog.library_actions.model.LibraryContentRepresentationModel;
import com.tordetia.library.variations.createVariation.CreateVariationActivity;
import com.tordetia.models.Practice;
import com.tordetia.practice.fragment.BuildPracticeFragment;
import com.tordetia.practice.fragment.practiceDetail.PracticeDetailFragment;
import com.tordetia.practice.fragment.practicesList.PracticesListFragment;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PracticeActivity extends BaseActivity implements OnLibraryActionClickListener {

    /**
     * Supplied by component.inject in onCreate and read by setupExtra, so injection must happen
     * before that call.
     */
    @Inject PracticeService practiceService;

    /**
     * Launch state filled by readExtras; each field is null or false when its extra is absent.
     */
    Date practiceDate;
    List<Practice> selectedPractices;
    Practice singlePractice;
    boolean isFromNotification;
    boolean isPracticeReadOnly;

    /**
     * Sets both the date and the list extras, so onCreate takes the list branch; the list is cast
     * to Serializable, so the caller's List implementation must be serializable.
     */
    public static Intent getCallingIntent(Context context, Date practiceDate, List<Practice> selectedPractices) {
        Intent intent = new Intent(context, PracticeActivity.class);
        intent.putExtra("arg_practice_date", practiceDate);
        intent.putExtra("arg_practices_list", (Serializable)selectedPractices);
        return intent;
    }

    /**
     * Sets no date or list extras, so onCreate falls through to navigateToPracticeDetail for this
     * one practice.
     */
    public static Intent getCallingIntent(Context context, Practice selectedPractice, Boolean isPracticeReadOnly) {
        Intent intent = new Intent(context, PracticeActivity.class);
        intent.putExtra("arg_practice", selectedPractice);
        intent.putExtra("arg_practice_read_only", isPracticeReadOnly);
        return intent;
    }

    /**
     * With isFromNotification true, onCreate opens the builder for the first practice in the list,
     * so the list must not be empty.
     */
    public static Intent getCallingIntent(Context context, Date practiceDate, List<Practice> selectedPractices, boolean isFromNotification) {
        Intent intent = new Intent(context, PracticeActivity.class);
        intent.putExtra("arg_practice_date", practiceDate);
        intent.putExtra("arg_practices_list", (Serializable)selectedPractices);
        intent.putExtra("arg_is_from_notification", isFromNotification);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_practice);
        // ButterKnife.bind needs the view hierarchy, so it must follow setContentView.
        ButterKnife.bind(this);
        component.inject(this);

        // Extras must be read before the branch below chooses the first fragment.
        readExtras();
        setupExtra();

        // Runs only on a fresh start, because after recreation the fragment manager restores its
        // fragments itself and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            setupBackStackChangeListener();

            // Example: a launch from buildPracticeIntent carries a date, a one-item list and the
            // flag, so it opens the builder; the single-practice overload has no date and no list,
            // so it opens detail; the first overload has both and no flag, so it opens the list.
            if (isFromNotification) {
                navigateToPractice();
            } else {
                if (!isFromNotification && (practiceDate == null || selectedPractices == null)) {
                    navigateToPracticeDetail();
                } else {
                    navigateToPracticesList();
                }
            }
        }
    }

    /**
     * Public entry for showing detail from elsewhere; unlike the private version below, it uses a
     * slide animation.
     */
    public void navigateToPracticeDetail(Practice selectedPractice, Boolean isPracticeReadOnly) {
        getNavigation().replaceFragmentWithSlideAnim(PracticeDetailFragment.newInstance(selectedPractice, isPracticeReadOnly), BuildPracticeFragment.getTAG());
    }

    private void navigateToPracticeDetail() {
        getNavigation().replaceFragmentWithBackStack(PracticeDetailFragment.newInstance(singlePractice, isPracticeReadOnly), BuildPracticeFragment.getTAG());
    }

    private void navigateToPracticesList() {
        getNavigation().replaceFragmentWithBackStack(PracticesListFragment.newInstance(practiceDate, selectedPractices), PracticesListFragment.getTAG());
    }

    /**
     * Uses only the first practice in the list.
     */
    private void navigateToPractice() {
        getNavigation().replaceFragmentWithBackStack(BuildPracticeFragment.newInstance(selectedPractices.get(0)), BuildPracticeFragment.getTAG());
    }

    private void readExtras() {
        // getSerializableExtra returns null for a missing key, so these casts give null instead of
        // failing; the boolean extras default to false.
        practiceDate = (Date) getIntent().getSerializableExtra("arg_practice_date");
        selectedPractices = (List<Practice>) getIntent().getSerializableExtra("arg_practices_list");
        isFromNotification = getIntent().getBooleanExtra("arg_is_from_notification", false);
        isPracticeReadOnly = getIntent().getBooleanExtra("arg_practice_read_only", false);
        singlePractice = (Practice)getIntent().getSerializableExtra("arg_practice");
    }

    private void setupExtra() {
        // Overwrites the arg_practice extra with the service's last fetched practice, which may be
        // null; because readExtras ran first, singlePractice keeps the launching value.
        getIntent().putExtra("arg_practice", practiceService.getPractice());
    }

    @Override
    public int getFragmentContainer() {
        return R.id.fragment_container;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPracticeCommentEvent(PracticeCommentEvent event) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_menu, menu);
        // Hides the help item, although onOptionsItemSelected still handles its id.
        menu.findItem(R.id.create_menu_action_help).setVisible(false);
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first fragment is added with a back stack entry, so popping it would leave an empty
        // container; with one entry left, the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1){
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.create_menu_action_create_exercise:
                onCreateOptionSelected(LibraryContextActionsType.CREATE_EXERCISE);
                return true;
            case R.id.create_menu_action_create_exercise_collection:
                onCreateOptionSelected(LibraryContextActionsType.CREATE_EXERCISE_COLLECTION);
                return true;
            case R.id.create_menu_action_help:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The sheet is shown with a null tag and reports clicks back through this activity's
     * OnLibraryActionClickListener methods.
     */
    private void onCreateOptionSelected(LibraryContextActionsType contextActionType) {
        LibraryContentRepresentationModel contentRepresentation = mapContentRepresentationModel(contextActionType);
        LibraryActionsBottomSheetDialog dialog =
                LibraryActionsBottomSheetDialog.newInstance(contentRepresentation);
        dialog.setupActionsClickListener(this);
        dialog.show(getSupportFragmentManager(), null);
    }

    private LibraryContentRepresentationModel mapContentRepresentationModel(LibraryContextActionsType contextActionType) {
        // Only the action type is set on the freshly initialised model.
        LibraryContentRepresentationModel contentRepresentationModel = LibraryContentRepresentationModel.init();
        contentRepresentationModel.setContextActionType(contextActionType);

        return contentRepresentationModel;
    }

    private void setupBackStackChangeListener() {
        // Runs after each push and pop, so the title follows the top fragment; the cast assumes
        // every fragment in the container is a BaseFragment.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            BaseFragment currentFragment = (BaseFragment)  getSupportFragmentManager().findFragmentById(getFragmentContainer());
            ActionBar actionBar = getSupportActionBar();

            // Keeps the current title when there is no action bar, no fragment or no title.
            if (actionBar == null || currentFragment == null || currentFragment.getTitle() == null)
                return;

            actionBar.setTitle(currentFragment.getTitle());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateExerciseActionClicked() {
        startActivity(new Intent(this, CreateExerciseActivity.class));
    }

    @Override
    public void onCreateVariationActionClicked() {
        startActivity(new Intent(this, CreateVariationActivity.class));
    }

    /**
     * Library actions that this screen does not handle are left as no-ops.
     */
    @Override
    public void onFavoriteClicked(boolean isFavorite) {

    }

    @Override
    public void onEditClicked() {

    }

    @Override
    public void onDeleteClicked() {

    }

    @Override
    public void onHelpClicked() {

    }
}
