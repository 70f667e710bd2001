/*
 * Declares the app's HTTP endpoints as a Retrofit interface, with one request per method. Relative
 * paths resolve against the base URL, and parameters are bound by annotation. Methods returning
 * Call run only through execute or enqueue. Single and Completable results are RxJava 3 streams
 * that send the request on subscribe, and they need an RxJava 3 call adapter on the Retrofit
 * instance. @Body values are encoded by the instance's converters, while form, multipart and query
 * methods build the request from separate fields.
 */
package com.tordetia.api;

import com.tordetia.models.Action;
import com.tordetia.models.Comment;
import com.tordetia.models.Event;
import com.tordetia.models.Exercise;
import com.tordetia.models.ExerciseCollection;
import com.tordetia.models.ExercisePracticeIdsPair;
import com.tordetia.models.Favorite;
import com.tordetia.models.Feature;
import com.tordetia.models.Hotspot;
import com.tordetia.models.Lesson;
import com.tordetia.models.Notice;
import com.tordetia.models.Practice;
import com.tordetia.models.PracticeTemplate;
import com.tordetia.models.PushToken;
import com.tordetia.models.Session;
import com.tordetia.models.Subscription;
import com.tordetia.models.SubscriptionStatus;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.models.request.PracticeTemplateWithExercisesIds;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit creates a decorator of this interface and injects a object with an implementation of
 * each method bound to an HTTP request. Retrofit handles the marshalling of the input parameter
 * and return values from each method into a structure suitable for an HTTP client such as
 * okhttp to send off the wire to a server.
 *
 */
public interface TordetiaApi {

    /**
     * Void tells Retrofit to discard the response body, so only the success or failure of the call
     * reaches the caller.
     */
    @POST("event")
    Call<Void> postEvent(@Body Event event);

    /**
     * Single<Object> leaves the result untyped; its shape is whatever the configured converter
     * produces for Object.
     */
    @POST("exercise_collections")
    Single<Object> saveExerciseCollection(@Body com.tordetia.models.request.ExerciseCollection collections);

    /**
     * The id fills the {id} segment, and the request-package ExerciseCollection, not the response
     * model, is serialized as the body.
     */
    @PATCH("exercise_collections/{id}")
    Single<Object> updateExerciseCollection(@Path("id") int id,
                                            @Body com.tordetia.models.request.ExerciseCollection collection);

    @GET("exercise_collections")
    Call<List<ExerciseCollection>> loadExerciseCollections();

    @POST("practice_templates")
    Completable savePracticeAsPracticeTemplate(@Body com.tordetia.models.request.PracticeTemplate practiceTemplateRequest);

    @GET("practice_templates")
    Single<List<PracticeTemplate>> getPracticeTemplates();

    /**
     * Sends a POST with no body; the Completable reports only completion or an error.
     */
    @POST("practices/save")
    Completable savePractice();

    @PUT("practice_templates/{id}")
    Completable updatePracticeTemplate(@Path("id") Integer id,
                                       @Body com.tordetia.models.request.PracticeTemplate practiceTemplate);

    /**
     * Overload of the PUT above on the same path; the Java compiler picks it by the static type of
     * the body argument, so both hit practice_templates/{id} with different body types.
     */
    @PUT("practice_templates/{id}")
    Completable updatePracticeTemplate(@Path("id") Integer id,
                                       @Body PracticeTemplateWithExercisesIds practiceTemplate);

    @DELETE("practice_templates/{id}")
    Completable deletePracticeTemplate(@Path("id") Integer practiceTemplateId);

    @DELETE("exercise_collections/{id}")
    Completable removeExerciseCollection(@Path("id") int id);

    @POST("sessions")
    Call<Session> createSession(@Body Session session);

    @POST("teams/{team_id}/practices")
    Call<Practice> generatePractice(@Path("team_id") Integer teamId, @Body Practice practice);

    @POST("teams/{team_id}/upgrade")
    Call<Team> upgradeTeam(@Path("team_id") Integer teamId);

    @FormUrlEncoded
    @POST("teams/join")
    Call<Team> joinTeam(@Field("invitation_code") String invitationCode);

    @GET("users/me")
    Call<User> fetchCurrentUser();

    @GET("users/me/teams")
    Call<List<Team>> loadTeams();

    @POST("users/me/teams")
    Call<Team> createTeam(@Body Team team);

    @PUT("teams/{id}")
    Call<Team> updateTeam(@Path("id") int id, @Body Team team);

    @GET("teams/{id}")
    Call<Team> getTeam(@Path("id") int id);

    @DELETE("teams/{team_id}/users/{user_id}")
    Call<Void> leaveTeam(@Path("team_id") Integer teamId, @Path("user_id") Integer userId);

    @DELETE("teams/{team_id}")
    Call<Void> deleteTeam(@Path("team_id") Integer teamId);

    @POST("favorites")
    Call<Void> addFavorite(@Body Favorite favorite);

    @HTTP(method = "DELETE", path = "favorites", hasBody = true)
    Call<Void> deleteFavorite(@Body Favorite favorite);

    /**
     * Retrofit leaves null query values out of the URL, so passing null sends a plain exercises
     * request.
     */
    @GET("exercises")
    Call<List<Exercise>> loadExercises(@Query("gatherings") Boolean gatherings);

