/*
 * A connect dynamic, where origin elements are matched to destination elements. It finishes once
 * every origin that has a matching destination is connected. The parser fills the lists and layout
 * flags through setters, or the Parcel constructor restores them. onInit then builds
 * currentElements, the origins still pending, and connect shrinks that list. The base Dynamic
 * supplies the audio, the finished state and error(), and connect and onReplayAudio consult these
 * before acting.
 */
package com.belvotia.alumnos.games.game.connect;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.GameAudio;

import java.util.ArrayList;
import java.util.List;

/**
 * Origins are connected to destinations; an origin is right on the destination whose id is its
 * container.
 */
public class ConnectDynamic extends Dynamic implements Parcelable {

    /**
     * Parcel rebuilds the dynamic through the protected constructor below.
     */
    public static final Parcelable.Creator<ConnectDynamic> CREATOR = new Parcelable.Creator<ConnectDynamic>() {
        @Override
        public ConnectDynamic createFromParcel(Parcel in) {
            return new ConnectDynamic(in);
        }

        @Override
        public ConnectDynamic[] newArray(int size) {
            return new ConnectDynamic[size];
        }
    };
    public static final String TAG = "ConnectDynamic";

    private List<DynamicElement> originElements;
    private List<DynamicElement> destinationElements;
    /**
     * Pending origins, built by onInit and emptied by connect. It is null until onInit runs, so
     * connect relies on onInit having run first.
     */
    private List<DynamicElement> currentElements;
    private String originPosition;
    private boolean originOneLine;
    private boolean destinationOneLine;

    public ConnectDynamic() {

    }

    /**
     * Read order must match writeToParcel. The pending origins are not parcelled; onInit rebuilds
     * them.
     */
    protected ConnectDynamic(Parcel in) {
        // The base class writes its fields first, so it must also read first.
        super(in);
        this.originElements = new ArrayList<>();
        in.readTypedList(originElements, DynamicElement.CREATOR);

        this.destinationElements = new ArrayList<>();
        in.readTypedList(destinationElements, DynamicElement.CREATOR);

        this.originPosition = in.readString();
        // Each flag travels as a byte, and only 1 reads as true.
        this.originOneLine = in.readByte() == 1;
        this.destinationOneLine = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order.
        super.writeToParcel(dest, flags);

        dest.writeTypedList(originElements);
        dest.writeTypedList(destinationElements);
        dest.writeString(originPosition);
        dest.writeByte((byte) (originOneLine ? 1 : 0));
        dest.writeByte((byte) (destinationOneLine ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DynamicType getType() {
        return DynamicType.CONNECT;
    }

    /**
     * Only origins whose container is the id of some destination are pending.
     */
    @Override
    public void onInit() {
        currentElements = new ArrayList<>();
        // An origin with an empty container, or a container that names no destination, is never
        // pending. Origins A→d1, B→"" and C→d9 with destinations d1 and d2 leave only A. The break
        // adds each origin once, even if destination ids repeat.
        for (DynamicElement originElement : originElements) {
            for (DynamicElement destinationElement : destinationElements) {
                if (!TextUtils.isEmpty(originElement.getContainerId()) && originElement.getContainerId().equals(destinationElement.getId())) {
                    currentElements.add(originElement);
                    break;
                }
            }
        }
        Log.d(TAG, "Current elements size: " + currentElements.size());
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        playAudio(getInitialSounds());
    }

    @Override
    public void onReplayAudio() {
        // Once the dynamic is finished, replay plays nothing.
        if (!isFinished())
            playAudio(getInitialSounds());
    }

    /**
     * Connections made while audio plays count as errors, as drops do in DragToContainerDynamic.
     * The last pending origin finishes the dynamic, and its ok sound is followed by the final
     * sounds.
     */
    public boolean connect(DynamicElement originElement, DynamicElement destinationElement) {
        // Comparing destination id to container id means a null container simply fails, since
        // equals(null) is false. The view never lets a connected origin start a second drag.
        if (!isPlayingAudio() && destinationElement.getId().equals(originElement.getContainerId())) {
            currentElements.remove(originElement);
            // The finished state is set before the sounds are gathered, so the isFinished check
            // below already sees it.
            if (currentElements.isEmpty()) {
                setFinished();
            }
            List<GameAudio> audios = new ArrayList<>();
            // The origin's own ok sounds win over the dynamic's. With neither, the list holds only
            // the final sounds, or stays empty if the dynamic is not finished.
            if (GameAudio.isNotEmptyAudioList(originElement.getOkSound()))
                audios.add(originElement.getRandomOkSound());
            else if (GameAudio.isNotEmptyAudioList(getOkSound()))
                audios.add(getRandomOkSound());
            if (isFinished())
                audios.addAll(getFinalSounds());
            playAudio(audios);
            return true;
        }
        // Reached on a wrong destination or while audio plays. It counts through error() and plays
        // this origin's error sounds. Returning false tells the view not to keep the line.
        error();
        playAudio(getErrorSounds(originElement));
        return false;
    }

    public List<DynamicElement> getOriginElements() {
        return originElements;
    }

    public void setOriginElements(List<DynamicElement> originElements) {
        this.originElements = originElements;
    }

    public List<DynamicElement> getDestinationElements() {
        return destinationElements;
    }

    public void setDestinationElements(List<DynamicElement> destinationElements) {
        this.destinationElements = destinationElements;
    }

    public String getOriginPosition() {
        return originPosition;
    }

    public void setOriginPosition(String originPosition) {
        this.originPosition = originPosition;
    }

    public boolean isOriginOneLine() {
        return originOneLine;
    }

    public void setOriginOneLine(boolean originOneLine) {
        this.originOneLine = originOneLine;
    }

    public boolean isDestinationOneLine() {
        return destinationOneLine;
    }

    public void setDestinationOneLine(boolean destinationOneLine) {
        this.destinationOneLine = destinationOneLine;
    }
}
