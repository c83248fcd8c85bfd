/*
 * Realm-persisted record of one student's activity on a piece of content. It holds the student,
 * the content and its type, start and end time strings, whether the activity finished, and the
 * game activity entries nested in it.
 */
package com.belvotia.alumnos.entities.request;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;
import io.realm.RealmObject;

public class RegisterActivityRequest extends RealmObject {

    @Expose
    private int id;
    private  String  StudentId;
    private String ContentId;
    private Integer ContentType;
    private  String StartTime;
    private String EndTime;
    private Boolean Finished;
    /**
     * Nested GameActivityRequest objects; toString prints them through the list's own string form.
     */
    private RealmList<GameActivityRequest> GameActivities;

    /**
     * Realm needs this public no-argument constructor to build objects from stored rows.
     */
    public RegisterActivityRequest(){}

    /**
     * Sets every field except id, which stays 0 until setId is called.
     */
    public RegisterActivityRequest(String studentId, String contentId,Integer contentType,
                                   String startTime, String endTime, Boolean finished, RealmList<GameActivityRequest> gameActivities) {
        StudentId = studentId;
        ContentId = contentId;
        ContentType = contentType;
        StartTime = startTime;
        EndTime = endTime;
        Finished = finished;
        GameActivities = gameActivities;
    }

    public int getId(){ return id; }

    public void setId(int id){
        this.id=id;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getContentId() {
        return ContentId;
    }

    public void setContentId(String contentId) {
        ContentId = contentId;
    }

    public Integer getContentType() {
        return ContentType;
    }

    public void setContentType(Integer contentType) {
        ContentType = contentType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public Boolean getFinished() {
        return Finished;
    }

    public void setFinished(Boolean finished) {
        Finished = finished;
    }

    public RealmList<GameActivityRequest> getGameActivities() {
        return GameActivities;
    }

    public void setGameActivities(RealmList<GameActivityRequest> gameActivities) {
        GameActivities = gameActivities;
    }

    @Override
    public String toString() {
        // Quotes the string fields but not id, ContentType, Finished or the list, so a null string
        // shows as 'null' in quotes and a null number shows as null.
        return "RegisterActivityRequest{" +
                "id=" + id +
                ", StudentId='" + StudentId + '\'' +
                ", ContentId='" + ContentId + '\'' +
                ", ContentType=" + ContentType +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Finished=" + Finished +
                ", GameActivities=" + GameActivities +
                '}';
    }
}
