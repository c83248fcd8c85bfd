/*
 * Shows a wildcard step with nine image slots. In non-automatic mode the dynamic's next image is
 * placed in the slot named by its 1-based position, and a click on any slot completes the dynamic.
 * The audio button is shown only when the dynamic has speaker set.
 */
package com.belvotia.alumnos.games.game.wildcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.ui.views.DynamicView;

import java.util.ArrayList;
import java.util.List;

public class WildCardDynamicView extends DynamicView<WildCardDynamic> {

    private static final String TAG = "WildCardDynamicView";

    private List<ImageView> nextImages = new ArrayList<>();

    public WildCardDynamicView(Context context) {
        super(context, R.layout.view_dynamic_wildcard);
        // Load the image views list and init click behaviour
        nextImages.add(findViewById(R.id.view_dynamic_image1));
        nextImages.add(findViewById(R.id.view_dynamic_image2));
        nextImages.add(findViewById(R.id.view_dynamic_image3));
        nextImages.add(findViewById(R.id.view_dynamic_image4));
        nextImages.add(findViewById(R.id.view_dynamic_image5));
        nextImages.add(findViewById(R.id.view_dynamic_image6));
        nextImages.add(findViewById(R.id.view_dynamic_image7));
        nextImages.add(findViewById(R.id.view_dynamic_image8));
        nextImages.add(findViewById(R.id.view_dynamic_image9));

        for (ImageView imageView : nextImages) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDynamic().complete();
                }
            });
        }
    }

    @Override
    protected void afterDynamic() {
        Log.d(TAG, "auto: " + getDynamic().isAutomatic() + ", pos: " + getDynamic().getPosition() + ", nextImage: " + getDynamic().getNextImage());
        if (!getDynamic().isAutomatic()) {
            int pos = getDynamic().getPosition();
            String imageName = getDynamic().getNextImage();
            // A position outside 1..9, such as the default 0 or a 10, or an empty image name,
            // leaves every slot as the layout defines it.
            if (pos >= 1 && pos <= 9 && !TextUtils.isEmpty(imageName)) {
                // Set the next intended image visible at the position (1-based)
                ImageView imageView = nextImages.get(pos-1);
                Drawable drawable = getMediaStore().openGameDrawable(imageName);
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
            }
        }
        // INVISIBLE keeps the button's space in the layout, unlike GONE, so the rest of the screen
        // does not shift when speaker is off.
        getAudioButton().setVisibility(getDynamic().isSpeaker() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void show() {
        Log.d(TAG, "show " + getDynamic().getType() + " " + getDynamic().getName());
    }
}
