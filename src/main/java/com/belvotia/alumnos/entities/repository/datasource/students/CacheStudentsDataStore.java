/*
 * Lazily created singleton holding students in a list, empty until the disk store replaces it.
 */
package com.belvotia.alumnos.entities.repository.datasource.students;

import com.belvotia.alumnos.entities.StudentData;

import java.util.ArrayList;
import java.util.List;

public class CacheStudentsDataStore  implements StudentsDataStore{

    private static CacheStudentsDataStore instance;
    private List<StudentData> studentList;

    private CacheStudentsDataStore(){
        studentList = new ArrayList<>();

    }

    public static CacheStudentsDataStore getInstance(){
        if(instance == null){
            instance = new CacheStudentsDataStore();
        }
        return instance;
    }
    @Override
    public List<StudentData> getStudents() {
        // Returns the held list itself, not a copy.
        return studentList;
    }

    @Override
    public StudentData getStudent(String id) {
        // Linear scan that returns the first student whose id equals the given one, or null when
        // none does; for example, with ids A, B, B a search for B returns the second entry.
        for(StudentData studentData : studentList){
            if( studentData.getId().equals(id) ){
                return studentData;
            }
        }
        return null;
    }

    public List<StudentData> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<StudentData> studentList) {
        this.studentList = studentList;
    }
}
