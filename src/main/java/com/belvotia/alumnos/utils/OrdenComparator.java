/*
 * Orders content items by their orden value in ascending order, choosing the getter from the
 * runtime type of the left item.
 */
package com.belvotia.alumnos.utils;

import com.belvotia.alumnos.entities.AudioData;
import com.belvotia.alumnos.entities.GameData;
import com.belvotia.alumnos.entities.GameSectionData;
import com.belvotia.alumnos.entities.VideoData;

import java.util.Comparator;

public class OrdenComparator implements Comparator<Object>
{
    @Override
    public int compare(Object lhs, Object rhs)
    {
        int resultado = 0;
        // rhs is cast to lhs's type, so both items must be of the same type. Any other type
        // compares as equal (0). For example, orden 3 against 5 gives -2, so the first item sorts
        // earlier.
        if(lhs instanceof VideoData)
        {
            resultado = ((VideoData) lhs).getOrden() - ((VideoData) rhs).getOrden();
        }
        else if(lhs instanceof AudioData)
        {
            resultado = ((AudioData) lhs).getOrden() - ((AudioData) rhs).getOrden();
        }
        else if(lhs instanceof GameSectionData)
        {
            resultado = ((GameSectionData) lhs).getOrden() - ((GameSectionData) rhs).getOrden();
        }
        else if(lhs instanceof GameData)
        {
            resultado = ((GameData) lhs).getOrden() - ((GameData) rhs).getOrden();
        }
        return resultado;
    }
}
