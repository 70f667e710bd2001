/*
 * Opens ContentActivity for a seeded exercise and follows each way out of it: the web view text,
 * the title, the hotspots on the field diagram, the zoom screen and the help screen. Native
 * graphics mode lets the decor view be drawn into a real bitmap, and the test redraws the screen
 * on every check until the hotspot views exist. The result of each click is read back as the next
 * started intent from the activity's shadow.
 */
package com.tordetia.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.ExplanationsActivity;
import com.tordetia.models.Action;
import com.tordetia.zoom_content.ZoomContentActivity;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** An exercise's content with its diagram, hotspots, zoom and explanations. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest extends AppTest {
    @Test
    public void exerciseShowsTextDiagramAndHotspotsThatOpenTheirAction() {
        signUpWithTeam();
        Intent intent = new Intent().putExtra("content", exercise("Passing square"));
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.content_web_view);
        // Waits until the web view has been given HTML through loadDataWithBaseURL before its data
        // is read.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("follow their pass"));
        assertEquals("Passing square", ((TextView) activity.findViewById(R.id.content_title_view)).getText().toString());

        ViewGroup container = activity.findViewById(R.id.content_field_view_container);
        // Each check draws the whole window first and then counts the tagged children, so hotspots
        // added during layout or drawing can appear; this exercise must end up with exactly two.
        waitUntil(() -> {
            draw(activity);
            return hotspots(container).length == 2;
        });
        // Tapping the first hotspot shows a list dialog, and choosing its first item starts
        // ContentActivity again with the linked Action as its content.
        hotspots(container)[0].performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
        Intent action = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("Inside-foot pass", ((Action) action.getSerializableExtra("content")).getTitle());

        activity.findViewById(R.id.content_field_view).performClick();
        // The zoom screen may be started after the click returns, so the test waits for the intent
        // to be queued before taking it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomContentActivity.class.getName(), zoom.getComponent().getClassName());
        // Showing the saved diagram needs --add-opens java.base/java.io in surefire's argLine (ImageDecoder under Robolectric).
        ZoomContentActivity zoomed = Robolectric.buildActivity(ZoomContentActivity.class, zoom).setup().get();
        // A non-null drawable shows the saved diagram was decoded into the zoom screen's image
        // view.
        assertNotNull(((ImageView) zoomed.findViewById(R.id.iv_photo_view)).getDrawable());

        activity.findViewById(R.id.help_button).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExplanationsActivity.class.getName(), help.getComponent().getClassName());
        // Only setup is exercised here: the explanations screen must build from this intent
        // without throwing.
        Robolectric.buildActivity(ExplanationsActivity.class, help).setup();
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of the view's own size; createBitmap throws on
     * a zero width or height, so the window must already be laid out.
     */
    private static void draw(ContentActivity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Collects the container's direct children tagged "hotspot", in child order; views nested
     * deeper are not searched.
     */
    private static View[] hotspots(ViewGroup container) {
        java.util.List<View> found = new java.util.ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++)
            if ("hotspot".equals(container.getChildAt(i).getTag()))
                found.add(container.getChildAt(i));
        return found.toArray(new View[0]);
    }
}
