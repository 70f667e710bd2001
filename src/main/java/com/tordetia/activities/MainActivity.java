/*
 * The launcher. After injection it refreshes feature flags and, for a signed-in user, the user's
 * profile. It then shows either the intro or a ViewPager with four tabs kept in step with a bottom
 * navigation bar. Deep links from both the starting intent and later intents go to
 * DeepLinkManager, and the shared filters module is disposed with the activity.
 */
package com.tordetia.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tordetia.DeepLinkManager;
import com.tordetia.R;
import com.tordetia.adapters.TabsViewPagerAdapter;
import com.tordetia.fragments.CalendarFragment;
import com.tordetia.fragments.LessonsFragment;
import com.tordetia.fragments.SettingsFragment;
import com.tordetia.intro.IntroManager;
import com.tordetia.intro.IntroductionView;
import com.tordetia.library.LibraryFragment;
import com.tordetia.library.shared.SharedFiltersModule;
import com.tordetia.models.Feature;
import com.tordetia.models.User;

import javax.inject.Inject;

/**
 * The launcher: the intro on a first launch, else the calendar, library, lessons and settings tabs.
 */
public class MainActivity extends BaseActivity {
	/**
	 * The order must match the addItem calls in setupTabs, because the index in this array is used
	 * as the page index.
	 */
	private static final int[] TAB_ITEM_IDS = {R.id.tab_calendar, R.id.tab_library, R.id.tab_lessons, R.id.tab_settings};

	@Inject IntroManager introManager;
	@Inject DeepLinkManager deepLinkManager;
	@Inject SharedFiltersModule sharedFiltersModule;

	private ViewPager viewPager;
	private BottomNavigationView bottomNavigation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		component.inject(this);

		Feature.refresh();
		// The user fetch is fire-and-forget; its result and error are ignored here.
		if (User.isSignedIn())
			User.fetchMe((user, error) -> { });

		// With the intro shown, viewPager stays null, and setCurrentTab relies on that.
		if (introManager.showIntro()) {
			setContentView(new IntroductionView(this));
		} else {
			setContentView(R.layout.activity_main);
			setupTabs();
		}

		// Runs after either layout is set, so a deep link is handled even while the intro shows.
		deepLinkManager.onNewIntent(getIntent(), this);
	}

	private void setupTabs() {
		TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this, getSupportFragmentManager());
		adapter.addItem(CalendarFragment.class.getName());
		adapter.addItem(LibraryFragment.class.getName());
		adapter.addItem(LessonsFragment.class.getName());
		adapter.addItem(SettingsFragment.class.getName());

		viewPager = findViewById(R.id.main_view_pager);
		viewPager.setAdapter(adapter);

		bottomNavigation = findViewById(R.id.main_bottom_navigation);
		bottomNavigation.setOnNavigationItemSelectedListener(item -> {
			for (int i = 0; i < TAB_ITEM_IDS.length; i++) {
				// Maps the menu item to its page and switches without animation; the listener
				// reports every selection as handled.
				if (TAB_ITEM_IDS[i] == item.getItemId())
					viewPager.setCurrentItem(i, false);
			}
			return true;
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe checks the menu item at the same position and updates the title, keeping
				// the bar and the pager in step in both directions.
				bottomNavigation.getMenu().getItem(position).setChecked(true);
				setTitle(adapter.getPageTitle(position));
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		deepLinkManager.onNewIntent(intent, this);
	}

	public void setCurrentTab(int index) {
		// Does nothing while the intro is showing, since no pager exists then.
		if (viewPager != null)
			viewPager.setCurrentItem(index);
	}

	@Override
	protected void onDestroy() {
		// Disposed before super.onDestroy so the shared filters stop while this activity is still
		// attached.
		sharedFiltersModule.dispose();
		super.onDestroy();
	}
}
