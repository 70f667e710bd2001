/*
 * Robolectric tests for the variations section of the library. Each test signs up with a team and
 * seeds or reads exercise collections through ApiService's client. It then opens the library at
 * index 2 on MainActivity and drives the rv_variations list. A tap on a row is checked through the
 * next started activity, which is built by hand when the detail screen itself is under test. The
 * cells helper counts the preview children in the layout1 to layout3 columns, so list and grid
 * modes can be compared. Every test runs in a 360dp by 2000dp configuration.
 */
package com.tordetia.library.variations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.MainActivity;
import com.tordetia.api.ApiService;
import com.tordetia.library.dialog.library_actions.LibraryActionsBottomSheetDialog;
import com.tordetia.library.variations.detail.VariationDetailActivity;
import com.tordetia.models.ExerciseCollection;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Browse variations, view one, delete it. */
@Config(qualifiers = "w360dp-h2000dp")
public class VariationsTest extends AppTest {
    @Test
    public void aParsedVariationHasEmptyAgeRangesBeforeTheyAreWorkedOut() throws IOException {
        signUpWithTeam();
        // The first collection the server returns is read synchronously with execute().body(). Its
        // age ranges start empty because they are worked out only after parsing.
        ExerciseCollection parsed = ApiService.getInstance().client().loadExerciseCollections().execute().body().get(0);
        assertTrue(parsed.getAgeRanges().isEmpty());
        // A one-element Set finds the object again only if its hashCode and equals agree while the
        // age ranges are still empty.
        assertTrue(java.util.Set.of(parsed).contains(parsed));
    }

    @Test
    public void openOwnVariationAndDeleteIt() throws IOException {
        signUpWithTeam();
        // blockingGet waits for the save, so the collection already exists on the server when the
        // library loads.
        ApiService.getInstance().client().saveExerciseCollection(
                new com.tordetia.models.request.ExerciseCollection("My set", "Two squares.", false, List.of(1, 3))).blockingGet();
        ActivityController<MainActivity> controller = openLibrary(2);
        MainActivity main = controller.get();

        RecyclerView list = main.findViewById(R.id.rv_variations);
        // The count of 3 is the new set plus the two collections the server already holds. The
        // delete below brings the server count back to 2.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && findText(list, "My set") != null);
        tapText(list, "My set");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VariationDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The intent captured from the tap is replayed into a hand-built activity, so the detail
        // screen gets the same extras the list sent.
        VariationDetailActivity detail = Robolectric.buildActivity(VariationDetailActivity.class, intent).setup().get();
        assertEquals("My set", ((TextView) detail.findViewById(R.id.content_header_title)).getText().toString());
        assertEquals("20x20 m", ((TextView) detail.findViewById(R.id.tv_field_size)).getText().toString());
        assertEquals("4", ((TextView) detail.findViewById(R.id.tv_required_balls)).getText().toString());
        assertEquals(3, ((FlexboxLayout) detail.findViewById(R.id.fb_available_categories)).getChildCount());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.layout1)).getChildCount());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.layout2)).getChildCount());
        WebView web = detail.findViewById(R.id.content_web_view);
        // String.valueOf turns a missing load record into the text "null", so the condition stays
        // false until loadDataWithBaseURL has run with the description.
        waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data).contains("Two squares."));

        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_context_actions_menu_item));
        // The delete row sits in the actions sheet that the context menu item opens. Deleting is
        // expected to finish the detail screen.
        shown(detail, LibraryActionsBottomSheetDialog.class).requireView().findViewById(R.id.rl_delete).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(2, ApiService.getInstance().client().loadExerciseCollections().execute().body().size());

        // Pausing and resuming MainActivity makes the library load again, so the list drops to 2
        // without a new activity.
        controller.pause().resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // No row left in the adapter's data may still carry the deleted title.
        for (ExerciseCollection shown : ((com.tordetia.library.variations.adapter.ExerciseCollectionsAdapter) list.getAdapter()).getData())
            assertTrue(!shown.getTitle().equals("My set"));
    }

    @Test
    public void lockedVariationLeadsToThePaywallAndGridModeChangesTheRows() {
        signUpWithTeam();
        MainActivity main = openLibrary(2).get();
        RecyclerView list = main.findViewById(R.id.rv_variations);
        waitUntil(() -> findText(list, "Finishing set") != null);
        // "Finishing set" is a locked variation, so the tap starts PurchaseActivity instead of the
        // detail screen.
        tapText(list, "Finishing set");
        assertEquals(com.tordetia.purchase.PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.rb_grid_view).performClick();
        // Main-thread work queued by the mode switch runs for 400 ms of clock before the holder
        // type is polled.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A grid holder at position 0 shows that the adapter has rebound in grid mode.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) instanceof com.tordetia.library.variations.adapter.ExerciseCollectionViewHolder);
        tapText(list, "Passing progression");
        assertEquals(VariationDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectionsOfOneOrFiveExercisesShowUpToFourPreviews() {
        signUpWithTeam();
        // Two collections are saved, "Set of 1" with exercise 1 and "Set of 5" with exercises 1 to
        // 5.
        for (List<Integer> ids : List.of(List.of(1), List.of(1, 2, 3, 4, 5)))
            ApiService.getInstance().client().saveExerciseCollection(
                    new com.tordetia.models.request.ExerciseCollection("Set of " + ids.size(), "", false, ids)).blockingGet();
        MainActivity main = openLibrary(2).get();
        RecyclerView list = main.findViewById(R.id.rv_variations);
        // The grid adds the categories tile beside a single exercise.
        waitUntil(() -> cells(list, "Set of 1") == 2 && cells(list, "Set of 5") == 4);

        // In list mode the single exercise shows 1 cell instead of 2, while the five-exercise set
        // still stops at 4.
        main.findViewById(R.id.rb_list_view).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) instanceof com.tordetia.library.variations.adapter.ExerciseCollectionOverviewViewHolder
                && cells(list, "Set of 1") == 1 && cells(list, "Set of 5") == 4);

        tapText(list, "Set of 1");
        VariationDetailActivity detail = Robolectric.buildActivity(VariationDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // With a null title the whole decor view is searched. The detail of the one-exercise set
        // shows 2 cells across its columns.
        assertEquals(2, cells(detail.getWindow().getDecorView(), null));
    }

    /** The previews and tiles in the columns of the row showing this title (or of the whole screen when null); -1 before the row shows. */
    private static int cells(View root, String title) {
        // A null title makes root itself the row. Otherwise the text view holding the title is the
        // starting point.
        View row = title == null ? root : findText(root, title);
        if (row == null)
            return -1;
        // The loop climbs parents until it reaches the direct child of root, which is the whole
        // row item when root is the RecyclerView.
        while (title != null && row.getParent() != root)
            row = (View) row.getParent();
        int cells = 0;
        // Columns missing from a row are skipped by the instanceof pattern. For example, a row
        // with 2 views in layout1 and no layout2 or layout3 counts 2.
        for (int id : new int[]{R.id.layout1, R.id.layout2, R.id.layout3})
            if (row.findViewById(id) instanceof LinearLayout column)
                cells += column.getChildCount();
        return cells;
    }
}
