/*
 * Layout with the containers in one row and the draggables spread over four single-row groups on
 * the north, east, south and west sides. The constructor sizes each side from numElements.
 * displayDraggables then deals the draggables round-robin over the groups in the same N, E, S, W
 * order. onDynamicCompleted clears every group.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import android.content.Context;
import android.util.Log;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.views.DynamicView;

import java.util.ArrayList;
import java.util.List;

public class DragToContainerDynamicViewC extends DynamicView<DragToContainerDynamic> {

    public static final String TAG = "DragAndDropDynamicViewC";
    private List<DragToContainerElementGroupView> draggableGroup;
    private DragToContainerElementGroupView containerGroup;

    /**
     * When numElements equals the number of draggables, each side's column count matches how many
     * draggables displayDraggables deals to it.
     */
    public DragToContainerDynamicViewC(Context context, int nContainerCols, int numElements) {
        super(context, R.layout.view_dynamic_drag_and_drop_c);
        draggableGroup = new ArrayList<>();
        // distribute draggables over the four sides, leftovers go N, E, S first
        int sobra = numElements % 4;
        int colsN, colsE, colsS, colsW;
        // Example: 10 gives 2 each, remainder 2, so N 3, E 3, S 2, W 2.
        colsN = colsE = colsS = colsW = numElements / 4;
        if (sobra > 0) {
            colsN = colsN + 1;
        }
        if (sobra > 1) {
            colsE = colsE + 1;
        }
        if (sobra > 2) {
            colsS = colsS + 1;
        }

        Log.d(TAG, "elements:" + numElements + ", sobra:" + sobra + "," +
                "colsN:" + colsN + ", colsE:" + colsE + ", colsS:" + colsS + ", colsW:" + colsW);


        // Groups are added in N, E, S, W order; round-robin dealing gives the leftovers to the
        // first groups, matching the extra columns given to N, E and S.
        DragToContainerElementGroupView draggableGroupN = findViewById(R.id.view_dynamic_drag_and_drop_draggables_1);
        draggableGroupN.setSpecs(colsN, 1);
        draggableGroup.add(draggableGroupN);
        DragToContainerElementGroupView draggableGroupE = findViewById(R.id.view_dynamic_drag_and_drop_draggables_2);
        draggableGroupE.setSpecs(colsE, 1);
        draggableGroup.add(draggableGroupE);
        DragToContainerElementGroupView draggableGroupS = findViewById(R.id.view_dynamic_drag_and_drop_draggables_3);
        draggableGroupS.setSpecs(colsS, 1);
        draggableGroup.add(draggableGroupS);
        DragToContainerElementGroupView draggableGroupW = findViewById(R.id.view_dynamic_drag_and_drop_draggables_4);
        draggableGroupW.setSpecs(colsW, 1);
        draggableGroup.add(draggableGroupW);
        containerGroup = findViewById(R.id.view_dynamic_drag_and_drop_containers);
        containerGroup.setSpecs(nContainerCols, 1);
    }

    @Override
    protected void show() {
        Log.d(TAG, "show " + getDynamic().getType() + " " + getDynamic().getName());
        DragToContainerDynamic dynamic = getDynamic();
        if (!dynamic.isFinished()) {
            Log.d(TAG, "show: containers position: " + dynamic.getContainersPosition());
            displayDraggables();
            displayContainers();
        }
    }

    @Override
    public void onDynamicCompleted(final Dynamic dynamic) {
        Log.d(TAG, "onDynamicCompleted");
        super.onDynamicCompleted(dynamic);
        // Clears the views after the base handling so the finished round's draggables and
        // containers are gone from every group.
        for (DragToContainerElementGroupView group : draggableGroup) {
            group.removeAllViews();
        }
        containerGroup.removeAllViews();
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
            // Example with 10 draggables: indexes 0, 4, 8 go north, 1, 5, 9 east, 2, 6 south and
            // 3, 7 west, giving 3, 3, 2 and 2, the counts set in the constructor.
            int i = 0;
            for (DynamicElement element : dragToContainerExercise.getDraggableElements()) {
                draggableGroup.get(i).addDraggable(element, getMediaStore());
                i++;
                // Wrapping at the group count keeps i inside the four groups for any number of
                // draggables.
                if (i == draggableGroup.size()) {
                    i = 0;
                }
            }
        }
    }

    /**
     * Left empty: unlike the single-grid views, nothing is shown or hidden after the dynamic is
     * set.
     */
    @Override
    protected void afterDynamic() {

    }
}
