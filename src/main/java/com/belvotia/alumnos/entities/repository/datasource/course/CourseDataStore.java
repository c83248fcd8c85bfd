/*
 * Source of courses, as a map keyed by course id or one course by id.
 */
package com.belvotia.alumnos.entities.repository.datasource.course;

import com.belvotia.alumnos.entities.CourseData;

import java.util.Map;

public interface CourseDataStore {

    Map<String, CourseData> getCourses();
    CourseData getCourse(String id);

}
