/*
 * Singleton that returns the in-memory student cache while hasCache is true, and the Realm-backed
 * disk store otherwise.
 */
package com.belvotia.alumnos.entities.repository.datasource.students;

public class StudentsDataStoreFactory {


    private static StudentsDataStoreFactory instance;

    /**
     * False at start, so a fresh process first reads from disk; the students repository sets and
     * clears it.
     */
    public boolean hasCache =false;

    private StudentsDataStoreFactory(){
    }


    public static StudentsDataStoreFactory getInstance(){

        if(instance == null){

            instance = new StudentsDataStoreFactory();
        }
        return instance;
    }

    public StudentsDataStore getBestStore(){
        //En caso se tenga el caché lo retornara, sino
        if(hasCache){
            return CacheStudentsDataStore.getInstance();
        }else{
            return DiskStudentsDataStore.getInstance();
        }
    }
}
