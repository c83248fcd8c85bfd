/*
 * Shows map sections as rows of front images, with invisible tappable regions laid over the game
 * positions. The constructor shows sections only up to the first one whose last position carries
 * the lastSection flag and stores that count in lastSection; addRemainSections later appends the
 * rest of the original list. Once Picasso loads a row's image, a pre-draw listener scales each
 * position rectangle from the section's source size to the displayed size and builds a click view
 * that reports a game index to the onLoad callback. Row 0 also reports lastSection through
 * onLoadFirst.
 */
package com.belvotia.alumnos.screens.games.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.entities.SectionsMap;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GameMapAdapter extends RecyclerView.Adapter<GameMapAdapter.ViewHolder> {

    private Context context;
    private List<SectionsMap> originalData;
    private List<SectionsMap> data = new ArrayList<>();
    /**
     * This is both the number of sections shown at first and the index from which
     * addRemainSections continues.
     */
    int lastSection;
    private onLoad callback;


    class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout content;
        ImageView backImage, frontImage;

        public ViewHolder(View itemView) {
            super(itemView);
            backImage = itemView.findViewById(R.id.back_image);
            frontImage = itemView.findViewById(R.id.front_image);
            content = itemView.findViewById(R.id.content);
        }
    }

    public GameMapAdapter(Context context, List<SectionsMap> data, onLoad callback) {
        this.context = context;
        this.originalData = data;
        // Example: for sections A (not last), B (last) and C, the list holds A and B and next ends
        // at 2. A section with no positions stops the loop, and it is kept only if the section
        // before it ended with the last flag.
        int next = 0;
        for (SectionsMap item : data) {
            if (item.getPositions().size() == 0) {
                if (next>0) {
                    SectionsMap previous = data.get(next-1);
                    boolean isLast =  previous.getPositions().get(previous.getPositions().size()-1).isLastSection();
                    if (isLast) {
                        this.data.add(item);
                        next++;
                    }

                }
                break;
            }

            boolean isLast =  item.getPositions().get(item.getPositions().size()-1).isLastSection();
            if (isLast) {
                this.data.add(item);
                next++;
                break;
            } else {
                this.data.add(item);
                next++;
            }
        }
        lastSection = next;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.row_game_map, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SectionsMap item = this.data.get(position);

        if (item.getPositions() != null && !item.getPositions().isEmpty()) {
            Callback picassoCallback = new Callback() {
                @Override
                public void onSuccess() {
                    // Waiting for the pre-draw pass ensures frontImage has been measured with the
                    // loaded image before its size is read.
                    holder.frontImage.getViewTreeObserver()
                            .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    try {
                                        holder.frontImage.getViewTreeObserver()
                                                .removeOnPreDrawListener(this);
                                        int height = item.getHeight(), width = item.getWidth();
                                        loadPositions(holder.content, position, item.getPositions(), (FrameLayout) holder.itemView,
                                                holder.frontImage.getWidth(),
                                                holder.frontImage.getHeight(),
                                                width, height);
                                        // This fires every time row 0 is bound and its image
                                        // loads, not only the first time.
                                        if (position == 0) {
                                            callback.onLoadFirst(lastSection);
                                        }

                                    } catch (NullPointerException e) {
                                        return false;
                                    }
                                    return true;
                                }
                            });
                }

                @Override
                public void onError(Exception e) {
                }
            };
            Picasso.get().load(item.getFrontImage()).into(holder.frontImage, picassoCallback);
        } else {
            Picasso.get().load(item.getFrontImage()).into(holder.frontImage);
            // Holders are reused, so rows without positions clear any overlays left from an
            // earlier section.
            holder.content.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * width and height are the displayed image size; realWidth and realHeight are the source size
     * that the coordinates refer to.
     */
    private void loadPositions(FrameLayout frameLayout, int groupPosition, List<PositionsMap> data,
                               FrameLayout view, int width, int height, int realWidth, int realHeight) {
        List<View> builtViews = new ArrayList<>();
        List<FrameLayout.LayoutParams> builtParams = new ArrayList<>();
        double mRealWidth = realWidth;
        double mWidth = width;
        double mRealHeight = realHeight;
        double mHeight = height;
        int position = 0;
        for (PositionsMap item : data) {
            // Taking the min and max means corners given in either order still give a positive
            // size.
            double xStart = item.getxStart() < item.getxEnd() ? item.getxStart() : item.getxEnd();
            double xEnd = item.getxStart() < item.getxEnd() ? item.getxEnd() : item.getxStart();
            double yStart = item.getyStart() < item.getyEnd() ? item.getyStart() : item.getyEnd();
            double yEnd = item.getyStart() < item.getyEnd() ? item.getyEnd() : item.getyStart();
            // Example: with source width 1000 and displayed width 500, x from 200 to 400 becomes
            // 0.2 to 0.4 and then 100 to 200, giving a view 100 wide with a left margin of 100.
            xStart = xStart / mRealWidth;
            xEnd = xEnd / mRealWidth;
            yStart = yStart / mRealHeight;
            yEnd = yEnd / mRealHeight;

            xStart = mWidth * xStart;
            xEnd = mWidth * xEnd;
            yStart = mHeight * yStart;
            yEnd = mHeight * yEnd;

            int finalPosition = position;
            View v = new View(this.context);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams((int) (xEnd - xStart), (int) (yEnd - yStart));
            // Only the top and left margins are set, so placement relies on the FrameLayout
            // putting children without gravity at its top-left.
            params.setMargins((int) xStart, (int) yStart, 0, 0);
            v.setLayoutParams(params);
            builtViews.add(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index counts three games per section, e.g. section 2, position 1 gives
                    // 7.
                    callback.loadGame(finalPosition+(groupPosition*3), item.getGameId());
                }
            });
            position++;
        }
        // The overlays are cleared and rebuilt together, so a recycled row never keeps regions
        // from another section.
        frameLayout.removeAllViews();
        for (View v: builtViews) {
            frameLayout.addView(v);
        }
    }

    public List<SectionsMap> getData() {
        // Returns the live list the adapter displays, not a copy.
        return data;
    }

    public void addRemainSections() {
        // lastSection is not updated, so a second call appends the same sections again.
        for (int i = lastSection; i< originalData.size(); i++) {
            data.add(originalData.get(i));
        }
        notifyDataSetChanged();
    }

    public interface onLoad {
        void loadGame(int position, String gameId);
        void onLoadFirst(int lastSection);
    }
}
