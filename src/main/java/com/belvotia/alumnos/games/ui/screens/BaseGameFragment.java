/*
 * Empty fragment base that game screen fragments such as DynamicFragment extend.
 */
package com.belvotia.alumnos.games.ui.screens;

import androidx.fragment.app.Fragment;

public class BaseGameFragment extends Fragment {
}
