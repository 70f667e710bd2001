/*
 * Shows a list of library categories and lets the user open exercises or variations to choose
 * from. newInstance stores a LibraryCategoryChoosingMode in the arguments, and onCreate injects
 * the adapter and reads the mode back. Once the view exists, the list gets a vertical layout and
 * the adapter gets a click handler plus one model per category. The mode picks which trio of
 * resource arrays supplies titles, subtitles and video ids.
 */
package com.tordetia.practice.fragment;

import android.content.ContentResolver;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.fragments.BaseFragment;
import com.tordetia.library.adapter.LibraryCategoryAdapter;
import com.tordetia.library.adapter.model.LibraryCategoryModel;
import com.tordetia.library.exercise.LibraryExerciseFragment;
import com.tordetia.library.shared.LibraryCategoryChoosingMode;
import com.tordetia.library.variations.VariationsFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Triple;

public class ChooseLibraryCategoryFragment extends BaseFragment {

  /**
   * Key under which newInstance stores the mode and readExtras looks for it.
   */
  private static final String ARG_LIBRARY_CATEGORY_CHOOSING_MODE = "arg_library_category_choosing_mode";

  // region injected

  @Inject
  LibraryCategoryAdapter libraryCategoriesAdapter;

  // endregion

  // region views

  @BindView(R.id.rv_categories)
  RecyclerView rvCategories;

  // endregion

  // region properties

  LibraryCategoryChoosingMode categoryChoosingMode = LibraryCategoryChoosingMode.NONE;

  // endregion

  // region init methods

  public static ChooseLibraryCategoryFragment newInstance(LibraryCategoryChoosingMode categoryChoosingMode) {
    // The mode is stored as a Serializable and must be non-null: a null is read back as null, and
    // the switch in obtainCategoriesContentIdentifiers then throws NullPointerException.
    Bundle args = new Bundle();

    ChooseLibraryCategoryFragment fragment = new ChooseLibraryCategoryFragment();
    args.putSerializable(ARG_LIBRARY_CATEGORY_CHOOSING_MODE, categoryChoosingMode);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Injection runs before super.onCreate, so libraryCategoriesAdapter is set before any base-class
   * creation step. The host activity must be a BaseActivity, or the cast throws
   * ClassCastException.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    ((BaseActivity) getActivity()).getComponent().inject(this);
    super.onCreate(savedInstanceState);

    readExtras();
  }

  private void readExtras() {
    // With no arguments or no stored mode, categoryChoosingMode keeps its NONE default.
    if (getArguments() != null && getArguments().containsKey(ARG_LIBRARY_CATEGORY_CHOOSING_MODE)) {
      categoryChoosingMode = (LibraryCategoryChoosingMode) getArguments().getSerializable(ARG_LIBRARY_CATEGORY_CHOOSING_MODE);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupUi();
  }

  // endregion

  // region UI methods

  private void setupUi() {
    setupRecyclerView();
    setupAdapter();
  }

  private void setupRecyclerView() {
    rvCategories.setLayoutManager(new LinearLayoutManager(getContext()));
    rvCategories.setAdapter(libraryCategoriesAdapter);
  }

  private void setupAdapter() {
    // The listener gets an item id and compares it with string resource ids: exercises and
    // variations open their choosing fragments, and any other id does nothing.
    libraryCategoriesAdapter.setupItemClickListener(itemId -> {
      switch (itemId) {
        case R.string.exercises:
          switchFragment(LibraryExerciseFragment.newInstanceForChoosing(), false);
          break;
        case R.string.variations:
          switchFragment(VariationsFragment.newInstanceForChoosing(), false);
          break;
      }
    });
    libraryCategoriesAdapter.setupNewData(obtainCategories());
  }

  private List<LibraryCategoryModel> obtainCategories() {
    Triple<Integer, Integer, Integer> categoriesContentTriple = obtainCategoriesContentIdentifiers();

    TypedArray titleReferences = getResources()
            .obtainTypedArray(categoriesContentTriple.getFirst());
    String[] subTitleReferences = getResources()
            .getStringArray(categoriesContentTriple.getSecond());
    TypedArray videoReferences = getResources()
            .obtainTypedArray(categoriesContentTriple.getThird());
    List<LibraryCategoryModel> result = new ArrayList<>();
    // The subtitle array sets the count. With three subtitles, indexes 0 to 2 are also read from
    // the title and video arrays, so those arrays need at least as many entries.
    for (int i = 0; i < subTitleReferences.length; i++) {
      // getResourceId returns -1 for an entry that is not a resource reference, which becomes a
      // title id of -1 or a video URI whose path is -1.
      result.add(new LibraryCategoryModel(
              buildCategoryVideoUri(videoReferences.getResourceId(i, -1)),
              titleReferences.getResourceId(i, -1),
              subTitleReferences[i]));
    }
    // Both TypedArrays are recycled once read, and the String[] needs no release.
    titleReferences.recycle();
    videoReferences.recycle();
    return result;
  }

  private Triple<Integer, Integer, Integer> obtainCategoriesContentIdentifiers() {
    Triple<Integer, Integer, Integer> result = null;
    // Only NONE, BUILD_PRACTICE and CREATE_VARIATION set result. For any other value it stays
    // null, and obtainCategories then fails on getFirst.
    switch (categoryChoosingMode) {
      case NONE:
        result = new Triple<>(
                R.array.library_category_titles,
                R.array.library_category_subtitles,
                R.array.library_category_video_identifiers);
        break;
      case BUILD_PRACTICE:
        result = new Triple<>(
                R.array.library_category_titles_build_variation,
                R.array.library_category_subtitles_build_variation,
                R.array.library_category_video_identifiers_build_variation);
        break;
      case CREATE_VARIATION:
        result = new Triple<>(
                R.array.library_category_titles_create_variation,
                R.array.library_category_subtitles_create_variation,
                R.array.library_category_video_identifiers_create_variation);
        break;
    }
    return result;
  }

  private Uri buildCategoryVideoUri(int videoResourceId) {
    return new Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(getContext().getPackageName())
            .path(String.valueOf(videoResourceId))
            .build();
  }

  private void switchFragment(Fragment fragment, Boolean replace) {
    // replace is a Boolean, so a null argument throws on unboxing. fragment must be a
    // BaseFragment, or the cast throws ClassCastException.
    if (replace) {
      requireNavigation().replaceFragmentWithSlideAnim((BaseFragment) fragment, null);
    } else {
      requireNavigation().replaceFragmentWithBackStack((BaseFragment) fragment, null);
    }
  }

  @Override
  protected int getLayoutIdentifier() {
    return R.layout.fragment_library;
  }

  @Override
  protected int getTitleId() {
    return R.string.library_title;
  }

  // endregion
}
