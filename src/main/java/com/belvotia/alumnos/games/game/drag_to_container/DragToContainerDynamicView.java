/*
 * Base view for the drag-to-container layouts with one draggable grid and one container grid. The
 * subclass picks the layout resource and grid sizes. show fills both grids from the dynamic unless
 * it has already finished. The replay-audio button stays hidden unless the dynamic runs in sorted
 * mode.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.views.DynamicView;

public abstract class DragToContainerDynamicView extends DynamicView<DragToContainerDynamic> {

    public static final String TAG = "DragAndDropDynamicView";

    private DragToContainerElementGroupView draggableGroup;
    private DragToContainerElementGroupView containerGroup;

    /**
     * setSpecs is given columns first and rows second, the reverse of this constructor's parameter
     * order. The audio button starts hidden and is only shown in afterDynamic.
     */
    public DragToContainerDynamicView(Context context, @LayoutRes int dynamicLayout, int nContainerRows, int nContainerCols,
                                      int nDraggableRows, int nDraggableCols) {
        super(context, dynamicLayout);
        draggableGroup = findViewById(R.id.view_dynamic_drag_and_drop_draggables);
        draggableGroup.setSpecs(nDraggableCols, nDraggableRows);
        containerGroup = findViewById(R.id.view_dynamic_drag_and_drop_containers);
        containerGroup.setSpecs(nContainerCols, nContainerRows);
        getAudioButton().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void afterDynamic() {
        // Only sorted mode has a per-element prompt to replay, which the dynamic's onReplayAudio
        // plays.
        if (getDynamic().isSorted()) {
            getAudioButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void show() {
        Log.d(TAG, "show " + getDynamic().getType() + " " + getDynamic().getName());
        DragToContainerDynamic dynamic = getDynamic();
        if (!dynamic.isFinished()) {
            Log.d(TAG, "show: containers position: " + dynamic.getContainersPosition());
            // Draggables are added before containers; nothing is added for a finished dynamic, so
            // the grids are left as they were.
            displayDraggables();
            displayContainers();
        }
    }

    @Override
    public void onDynamicCompleted(final Dynamic dynamic) {
        Log.d(TAG, "onDynamicCompleted");
        // Only logs before delegating; unlike the four-sided view, the grids are not cleared here.
        super.onDynamicCompleted(dynamic);
    }

    private void displayContainers() {
        DragToContainerDynamic dragToContainerExercise = getDynamic();
        if (dragToContainerExercise.getDraggableElements() != null) {
            for (DynamicElement element : dragToContainerExercise.getContainerElements()) {
                containerGroup.addContainer(element, dragToContainerExercise, getMediaStore());
            }
        }
    }

    private void displayDraggables() {
        DragToContainerDynamic dragToContainerExercise = getDynamic();

        if (dragToContainerExercise.getDraggableElements() != null) {
            for (DynamicElement element : dragToContainerExercise.getDraggableElements()) {
                draggableGroup.addDraggable(element, getMediaStore());
            }
        }
    }
}
