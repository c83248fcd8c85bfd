/*
 * Holds one student's id, name, surname, course id, birth date and photo URL, all as strings,
 * filled by Gson from capitalized JSON keys and stored by Realm, with plain getters and setters
 * and no checks or conversions.
 */
package com.belvotia.alumnos.entities;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Represents the basic data for a student.
 * The RealmClass annotation lets the Realm plugin generate the proxy class associated to this model.
 */
@RealmClass
public class StudentData implements RealmModel {

    /**
     * StudentId is the Realm primary key, so one Realm table cannot hold two students with the
     * same id, and the key is what identifies a stored student.
     */
    @SerializedName("StudentId")
    @PrimaryKey
    String id;
    @SerializedName("Name")
    String name;
    @SerializedName("Surname")
    String surname;
    @SerializedName("CourseId")
    String courseId;
    /**
     * The birth date stays as the raw JSON string; nothing here parses it or checks its format.
     */
    @SerializedName("DateOfBirth")
    String birthDate;
    @SerializedName("UrlPhoto")
    String avatarUrl;

    public StudentData() {
    }

    public StudentData(String id, String name, String surname, String courseId, String birthDate, String avatarUrl) {
        this.id = id;
        this.name = name;
        this.surname = surname;
        this.courseId = courseId;
        this.birthDate = birthDate;
        this.avatarUrl = avatarUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
