/*
 * A library exercise read from the API through Gson and sent back as multipart form data. The
 * static fetch methods and delete go through the shared ApiService. save builds text parts plus an
 * optional image part, then creates or updates depending on whether an id is given. Favouriting
 * goes through a Favorite built from the exercise: it changes the local favorited flag and calls
 * the API, after which a local broadcast tells listeners to refresh. mapAgeRanges turns the
 * progression ages into IntRanges and caches them in ageRanges, which getAgeRanges returns without
 * recomputing.
 */
package com.tordetia.models;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.annotations.Expose;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;
import com.tordetia.favorite.Favorable;
import com.tordetia.library.variations.adapter.model.IExerciseCollectionModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.ranges.IntRange;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Exercise extends Content implements Favorable, IExerciseCollectionModel {
    @Expose
    Boolean locked;

    @Expose
    Boolean editable;

    @Expose
    String exerciseType;

    @Expose
    String diagramPath;

    @Expose
    String requiredBalls;

    @Expose
    String fieldSize;

    @Expose
    String image;

    @Expose
    String category;

    @Expose
    Boolean favorited;

    @Expose
    Integer id;

    @Expose
    String self;

    @Expose
    String hotspotsPath;

    @Expose
    List<Category> categories;

    @Expose
    List<Progression> progressions;

    /**
     * transient keeps this cache out of serialization. It starts empty and only mapAgeRanges fills
     * it.
     */
    transient List<IntRange> ageRanges = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Each call returns a new Favorite that points back at this exercise, so creating or removing
     * it changes this object's favorited flag.
     */
    public Favorite obtainFavorite() {
        return new Favorite(this);
    }

    public Boolean isLocked() {
        return locked;
    }

    public Boolean isEditable() {
        return editable;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public String getSize() {
        return fieldSize;
    }

    public String getBalls() {
        return requiredBalls;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public String getHotspotsPath() {
        return hotspotsPath;
    }

    public String getSelf() {
        return self;
    }

    public String getDiagramPath() {
        return diagramPath;
    }

    public Boolean hasDiagram() {
        return diagramPath != null;
    }

    // A true state removes the favorite, a false one creates it.
    public void setIsFavorited(Boolean favoriteState, Context context) {
        // The broadcast goes out only when the API reports no exception; a failed call sends
        // nothing.
        ApiCallback<Void> favoriteApiCallback = (result, exception) -> {
            if (exception == null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("FAVORITE_UPDATED"));
            }
        };

        // favoriteState is unboxed here, so a null value throws.
        if (favoriteState) {
            this.obtainFavorite().remove(favoriteApiCallback);
        } else {
            this.obtainFavorite().create(favoriteApiCallback);
        }
    }

    @Override
    public Boolean isFavorite() {
        // Boxed and filled by Gson, so it is null when the JSON had no favorited value.
        return this.favorited;
    }

    @Override
    public void setIsFavorited(Boolean favorite) {
        this.favorited = favorite;
    }

    @Override
    public FavoriteType getFavoriteType() {
        return FavoriteType.Exercise;
    }

    @Override
    public Map<String, Object> trackingProperties() {
        Map<String, Object> results = new HashMap<>();

        results.put("_exercise_id", this.id);

        return results;
    }

    public List<IntRange> getAgeRanges() {
        return ageRanges;
    }

    // Groups the distinct progression ages into ranges of consecutive values.
    public List<IntRange> mapAgeRanges() {
        // Both branches replace ageRanges with a new list, so an earlier call's results are
        // dropped rather than appended to; no progressions gives an empty list.
        if (progressions.isEmpty()) {
            ageRanges = new ArrayList<>();
        } else {
            ageRanges = new ArrayList<>();

            List<Integer> ages = new ArrayList<>();
            for ( Progression progression: progressions) {
                // Duplicate ages are dropped so each age appears in exactly one range.
                if (!ages.contains(progression.getAge())) {
                    ages.add(progression.getAge());
                }
            }

            // Sorted ascending so consecutive ages sit side by side, which the gap check below
            // relies on.
            Collections.sort(ages, new Comparator<Integer>() {
                @Override
                public int compare(Integer integer, Integer t1) {
                    return integer.compareTo(t1);
                }
            });

            // Example: progression ages 9, 7, 8, 7 and 12 give distinct sorted ages [7, 8, 9, 12]
            // and start is 7. At 12 the gap is 3, so the range 7..9 is closed and start becomes
            // 12. The last index then closes 12..12, giving [7..9, 12..12].
            int start = ages.get(0);
            for (int i=0; i < ages.size();i++) {
                if (i != 0) {
                    int diff = ages.get(i) - ages.get(i-1);
                    // Any difference other than 1 ends the current run; duplicates were removed,
                    // so after sorting the difference is at least 1.
                    if (diff != 1) {
                        IntRange ageRange = new IntRange(start, ages.get(i-1));
                        ageRanges.add(ageRange);
                        start = ages.get(i);

                    }
                }
                // This check runs after the gap check on the same index, so the final run is
                // always closed, including a single age such as [5], which gives 5..5.
                if (i == ages.size()-1) {
                    IntRange ageRange = new IntRange(start, ages.get(i));
                    ageRanges.add(ageRange);

                }
            }
        }

        return ageRanges;
    }

    public String getImage() {
        return image;
    }

    public static void fetchAll(ApiCallback<List<Exercise>> callback) {
        ApiService.getInstance().loadExercises(callback);
    }

    /**
     * Makes the same API call as fetch.
     */
    public static void fetchForEdit(String self, ApiCallback<Exercise> callback) {
        ApiService.getInstance().loadExercise(self, callback);
    }

    public static void fetch(String self, ApiCallback<Exercise> callback) {
        ApiService.getInstance().loadExercise(self, callback);
    }

    public void delete(ApiCallback<Exercise> callback) {
        // Deletes by the self value, not by the numeric id.
        ApiService.getInstance().deleteExercise(this.getSelf(), callback);
    }

    public static void save(
            Integer id,
            String title,
            String content,
            boolean isPublic,
            File imageFile,
            ApiCallback<Exercise> callback) {

        // Each field is sent as a text/plain part; isPublic becomes the string true or false.
        RequestBody titlePart = RequestBody.create(MediaType.parse("text/plain"), title);
        RequestBody contentPart = RequestBody.create(MediaType.parse("text/plain"), content);
        RequestBody publicPart = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(isPublic));

        MultipartBody.Part filePart = null;
        // Without an image file, filePart stays null and is passed to the API call as null.
        if (imageFile != null) {
            MediaType mediaType = MediaType.parse("image/*");
            RequestBody requestFile = RequestBody.create(mediaType, imageFile);
            // The part uses the form field exercise[image] and the fixed file name image, whatever
            // the file is called on disk.
            filePart  = MultipartBody.Part.createFormData("exercise[image]", "image", requestFile);

        }

        // A null id means a new exercise. The update call does not receive publicPart, so
        // visibility is sent only on create.
        if (id == null) {
            ApiService.getInstance().createExercise(titlePart, contentPart, publicPart, filePart, callback);
        } else {
            ApiService.getInstance().updateExercise(id, titlePart, contentPart, filePart, callback);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        Exercise exercise = (Exercise)o;
        // Equality rests on id alone, as does hashCode, so two instances with the same id match
        // whatever their other fields hold.
        return this.id.equals(exercise.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public String toString() {
        return "Exercise{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", contentHtml='" + contentHtml + '\'' +
                ", contentPath='" + contentPath + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", id=" + id +
                ", self='" + self + '\'' +
                ", hotspotsPath='" + hotspotsPath + '\'' +
                ", locked=" + locked +
                ", editable=" + editable +
                ", exerciseType='" + exerciseType + '\'' +
                ", diagramPath='" + diagramPath + '\'' +
                ", requiredBalls='" + requiredBalls + '\'' +
                ", fieldSize='" + fieldSize + '\'' +
                ", image='" + image + '\'' +
                ", category='" + category + '\'' +
                ", favorited=" + favorited +
                ", categories=" + categories +
                ", progressions=" + progressions +
                ", ageRanges=" + ageRanges +
                '}';
    }
}
