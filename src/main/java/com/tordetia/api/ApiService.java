/*
 * Wraps the app's Retrofit API behind callback methods. The first call to client() builds Gson, an
 * OkHttp client that stamps requests with auth, device and team headers, and a Retrofit instance,
 * then keeps the TordetiaApi proxy. Each request method goes through client() and enqueues its
 * call with an ApiCallbackWrapper, which turns HTTP outcomes into ApiCallback results on the main
 * thread. Error bodies are decoded by parseApiError using the same Retrofit converters. The
 * constructor publishes the newest instance through getInstance.
 */
package com.tordetia.api;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.tordetia.models.Action;
import com.tordetia.models.ApiModel;
import com.tordetia.models.Comment;
import com.tordetia.models.Event;
import com.tordetia.models.Exercise;
import com.tordetia.models.ExerciseCollection;
import com.tordetia.models.Favorite;
import com.tordetia.models.Feature;
import com.tordetia.models.Hotspot;
import com.tordetia.models.Lesson;
import com.tordetia.models.Notice;
import com.tordetia.models.Practice;
import com.tordetia.models.PushToken;
import com.tordetia.models.Session;
import com.tordetia.models.Subscription;
import com.tordetia.models.SubscriptionStatus;
import com.tordetia.models.Team;
import com.tordetia.models.User;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiService {

    /**
     * Set by the constructor, so it points at the most recently built service and is null until
     * one exists.
     */
    private static ApiService instance;
    private final ApiServiceSupport support;
    private final Cache cache;
    /**
     * Null until client() first runs; parseApiError depends on it being built.
     */
    public Retrofit retrofit;
    private TordetiaApi client;
    private OkHttpClient httpClient;

    /**
     * Only stores its collaborators; no network objects exist until client() runs.
     */
    ApiService(ApiServiceSupport apiServiceSupport, Cache cache, StethoInterceptor stethoInterceptor) {
        this.support = apiServiceSupport;
        this.cache = cache;
        ApiService.instance = this;
    }


    public static ApiService getInstance() {
        return instance;
    }

    /**
     * Cancels all queued and running requests.
     */
    public void cancelRequests() {
        // httpClient is created in client(), so this must follow at least one client() call.
        // Cancelled enqueued calls reach onFailure, so their callbacks receive the generic
        // UnknownError.
        httpClient.dispatcher().cancelAll();
    }

    /**
     * Builds the stack once and returns the same proxy afterwards. A later change to the support
     * object's base URL does not rebuild it, though header values are read again for each request.
     */
    public TordetiaApi client() {

        if (this.client != null) {
            return this.client;
        }

        // LOWER_CASE_WITH_UNDERSCORES maps a field such as weeklyPractices to weekly_practices in
        // JSON. ApiModel subtypes and List values go through ApiTypeAdapter, and only @Expose
        // fields are read or written.
        var gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeHierarchyAdapter(ApiModel.class, new ApiTypeAdapter<>(support))
                .registerTypeAdapter(List.class, new ApiTypeAdapter<>(support))
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // HEADERS level logs lines and headers but no bodies, which carry passwords and tokens.
        var loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Keep the auth token out of the logs.
        loggingInterceptor.redactHeader("Authorization");

        // The 30 second read timeout is the longest wait between bytes of a response, while
        // connect and write timeouts keep OkHttp's defaults. Interceptors run in the order they
        // are added, so the logger sees the headers set by the first one.
        httpClient = new OkHttpClient().
                newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // Runs for every request, so header values come from the support object at
                    // send time; a token that is set or cleared later applies to the next request.
                    var builder = chain.request().newBuilder();
                    var token = support.getAuthToken();
                    // Requests carry no Authorization header while no token is stored.
                    if (token != null) {
                        builder.addHeader("Authorization", "Basic " + token);
                    }
                    // header() replaces any value already on the request, while addHeader()
                    // appends another. OkHttp throws on a null header value, so these support
                    // getters must not return null.
                    builder.header("User-Agent", support.getUserAgent());
                    builder.addHeader("Accept-Language", support.getAcceptLanguage());
                    builder.addHeader("X-Device-Id", support.getDeviceId());
                    builder.header("Team-Id", support.getCurrentTeamId());
                    // Ignore-Tracking is sent only when the support object reports a test lab run.
                    if (support.isTestLab()) {
                        builder.header("Ignore-Tracking", "true");
                    }
                    return chain.proceed(builder.build());
                })
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .build();

        // Retrofit rejects a base URL with a path that does not end in a slash.
        var baseUrl = support.getBaseUrl();

        // Callbacks are posted to the main looper, so ApiCallback.complete runs on the UI thread
        // and can touch views, as TeamsAdapter does. The RxJava3 adapter lets TordetiaApi methods
        // return Rx types as well as Call.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        this.client = retrofit.create(TordetiaApi.class);
        return this.client;
    }

    /**
     * Reads through to the support object, so it reflects the token as currently stored.
     */
    public String getAuthToken() {
        return this.support.getAuthToken();
    }

    /**
     * With the token cleared, later requests go out without Authorization; requests already sent
     * are unaffected.
     */
    public void clearAuthToken() {
        this.support.setAuthToken(null);
    }

    /**
     * Each request method below follows one pattern: build or reuse the client, start the call
     * asynchronously, and let ApiCallbackWrapper report either the body or an ApiError.
     */
    public void loadActions(Integer id, final ApiCallback<List<Action>> callback) {
        client().loadActions(id).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadPracticeComments(int id, final ApiCallback<List<Comment>> callback) {
        client().loadPracticeComments(id).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void postComment(int id, Comment comment, ApiCallback<Void> callback) {
        client().postComment(id, comment).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadExercises(final ApiCallback<List<Exercise>> callback) {
        // The anonymous subclass prepares each exercise's age ranges before the wrapper hands the
        // list to the callback, so the caller receives the list ready to display.
        client().loadExercises(false).enqueue(new ApiCallbackWrapper<>(this, callback) {

            @Override
            public void onResponse(@NonNull Call<List<Exercise>> call, @NonNull Response<List<Exercise>> response) {

                // Prepare ranges data to be easy displayed in interface.
                var exercises = response.body();
                // Error responses have a null body, so the loop is skipped and the wrapper reports
                // the parsed error instead.
                if (exercises != null) {
                    for (var exercise : exercises) {
                        exercise.mapAgeRanges();
                    }
                }
                super.onResponse(call, response);
            }
        });
    }

    public void createPracticeFromTemplate(
            Integer teamId,
            String sourceMethod,
            Integer planId,
            String practiceDate,
            ApiCallback<Practice> callback) {
        client().createPracticeFromTemplate(teamId, sourceMethod, planId, practiceDate)
                .enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadExercise(String url, final ApiCallback<Exercise> callback) {
        client().loadExercise(url).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void deleteExercise(String url, final ApiCallback<Exercise> callback) {
        client().deleteExercise(url).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void createExercise(RequestBody title, RequestBody content, RequestBody share, MultipartBody.Part file, final ApiCallback<Exercise> callback) {
        client().createExercise(title, content, share, file).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void updateExercise(Integer id, RequestBody name, RequestBody content, MultipartBody.Part file, final ApiCallback<Exercise> callback) {
        client().updateExercise(id, name, content, file).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadExerciseCollections(final ApiCallback<List<ExerciseCollection>> callback) {

        // Works like loadExercises: age ranges are obtained for each collection before the
        // callback sees the list.
        client().loadExerciseCollections().enqueue(new ApiCallbackWrapper<>(this, callback) {


            @Override
            public void onResponse(@NonNull Call<List<ExerciseCollection>> call, @NonNull Response<List<ExerciseCollection>> response) {

                // Prepare ranges data to be easy displayed on interface.
                List<ExerciseCollection> collections = response.body();
                if (collections != null) {
                    for (var collection : collections) {
                        collection.obtainAgeRanges();
                    }
                }
                // Must stay after the loop, since the wrapper delivers these same list objects to
                // the callback.
                super.onResponse(call, response);
            }
        });
    }

    public void addFavorite(Favorite favorite, final ApiCallback<Void> callback) {
        client().addFavorite(favorite).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void deleteFavorite(Favorite favorite, final ApiCallback<Void> callback) {
        client().deleteFavorite(favorite).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadFeatures(final ApiCallback<List<Feature>> callback) {
        client().loadFeatures().enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadLessons(final ApiCallback<List<Lesson>> callback) {
        client().loadLessons().enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void markLessonAsCompleted(Integer id, final ApiCallback<Lesson> callback) {
        client().markLessonAsCompleted(id).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void markLessonAsUncompleted(Integer id, final ApiCallback<Lesson> callback) {
        client().markLessonAsUncompleted(id).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadNotices(final ApiCallback<List<Notice>> callback) {
        client().loadNotices().enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void markNoticesAsRead(ApiCallback<Void> callback) {
        client().markNoticesAsRead().enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadPractice(Integer id, final ApiCallback<Practice> callback) {
        client().loadPractice(id).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadPractices(Integer teamId, String from, String to, ApiCallback<List<Practice>> callback) {
        client().loadPractices(teamId, from, to).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void generatePractice(Integer teamId, Practice practice, ApiCallback<Practice> callback) {
        client().generatePractice(teamId, practice).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void cancelPractice(int id, ApiCallback<Practice> callback) {
        client().cancelPractice(id).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    /**
     * The body uses the request Practice model, while the response is decoded into the regular
     * Practice model.
     */
    public void updatePractice(int id, com.tordetia.models.request.Practice practice, ApiCallback<Practice> callback) {
        client().updatePractice(id, practice).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void pushToken(PushToken token, ApiCallback<Void> callback) {
        client().pushToken(token).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void createSession(Session session, ApiCallback<Session> callback) {
        client().createSession(session).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void createTeam(Team team, ApiCallback<Team> callback) {
        client().createTeam(team).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void updateTeam(Integer id, Team team, ApiCallback<Team> callback) {
        client().updateTeam(id, team).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void upgradeTeam(Integer id, ApiCallback<Team> callback) {
        client().upgradeTeam(id).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void joinTeam(String code, ApiCallback<Team> callback) {
        client().joinTeam(code).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void leaveTeam(Integer id, Integer userId, ApiCallback<Void> callback) {
        client().leaveTeam(id, userId).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void deleteTeam(Integer id, ApiCallback<Void> callback) {
        client().deleteTeam(id).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadTeams(ApiCallback<List<Team>> callback) {
        client().loadTeams().enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void fetchCurrentUser(ApiCallback<User> callback) {
        client().fetchCurrentUser().enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void createUser(User user, ApiCallback<User> callback) {
        client().createUser(user).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void updateUser(
            RequestBody name,
            RequestBody email,
            MultipartBody.Part avatar,
            ApiCallback<User> callback) {
        client().updateUser(name, email, avatar)
                .enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void joinClub(String invite, ApiCallback<User> callback) {
        client().joinClub(invite).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void acceptInvite(String invite, ApiCallback<User> callback) {
        client().acceptInvite(invite).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void resetPassword(User user, final ApiCallback<User> callback) {
        client().resetPassword(user).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void postEvent(Event event, ApiCallback<Void> callback) {
        client().postEvent(event).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void loadHotspots(String url, ApiCallback<List<Hotspot>> callback) {
        client().loadHotspots(url).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void verifyPurchase(Subscription subscription, ApiCallback<Void> callback) {
        client().verifyPurchase(subscription).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void getSubscriptionStatus(final ApiCallback<SubscriptionStatus> callback) {
        client().getSubscriptionStatus().enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    /**
     * Diagram and content responses arrive as raw JSON maps rather than model objects.
     */
    public void getDiagram(String url, ApiCallback<Map<String, Object>> callback) {
        client().getDiagram(url).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    public void getContent(String url, ApiCallback<Map<String, Object>> callback) {
        client().getContent(url).enqueue(new ApiCallbackWrapper<>(this, callback));
    }

    /**
     * Decodes an error body with Retrofit's converter for ApiError, which uses the same Gson setup
     * as successful responses, so a body like {"code":"Unauthorized","message":"..."} fills code
     * and message.
     */
    public ApiError parseApiError(Response<?> response) {
        Converter<ResponseBody, ApiError> converter =
                retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
        ApiError error;
        try {
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            // Any failure while decoding, such as a non-JSON body, yields an empty ApiError, which
            // reports Code.UNKNOWN.
            error = new ApiError();
        }
        return error;
    }
}
