/*
 * Maps a PopUp.Type to a new popup instance by handing the same Bundle of arguments to the chosen
 * class's newInstance, so callers depend only on the PopUp interface. The returned popup is then
 * shown through its showPopUp method with a FragmentManager. PopUp.BundleParams holds key names
 * for passing data in such a Bundle.
 */
package com.belvotia.alumnos.components.dialogs.baseClasses;

import android.os.Bundle;

import com.belvotia.alumnos.components.dialogs.CheckConnectionPopup;
import com.belvotia.alumnos.components.dialogs.DeleteDataPopup;
import com.belvotia.alumnos.components.dialogs.DownloadAudioPopup;
import com.belvotia.alumnos.components.dialogs.DownloadVideoPopup;
import com.belvotia.alumnos.components.dialogs.GameErrorPopup;
import com.belvotia.alumnos.components.dialogs.GamePopup;
import com.belvotia.alumnos.components.dialogs.LogoutPopup;
import com.belvotia.alumnos.components.dialogs.MenuOptionsPopup;
import com.belvotia.alumnos.components.dialogs.PlayConnectionPopup;
import com.belvotia.alumnos.components.dialogs.RemoveAudioPopup;
import com.belvotia.alumnos.components.dialogs.RemoveVideoPopup;
import com.belvotia.alumnos.components.dialogs.StopDownloadAudioPopup;
import com.belvotia.alumnos.components.dialogs.StopDownloadVideoPopup;
import com.belvotia.alumnos.components.dialogs.UpdateAppPopup;
import com.belvotia.alumnos.components.dialogs.WifiAlertPopup;

public class PopUpFactory {
    /**
     * A null type makes the switch throw NullPointerException before any case is tested. The
     * Bundle is passed along unchecked, so how null is handled rests with each newInstance.
     */
    public static PopUp create(PopUp.Type type, Bundle params) {
        switch (type) {
            case DOWNLOAD_VIDEO:
                return DownloadVideoPopup.newInstance(params);
            case REMOVE_VIDEO:
                return RemoveVideoPopup.newInstance(params);
            case STOP_DOWNLOAD_VIDEO:
                return StopDownloadVideoPopup.newInstance(params);
            case STOP_DOWNLOAD_AUDIO:
                return StopDownloadAudioPopup.newInstance(params);
            case DOWNLOAD_AUDIO:
                return DownloadAudioPopup.newInstance(params);
            case REMOVE_AUDIO:
                return RemoveAudioPopup.newInstance(params);
            case LOGOUT:
                return LogoutPopup.newInstance(params);
            case DELETE_DATA:
                return DeleteDataPopup.newInstance(params);
            case CHECK_CONNECTION:
                return CheckConnectionPopup.newInstance(params);
            case PLAY_CONNECTION:
                return PlayConnectionPopup.newInstance(params);
            // These cases follow a different order from the enum's declaration, which has no
            // effect because a switch picks by value, not by position.
            case GAME:
                return GamePopup.newInstance(params);
            case WIFI_ALERT:
                return WifiAlertPopup.newInstance(params);
            case UPDATE_APP:
                return UpdateAppPopup.newInstance(params);
            case MENU_OPTIONS:
                return MenuOptionsPopup.newInstance(params);
            case GAME_ERROR:
                return GameErrorPopup.newInstance(params);
            // Every Type constant has its own case above, so this fallback to the menu options
            // popup is reached only by a constant added without a case.
            default:
                return MenuOptionsPopup.newInstance(params);
        }
    }
}
