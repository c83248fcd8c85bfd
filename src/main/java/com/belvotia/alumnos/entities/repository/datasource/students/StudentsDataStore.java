/*
 * Source of students, as a whole list or one looked up by id.
 */
package com.belvotia.alumnos.entities.repository.datasource.students;

import com.belvotia.alumnos.entities.StudentData;

import java.util.List;

public interface StudentsDataStore {

    List<StudentData> getStudents();
    StudentData getStudent(String id);
}
