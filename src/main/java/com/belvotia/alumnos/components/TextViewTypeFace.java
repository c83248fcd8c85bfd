package com.belvotia.alumnos.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.utils.FontCache;

/**
 * use this component to change style of TextView
 * the typeface name is read from the TypeFaceText styleable attributes
 */
public class TextViewTypeFace extends AppCompatTextView {

    /**
     * A null or empty name leaves the theme's typeface unchanged.
     */
    public TextViewTypeFace(Context context, String typeFace) {
        super(context);
        setTypeFace(typeFace, context);
    }

    public TextViewTypeFace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes 0 as the default style, so the defStyle given to the three-argument constructor
        // plays no part in this lookup.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TypeFaceText, 0, 0);
        String typeFace = a.getString(R.styleable.TypeFaceText_typeFace);
        a.recycle();

        setTypeFace(typeFace, context);
    }

    public TextViewTypeFace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TypeFaceText, 0, 0);
        String typeFace = a.getString(R.styleable.TypeFaceText_typeFace);
        a.recycle();

        setTypeFace(typeFace, context);
    }

    /**
     * The typeface changes only when FontCache returns one. Otherwise the current font stays.
     */
    private void setTypeFace(String typeFace, Context context) {

        if (typeFace != null && !typeFace.isEmpty()) {
            Typeface tf = FontCache.getTypeface(typeFace, context);

            if (tf != null) {
                setTypeface(tf);
            }
        }

    }
}
