/*
 * Tests practice templates opened from the library tab at index 1, where two library templates are
 * listed. Own templates are made by planning a practice for the user's first team and saving it on
 * the server as "Tuesday plan", which then lists third. opening captures the intent the library
 * list starts, and open builds PracticeActivity from it. The tests cover the read-only view,
 * rename, delete (including after the screen is recreated), filling an empty exercise slot, and
 * answers that arrive after the screen has closed. templates reads titles straight from the server
 * client to confirm each change.
 */
package com.tordetia.library.practices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.MainActivity;
import com.tordetia.api.ApiService;
import com.tordetia.models.Practice;
import com.tordetia.models.PracticeTemplate;
import com.tordetia.models.Team;
import com.tordetia.practice.PracticeActivity;
import com.tordetia.practice.PracticesListTest;
import com.tordetia.practice.dialog.PracticeTemplateOptionsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

/** Practice templates in the library: open one read-only, rename and delete an own one. */
@Config(qualifiers = "w360dp-h2000dp")
public class PracticeTemplatesTest extends AppTest {
    private static PracticeActivity open(String template) {
        // Robolectric only records started activities, so the detail is built from the captured
        // intent.
        return Robolectric.buildActivity(PracticeActivity.class, opening(template)).setup().get();
    }

    /** The intent with which the library's list opens the template. */
    private static Intent opening(String template) {
        MainActivity main = openLibrary(1).get();
        RecyclerView list = main.findViewById(R.id.rv_practices_list);
        waitUntil(() -> findText(list, template) != null);
        tapText(list, template);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String shownHtml(PracticeActivity detail) {
        var loaded = shadowOf((WebView) detail.findViewById(R.id.content_web_view)).getLastLoadDataWithBaseURL();
        // Returns an empty string until the web view has loaded something, so polling with
        // contains simply keeps waiting.
        return loaded == null ? "" : loaded.data;
    }

    private static List<String> templates() {
        return ApiService.getInstance().client().getPracticeTemplates().blockingGet().stream()
                .map(PracticeTemplate::getTitle).collect(Collectors.toList());
    }

    @Test
    public void libraryTemplateOpensReadOnlyWithItsExercisesAndContent() {
        signUpWithTeam();
        PracticeActivity detail = open("U9 passing session");
        assertEquals("U9 passing session", ((TextView) detail.findViewById(R.id.content_title_view)).getText().toString());
        // This library template is expected to show four pages in its pager.
        assertEquals(4, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        waitUntil(() -> shownHtml(detail).contains("A passing session for young players."));
        android.view.View more = detail.findViewById(R.id.menu_context_actions_menu_item);
        // Read-only means the options action is either missing or not shown.
        assertTrue(more == null || !more.isShown());
    }

    private static PracticeActivity openOwn(String method) {
        saveOwn(method, "");
        return open("Tuesday plan");
    }

    private static void saveOwn(String method, String content) {
        // The user has a team after signUpWithTeam, and the first one is used for the practice.
        Team team = AppTest.<java.util.List<Team>>call(Team::fetchAll).get(0);
        Practice practice = planPractice(team, dayOfMonth(10), 10, method);
        ApiService.getInstance().client().savePracticeAsPracticeTemplate(
                new com.tordetia.models.request.PracticeTemplate("Tuesday plan", content, practice.getId())).blockingAwait();
    }

    @Test
    public void answersThatComeAfterTheDetailWasLeftAreDropped() {
        signUpWithTeam();
        saveOwn("generate", "Bring cones");
        var controller = Robolectric.buildActivity(PracticeActivity.class, opening("Tuesday plan"));
        PracticeActivity detail = controller.get();
        PracticesListTest.noUncaught(() -> {
            synchronized (field(server, "api")) { // the edit screen opens before the detail's content comes
                controller.setup();
                options(detail).findViewById(R.id.rl_edit_template).performClick();
                waitUntil(() -> detail.findViewById(R.id.et_practice_description) != null);
            }
            waitUntil(() -> "Bring cones".contentEquals(((EditText) detail.findViewById(R.id.et_practice_description)).getText()));
            // Back leaves the edit form and returns to the detail, which must then show the loaded
            // description.
            detail.onBackPressed();
            waitUntil(() -> shownHtml(detail).contains("Bring cones"));

            // Deleted on another device, then here; the screen closes before the server's refusal comes.
            PracticeTemplate own = ApiService.getInstance().client().getPracticeTemplates().blockingGet().get(2);
            // Deleting on the server first makes the app's own delete request fail.
            ApiService.getInstance().client().deletePracticeTemplate((int) own.getId()).blockingAwait();
            options(detail).findViewById(R.id.rl_delete_template).performClick();
            // The activity is destroyed right after the delete click. The next 1000 ms of idling
            // lets the late answer arrive at a screen that has already been torn down.
            controller.pause().stop().destroy();
            PracticesListTest.idleFor(1000);
        });
    }

    /** Opens the detail's options sheet and returns its view. */
    private static android.view.View options(PracticeActivity detail) {
        waitUntil(() -> detail.findViewById(R.id.menu_context_actions_menu_item) != null);
        detail.findViewById(R.id.menu_context_actions_menu_item).performClick();
        return shown(detail, PracticeTemplateOptionsDialog.class).requireView();
    }

    private PracticeActivity openOwnTemplate() {
        signUpWithTeam();
        PracticeActivity detail = openOwn("generate");
        waitUntil(() -> detail.findViewById(R.id.menu_context_actions_menu_item) != null);
        // This leaves the options sheet opening, and callers fetch it with shown.
        detail.findViewById(R.id.menu_context_actions_menu_item).performClick();
        return detail;
    }

    @Test
    public void ownTemplateIsDeleted() {
        PracticeActivity detail = openOwnTemplate();
        shown(detail, PracticeTemplateOptionsDialog.class).requireView().findViewById(R.id.rl_delete_template).performClick();
        waitUntil(detail::isFinishing);
        // Only the two library templates remain on the server.
        assertEquals(List.of("U9 passing session", "Finishing focus"), templates());
    }

    @Test
    public void aSheetRecreatedWithTheScreenStillDeletes() {
        signUpWithTeam();
        saveOwn("generate", "");
        var controller = Robolectric.buildActivity(PracticeActivity.class, opening("Tuesday plan")).setup();
        options(controller.get());
        // recreate rebuilds the activity and lets the sheet be restored with it. The test then
        // checks that the restored sheet's delete still acts on the new screen.
        controller.recreate();
        PracticeActivity detail = controller.get();
        android.view.View delete = shown(detail, PracticeTemplateOptionsDialog.class).requireView().findViewById(R.id.rl_delete_template);
        assertTrue(delete.isShown());
        delete.performClick();
        waitUntil(detail::isFinishing);
        assertEquals(List.of("U9 passing session", "Finishing focus"), templates());
    }

    @Test
    public void ownTemplateIsRenamed() {
        PracticeActivity detail = openOwnTemplate();
        shown(detail, PracticeTemplateOptionsDialog.class).requireView().findViewById(R.id.rl_edit_template).performClick();
        waitUntil(() -> detail.findViewById(R.id.et_practice_title) != null);
        EditText title = detail.findViewById(R.id.et_practice_title);
        assertEquals("Tuesday plan", title.getText().toString());
        title.setText("Thursday plan");
        detail.findViewById(R.id.btn_save_practice).performClick();
        waitUntil(() -> detail.findViewById(R.id.content_title_view) != null
                && "Thursday plan".contentEquals(((TextView) detail.findViewById(R.id.content_title_view)).getText()));
        // The renamed template keeps its third place in the server's list.
        assertEquals(List.of("U9 passing session", "Finishing focus", "Thursday plan"), templates());
    }

    @Test
    public void emptySlotOfOwnTemplateIsFilledFromTheLibrary() {
        signUpWithTeam();
        PracticeActivity detail = openOwn("manual");
        // A template saved from a practice planned with "manual" shows an empty exercise slot.
        waitUntil(() -> detail.findViewById(R.id.empty_exercise_root) != null && detail.findViewById(R.id.empty_exercise_root).isShown());
        detail.findViewById(R.id.empty_exercise_root).performClick();
        waitUntil(() -> detail.findViewById(R.id.rv_categories) != null
                && ((RecyclerView) detail.findViewById(R.id.rv_categories)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) detail.findViewById(R.id.rv_categories)).findViewHolderForAdapterPosition(0).itemView.performClick(); // Exercises
        waitUntil(() -> findText(detail.getWindow().getDecorView(), "Rondo 4v1") != null);
        tapText(detail.getWindow().getDecorView(), "Rondo 4v1");

        // The server copy must hold exactly one exercise, and it must be Rondo 4v1.
        waitUntil(() -> ApiService.getInstance().client().getPracticeTemplates().blockingGet().stream()
                .anyMatch(t -> t.getTitle().equals("Tuesday plan") && t.getExercisePractices().size() == 1
                        && t.getExercisePractices().get(0).getExercise().getTitle().equals("Rondo 4v1")));
        // The detail refreshes and shows the chosen exercise in its pager.
        waitUntil(() -> detail.findViewById(R.id.content_title_view) != null && findText(detail.findViewById(R.id.view_pager), "Rondo 4v1") != null);
    }
}
