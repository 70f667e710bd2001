/*
 * Lists the screens, fragments and custom views that get field injection from the activity-level
 * graph, which AppComponent.newActivitySubComponent creates from an ActivityModule. Each inject
 * overload fills the injected fields of its argument. The Java compiler picks the overload by the
 * argument's static type, so a screen must be passed as its own class to get its own fields.
 */
package com.tordetia.configuration;

import com.tordetia.activities.BaseActivity;
import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.CreateExerciseActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.activities.ManageTeamsActivity;
import com.tordetia.activities.NoticesActivity;
import com.tordetia.fragments.CalendarFragment;
import com.tordetia.fragments.SettingsFragment;
import com.tordetia.intro.IntroBottomView;
import com.tordetia.library.LibraryFragment;
import com.tordetia.library.action.ActionGridActivity;
import com.tordetia.library.action.LibraryActionFragment;
import com.tordetia.library.exercise.LibraryExerciseFragment;
import com.tordetia.library.filters.LibraryFiltersFragment;
import com.tordetia.library.practices.PracticesLibraryFragment;
import com.tordetia.library.variations.VariationsFragment;
import com.tordetia.library.variations.createVariation.fragment.CreateVariationFragment;
import com.tordetia.library.variations.detail.fragment.VariationDetailFragment;
import com.tordetia.practice.PracticeActivity;
import com.tordetia.practice.PracticeCommentActivity;
import com.tordetia.practice.fragment.BuildPracticeFragment;
import com.tordetia.practice.fragment.ChooseLibraryCategoryFragment;
import com.tordetia.practice.fragment.practiceDetail.PracticeDetailFragment;
import com.tordetia.practice.fragment.practicesList.PracticesListFragment;
import com.tordetia.practice.fragment.savePractice.SavePracticeFragment;
import com.tordetia.purchase.PremiumButton;
import com.tordetia.purchase.PurchaseActivity;
import com.tordetia.search.SearchFragment;
import com.tordetia.shared.qrcode.QRCodeScanner;
import com.tordetia.shared.qrcode.QRCodeView;

/**
 * Dagger member injection covers the declared parameter type and its supertypes but not
 * subclasses, so inject(BaseActivity) fills only BaseActivity fields even when given a
 * MainActivity; a subclass that adds injected fields needs its own method here.
 */
public interface ActivityComponent {
    void inject(ContentActivity contentActivity);
    void inject(CreateExerciseActivity createExerciseActivity);
    void inject(BaseActivity baseActivity);
    void inject(ManageTeamsActivity manageTeamsActivity);

    void inject(MainActivity mainActivity);
    void inject(SettingsFragment settingsFragment);
    void inject(IntroBottomView introBottomView);
    void inject(NoticesActivity noticesActivity);

    void inject(CalendarFragment calendarFragment);

    void inject(LibraryActionFragment libraryActionFragment);
    void inject(VariationsFragment variationsFragment);
    void inject(LibraryExerciseFragment libraryExerciseFragment);
    void inject(LibraryFragment libraryFragment);
    void inject(VariationDetailFragment variationDetailFragment);
    void inject(ActionGridActivity actionGridActivity);
    void inject(LibraryFiltersFragment libraryFiltersFragment);
    void inject(PracticesLibraryFragment practicesLibraryFragment);
    void inject(CreateVariationFragment createVariationFragment);

    void inject(BuildPracticeFragment buildPracticeFragment);
    void inject(ChooseLibraryCategoryFragment chooseLibraryCategoryFragment);
    void inject(PracticeActivity practiceActivity);
    void inject(PracticeDetailFragment practiceDetailFragment);
    void inject(PracticesListFragment practicesListFragment);
    void inject(SavePracticeFragment savePracticeFragment);

    /**
     * Custom views such as this button, IntroBottomView and QRCodeView are not constructed by the
     * graph, so their fields stay unset until an inject call is made on them.
     */
    void inject(PremiumButton premiumButton);
    void inject(PurchaseActivity purchaseActivity);
    void inject(PracticeCommentActivity practiceCommentActivity);
    void inject(QRCodeScanner qrCodeScanner);
    void inject(QRCodeView qrCodeView);
    void inject(SearchFragment searchFragment);
}
