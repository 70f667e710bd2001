/*
 * Gives a seeded exercise a video URL by turning it into JSON with Gson, adding the key and
 * reading it back, then opens ContentActivity with it. The test checks that the play button starts
 * VideoActivity with the "exercise" video type and hides once bound to a content without a video.
 * Finally it builds VideoActivity from that same intent and checks that its VideoView got the URL
 * and was told to start.
 */
package com.tordetia.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.VideoActivity;
import com.tordetia.library.PlayButton;
import com.tordetia.models.Exercise;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

/** The play button of a content with a video starts the video screen, which plays it. */
public class VideoTest extends AppTest {
    @Test
    public void playButtonPlaysTheContentsVideo() {
        signUpWithTeam();
        // The stand-in server's seed has no content with a video, so the exercise gets one here.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        JsonObject json = gson.toJsonTree(exercise("Dribble gates")).getAsJsonObject();
        json.addProperty("video_url", "http://127.0.0.1/videos/gates.mp4");
        // The rebuilt Exercise travels as the "content" extra, the same key the other content
        // tests use.
        Intent intent = new Intent().putExtra("content", gson.fromJson(json, Exercise.class));
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();

        View play = content.findViewById(R.id.content_play_button);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent video = shadowOf(content).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("exercise", video.getStringExtra("videoType"));
        // The same button bound again to a content without a video hides.
        ((PlayButton) play).bind(exercise("Dribble gates"));
        assertEquals(View.GONE, play.getVisibility());

        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        VideoView view = player.findViewById(R.id.video_view);
        // The player must be given exactly the URL that was added to the exercise's JSON.
        assertEquals("http://127.0.0.1/videos/gates.mp4", shadowOf(view).getVideoURIString());
        // START is the state Robolectric's VideoView shadow records once start has been called.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
