/*
 * Checked exception that only carries a message.
 */
package com.belvotia.alumnos.utils;

public class CustomException extends Exception {
    public CustomException(String msg){
        super(msg);
    }
}
