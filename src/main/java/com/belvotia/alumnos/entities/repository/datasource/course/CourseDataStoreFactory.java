/*
 * Singleton that chooses the course store: the in-memory cache while hasCache is true, otherwise
 * the Realm-backed disk store.
 */
package com.belvotia.alumnos.entities.repository.datasource.course;

public class CourseDataStoreFactory {


    private static CourseDataStoreFactory instance;

    /**
     * Starts false, so a fresh process first reads from disk; the course repository sets and
     * clears it.
     */
    public boolean hasCache =false;

    private CourseDataStoreFactory(){
    }


    public static CourseDataStoreFactory getInstance(){

        if(instance == null){

            instance = new CourseDataStoreFactory();
        }
        return instance;
    }

    public CourseDataStore getBestStore(){
        //En caso se tenga el caché lo retornara, sino
        if(hasCache){

            return CacheCourseDataStore.getInstance();
        }else{
            return DiskCourseDataStore.getInstance();
        }
    }
}
