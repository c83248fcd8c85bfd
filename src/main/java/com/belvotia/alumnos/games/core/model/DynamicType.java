/*
 * Names each kind of game dynamic that the parser dispatches on.
 */
package com.belvotia.alumnos.games.core.model;

public enum DynamicType {
    DRAGCONTAINER,LISTEN,WILDCARD,EXPLORE,PAINT,CONNECT,MEMORY,DIFFERENCES,FILLTHEGAP,GRID,BOARD;
}
