/*
 * Shows the library's category list. Tapping a category replaces the libraryRoot container in the
 * parent fragment manager with that category's fragment and adds the change to the back stack.
 * Whichever fragment is on top of libraryRoot sets the activity title, NavigationTitles and
 * whether the add action is visible; these are refreshed on each back stack change. The add action
 * opens a bottom sheet whose create choices start activities. The options menu is shown only while
 * the user is signed in, and a local USER_UPDATED broadcast re-checks this. An argument puts the
 * fragment into a choosing mode for building a practice.
 */
package com.tordetia.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.activities.CreateExerciseActivity;
import com.tordetia.fragments.BaseFragment;
import com.tordetia.library.action.LibraryActionFragment;
import com.tordetia.library.adapter.LibraryCategoryAdapter;
import com.tordetia.library.adapter.model.LibraryCategoryModel;
import com.tordetia.library.dialog.library_actions.LibraryActionsBottomSheetDialog;
import com.tordetia.library.dialog.library_actions.OnLibraryActionClickListener;
import com.tordetia.library.dialog.library_actions.enums.LibraryContextActionsType;
import com.tordetia.library.dialog.library_actions.model.LibraryContentRepresentationModel;
import com.tordetia.library.exercise.LibraryExerciseFragment;
import com.tordetia.library.practices.PracticesLibraryFragment;
import com.tordetia.library.variations.VariationsFragment;
import com.tordetia.library.variations.createVariation.CreateVariationActivity;
import com.tordetia.models.NavigationTitles;
import com.tordetia.models.User;
import com.tordetia.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LibraryFragment extends BaseFragment
        implements OnLibraryActionClickListener
{
    /**
     * Set by injection in onCreate, before the view exists, so setupUi can rely on it.
     */
    @Inject
    LibraryCategoryAdapter libraryCategoriesAdapter;

    @BindView(R.id.rv_categories)
    RecyclerView rvCategories;

    /**
     * Set only by readExtra. When true, exercise and variation fragments open in their choosing
     * variants and category index 1 is skipped.
     */
    private boolean isOpenedForBuildPractice;
    /**
     * Saved from onCreateOptionsMenu and null until then; setMenuItemVisible does nothing while it
     * is null.
     */
    Menu currentDisplayMenu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        ((BaseActivity) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);

        // Registered with the fragment's lifetime, not the view's, and removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_UPDATED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(trackUserChangesReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupUi, because obtainCategories and the click handler read
        // isOpenedForBuildPractice.
        readExtra();
        setupUi();
        // The menu exists only for signed-in users; trackUserChangesReceiver re-evaluates this
        // later.
        setHasOptionsMenu(User.isSignedIn());
    }

    @Override
    protected int getLayoutIdentifier()
    {
        return R.layout.fragment_library;
    }

    @Override
    protected int getTitleId()
    {
        return R.string.library_title;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.exercise_menu, menu);
        currentDisplayMenu = menu;
        // The add action starts hidden; onPrepareOptionsMenu and updateTitle show it only when
        // exercises or variations are on top.
        setMenuItemVisible(R.id.add_action, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // getTopFragment is looked up again on each call, so the menu follows the current content
        // of libraryRoot.
        if (getTopFragment() instanceof LibraryExerciseFragment || getTopFragment() instanceof VariationsFragment)
        {
            setMenuItemVisible(R.id.add_action, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.add_action)
        {
            onCreateOptionSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onCreateOptionSelected()
    {
        // The model's action type depends on which fragment is on top, so the bottom sheet offers
        // the matching create choice.
        LibraryContentRepresentationModel representationModel = obtainContentRepresentationModel();
        LibraryActionsBottomSheetDialog actionsBottomSheetDialog = LibraryActionsBottomSheetDialog.newInstance(representationModel);
        actionsBottomSheetDialog.setupActionsClickListener(this);
        // Shown in the parent manager with no tag; the choice made there comes back through the
        // callbacks below.
        actionsBottomSheetDialog.show(getParentFragmentManager(), null);
    }

    @Override
    public void onEditClicked()
    {

    }

    @Override
    public void onFavoriteClicked(boolean isFavorite)
    {
    }

    @Override
    public void onHelpClicked()
    {

    }

    @Override
    public void onDeleteClicked()
    {

    }

    @Override
    public void onCreateExerciseActionClicked()
    {
        // Both create actions start a new activity and do not change the back stack.
        startActivity(new Intent(getContext(), CreateExerciseActivity.class));
    }

    @Override
    public void onCreateVariationActionClicked()
    {
        startActivity(CreateVariationActivity.getCallingIntent(requireContext()));
    }

    private LibraryContentRepresentationModel obtainContentRepresentationModel()
    {
        LibraryContentRepresentationModel libraryContentRepresentationModel = LibraryContentRepresentationModel.init();
        // If exercises are on top, the choice is CREATE_EXERCISE. Any other top fragment,
        // including VariationsFragment, gets CREATE_EXERCISE_COLLECTION.
        libraryContentRepresentationModel.setContextActionType(
                getTopFragment() instanceof LibraryExerciseFragment
                        ? LibraryContextActionsType.CREATE_EXERCISE
                        : LibraryContextActionsType.CREATE_EXERCISE_COLLECTION
        );

        return libraryContentRepresentationModel;
    }

    /**
     * Shows or hides a menu item. It does nothing before the menu is inflated or
     * when signed out, and an id missing from the menu is ignored.
     */
    private void setMenuItemVisible(int menuItemId, boolean isVisible)
    {
        if (currentDisplayMenu != null && User.isSignedIn())
        {
            MenuItem createAction = currentDisplayMenu.findItem(menuItemId);
            if (createAction != null)
            {
                createAction.setVisible(isVisible);
            }
        }
    }

    private void readExtra()
    {
        // Only the key's presence counts; whatever value it holds, choosing mode is switched on.
        if (getArguments() != null && getArguments().containsKey("arg_open_for_build_practice"))
        {
            isOpenedForBuildPractice = true;
        }
    }

    private void setupUi()
    {
        // The listener is added before the list is set up, so the first switchFragment already
        // updates the title.
        setOnBackStackListener();
        setupRecyclerView();
        setupAdapter();
    }

    private void setupRecyclerView()
    {
        rvCategories.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCategories.setAdapter(libraryCategoriesAdapter);
    }

    private void setupAdapter()
    {
        // titleId is the title string resource of the tapped category. Ids other than the four
        // cases do nothing.
        libraryCategoriesAdapter.setupItemClickListener(titleId -> {
            switch (titleId)
            {
                case R.string.exercises:
                    switchFragment(isOpenedForBuildPractice ? LibraryExerciseFragment.newInstanceForChoosing() : LibraryExerciseFragment.newInstance());
                    // Shows the add action right away. updateTitle does the same again once the
                    // transaction commits and the back stack changes.
                    setMenuItemVisible(R.id.add_action, true);
                    break;
                case R.string.practices_:
                        switchFragment(PracticesLibraryFragment.newInstance());
                    break;
                case R.string.variations:
                    setMenuItemVisible(R.id.add_action, true);
                    switchFragment(isOpenedForBuildPractice ? VariationsFragment.newInstanceForChoosing() : VariationsFragment.newInstance());
                    break;
                case R.string.actions:
                    switchFragment(new LibraryActionFragment());
                    break;
            }
        });
        // Categories are built only after the click listener is in place.
        libraryCategoriesAdapter.setupNewData(obtainCategories());
    }

    private List<LibraryCategoryModel> obtainCategories()
    {
        // The three arrays are parallel and read by the same index i; a missing resource id comes
        // back as -1.
        TypedArray libraryCategoryTitlesResources = getResources().obtainTypedArray(R.array.library_category_titles);
        String[] libraryCategorySubtitles = getResources().getStringArray(R.array.library_category_subtitles);
        TypedArray libraryCategoryVideoIdentifiersResources = getResources().obtainTypedArray(R.array.library_category_video_identifiers);

        List<LibraryCategoryModel> libraryCategoryModels = new ArrayList<>();
        // The loop bound is the length of the subtitles array, so the titles and video arrays must
        // have at least that many entries.
        for (int i = 0; i < libraryCategorySubtitles.length; i++)
        {
            // the second category is left out when choosing items for a practice
            if (isOpenedForBuildPractice && i == 1)
            {
                // Skipping index 1 shifts later entries up. With four categories, the list holds
                // the ones from indexes 0, 2 and 3.
                continue;
            }

            int categoryTitleResId = libraryCategoryTitlesResources.getResourceId(i, -1);
            int categoryVideoResId = libraryCategoryVideoIdentifiersResources.getResourceId(i, -1);
            String categorySubtitle = libraryCategorySubtitles[i];
            Uri videoUri = buildCategoryVideoUri(categoryVideoResId);

            libraryCategoryModels.add(new LibraryCategoryModel(videoUri, categoryTitleResId, categorySubtitle));
        }
        // The TypedArrays are recycled only after the loop has read everything it needs from them.
        libraryCategoryTitlesResources.recycle();
        libraryCategoryVideoIdentifiersResources.recycle();

        return libraryCategoryModels;
    }

    @NonNull
    private Uri buildCategoryVideoUri(int categoryVideoResId)
    {
        return new Uri.Builder()
                .scheme("android.resource")
                .authority(getContext().getPackageName())
                .path(String.valueOf(categoryVideoResId))
                .build();
    }

    public void setOnBackStackListener()
    {
        // Every back stack change, including Back after switchFragment, refreshes the title and
        // add action, while this fragment has a view; onDestroyView removes the listener.
        getParentFragmentManager().addOnBackStackChangedListener(backStackChangedListener);
    }

    /**
     * A single stored instance, because removeOnBackStackChangedListener in onDestroyView has to
     * receive the same object that was added.
     */
    private final FragmentManager.OnBackStackChangedListener backStackChangedListener = this::updateTitle;

    private void switchFragment(Fragment fragment)
    {
        // A freshly created fragment has no tag yet, so the back stack entry has a null name.
        // commit is asynchronous, so the new top fragment appears, and updateTitle runs, later.
        getParentFragmentManager()
                .beginTransaction()
                .replace(R.id.libraryRoot, fragment)
                .addToBackStack(fragment.getTag())
                .commit();
    }

    public void updateTitle()
    {
        Fragment fragment = getTopFragment();
        Log.d(getClass().getSimpleName(), "update title " + fragment);

        // The library title is used unless the top fragment is one of the four known types, for
        // example when libraryRoot is empty.
        int navigationTitleId = R.string.library_title;

        if (fragment instanceof LibraryExerciseFragment)
        {
            navigationTitleId = R.string.exercises;
            // Each branch stores the chosen title in NavigationTitles as well as setting it on the
            // activity below.
            NavigationTitles.setLibraryTitleId(navigationTitleId);
            setMenuItemVisible(R.id.add_action, true);
        }
        else if (fragment instanceof LibraryActionFragment)
        {
            navigationTitleId = R.string.actions;
            NavigationTitles.setLibraryTitleId(navigationTitleId);
            setMenuItemVisible(R.id.add_action, false);
        }
        else if (fragment instanceof VariationsFragment)
        {
            navigationTitleId = R.string.variations;
            NavigationTitles.setLibraryTitleId(navigationTitleId);
            setMenuItemVisible(R.id.add_action, true);
        }
        else if (fragment instanceof PracticesLibraryFragment)
        {
            navigationTitleId = R.string.practices_;
            NavigationTitles.setLibraryTitleId(navigationTitleId);
            setMenuItemVisible(R.id.add_action, false);
        }
        else
        {
            NavigationTitles.setLibraryTitleId(navigationTitleId);
            setMenuItemVisible(R.id.add_action, false);
        }

        requireActivity().setTitle(navigationTitleId);
    }

    private Fragment getTopFragment()
    {
        // The category fragments live in the parent manager's libraryRoot container, not in this
        // fragment's child manager.
        return getParentFragmentManager().findFragmentById(R.id.libraryRoot);
    }

    @Override
    public void setIsSelected(boolean isSelected)
    {
        super.setIsSelected(isSelected);

        if (isSelected)
        {
            // Tracked only when the fragment becomes selected, not when it is deselected.
            EventTracker.track("Viewed library");
        }
    }

    BroadcastReceiver trackUserChangesReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // After a sign-out this removes the options menu; after a sign-in it brings the menu
            // back.
            setHasOptionsMenu(User.isSignedIn());
        }
    };

    @Override
    public void onDestroyView()
    {
        // Paired with setOnBackStackListener in onViewCreated, so updateTitle never runs while
        // this fragment has no view.
        getParentFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Registered in onCreate, so it stays for the fragment's life, across its views. The null
        // check avoids failing when the fragment is already detached.
        if (getContext() != null)
        {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(trackUserChangesReceiver);
        }
        super.onDestroy();
    }
}
