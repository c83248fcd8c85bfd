package com.belvotia.alumnos.components.dialogs.baseClasses;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.belvotia.alumnos.R;

/**
 * Common contract for the app's popups, so callers can show one and wire its buttons without
 * knowing the concrete class.
 */
public interface PopUp {
    void showPopUp(FragmentManager fragManager);
    void dismissPopUp();

    // set click listeners for the popup's buttons
    void setPositiveListener(PopupClickListener listener);
    void setNegativeListener(PopupClickListener listener);

    /**
     * The types of PopUp available in the app
     */
    enum Type {
        DOWNLOAD_VIDEO,
        REMOVE_VIDEO,
        STOP_DOWNLOAD_VIDEO,
        STOP_DOWNLOAD_AUDIO,
        DOWNLOAD_AUDIO,
        REMOVE_AUDIO,
        LOGOUT,
        DELETE_DATA,
        CHECK_CONNECTION,
        PLAY_CONNECTION,
        WIFI_ALERT,
        GAME,
        UPDATE_APP,
        MENU_OPTIONS,
        GAME_ERROR,
    }

    enum ImageType {
        LANDSCAPE,
        SQUARE,
    }

    /**
     * keys to pass data to the popup fragment being shown
     */
    class BundleParams {
        public static final String TITLE = "title";
        public static final String TEXT = "param12";
        public static final String CANCELABLE = "param10";
    }

    /**
     * It enables the popup to define which is the best image size, depending on their needs
     */
    class ImageParams {
        /**
         * Changes the given params in place and returns that same object. getDimension returns
         * pixels as a float, and the cast drops the fraction, so 120.7 becomes 120. For any other
         * type the params come back unchanged. A null type throws NullPointerException at the
         * switch.
         */
        public static LinearLayout.LayoutParams getParams(LinearLayout.LayoutParams params, Context context, ImageType type) {
            switch (type) {
                case SQUARE:
                    params.width = params.height = (int) context.getResources().getDimension(R.dimen.popup_dialog_image_square_size);

                    break;
                case LANDSCAPE:
                    int width = (int) context.getResources().getDimension(R.dimen.popup_dialog_image_landscape_width);
                    int height = (int) context.getResources().getDimension(R.dimen.popup_dialog_image_landscape_height);

                    params.width = width;
                    params.height = height;

                    break;
                default:

                    break;
            }

            return params;
        }
    }
}
