/*
 * An empty class with no fields or methods; instances carry no data.
 */
package com.belvotia.alumnos.events;

public class RegisterPushToken {
}
