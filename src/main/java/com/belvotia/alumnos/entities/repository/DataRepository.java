/*
 * Read-only contract: fetch every item, or one item by string id.
 */
package com.belvotia.alumnos.entities.repository;

import java.util.List;

public interface DataRepository <T>{

    List<T> getAll();

    T get(String id);
}
