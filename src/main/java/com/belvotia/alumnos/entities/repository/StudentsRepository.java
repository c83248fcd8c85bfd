/*
 * Mirrors the course repository for students. Each read picks a store from the shared
 * StudentsDataStoreFactory before setting its hasCache flag, so a read with the flag off queries
 * Realm and refills the cache, and later reads use the cached list until removeCache clears the
 * flag.
 */
package com.belvotia.alumnos.entities.repository;

import com.belvotia.alumnos.entities.StudentData;
import com.belvotia.alumnos.entities.repository.datasource.students.StudentsDataStore;
import com.belvotia.alumnos.entities.repository.datasource.students.StudentsDataStoreFactory;

import java.util.ArrayList;
import java.util.List;

public class StudentsRepository implements DataRepository<StudentData>{

    private StudentsDataStoreFactory studentsDataStoreFactory;

    public StudentsRepository(){
        this.studentsDataStoreFactory = StudentsDataStoreFactory.getInstance();
    }
    @Override
    public List<StudentData> getAll() {

        //retorna un hijo del StudentsDataStore
        StudentsDataStore studentsDataStore = studentsDataStoreFactory.getBestStore();
        //para todos
        studentsDataStoreFactory.hasCache = true;

        // Copies into a new ArrayList, so callers can change the returned list without touching
        // the cached one.
        return new ArrayList<>(studentsDataStore.getStudents());
    }

    @Override
    public StudentData get(String id) {
        StudentData studentData = studentsDataStoreFactory.getBestStore().getStudent(id);
        studentsDataStoreFactory.hasCache= true;
        return studentData;
    }

    public  void removeCache(){

        studentsDataStoreFactory.hasCache = false;
    }
}
