/*
 * Supplies the pager with one DynamicFragment per dynamic of the game and keeps a map from
 * position to each currently instantiated fragment. instantiateItem registers each new or restored
 * fragment and calls restore with the activity and the first/last flags; destroyItem drops it.
 * GameActivity uses getRegisteredFragment to stop audio and onPageSelected to start the shown
 * dynamic. Looking up a position that is not instantiated returns null.
 */
package com.belvotia.alumnos.games.ui.screens;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvotia.alumnos.games.core.model.Game;

public class GameViewPagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = "GameViewPagerAdapter";

    private GameActivity activity;
    private Game game;
    /**
     * Filled in instantiateItem rather than getItem, because the FragmentManager can return a
     * fragment restored from saved state without calling getItem.
     */
    private SparseArray<DynamicFragment> registeredFragments = new SparseArray<>();

    public GameViewPagerAdapter(FragmentManager fm,
                                Game game,
                                GameActivity activity) {
        super(fm);

        this.activity = activity;
        this.game = game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    @Override
    public DynamicFragment getItem(int position) {
        DynamicFragment fragment = DynamicFragment.newInstance(
                game.getDynamics().get(position),
                game.isBook(),
                position,
                game.getDynamics().size());

        Log.d(TAG, "GameViewPagerAdapter.getItem NEW for " + position + " is " + fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

        // Registers and restores only when the fragment at this position has changed, so
        // instantiating the same fragment again does not repeat restore. Example with 3 dynamics:
        // position 2 gets isFirst false and isLast true.
        if (createdFragment != registeredFragments.get(position)) {
            registeredFragments.put(position, (DynamicFragment) createdFragment);
            Log.d(TAG, "GameViewPagerAdapter.instantiateItem REGISTERING " + position + " is " + createdFragment);

            ((DynamicFragment) createdFragment).restore(activity,
                    position == 0,
                    position + 1 == game.getDynamics().size());
        }

        return createdFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        Log.d(TAG, "GameViewPagerAdapter.destroyItem UNREGISTERING " + position + " is " + registeredFragments.get(position));
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null dynamics list gives zero pages.
        return game.getDynamics() != null ? game.getDynamics().size() : 0;
    }


    public void onPageSelected(int currentPosition) {
        DynamicFragment fragment = registeredFragments.get(currentPosition);
        Log.d(TAG, "GameViewPagerAdapter.onPageSelected: " + currentPosition + " is " + fragment);

        // A selected page that is not yet registered gets no start call here.
        if (fragment != null) {
            fragment.startDynamic(currentPosition, game.getDynamics().size());
        }
    }

    public DynamicFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
