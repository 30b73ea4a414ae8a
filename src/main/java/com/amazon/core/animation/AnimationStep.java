/*
 * A queued animation step whose type decides what start does once to a Scene2, its clips and the
 * owning Sequence, and what update checks each frame until it reports completion. The owning
 * Sequence calls start when the step reaches the head of its queue, then update with each frame's
 * delta until it returns true; end, when called, stops a looping clip and drops the callback. The
 * duration field means different things per type: playback speed for Play, a fraction for
 * SetPosition, seconds for Delay, a target weight for Blend, and the fade time for interruptive
 * and cross-fade steps.
 */
package com.amazon.core.animation;

import android.view.View;

import java.util.ArrayList;

/**
 * In a queue.
 */
public class AnimationStep {
    public enum StepType {
        Play,
        PlayReverse,
        PlayLoop,
        PlayAndHold,
        SetPosition,
        Cancel,
        CancelAll,
        Delay,
        Notify,
        WaitFor,
        Blend,
        CrossFade,
        PlayInterruptive,
        PlayInterruptiveReverse,
        Show,
        Hide,
    }

    Runnable onComplete;
    float duration;
    float blendTime;
    AnimationStep nextStep;
    String marker;
    String secondMarker;
    private boolean done;
    private float elapsed;
    private StepType type;
    private ArrayList<Clip> activeClips;
    private int nesting;
    private Sequence sequence;

    /**
     * Fades every other playing clip out and fades the marker's clip in. The faded clips are
     * gathered in activeClips, which update later drives to zero weight.
     */
    private void startInterruptive(Scene2 target, boolean reversed) {
        for(int i = 0; i < target.getFrameCount(); i++){
            // Collect every other playing clip so it can be faded out.
            // Otherwise stop the clip and reset its weight.
            Clip c = target.getClip(target.getMarkerName(i));
            // A clip that is not playing, or that is this step's own marker, is set to Stopped
            // (setPaused(false) stops rather than resumes) and given full weight.
            if(!c.getMarkerName().equals(marker) && c.isPlaying()) {
                activeClips.add(c);
            } else {
                c.setPaused(false);
                c.setWeight(1.0f);
            }
        }

        // Set up the target clip.
        Clip play = target.getClip(marker);
        // The new clip starts at zero weight only when there is something to fade from; otherwise
        // it plays at full weight immediately.
        if(activeClips.size() > 0) play.setWeight(0.0f);
        play.setLoopMode(Clip.LoopMode.Single);
        if(reversed) {
            play.playReverse();
        } else {
            play.playForward();
        }
    }

    /**
     * Moves a clip's weight toward target by increment * delta without overshooting, and returns
     * true once it sits exactly on target. Example: weight 0.9, target 1, increment 2 (a 0.5 s
     * fade), delta 0.1 gives 1.1, clamped to 1.0, so the method returns true; the clamp assigns
     * target exactly, so the equality test holds.
     */
    private boolean advanceClip(Clip animation, float increment, float target, float delta) {
        float w = animation.getWeight();
        if(target >= w) {
            w = w + (increment * delta);
            if(w > target) w = target;
        } else {
            w = w - (increment * delta);
            if(w < target) w = target;
        }
        animation.setWeight(w);

        return w == target;
    }

    protected void end(Scene2 target) {
        switch(type) {
            case PlayLoop:
                target.getClip(marker).stop();
                break;
        }
        onComplete = null;
    }

