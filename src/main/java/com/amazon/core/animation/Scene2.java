/*
 * Holds a scene's markers, one per operator of the subgraph built in setSceneData, and a pool of
 * clips, starting with eight, each bound to one marker. getClip finds the clip for a marker name
 * or binds a free or new one; getActiveClips and setActiveClips convert the clips' times to and
 * from fractions of each marker's span for up to eight active clips. The remaining methods stop
 * clips, feed marker offsets and sizes to Clip, and register the target and paused clips with the
 * shared Ticker.
 */
package com.amazon.core.animation;

import android.util.Log;

import app.model.Buffer2;
import app.model.Operator;
import app.model.Subgraph;

import java.util.ArrayList;

/**
 * Represents a scene's markers and the clips playing them.
 */
public class Scene2 {
    private Ticker ticker;
    private ArrayList<Buffer2> frames;
    private ArrayList<Clip> clips;
    private ArrayList<String> markerNames;
    private Operator sceneData;
    private final AnimationTarget target;

    public Scene2(AnimationTarget target) {
        ticker = Ticker.getInstance();
        frames = new ArrayList<Buffer2>();
        markerNames = new ArrayList<String>();
        clips = new ArrayList<Clip>();
        this.target = target;

        createClips(target);
    }

    private void createClips(final AnimationTarget target) {
        for(int i = 0; i < 8; i++) {
            clips.add(new Clip(target));
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * Looks up the marker index by name; when the name is missing the index ends equal to the
     * marker count and an error is logged.
     */
    public Clip getClip(String name) {
        int sourceMarker = 0;
        for(; sourceMarker < markerNames.size(); sourceMarker++) {
            if(markerNames.get(sourceMarker).equals(name)) {
                break;
            }
        }
        if(sourceMarker == markerNames.size()){
            Log.e("Cloverleaf", "Unable to find marker " + name + " in scene " + sceneData.getName());
        }
        Clip target = null;
        for(int i = 0; i < clips.size(); i++) {
            target = clips.get(i);
            // Takes a clip already bound to the name, or, for a missing name, one holding that
            // out-of-range index; otherwise the first inactive clip is bound and paused (so it
            // ticks once), and past the last active clip a new one is appended. Example: markers
            // idle and walk with all clips inactive makes getClip("walk") bind clip 0 to index 1.
            if(target.getMarkerName().equals(name) || (sourceMarker >= markerNames.size() && target.getMarkerIndex() == sourceMarker)) {
                break;
            } else if(!target.isActive()) {
                target.setMarker(sourceMarker);
                target.setPaused(true);
                break;
            } else if(i == clips.size() - 1) {
                target = new Clip(this.target);
                clips.add(target);
                target.setMarker(sourceMarker);
                target.setPaused(true);
                break;
            }
        }
        return target;
    }

    public String getMarkerName(int index) {
        if(index >= markerNames.size()) {
            // Out-of-range indexes give the literal name "Invalid" rather than throwing.
            return "Invalid";
        } else {
            return markerNames.get(index);
        }
    }

    /**
     * Set the scene data to be evaluated.
     * @param source
     */
    public void setSceneData(Operator source) {
        // Rebuilds the marker list from the subgraph's operators in order; clips keep their
        // existing indexes and names.
        sceneData = source;
        frames.clear();
        markerNames.clear();
        Subgraph graph = sceneData.createSubgraph();
        for(int i = 0; i < graph.getOperatorCount(); i++){
            Buffer2 op = graph.getOperator(i);
            frames.add(op);
            markerNames.add(op.getName());
        }
    }

    /**
     * Both arrays need room for eight entries; only the first N are written, N being the active
     * clip count capped at eight.
     */
    public void getActiveClips(final String[] clipNames,final float[] clipTimes) {
        // The AnimationTarget will provide the data structures that we need to push into, but the Block maintains the actual data.
        int searchIndex = 0;
        for(int i = 0; i < clips.size(); i++) {
            Clip clip = clips.get(i);
            if(clip.isActive()) {
                if(searchIndex >= 8){
                    Log.e("Cloverleaf","MAX ACTIVE ANIMATIONS Exceeded!");
                    break;
                }
                // Stores time as a fraction of the marker span: time 0.2 on span 0.4 is written as
                // 0.5.
                clipTimes[searchIndex] = clip.getTime() / clip.getNormalizedSpeed();
                clipNames[searchIndex] = clip.getMarkerName();
                searchIndex++;
            }
        }
    }

    public float getDuration() {
        return sceneData.getScore();
    }

    /**
     * The n-th active clip takes the n-th name and fraction, so entries must be in the order
     * getActiveClips wrote them.
     */
    public void setActiveClips(String[] clipNames, float[] clipTimes) {
        // What these are really  doing is converting between clip state and the block's progress.
        // As such, we have converting to do, to get real raw clip progress time from the normallized stored value we're passed.
        int searchIndex = 0;
        for(int i = 0; i < clips.size(); i++) {
            Clip clip = clips.get(i);
            if(clip.isActive()) {
                if(searchIndex >= 8){
                    Log.e("Cloverleaf","MAX ACTIVE ANIMATIONS Exceeded!");
                    break;
                }
                int markerIndex = 0;
                for(; markerIndex < markerNames.size(); markerIndex++) {
                    if(markerNames.get(markerIndex).equals(clipNames[searchIndex])) {
                        break;
                    }
                }
                // An unknown name stops the clip without advancing searchIndex, so the next active
                // clip reads the same entry.
                if(markerIndex == markerNames.size()) {
                    Log.e("Cloverleaf", "Unable to find marker " + clipNames[searchIndex] + " in scene " + sceneData.getName());
                    clip.stop();
                } else {
                    float time = clipTimes[searchIndex] * clip.getNormalizedSpeed();
                    clip.setMarkerIndex(markerIndex);
                    clip.setTimeRaw(time);
                    // Stopped clips get the new time but are not scheduled.
                    if (!clip.isStopped()) {
                        clip.forceTick();
                    }
                    searchIndex++;
                }
            }
        }
    }

    public float getFrameStart(int marker) {
        // Out-of-range markers give 0 for both start and length.
        if(marker >= frames.size()) {
            return 0.0f;
        } else {
            return frames.get(marker).getOffset();
        }
    }

    public float getFrameLength(int marker) {
        if(marker >= frames.size()) {
            return 0.0f;
        } else {
            return frames.get(marker).getSize();
        }
    }

    public void stopRepeating() {
        for(int i = 0; i < clips.size(); i++) {
            Clip animation = clips.get(i);
            if(animation.isRunning() && animation.isLooping()) {
                // Running looping clips are moved to Stopped; clips that play once are left alone.
                animation.setPaused(false);
            }
        }
    }

    public void stopAll() {
        for(int i = 0; i < clips.size(); i++) {
            // Moves every clip, active or not, to Stopped.
            clips.get(i).setPaused(false);
        }
    }

    /**
     * When a clip is force ticked, it needs to get scheduled again.
     */
    protected void scheduleClips() {
        for(int i = 0; i < clips.size(); i++){
            Clip clip = clips.get(i);
            // Paused clips have left the Ticker's list, so they are re-registered to be applied
            // again once their target is registered.
            if(clip.isActive() && clip.isPaused()){
                ticker.addClip(clip);
            }
        }
    }

    public boolean hasPlayingClips() {
        for(int i = 0; i < clips.size(); i++){
            if(clips.get(i).isRunning()){
                return true;
            }
        }

        return false;
    }

    public void requestFrames() {
        ticker.addTarget(target);
    }
}
