/*
 * Serves course records by asking the shared CourseDataStoreFactory for a store on each call and
 * only then switching the factory's flag on. The first read therefore goes to the Realm-backed
 * store, which fills the cache, and later reads come from memory until removeCache switches the
 * flag off.
 */
package com.belvotia.alumnos.entities.repository;

import com.belvotia.alumnos.entities.CourseData;
import com.belvotia.alumnos.entities.repository.datasource.course.CourseDataStore;
import com.belvotia.alumnos.entities.repository.datasource.course.CourseDataStoreFactory;

import java.util.ArrayList;
import java.util.List;

public class CourseRepository implements DataRepository<CourseData>{

    private CourseDataStoreFactory courseDataStoreFactory;

    //constructores x default
    public CourseRepository(){
        // The factory is a process-wide singleton, so every repository instance shares one
        // hasCache flag.
        this.courseDataStoreFactory = CourseDataStoreFactory.getInstance();
    }

    @Override
    public List<CourseData> getAll() {

        //retorna un hijo del CourseDataStore
        CourseDataStore courseDataStore = courseDataStoreFactory.getBestStore();
        //para todos
        courseDataStoreFactory.hasCache = true;

        return new ArrayList<>(courseDataStore.getCourses().values());
    }

    @Override
    public CourseData get(String id) {

        CourseData courseData = courseDataStoreFactory.getBestStore().getCourse(id);
        courseDataStoreFactory.hasCache= true;
        return courseData;
    }

    public  void removeCache(){

        courseDataStoreFactory.hasCache = false;
    }
}
