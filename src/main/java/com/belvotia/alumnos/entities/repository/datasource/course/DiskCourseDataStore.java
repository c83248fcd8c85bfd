/*
 * Singleton that reads every CourseData from the default Realm on each call, indexes it by id, and
 * hands that same map to the cache store before returning it, so any disk read also fills the
 * cache.
 */
package com.belvotia.alumnos.entities.repository.datasource.course;

import com.belvotia.alumnos.entities.CourseData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.LinkedHashMap;
import java.util.Map;

public class DiskCourseDataStore implements CourseDataStore {

    private static DiskCourseDataStore instance;

    CacheCourseDataStore cacheCourseDataStore;

    private DiskCourseDataStore(){
    }

    public static DiskCourseDataStore getInstance(){
        if(instance == null){
            instance = new DiskCourseDataStore();
        }
        return instance;
    }

    @Override
    public Map<String,CourseData> getCourses() {

        Map<String, CourseData> courses = retrieveFromDB();

        saveToCache(courses);

        return courses;
    }

    @Override
    public CourseData getCourse(String id) {

        Map<String, CourseData> courses = retrieveFromDB();

        saveToCache(courses);

        // Even a single lookup loads and caches all courses; an unknown id gives null.
        return courses.get(id);
    }

    private Map<String, CourseData> retrieveFromDB() {

        Map<String,CourseData> map = new LinkedHashMap<>();

        RealmResults<CourseData> courseDatas = Realm.getDefaultInstance()
        .where(CourseData.class).findAll();

        // Keys follow Realm result order; if two courses share an id, the later one replaces the
        // earlier.
        for(CourseData courseData:courseDatas ){

            map.put(courseData.getId(), courseData);
        }

        return map;
    }

    private void saveToCache(Map<String, CourseData> mapCourseData){

        //guarda los cursos en el caché
        cacheCourseDataStore = CacheCourseDataStore.getInstance();
        // The cache now holds this very map object, replacing whatever it had before.
        cacheCourseDataStore.setMapCourseData(mapCourseData);
    }

}
