/*
 * Models a scheduled practice and the API calls around it: loading one practice or a date range,
 * generating a new one, cloning an existing one, cancelling it and saving its exercise list. The
 * private constructors build bare request objects that hold only a date and a source method, plus
 * a source id when cloning. generate and copy both pass these to the same generatePractice call.
 * Identity for equals and hashCode rests on the server id alone.
 */
package com.tordetia.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;
import com.tordetia.practice.fragment.practicesList.adapter.model.IPracticeItemModel;
import com.tordetia.util.CalendarDayHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Practice extends Content implements IPracticeItemModel {
    @Expose
    Date scheduledAt;
    @Expose
    @SerializedName("practice_template")
    PracticeTemplate practiceTemplate;
    @Expose
    Boolean unreadComments;
    @Expose
    Integer age;
    @Expose
    Integer commentsCount;
    @Expose
    Integer sourcePracticeId;
    @Expose
    String sourceMethod;
    @Expose
    @SerializedName("exercises_practices")
    List<ExercisePractice> exercisePractices;
    @Expose
    @SerializedName("exercise_durations")
    List<Float> exerciseDurations;
    @Expose
    Integer id;

    public Practice() {
    }

    /**
     * Used by generate: only the date and the source method are set, so every other field stays
     * null in the request.
     */
    private Practice(Date scheduledAt, String sourceMethod) {
        this.scheduledAt = scheduledAt;
        this.sourceMethod = sourceMethod;
    }

    /**
     * Used by copy: the source method is fixed to "clone" and the practice to copy from is given
     * by its id.
     */
    private Practice(Date scheduledAt, int sourcePracticeId) {
        this.scheduledAt = scheduledAt;
        this.sourceMethod = "clone";
        this.sourcePracticeId = sourcePracticeId;
    }

    public static void fetchPractice(Integer id, ApiCallback<Practice> callback) {
        ApiService.getInstance().loadPractice(id, callback);
    }

    /**
     * Both bounds are turned into date strings by CalendarDayHelpers before they are passed with
     * the id to the list call.
     */
    public static void fetchForDates(Integer id, Date fromDate, Date toDate, ApiCallback<List<Practice>> callback) {
        ApiService.getInstance().loadPractices(id, CalendarDayHelpers.dateString(fromDate), CalendarDayHelpers.dateString(toDate), callback);
    }

    public static void generate(Integer teamId, Date scheduledAt, String sourceMethod, ApiCallback<Practice> callback) {
        final Practice practice = new Practice(scheduledAt, sourceMethod);
        ApiService.getInstance().generatePractice(teamId, practice, callback);
    }

    public static void copy(Integer teamId, Date scheduledAt, Integer sourcePracticeId, ApiCallback<Practice> callback) {
        final Practice practice = new Practice(scheduledAt, sourcePracticeId.intValue());
        ApiService.getInstance().generatePractice(teamId, practice, callback);
    }

    public void cancel(ApiCallback<Practice> callback) {
        ApiService.getInstance().cancelPractice(this.getId(), callback);
    }

    public PracticeTemplate getPracticeTemplate() {
        return practiceTemplate;
    }

    @Override
    public String getContentPath() {
        return contentPath;
    }


    public int getId() {
        return id;
    }


    public Integer getCommentsCount() {
        return commentsCount;
    }


    /**
     * The stored Date is converted to a CalendarDay for the calendar view; getDate returns the raw
     * Date instead.
     */
    public CalendarDay getScheduledAt() {
        return CalendarDayHelpers.fromDate(scheduledAt, true);
    }
    public Date getDate() {
        return scheduledAt;
    }

    public void setScheduledAt(Date scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public Boolean hasUnreadComments() {
        return unreadComments;
    }

    public Integer getAge() {
        return age;
    }

    public List<ExercisePractice> getExercisePractices() {
        return exercisePractices;
    }

    public List<Float> getExerciseDurations() { return exerciseDurations; }

    /**
     * Sends the exercise list back as id pairs along with the given date. The practice's own
     * exercise list is used when present. Otherwise the template's list is sent, so an unedited
     * practice starts from its template.
     */
    public void update(ApiCallback<Practice> callback,Date date) {
        final List<ExercisePractice> exercisePractices = getExercisePractices() != null ? getExercisePractices() : getPracticeTemplate().getExercisePractices();

        final List<ExercisePracticeIdsPair> updatedExercisesPractices = new ArrayList<>();

        for (ExercisePractice item : exercisePractices) {
            Integer exerciseCollectionId = null;
            // Each pair holds the exercise id and the exercise collection id, with null for
            // whichever of the two the item does not have.
            updatedExercisesPractices.add(new ExercisePracticeIdsPair(
                    item.getExercise() != null ? item.getExercise().getId() : null,
                    item.getExerciseCollection() != null ? Integer.valueOf(item.getExerciseCollection().getId()) : exerciseCollectionId
            ));
        }

        ApiService.getInstance().updatePractice(getId(), new com.tordetia.models.request.Practice(updatedExercisesPractices,date), callback);
    }

    @NonNull
    @Override
    public Map<String, Object> trackingProperties() {
        final HashMap<String, Object> properties = new HashMap<>();
        properties.put("_practice_id", id);

        return properties;
    }

    /**
     * Two practices are equal when they share a server id, whatever their other fields hold;
     * hashCode hashes the same id to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Practice practice = (Practice) o;
        return id.equals(practice.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
