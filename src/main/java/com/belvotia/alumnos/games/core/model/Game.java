/*
 * A plain holder for a loaded game, filled through its setters. The dynamics list starts empty
 * rather than null.
 */
package com.belvotia.alumnos.games.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded game: its id, name, flags and the dynamics shown one per page.
 */
public class Game {

    private String id;
    private String name;
    private boolean book;
    private boolean questionGame;
    private List<Dynamic> dynamics = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    public boolean isQuestionGame() {
        return questionGame;
    }

    public void setQuestionGame(boolean questionGame) {
        this.questionGame = questionGame;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<Dynamic> dynamics) {
        this.dynamics = dynamics;
    }

    /**
     * Delegates to the current list, so it reflects setDynamics at once. A fresh game returns 0.
     */
    public int size() {
        return dynamics.size();
    }
}
