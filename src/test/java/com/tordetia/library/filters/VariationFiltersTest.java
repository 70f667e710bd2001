/*
 * Opens the library tab at index 2, which lists two variations, and checks the Shooting category
 * in the filter sheet. The list stays at two after 800 ms of main-looper time, the same wait after
 * which the exercise list in LibraryFiltersTest has already updated. It drops to one only after
 * the sheet's close button is clicked. The sheet is opened through LibraryFiltersTest.openFilters
 * with this tab's own filter button.
 */
package com.tordetia.library.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** The variations' filter, which applies its changes when the sheet closes. */
public class VariationFiltersTest extends AppTest {
    @Test
    public void variationFiltersApplyOnlyWhenTheSheetCloses() {
        signUpWithTeam();
        MainActivity main = openLibrary(2).get();
        RecyclerView list = main.findViewById(R.id.rv_variations);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        View sheet = LibraryFiltersTest.openFilters(main, R.id.filter);
        findText(sheet, "Shooting").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Still two items even though the delayed filtering has had time to run, which shows the
        // change is held back until the sheet closes.
        assertEquals(2, list.getAdapter().getItemCount());
        sheet.findViewById(R.id.filters_close).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertNotNull(findText(list, "Finishing set"));
    }

}
