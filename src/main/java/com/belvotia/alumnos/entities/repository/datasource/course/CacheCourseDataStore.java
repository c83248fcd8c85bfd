/*
 * Lazily created singleton that keeps courses in memory, keyed by id; it starts as an empty map
 * and is filled when the disk store replaces its map.
 */
package com.belvotia.alumnos.entities.repository.datasource.course;

import com.belvotia.alumnos.entities.CourseData;

import java.util.LinkedHashMap;
import java.util.Map;

public class CacheCourseDataStore implements CourseDataStore {

    private static CacheCourseDataStore instance;
    private Map<String, CourseData> mapCourseData;

    private CacheCourseDataStore(){
        mapCourseData = new LinkedHashMap<>();

    }

    public static CacheCourseDataStore getInstance(){
        if(instance == null){
            instance = new CacheCourseDataStore();
        }
        return instance;
    }


    @Override
    public Map<String, CourseData> getCourses() {

        // Returns the held map itself, not a copy, so changes made by callers reach the cache.
        return mapCourseData;
    }

    @Override
    public CourseData getCourse(String id) {

        // Yields null for an unknown id.
        return mapCourseData.get(id);
    }

    public Map<String, CourseData> getMapCourseData() {
        return mapCourseData;
    }

    public void setMapCourseData(Map<String, CourseData> mapCourseData) {
        this.mapCourseData = mapCourseData;
    }
}
