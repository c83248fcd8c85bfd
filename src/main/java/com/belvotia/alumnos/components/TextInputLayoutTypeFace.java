package com.belvotia.alumnos.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.utils.FontCache;

/**
 * use this component to change style of TextInputLayout
 * the typeface name is read from the TypeFaceText styleable attributes
 */
public class TextInputLayoutTypeFace extends TextInputLayout {

    /**
     * A null or empty name leaves the theme's typeface unchanged.
     */
    public TextInputLayoutTypeFace(Context context, String typeFace) {
        super(context);
        setTypeFace(typeFace, context);
    }

    public TextInputLayoutTypeFace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes 0 as the default style, so the defStyle given to the three-argument constructor
        // plays no part in this lookup.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TypeFaceText, 0, 0);
        String typeFace = a.getString(R.styleable.TypeFaceText_typeFace);
        a.recycle();

        setTypeFace(typeFace, context);
    }

    public TextInputLayoutTypeFace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TypeFaceText, 0, 0);
        String typeFace = a.getString(R.styleable.TypeFaceText_typeFace);
        a.recycle();

        setTypeFace(typeFace, context);
    }

    /**
     * Only applies when FontCache returns a typeface. TextInputLayout uses it for its hint and
     * label views, not for the child EditText.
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