    /**
     * Runs the step's one-time action; done is set for every type, so isDone reports that start
     * has run rather than that the step has finished.
     */
    protected void start(Scene2 target, View view, AnimationStep previous) {
        switch(type) {
            case Play:
                // Play stops all clips first so its marker plays alone, and sets the speed after
                // playForward because playForward resets it to 1.
                target.stopAll();
                sequence.setMarkerName(marker);
                target.getClip(marker).setLoopMode(Clip.LoopMode.Single);
                target.getClip(marker).playForward();
                target.getClip(marker).setSpeed(duration);
                break;
            case PlayReverse:
                target.stopAll();
                sequence.setMarkerName(marker);
                target.getClip(marker).setLoopMode(Clip.LoopMode.Single);
                target.getClip(marker).playReverse();
                target.getClip(marker).setSpeed(duration);
                break;
            case PlayLoop:
                // Stops the clip of the previously recorded marker before this one takes over as
                // the sequence's looping marker.
                if(sequence.getMarkerName() != null) {
                    target.getClip(sequence.getMarkerName()).setPaused(false);
                }
                sequence.setMarkerName(marker);
                target.getClip(marker).setLoopMode(Clip.LoopMode.Repeat);
                target.getClip(marker).playForward();
                break;
            // Unlike Play, this leaves other clips running.
            case PlayAndHold:
                target.getClip(marker).setLoopMode(Clip.LoopMode.Single);
                target.getClip(marker).playForward();
                break;
            case PlayInterruptive:
                startInterruptive(target,false);
                break;
            case PlayInterruptiveReverse:
                startInterruptive(target,true);
                break;
            case SetPosition:
                target.getClip(marker).seekFraction(duration);
                break;
            case Cancel:
                target.getClip(marker).setPaused(false);
                break;
            case CancelAll:
                target.stopAll();
                break;
            case Notify:
                // The callback runs at most once; it is cleared afterwards.
                if(onComplete != null) {
                    onComplete.run();
                    onComplete = null;
                }
                break;
            case WaitFor:
                // Marks the following step as nested; update then holds this step until that step
                // reports done.
                nextStep.enterNesting();
                break;
            case Show:
                sequence.getView().setVisibility(View.VISIBLE);
                break;
            case Hide:
                sequence.getView().setVisibility(View.GONE);
                break;
        }
        done = true;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Reports whether the step has finished. retval defaults to true, so PlayLoop, SetPosition,
     * Cancel, CancelAll, Notify, Show and Hide finish on their first update.
     */
    protected boolean update(float dt, Scene2 target) {
        boolean retval = true;
        // elapsed accumulates across calls and is only read by Delay.
        elapsed += dt;
        switch (type) {
            case Play:
                // A Single-mode clip leaves Playing when it reaches its bound, which ends the
                // step.
                retval = ! target.getClip(marker).isPlaying();
                break;
            case PlayReverse:
                retval = ! target.getClip(marker).isPlaying();
                break;
            case PlayAndHold:
                retval = ! target.getClip(marker).isPlaying();
                break;
            case PlayInterruptive:
            case PlayInterruptiveReverse:
                boolean done = true;
                // A weight span of 1 takes duration seconds; e.g. duration 0.25 gives 4 weight
                // units per second.
                float increment = 1.0f / duration;
                for(int i = 0; i < activeClips.size(); i++) {
                    // If there's one marked not done, then blend is not done.
                    Clip c = activeClips.get(i);
                    boolean clipDone = advanceClip(c, increment, 0.0f, dt);
                    done = done && clipDone;
                    // A clip that has faded to zero is stopped at once, even while others are
                    // still fading.
                    if(clipDone) {
                        c.setPaused(false);
                    }
                }

                Clip c = target.getClip(marker);
                boolean speedDone = advanceClip(c, increment, 1.0f, dt);
                // Finishes only when every fade-out is complete, the target clip is at full weight
                // and it has stopped playing.
                retval = done && speedDone && ! c.isPlaying();
                break;
            case Delay:
                // Strictly greater: with duration 1.0 and frames of 0.5 s, elapsed goes 0.5, 1.0,
                // 1.5, so the step ends on the third update.
                retval = elapsed > duration;
                break;
            case WaitFor:
                if(nextStep.isDone()){
                    nextStep.exitNesting();
                } else {
                    retval = false;
                }
                break;
            case Blend:
                Clip c2 = target.getClip(marker);
                // A zero blendTime sets the weight to duration at once and finishes; otherwise the
                // weight approaches duration at 1/blendTime per second.
                if(blendTime == 0.0f) {
                    c2.setWeight(duration);

                } else {
                    float inc2 = 1.0f / blendTime;
                    retval = advanceClip(c2, inc2, duration, dt);
                }
                break;
            case CrossFade:
                // marker fades out while secondMarker fades in over duration seconds; a looping
                // incoming clip finishes once the fades complete, a non-looping one must also stop
                // playing.
                float inc3 = 1.0f / duration;
                Clip out = target.getClip(marker);
                Clip in = target.getClip(secondMarker);
                boolean outDone = advanceClip(out, inc3, 0.0f, dt);
                boolean inDone = advanceClip(in, inc3, 1.0f, dt);
                if(in.isLooping()){
                    retval = outDone && inDone;
                } else {
                    retval = outDone && inDone && !in.isPlaying();
                }
                break;
        }
        return retval;
    }

    /**
     * Paired with exitNesting by a WaitFor step that precedes this one.
     */
    protected void enterNesting(){
        nesting++;
    }

    protected void exitNesting(){
        nesting--;
    }
}
