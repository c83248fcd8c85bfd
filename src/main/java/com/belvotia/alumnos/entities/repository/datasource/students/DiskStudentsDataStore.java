/*
 * Singleton that queries all StudentData from the default Realm on each call and stores the result
 * list in the student cache before using it, so any disk read also refreshes the cache.
 */
package com.belvotia.alumnos.entities.repository.datasource.students;

import com.belvotia.alumnos.entities.StudentData;

import io.realm.Realm;

import java.util.List;

public class DiskStudentsDataStore implements StudentsDataStore{

    private static DiskStudentsDataStore instance;

    CacheStudentsDataStore cacheStudentsDataStore;

    private DiskStudentsDataStore(){
    }

    public static DiskStudentsDataStore getInstance(){
        if(instance == null){
            instance = new DiskStudentsDataStore();
        }
        return instance;
    }

    @Override
    public List<StudentData> getStudents() {

        List<StudentData> students = retrieveFromDB();

        saveToCache(students);

        return students;
    }

    @Override
    public StudentData getStudent(String id) {
        List<StudentData> students = retrieveFromDB();

        saveToCache(students);

        // A single lookup still loads and caches every student; the first id match wins, and null
        // means none matched.
        for(StudentData studentData : students){
            if( studentData.getId().equals(id) ){
                return studentData;
            }
        }
        return null;
    }

    private List<StudentData> retrieveFromDB() {
        // The Realm query result is returned and cached as the list itself, with no copy into a
        // plain list.
        return Realm.getDefaultInstance()
                .where(StudentData.class).findAll();
    }

    private void saveToCache(List<StudentData> students){
        cacheStudentsDataStore = CacheStudentsDataStore.getInstance();
        cacheStudentsDataStore.setStudentList(students);
    }
}
