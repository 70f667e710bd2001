package com.tordetia.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.navigation.INavigation;

/**
 * Base class for the app's fragments.
 */

public abstract class BaseFragment extends Fragment {
	/**
	 * This is an optional binding, so it stays null when the layout has no toolbar view.
	 */
	@BindView(R.id.toolbar)
	@SuppressLint("NonConstantResourceId")
	Toolbar toolbar;

	/**
	 * Title currently used by the fragment, will be set as the title of the action Bar
	 */
	private String title;

	/**
	 * Whether this fragment is currently selected in the main screen.
	 */
	private boolean isSelected;

	/**
	 * Unbinder object for Butterknife. Gets cleaned during onDestroyView
	 */
	private Unbinder unbinder;

	/**
	 * @return XML Layout identifier (R.layout.my_layout)
	 */
	@LayoutRes
	protected abstract int getLayoutIdentifier();

	/**
	 * @return String resource id of the title
	 */
	@StringRes
	protected abstract int getTitleId();

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutIdentifier(), container, false);
		// Kept so onDestroyView can clear the bound view references.
		this.unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resolved only here, so getTitle returns null before the activity is created.
		this.title = getString(getTitleId());
	}

	@Override
	public void onDestroyView() {
		// Runs while the fragment is still attached, because hideKeyboard uses requireContext and
		// requireActivity, which throw when detached.
		hideKeyboard();
		if (this.unbinder != null) {
			this.unbinder.unbind();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the selected fragment sets the activity title, so resuming background fragments
		// cannot overwrite it.
		if (this.isSelected && getActivity() != null) {
			getActivity().setTitle(getTitle());
		}
	}

	/**
	 * Shows a message given its resource id to the user.
	 * @param resId (String Id)
	 */
	public void showMessage(@StringRes int resId) {
		// requireView throws outside the view lifecycle, between onCreateView and onDestroyView.
		Snackbar.make(requireView(), resId, Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Shows the given message to the user.
	 * @param message Text to show
	 */
	public void showMessage(String message) {
		Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).show();
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles rather than shows, so calling it while the keyboard is open can hide it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = requireActivity().getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Set if the fragment is in the main screen.
	 * @param isSelected Boolean
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	/**
	 * Get the title of this Fragment.
	 * @return String Title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Get the Base activity.
	 * @return BaseActivity
	 */
	public BaseActivity requireBaseActivity() {
		// Returns null when detached and throws ClassCastException if the host is not a
		// BaseActivity.
		return (BaseActivity)getActivity();
	}

	/**
	 * Get the Navigation object through the BaseActivity
	 * @return INavigation
	 */
	public INavigation requireNavigation() {
		return requireBaseActivity().getNavigation();
	}
}
