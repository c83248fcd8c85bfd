/*
 * Supplies empty lists of students, videos, audios, game sections and games.
 */
package com.belvotia.alumnos.utils;

import com.belvotia.alumnos.entities.AudioData;
import com.belvotia.alumnos.entities.GameData;
import com.belvotia.alumnos.entities.GameSectionData;
import com.belvotia.alumnos.entities.StudentData;
import com.belvotia.alumnos.entities.VideoData;

import java.util.ArrayList;
import java.util.List;

public class UtilsMockup {

    /**
     * Each call builds a new mutable ArrayList with zero items, so lists returned by separate
     * calls never share contents.
     */
    public static List<StudentData> mockupStudentsList() {
        ArrayList<StudentData> items = new ArrayList<>();
        return items;
    }

    public static List<VideoData> mockupVideosList(){
        ArrayList<VideoData> items = new ArrayList<>();

        return items;
    }

    public static List<AudioData> mockupAudiosList() {
        ArrayList<AudioData> items = new ArrayList<>();
        return items;
    }

    public static List<GameSectionData> mockupGameSectionsList() {
        ArrayList<GameSectionData> items = new ArrayList<>();
        return items;
    }

    public static List<GameData> mockupGamesList(){
        ArrayList<GameData> items = new ArrayList<>();

        return items;
    }
}