    /**
     * Each null argument drops only its own parameter; for example, position 2 with the other two
     * null gives exercises?position=2.
     */
    @GET("exercises")
    Call<List<Exercise>> loadExercises(@Query("position") Integer position, @Query("exercise_id") Integer excludeId,
                                       @Query("practice_id") Integer practiceId);

    @GET
    Call<Map<String, Object>> getContent(@Url String url);

    @GET
    Call<Map<String, Object>> getDiagram(@Url String url);

    @POST("practices/{id}/comments")
    Call<Void> postComment(@Path("id") int id, @Body Comment comment);

    @GET
    Call<Map<String, Object>> getExerciseCollectionContent(@Url String url);

    @GET
    Call<List<Hotspot>> loadHotspots(@Url String url);

    @GET("lessons")
    Call<List<Lesson>> loadLessons();

    @GET("features")
    Call<List<Feature>> loadFeatures();

    @POST("lessons/{id}/mark_completed")
    Call<Lesson> markLessonAsCompleted(@Path("id") int id);

    @DELETE("lessons/{id}/mark_uncompleted")
    Call<Lesson> markLessonAsUncompleted(@Path("id") int id);

    @GET("practices/{id}/comments")
    Call<List<Comment>> loadPracticeComments(@Path("id") int practiceId);

    @POST("users")
    Call<User> createUser(@Body User user);

    @POST("users/reset_password")
    Call<User> resetPassword(@Body User user);

    /**
     * The bracketed name is the form key user[club_code]; Retrofit form-encodes both the key and
     * the value.
     */
    @FormUrlEncoded
    @PUT("users/me")
    Call<User> joinClub(@Field("user[club_code]") String clubCode);

    @POST("subscriptions")
    Call<Void> verifyPurchase(@Body Subscription subscription);

    @GET("subscriptions/status")
    Call<SubscriptionStatus> getSubscriptionStatus();

    /**
     * The two named parts each carry their own RequestBody; the file part has no name in its
     * annotation, so Retrofit requires a MultipartBody.Part that carries its own name and
     * filename.
     */
    @Multipart
    @PUT("users/me")
    Call<User> updateUser(@Part("user[name]") RequestBody name,
                          @Part("user[email]") RequestBody email,
                       @Part MultipartBody.Part file);

    @PUT("invites/{token}")
    Call<User> acceptInvite(@Path("token") String token);

    /**
     * DELETE to a URL given at call time; the response body is read as an Exercise.
     */
    @DELETE
    Call<Exercise> deleteExercise(@Url String url);
    
    @GET("actions")
    Call<List<Action>> loadActions(@Query("team_id") Integer teamId);

    @GET
    Call<Exercise> loadExercise(@Url String url);

    /**
     * Same multipart pattern as updateUser, but with three named text parts plus a self-describing
     * file part.
     */
    @Multipart
    @POST("exercises")
    Call<Exercise> createExercise(@Part("exercise[title]") RequestBody title,
                                  @Part("exercise[content]") RequestBody content,
                                  @Part("exercise[share]") RequestBody share,
                                  @Part MultipartBody.Part file);

    @Multipart
    @PATCH("exercises/{id}")
    Call<Exercise> updateExercise(@Path("id") Integer id,
                                  @Part("exercise[title]") RequestBody title,
                                  @Part("exercise[content]") RequestBody content,
                               @Part MultipartBody.Part file);

    @GET("users/me/notices")
    Call<List<Notice>> loadNotices();

    @POST("users/me/notices/read")
    Call<Void> markNoticesAsRead();

    /**
     * The source method, the template id and scheduled_at go as separate form fields.
     */
    @FormUrlEncoded
    @POST("teams/{team_id}/practices")
    Call<Practice> createPracticeFromTemplate(@Path("team_id") Integer teamId,
                                              @Field("practice[source_method]") String sourceMethod,
                                              @Field("practice[practice_template_id]") Integer practiceTemplateId,
                                              @Field("practice[scheduled_at]") String scheduledAt
    );

    /**
     * A null start or end date drops that bound from the query string.
     */
    @GET("teams/{team_id}/practices")
    Call<List<Practice>> loadPractices(@Path("team_id") Integer teamId,
                                       @Query("scheduled_at_start_date") String startDate,
                                       @Query("scheduled_at_end_date") String endDate);

    @GET("practices/{practice_id}")
    Call<Practice> loadPractice(@Path("practice_id") Integer practiceId);

    /**
     * Two PUTs share practices/{id}: this one serializes a request model as the body, and the next
     * one sends form fields.
     */
    @PUT("practices/{id}")
    Call<Practice> updatePractice(@Path("id") int id, @Body com.tordetia.models.request.Practice practice);

    /**
     * Retrofit sends each list element as its own practice[exercises_practices][] field, valued by
     * its string converter (toString by default); an empty list sends no such field.
     */
    @PUT("practices/{id}")
    @FormUrlEncoded
    Call<Practice> updatePractice(@Path("id") int id,
                @Field("practice[exercises_practices][]") ArrayList<ExercisePracticeIdsPair> exercisePractices);

    @Multipart
    @PUT("practices/{id}")
    Call<Practice> updatePracticeTime(@Path("id") int id,
                                          @Part("practice[scheduled_at]") Date scheduledAt);

    /**
     * The cancel is sent as a DELETE, and the response is still parsed as a Practice.
     */
    @DELETE("practices/{id}")
    Call<Practice> cancelPractice(@Path("id") Integer practiceID);

    @POST("users/me/push_tokens")
    Call<Void> pushToken(@Body PushToken pushToken);
}
