/*
 * Runs a board game drawn over a scaled background image: the player taps to roll a die, a chip
 * slides across tile views built from the dynamic's box frames, and the landing tile jumps the
 * chip, costs a life, shows a picture-answer question, launches a mini-game activity, or ends the
 * game. Almost every step is chained through the end callback of a fade or move animation, so
 * control runs show dice, tap, roll, processDice, nextMove, then a question, life-lost or
 * game-over panel, and back to the dice. The BoardDynamic from getDynamic holds the game state
 * (current box, lives, audio), and it is advanced before the chip moves because nextMove reads the
 * current box to pick the target tile. The diceAnimation field doubles as the roll gate: a tap
 * rolls only while it exists and is idle, and it is cleared after each roll until the dice panel
 * fades back in.
 */
package com.belvotia.alumnos.games.game.board;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.Answer;
import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.Frame;
import com.belvotia.alumnos.games.core.model.GameAudio;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.games.ui.views.DynamicView;
import com.belvotia.alumnos.utils.Constants;
import com.belvotia.alumnos.utils.UtilsView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BoardDynamicView extends DynamicView<BoardDynamic> {
    private static final String TAG = "Board";

    /**
     * Code below treats child index n + 2 as the tile for box n, so two children must come before
     * the tiles that addFrame appends.
     */
    private FrameLayout boardContainer;
    private RelativeLayout diceContainer;
    private RelativeLayout gameoverContainer;
    private RelativeLayout questionContainer;
    private RelativeLayout lifelostContainer;
    /**
     * Shows either a still face or the running dice AnimationDrawable.
     */
    private ImageView diceImage;
    private ImageView diceTextureImage;
    private CardView diceBg;
    private CardView questionBg;
    private CardView gameoverBg;
    private CardView lifelostBg;
    private ImageView liveImage;

    private TextView questionText;
    private ImageView questionAudioButton;
    private ImageView questionTextureImage;
    private LinearLayout answersContainer;
    private ImageView chipImage;
    /**
     * Non-null only from createDiceAnimation until a roll ends; onImageClicked starts a roll only
     * while it is set and not running, which limits each turn to one roll.
     */
    private AnimationDrawable diceAnimation;
    /**
     * Zero-based face index (0 to 5) of the last roll; the value moved is lastDice + 1, and the
     * next animation starts cycling from this face. Reset to 0 on replay.
     */
    private int lastDice = 0;

    public BoardDynamicView(Context context) {
        super(context, R.layout.view_dynamic_board);
        boardContainer = findViewById(R.id.view_dynamic_board_container);
        gameoverContainer = findViewById(R.id.view_dynamic_gameover_container);
        lifelostContainer = findViewById(R.id.view_dynamic_livelost_container);
        liveImage = findViewById(R.id.view_dynamic_live_image);
        diceBg = findViewById(R.id.view_dynamic_dice_bg);
        diceImage = findViewById(R.id.view_dynamic_dice_image);
        diceTextureImage = findViewById(R.id.view_dynamic_dice_texture_image);
        diceContainer = findViewById(R.id.view_dynamic_dice_container);

        questionContainer = findViewById(R.id.view_dynamic_question_container);
        questionBg = findViewById(R.id.view_dynamic_question_bg);
        questionTextureImage = findViewById(R.id.view_dynamic_question_texture_image);
        questionAudioButton = findViewById(R.id.view_dynamic_question_audio_button);
        questionText = findViewById(R.id.view_dynamic_question_text);
        answersContainer = findViewById(R.id.view_dynamic_answers_container);
        gameoverBg = findViewById(R.id.view_dynamic_gameover_bg);
        lifelostBg = findViewById(R.id.view_dynamic_livelost_bg);

        // Yes on the game-over panel fades it out, makes it invisible so the transparent panel
        // stops catching taps, then restarts the board.
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGameOver(new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        gameoverContainer.setVisibility(View.INVISIBLE);
                        replay();
                    }
                });
            }
        });
        // No fades the panel out and then reports completion through the parent class.
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGameOver(new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        gameoverContainer.setVisibility(View.INVISIBLE);
                        dynamicCompleted();
                    }
                });
            }
        });

        // Hide these buttons, the game over panel offers its own way to end
        getAudioButton().setVisibility(View.INVISIBLE);
        getBackButton().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void afterDynamic() {
        // One form colour tints all four panels; Color.parseColor throws IllegalArgumentException
        // on a string it cannot parse, so a non-empty value must be a valid colour such as
        // #RRGGBB.
        if (!TextUtils.isEmpty(getDynamic().getFormRgb())) {
            diceBg.setCardBackgroundColor(Color.parseColor(getDynamic().getFormRgb()));
            questionBg.setCardBackgroundColor(Color.parseColor(getDynamic().getFormRgb()));
            gameoverBg.setCardBackgroundColor(Color.parseColor(getDynamic().getFormRgb()));
            lifelostBg.setCardBackgroundColor(Color.parseColor(getDynamic().getFormRgb()));
        }

        if (!TextUtils.isEmpty(getDynamic().getFormTextRgb())) {
            Log.d(TAG, "Parsing " + getDynamic().getFormTextRgb());
            questionText.setTextColor(Color.parseColor(getDynamic().getFormTextRgb()));
        }
        // The same texture image is layered on both the dice and question panels.
        if (!TextUtils.isEmpty(getDynamic().getFormTextureImage())) {
            diceTextureImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getFormTextureImage()));
            questionTextureImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getFormTextureImage()));
        }

        // Starts on face one, matching lastDice = 0.
        diceImage.setImageDrawable(ActivityCompat.getDrawable(getContext(), R.drawable.dado1));

        Log.d(TAG, "Master image: " + getDynamic().getBackgroundImage());
        ImageView bgImageDummy = boardContainer.findViewById(R.id.view_dynamic_board_image_dummy);
        bgImageDummy.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getBackgroundImage()));

        // The first entry of the lives list is the full-lives image; the list must not be empty or
        // get(0) throws IndexOutOfBoundsException.
        liveImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getLifes().get(0)));

        // Only ACTION_DOWN triggers a roll attempt, and returning true consumes every event so the
        // whole touch stream stays with the background.
        getBgImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onImageClicked((int) event.getX(), (int) event.getY());
                }
                return true;
            }
        });

        // All panels start fully transparent; the dice panel is only faded, while the others are
        // also made invisible so they cannot take taps before they are first shown.
        diceContainer.setAlpha(0f);
        questionContainer.setAlpha(0f);
        questionContainer.setVisibility(View.INVISIBLE);
        gameoverContainer.setAlpha(0f);
        gameoverContainer.setVisibility(View.INVISIBLE);
        lifelostContainer.setAlpha(0f);
        lifelostContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Each show helper makes its panel visible before fading in, while each hide helper only
     * fades, so callers set INVISIBLE in the end callback. setListener replaces whatever listener
     * that view's animator held, so only the latest caller's callback fires.
     */
    private void showGameOver(Animator.AnimatorListener listener) {
        this.gameoverContainer.setVisibility(View.VISIBLE);
        this.gameoverContainer.animate().alpha(1f).setListener(listener).start();
    }

    private void hideGameOver(Animator.AnimatorListener listener) {
        this.gameoverContainer.animate().alpha(0f).setListener(listener).start();
    }

    /**
     * Same pattern for the life-lost panel.
     */
    private void showLifeLost(Animator.AnimatorListener listener) {
        this.lifelostContainer.setVisibility(View.VISIBLE);
        this.lifelostContainer.animate().alpha(1f).setListener(listener).start();
    }

    private void hideLifeLost(Animator.AnimatorListener listener) {
        this.lifelostContainer.animate().alpha(0f).setListener(listener).start();
    }

    /**
     * Same pattern for the dice panel; its fade-in end is where callers rebuild the dice
     * animation.
     */
    private void showDice(Animator.AnimatorListener listener) {
        this.diceContainer.setVisibility(View.VISIBLE);
        this.diceContainer.animate().alpha(1f).setListener(listener).start();
    }

    private void hideDice(Animator.AnimatorListener listener) {
        this.diceContainer.animate().alpha(0f).setListener(listener).start();
    }

    /**
     * Same pattern for the question panel, which processQuestion fills while it is still hidden.
     */
    private void showQuestion(Animator.AnimatorListener listener) {
        this.questionContainer.setVisibility(View.VISIBLE);
        this.questionContainer.animate().alpha(1f).setListener(listener).start();
    }

    private void hideQuestion(Animator.AnimatorListener listener) {
        this.questionContainer.animate().alpha(0f).setListener(listener).start();
    }

    @Override
    public void show() {
        // Tiles are built first so nextMove has targets; the dice animation is created only after
        // the fade-in ends, so taps during the fade are discarded while diceAnimation is still
        // null.
        Log.d(TAG, "show " + getDynamic().getType()+ " " + getDynamic().getName());
        displayFrames();

        showDice(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                createDiceAnimation();
            }
        });
    }

    /**
     * Returns the visuals to the opening state: face one, full-lives image, lastDice 0, and the
     * chip centred on child 2, the tile for box 0.
     */
    private void replay() {
        diceImage.setImageDrawable(ActivityCompat.getDrawable(getContext(), R.drawable.dado1));
        liveImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getLifes().get(0)));
        lastDice = 0;

        ImageView nextBox = (ImageView) boardContainer.getChildAt(2);

        FrameLayout.LayoutParams nextParams = (FrameLayout.LayoutParams) nextBox.getLayoutParams();

        int nextx0 = nextParams.leftMargin;
        // Centring offset: half the gap between tile and chip size on each axis.
        int xincr = (int) ((nextBox.getWidth() - chipImage.getWidth()) * 0.5);
        int nexty0 = nextParams.topMargin;
        int yincr = (int) ((nextBox.getHeight() - chipImage.getHeight()) * 0.5);


        // Move back to the first tile
        chipImage.animate().setDuration(1000).y(nexty0 + yincr).x(nextx0 + xincr).setListener(null).start();

        // The dynamic is restarted before the dice panel returns, so whatever it resets is in
        // place before the next tap.
        getDynamic().start();
        showDice(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                createDiceAnimation();
            }
        });
    }

    /**
     * One tile view per box frame, added in list order, so the frame list order defines box
     * numbering.
     */
    private void displayFrames() {
        for (Frame frame : getDynamic().getBoxFrames()) {
            addFrame(frame);
        }
    }

    /**
     * Frames are in the background image's original pixel space; ratio = shown height / original
     * height scales both axes. Example: original 1000 px shown at 500 px gives 0.5, so a 200×100
     * frame at (400, 300) becomes a 100×50 view with margins (200, 150).
     */
    private void addFrame(Frame frame) {
        Log.d(TAG, "addFrame: " + frame);
        Log.d(TAG, "container " + getBgImageWidth() + "," + getBgImageHeight());

        AppCompatImageView image = new AppCompatImageView(getContext());

        int containerHeight = getBgImageHeight();
        int origContainerHeight = getBgImageOriginalHeight();
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        float ratio = (float) containerHeight / (float) origContainerHeight;

        int imWidth = (int) (frameWidth * ratio);
        int imHeight = (int) (frameHeight * ratio);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imWidth, imHeight);
        int layoutX0 = (int) (frame.getX0() * ratio - (0.5 * (frame.getWidth() - frame.getWidth()) * ratio));
        int layoutY0 = (int) (frame.getY0() * ratio - (0.5 * (frame.getHeight() - frame.getHeight()) * ratio));
        layoutParams.setMargins(layoutX0, layoutY0, 0, 0);

        Log.d(TAG, "converted image px " + imWidth + "," + imHeight + " from " + frameWidth + "," + frameHeight + ", frame at " + layoutParams.leftMargin + "," + layoutParams.topMargin + " from " + frame.getX0() + "," + frame.getY0());

        image.setLayoutParams(layoutParams);
        image.setImageDrawable(null);
        // The id comes from the child count before adding, so with two leading children the first
        // tile gets id 0, the next 1, matching its box index.
        image.setId(boardContainer.getChildCount() - 2);

        boardContainer.addView(image);

        // The chip is sized and placed from the first frame added, so it starts covering box 0
        // exactly; later frames skip this block.
        if (chipImage == null) {
            chipImage = findViewById(R.id.view_dynamic_chip_image);
            chipImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getChipImage()));
            FrameLayout.LayoutParams chipParams = new FrameLayout.LayoutParams(imWidth, imHeight);
            chipParams.setMargins(layoutX0, layoutY0, 0, 0);
            chipImage.setLayoutParams(chipParams);
        }
    }


    /**
     * Ignored while audio plays or after the game ends. A roll starts only if the dice animation
     * exists and is idle; the dice sound plays and stopDiceAnimation settles the result 2000 ms
     * later. Because that nulls diceAnimation, further taps are discarded until the dice panel
     * fades back in.
     */
    private void onImageClicked(int x, int y) {
        final BoardDynamic dynamic = getDynamic();


        if (dynamic.isPlayingAudio() || dynamic.isFinished()) {
            return;
        }

        Log.d(TAG, "Clicked. DiceAnimation: " + diceAnimation);
        if (diceAnimation != null && !diceAnimation.isRunning()) {
            diceAnimation.start();

            getDynamic().playAudio(getDynamic().getDiceSound());

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopDiceAnimation();
                }
            }, 2000);
        } else {
            Log.d(TAG, "Discarting click");
        }
    }

    /**
     * Nulling diceAnimation here closes the roll gate. nextInt(6) yields 0 to 5 and that face is
     * shown; index 3, for example, shows dado4 and later moves 4 boxes.
     */
    private void stopDiceAnimation() {
        diceAnimation.stop();
        diceAnimation = null;
        List<Drawable> list = Arrays.asList(ActivityCompat.getDrawable(getContext(), R.drawable.dado1),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado2),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado3),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado4),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado5),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado6));
        final Random r = new Random(System.currentTimeMillis());
        lastDice = r.nextInt(list.size());

        diceImage.setImageDrawable(list.get(lastDice));

        // The rolled face stays on screen for 2000 ms before the move is processed with a value
        // from 1 to 6.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                processDice(lastDice+1);
            }
        }, 2000);
    }

    /**
     * A failed mini-game costs a life here and then follows the same wrong-answer path as a
     * question; a passed one follows the right-answer path.
     */
    @Override
    public void onMiniGameResult(boolean hasErrors) {
        if (hasErrors) {
            getDynamic().loseLife();
            answerKO();
        } else {
            answerOK();
        }
    }

    /**
     * Landing index is current box plus the roll. Checks run in order: jump tiles, then die tiles,
     * then ordinary tiles, which yield a question, a mini-game, or null for the end of the game.
     */
    private void processDice(final int dice) {
        final int nextIndex = getDynamic().getCurrentBox() + dice;
        Log.d(TAG, "Dice=" + dice + ",currentIndex=" + getDynamic().getCurrentBox() + ",nextMove=" + nextIndex);

        if (getDynamic().isJump(nextIndex)) {
            // JUMP to the corresponding destination, process the next dice
            final int to = getDynamic().jumpTo(nextIndex);
            // The jump is replayed as a second move of to − nextIndex boxes, negative for a
            // backward jump. Example: current 3, roll 2 lands on 5; if 5 jumps to 9 the fake roll
            // is 4, and the recursive call adds 4 to the current box, reaching 9 when that box is
            // 5.
            final int fakeDice = to - nextIndex;
            Log.d(TAG, "Found JUMP to=" + to + " from " + nextIndex + " and current " + getDynamic().getCurrentBox() + ". Fake dice=" + fakeDice);


            // The dynamic is advanced before the chip moves because nextMove reads the current box
            // to choose the target tile.
            getDynamic().nextMove(nextIndex, true);
            hideDice(new AnimatorAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    diceContainer.setVisibility(View.INVISIBLE);
                    nextMove(new AnimatorAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            processDice(fakeDice);
                        }
                    });
                }
            });
        } else if (getDynamic().isDie(nextIndex)) {

            // The chip moves onto the tile first and the life is taken in the move's end callback,
            // so the life image changes only after the chip lands.
            getDynamic().nextMove(nextIndex, true);
            nextMove(new AnimatorAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    getDynamic().loseLife();
                    liveImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getCurrentLifeImage()));
                    // With lives left, the life-lost panel leads back to the dice; otherwise the
                    // game-over panel appears.
                    if (!getDynamic().isFinished()) {
                        showLifeLost(new AnimatorAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (getDynamic().getLifeLostSound().size() > 0) {
                                    getDynamic().playAudio(getDynamic().getLifeLostSound());
                                }

                                // The life-lost panel stays up 1500 ms after its fade-in, then
                                // fades out and the dice return.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLifeLost(new AnimatorAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                showDice(new AnimatorAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        createDiceAnimation();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }, 1500);
                            }
                        });
                    } else {
                        showGameOver(new AnimatorAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // If another sound is still playing, the play-again prompt is
                                // queued with addAudio instead of cutting that sound off.
                                if (getDynamic().getPlayAgainSound().size() > 0) {
                                    if (getDynamic().isPlayingAudio()) {
                                        getDynamic().addAudio(getDynamic().getPlayAgainSound());
                                    } else {
                                        getDynamic().playAudio(getDynamic().getPlayAgainSound());
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Returns the element for the landing tile, or null when no question remains and the
            // dynamic has closed.
            final DynamicElement question = getDynamic().nextMove(nextIndex);
            if (question == null) {
                // no question and dynamic closed
                Log.d(TAG, "No more questions. END! State=" + getDynamic().getState());

                hideDice(new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        diceContainer.setVisibility(View.INVISIBLE);
                        nextMove(new AnimatorAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                getDynamic().stopAudio();
                                List<GameAudio> sounds = getDynamic().getFinalSounds();

                                // Waits for all final sounds: their durations are summed, so 1200
                                // ms and 800 ms give a 2000 ms delay before the game-over panel
                                // appears.
                                int duration = 0;
                                for (GameAudio audio : sounds) {
                                    duration += getDynamic().getAudioDuration(audio);
                                }

                                getDynamic().playAudio(sounds);

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showGameOver(new AnimatorAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if (getDynamic().getPlayAgainSound().size() > 0) {
                                                    getDynamic().playAudio(getDynamic().getPlayAgainSound());
                                                }
                                            }
                                        });
                                    }
                                }, duration);
                            }
                        });
                    }
                });

            } else {
                // Mini-game tiles open GameActivity for a result with the game id and data as
                // extras; the cast needs the view's context to be an Activity.
                if (question.isGame()) {
                    hideDice(new AnimatorAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            diceContainer.setVisibility(View.INVISIBLE);
                            nextMove(new AnimatorAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Game, start game
                                    Intent startGameIntent = new Intent(getContext(), GameActivity.class);
                                    startGameIntent.putExtra("server_url", Constants.getApiUrl());
                                    startGameIntent.putExtra("game_id", getDynamic().getGameId());
                                    startGameIntent.putExtra("game_data", question.getGame());
                                    ((Activity) getContext()).startActivityForResult(startGameIntent, GameActivity.REQUEST_MINIGAME_ACTIVITY);
                                    ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            });
                        }
                    });
                } else {
                    // Normal question
                    processQuestion(question);

                    hideDice(new AnimatorAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            diceContainer.setVisibility(View.INVISIBLE);
                            nextMove(new AnimatorAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showQuestion(new AnimatorAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            getDynamic().stopAudio();
                                            getDynamic().playAudio(question.getInitialSounds());
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Calls the parent's implementation directly because this class overrides onDynamicCompleted
     * with a log-only version.
     */
    private void dynamicCompleted() {
        super.onDynamicCompleted(getDynamic());
    }

    /**
     * Overridden to only log, so a call to this method on this view ends nothing; dynamicCompleted
     * bypasses it.
     */
    @Override
    public void onDynamicCompleted(Dynamic nextDynamic) {
        Log.d(TAG, "onDynamicCompleted= " + nextDynamic);
    }

    /**
     * Fills the question panel: a replay-audio button only when the question has initial sounds,
     * text hidden when empty with the audio button drawn at double scale in its place, and one
     * image button per answer.
     */
    private void processQuestion(final DynamicElement question) {
        Log.d(TAG, "Processing question " + question);
        if (question.getInitialSounds().size() == 0) {
            questionAudioButton.setVisibility(View.GONE);
            questionAudioButton.setOnClickListener(null);
        } else {
            questionAudioButton.setVisibility(View.VISIBLE);
            questionAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDynamic().onReplayAudio();
                }
            });
        }

        questionText.setText(question.getText());
        questionText.setVisibility(TextUtils.isEmpty(question.getText()) ? View.GONE : View.VISIBLE);
        questionAudioButton.setScaleX(TextUtils.isEmpty(question.getText()) ? 2f : 1f);
        questionAudioButton.setScaleY(TextUtils.isEmpty(question.getText()) ? 2f : 1f);

        // Old answer buttons are removed first; each new one gets weight 1, so all share the row
        // equally, with 5 dp margins.
        answersContainer.removeAllViews();
        int buttonMargin = UtilsView.dp2px(getContext(), 5);
        int index = 0;
        for (Answer answer : question.getAnswers()) {
            AppCompatImageView image = new AppCompatImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            layoutParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);

            image.setLayoutParams(layoutParams);
            image.setImageDrawable(getMediaStore().openGameDrawable(answer.getImage()));
            // The tag holds the answer's zero-based position in getAnswers, which processAnswer
            // passes to the dynamic as the answer id.
            image.setTag(new Integer(index++));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Click on view " + v.getTag());

                    // Taps during audio are dropped without disabling anything, so the player can
                    // still answer once the audio stops.
                    if (getDynamic().isPlayingAudio()) {
                        Log.d(TAG, "Click on view discarted. Audio playing!");
                        return;
                    }

                    // Every answer is made unclickable before processing, so only one answer
                    // counts per question; the next processQuestion builds fresh clickable
                    // buttons.
                    v.setClickable(false);

                    for (int i = 0; i < answersContainer.getChildCount(); i++) {
                        answersContainer.getChildAt(i).setClickable(false);
                    }

                    processAnswer((Integer) v.getTag());
                }
            });

            answersContainer.addView(image);
        }
    }

    /**
     * The dynamic's random OK sound is the default, and a question with its own non-empty OK list
     * overrides it. The panel closes only after that sound's duration; then the dice return or, if
     * the dynamic reports finished, the game-over panel shows.
     */
    private void answerOK() {

        GameAudio okSound = getDynamic().getRandomOkSound();
        if (GameAudio.isNotEmptyAudioList(getDynamic().currentQuestion().getOkSound())) {
            okSound = getDynamic().currentQuestion().getRandomOkSound();
        }

        int duration = getDynamic().getAudioDuration(okSound);
        getDynamic().playAudio(okSound);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideQuestion(new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        questionContainer.setVisibility(View.INVISIBLE);
                        if (!getDynamic().isFinished()) {
                            showDice(new AnimatorAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    createDiceAnimation();
                                }
                            });
                        } else {
                            showGameOver(new AnimatorAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (getDynamic().getPlayAgainSound().size() > 0) {
                                        if (getDynamic().isPlayingAudio()) {
                                            getDynamic().addAudio(getDynamic().getPlayAgainSound());
                                        } else {
                                            getDynamic().playAudio(getDynamic().getPlayAgainSound());
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }, duration);

    }

    /**
     * Records the error, plays a random error sound and refreshes the life image at once; after
     * the sound's duration the question closes, and either the life-lost panel (1500 ms) leads
     * back to the dice or, when finished, the game-over panel appears.
     */
    private void answerKO() {
        getDynamic().error();

        GameAudio lostSound = getDynamic().getRandomErrorSound();
        int duration = getDynamic().getAudioDuration(lostSound);
        getDynamic().playAudio(lostSound);

        liveImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getCurrentLifeImage()));

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideQuestion(new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        questionContainer.setVisibility(View.INVISIBLE);
                        if (!getDynamic().isFinished()) {
                            showLifeLost(new AnimatorAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (getDynamic().getLifeLostSound().size() > 0) {
                                        getDynamic().playAudio(getDynamic().getLifeLostSound());
                                    }

                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLifeLost(new AnimatorAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    showDice(new AnimatorAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            createDiceAnimation();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }, 1500);
                                }
                            });
                        } else {
                            showGameOver(new AnimatorAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (getDynamic().getPlayAgainSound().size() > 0) {
                                        if (getDynamic().isPlayingAudio()) {
                                            getDynamic().addAudio(getDynamic().getPlayAgainSound());
                                        } else {
                                            getDynamic().playAudio(getDynamic().getPlayAgainSound());
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }, duration);
    }

    /**
     * Answers are ignored while audio plays or after the game ends; answer(idAnswer) decides right
     * or wrong and the matching feedback path runs.
     */
    private void processAnswer(int idAnswer) {
        Log.d(TAG, "processAnswer: " + idAnswer);
        final BoardDynamic dynamic = getDynamic();
        if (dynamic.isPlayingAudio() || dynamic.isFinished()) {
            Log.w(TAG, "dynamic.isPlayingAudio()=" + dynamic.isPlayingAudio() + "  || dynamic.isFinished()=" + dynamic.isFinished());
            return;
        }

        boolean result = getDynamic().answer(idAnswer);

        if (result) {
            Log.d(TAG, "Answer OK");
            answerOK();
        } else {
            Log.d(TAG, "Answer KO");
            answerKO();
        }
    }

    /**
     * Target child is current box + 2, clamped to the last child so a roll past the end stops on
     * the final tile. With 10 tiles the container has 12 children, so current box 11 gives 13,
     * clamped to 11, the last tile.
     */
    private void nextMove(Animator.AnimatorListener listener) {
        int nextBoxId = Math.min(boardContainer.getChildCount() - 1, getDynamic().getCurrentBox() + 2);
        ImageView nextBox = (ImageView) boardContainer.getChildAt(nextBoxId);
        FrameLayout.LayoutParams nextParams = (FrameLayout.LayoutParams) nextBox.getLayoutParams();

        if (chipImage != null) {
            int nextx0 = nextParams.leftMargin;
            // The chip is centred in the tile: x = left margin + (tile width − chip width) / 2, so
            // margin 200, tile 100 and chip 60 give x = 220.
            int xincr = (int) ((nextBox.getWidth() - chipImage.getWidth()) * 0.5);
            int nexty0 = nextParams.topMargin;
            int yincr = (int) ((nextBox.getHeight() - chipImage.getHeight()) * 0.5);

            // Move to the next tile
            chipImage.animate().setDuration(1000).y(nexty0 + yincr).x(nextx0 + xincr).setListener(listener).start();

            // Any sound still playing is cut so the move sound plays at once.
            getDynamic().stopAudio();
            getDynamic().playAudio(getDynamic().getGoSound());
        }
    }

    /**
     * Does nothing while an animation already exists. Builds a looping six-frame cycle starting at
     * the last rolled face: lastDice = 3 gives dado4, dado5, dado6, dado1, dado2, dado3. It is
     * only set on the image here and starts on the next tap.
     */
    private void createDiceAnimation() {
        if (diceAnimation != null) {
            return;
        }
        diceAnimation = new AnimationDrawable();
        diceAnimation.setOneShot(false);
        List<Drawable> list = Arrays.asList(ActivityCompat.getDrawable(getContext(), R.drawable.dado1),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado2),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado3),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado4),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado5),
                ActivityCompat.getDrawable(getContext(), R.drawable.dado6));
        for (int i = 0; i < 6; i++) {
            // Six frames of 125 ms make a 750 ms cycle, so a 2000 ms roll runs about 2.7 cycles.
            diceAnimation.addFrame(list.get((lastDice+i) % 6), 125); // 125 ms per frame = 8 fps
        }

        diceImage.setImageDrawable(diceAnimation);
    }

    /**
     * No-op listener so each callback overrides only onAnimationEnd; as an inner class its
     * callbacks reach this view's fields.
     */
    private class AnimatorAdapter implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
