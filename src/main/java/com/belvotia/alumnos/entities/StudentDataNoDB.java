package com.belvotia.alumnos.entities;

/**
 * Detached copy of a StudentData, safe to keep in an adapter outside a Realm. The birth date is
 * taken but not kept, as nothing reads it.
 */
public class StudentDataNoDB {

    private String id;
    private String name;
    private String surname;
    private String courseId;
    private String avatarUrl;

    public StudentDataNoDB(String id, String name, String surname, String courseId, String birthDate, String avatarUrl) {
        this.id = id;
        this.name = name;
        this.surname = surname;
        this.courseId = courseId;
        this.avatarUrl = avatarUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
