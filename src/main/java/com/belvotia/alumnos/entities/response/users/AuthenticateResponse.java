/*
 * Holds an authentication result mapped from JSON: a token, student and course lists, two tester
 * flags with the games and game maps to test, and a terms flag. Each field's JSON key is fixed by
 * its Gson SerializedName annotation. The class only stores and returns these values.
 */
package com.belvotia.alumnos.entities.response.users;

import com.google.gson.annotations.SerializedName;
import com.belvotia.alumnos.entities.CourseData;
import com.belvotia.alumnos.entities.GameData;
import com.belvotia.alumnos.entities.GameMap;
import com.belvotia.alumnos.entities.StudentData;

import java.util.ArrayList;
import java.util.List;

public class AuthenticateResponse {

    /**
     * Gson matches keys case-sensitively, so authToken must stay lower camel case while the other
     * keys start upper case.
     */
    @SerializedName("authToken")
    String authToken;

    @SerializedName("Students")
    List<StudentData> students;

    @SerializedName("Courses")
    List<CourseData> courses;

    /**
     * Booleans stay false when their key is missing from the JSON.
     */
    @SerializedName("GameTester")
    boolean gameTester;
    @SerializedName("GameMapTester")
    boolean gameMapTester;

    @SerializedName("GamesToTest")
    ArrayList<GameData> gamesToTest;

    @SerializedName("GameMapsToTest")
    ArrayList<GameMap> gameMapsToTest;

    @SerializedName("TermsPending")
    boolean termsPending;

    /**
     * Empty constructor for deserialization; fields stay null or false until filled from JSON, so
     * the list getters may return null when a key is absent.
     */
    public AuthenticateResponse() {
    }

    public AuthenticateResponse(String authToken, List<StudentData> students, List<CourseData> courses, boolean gameTester, boolean gameMapTester, ArrayList<GameData> gamesToTest, ArrayList<GameMap> gameMapsToTest, boolean termsPending) {
        this.authToken = authToken;
        this.students = students;
        this.courses = courses;
        this.gameTester = gameTester;
        this.gameMapTester = gameMapTester;
        this.gamesToTest = gamesToTest;
        this.gameMapsToTest = gameMapsToTest;
        this.termsPending = termsPending;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public List<StudentData> getStudents() {
        return students;
    }

    public void setStudents(List<StudentData> students) {
        this.students = students;
    }

    public List<CourseData> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseData> courses) {
        this.courses = courses;
    }

    public boolean isGameTester() {
        return gameTester;
    }

    public void setGameTester(boolean gameTester) {
        this.gameTester = gameTester;
    }

    /**
     * Returns the ArrayList field typed as a List, while the setter still requires an ArrayList.
     */
    public List<GameData> getGamesToTest() {
        return gamesToTest;
    }

    public void setGamesToTest(ArrayList<GameData> gamesToTest) {
        this.gamesToTest = gamesToTest;
    }

    public boolean isTermsPending() {
        return termsPending;
    }

    public void setTermsPending(boolean termsPending) {
        this.termsPending = termsPending;
    }

    public boolean isGameMapTester() {
        return gameMapTester;
    }

    public void setGameMapTester(boolean gameMapTester) {
        this.gameMapTester = gameMapTester;
    }

    public ArrayList<GameMap> getGameMapsToTest() {
        return gameMapsToTest;
    }

    public void setGameMapsToTest(ArrayList<GameMap> gameMapsToTest) {
        this.gameMapsToTest = gameMapsToTest;
    }
}
