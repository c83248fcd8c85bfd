/*
 * Holds no fields and has only an empty constructor, so an instance carries meaning through its
 * type alone.
 */
package com.belvotia.alumnos.listeners;

public class EventStopDownload {
    public EventStopDownload() {
    }
}
