/*
 * Hosts one Dynamic in a fragment: newInstance packs the dynamic, a book flag and its position in
 * a sequence into arguments, and onCreateView unpacks them, gives the dynamic a media player and
 * the book flag, and builds its view through DynamicViewFactory inside the dynamic_frame
 * container. The host activity must be a GameActivity, since the media store and the start call
 * come from it. startDynamic, restore, stopAudio and onMiniGameResult act through the built view.
 * That view lives from onCreateView until onDestroyView stops audio, destroys it, clears its image
 * drawables and drops the reference.
 */
package com.belvotia.alumnos.games.ui.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.GameMediaPlayer;
import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.belvotia.alumnos.games.ui.views.DynamicView;
import com.belvotia.alumnos.games.ui.views.DynamicViewFactory;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseGameFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView; both sides must use the
     * same constants.
     */
    private final static String ARGUMENT_DYNAMIC = "dynamic";
    private final static String ARGUMENT_BOOK = "book";
    private final static String ARGUMENT_POS = "pos";
    private final static String ARGUMENT_TOTAL = "total";
    /**
     * Null before onCreateView, when the dynamic argument was null, and after onDestroyView;
     * startDynamic and restore check for null, but stopAudio and onMiniGameResult dereference it
     * directly, so call them only while a view exists.
     */
    private DynamicView dynamicView;
    public static final String TAG = "DynamicFragment";

    /**
     * pos is a zero-based index into a sequence of total dynamics, later used to tell whether this
     * is the first or last one.
     */
    public static DynamicFragment newInstance(Dynamic dynamic, boolean book, int pos, int total) {
        Log.d(TAG, "*** New DynamicFragment (" + pos + "/" + total + ") with dynamic: " + dynamic);
        DynamicFragment instance = new DynamicFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_DYNAMIC, dynamic);
        args.putBoolean(ARGUMENT_BOOK, book);
        args.putInt(ARGUMENT_TOTAL, total);
        args.putInt(ARGUMENT_POS, pos);
        instance.setArguments(args);
        Log.d(TAG, "*** New DynamicFragment is " + instance);
        return instance;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "DynamicFragment.onCreateView " + this);
        View rootView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        FrameLayout frameLayout = rootView.findViewById(R.id.dynamic_frame);
        // Casts the host to GameActivity, so any other host activity throws ClassCastException
        // here.
        GameMediaStore mediaStore = getGameActivity().getMediaStore();
        Dynamic dynamic = getArguments().getParcelable(ARGUMENT_DYNAMIC);
        boolean book = getArguments().getBoolean(ARGUMENT_BOOK);
        int pos = getArguments().getInt(ARGUMENT_POS);
        int total = getArguments().getInt(ARGUMENT_TOTAL);
        if (dynamic != null) {
            Log.d(TAG, "DynamicFragment.onCreateView: creating dynamic view " + dynamic);
            // Each onCreateView attaches a fresh GameMediaPlayer over the activity's media store
            // before the view is built from the dynamic.
            dynamic.setMediaPlayer(new GameMediaPlayer(mediaStore));
            dynamic.setBook(book);
            dynamicView = DynamicViewFactory.newInstance(getActivity(), mediaStore, dynamic);
            // Clearing first leaves the frame holding just this one dynamic view.
            frameLayout.removeAllViews();
            frameLayout.addView(dynamicView);
        }
        // Only the page currently visible to the user starts right away; other pages need
        // startDynamic called later.
        if (getUserVisibleHint()) {
            startDynamic(pos, total);
        }
        return rootView;
    }

    /**
     * Hands the listener and first/last flags to the view; does nothing when no view was built.
     */
    public void restore(DynamicView.DynamicViewListener dynamicListener, boolean isFirstDynamic, boolean isLastDynamic) {
        Log.d(TAG, "DynamicFrame REGISTERED! dynamicView=" + dynamicView);
        if (dynamicView != null) {
            dynamicView.restore(dynamicListener, isFirstDynamic, isLastDynamic);
            Log.d(TAG, "DynamicFrame Restored dynamicView");
        }
    }

    /**
     * First/last flags come from the position: pos 0 of 3 gives first true, last false; pos 2 of 3
     * gives first false, last true; pos 0 of 1 gives both true.
     */
    public void startDynamic(int pos, int total) {
        Log.d(TAG, "startDynamic: dynamicView is null: " + (dynamicView == null));
        if (dynamicView != null)
            dynamicView.startDynamic(getGameActivity(), pos == 0, pos + 1 == total);
        else
            Log.w(TAG, "startDynamic: dynamicView is NULL for " + pos + " of " + total + " and instance " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "DynamicFragment.onStop " + (dynamicView != null ? dynamicView.getDynamic() : null));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "DynamicFragment.onPause " + (dynamicView != null ? dynamicView.getDynamic() : null));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "DynamicFragment.onResume " + (dynamicView != null ? dynamicView.getDynamic() : null) + " for " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "DynamicFragment.onDestroy");
    }

    /**
     * Stops only when the dynamic reports audio playing; otherwise it just logs.
     */
    public void stopAudio() {
        if (dynamicView.getDynamic().isPlayingAudio()) {
            dynamicView.getDynamic().stopAudio();
        } else {
            Log.d(TAG, "Dynamic " + dynamicView.getDynamic().getName() + " is not PLAYING. Nothing to stop");
        }
    }

    /**
     * Passes the mini-game outcome straight to the dynamic view.
     */
    public void onMiniGameResult(boolean success) {
        dynamicView.onMiniGameResult(success);
    }

    // Releases the drawables of all image views so their bitmaps can be reclaimed
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fragment created with no dynamic has no view to release.
        if (dynamicView == null) {
            return;
        }
        Log.d(TAG, "DynamicFragment.onDestroyView " + dynamicView.getDynamic());
        // Audio is stopped and the view destroyed before its images are cleared and the reference
        // is dropped.
        stopAudio();
        dynamicView.destroy();

        List<ImageView> imageViewList = new ArrayList<>();
        viewIterator(dynamicView, imageViewList);

        Log.d(TAG, "Images found: " + imageViewList.size());
        for (ImageView imageView: imageViewList) {
            imageView.setImageDrawable(null);
        }

        // Later restore calls then do nothing and startDynamic only logs a warning.
        dynamicView = null;
        // Only a request; the runtime may ignore it.
        System.gc();
    }

    // Collects image views recursively, skipping adapter views
    private void viewIterator(View view, List<ImageView> imageViewList) {
        // The root is examined only as a container, so a root that is itself an ImageView is not
        // collected; children of AdapterViews are never visited at any depth.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i) instanceof ImageView) {
                    imageViewList.add((ImageView) ((ViewGroup) view).getChildAt(i));
                }
                else if (((ViewGroup) view).getChildAt(i) instanceof ViewGroup && !(((ViewGroup) view).getChildAt(i) instanceof AdapterView)) {
                    viewIterator(((ViewGroup) view).getChildAt(i), imageViewList);
                }
            }
        }
    }

    /**
     * Unchecked cast shared by onCreateView and startDynamic; fails with ClassCastException under
     * any other host.
     */
    private GameActivity getGameActivity() {
        return ((GameActivity) getActivity());
    }
}
