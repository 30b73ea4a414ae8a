/*
 * Runs a queue of AnimationSteps one after another, driven by the Ticker's update calls. Each
 * update checks the head step; when it reports done it is moved to the finished list and the next
 * step starts immediately, repeating within the same frame so instantaneous steps chain without
 * waiting. Steps read the sequence's view for Show and Hide and share markerName to track the
 * marker last played or looped.
 */
package com.amazon.core.animation;

import java.util.ArrayList;

/**
 * An Animation sequence.
 */
public class Sequence {

    private ArrayList<AnimationStep> pending = new ArrayList<AnimationStep>();
    private ArrayList<AnimationStep> finished = new ArrayList<AnimationStep>();
    private String markerName;
    private android.view.View view;
    private Scene2 scene;
    private boolean started;

    /**
     * When needsDone is false the step's end runs before it is moved to the finished list.
     */
    private void finishFirst(boolean needsDone) {
        if(pending.size() > 0) {
            AnimationStep doomed = pending.remove(0);
            if(!needsDone) {
                doomed.end(scene);
            }
            finished.add(doomed);
        }
    }

    protected void update(float dt) {
        if(!pending.isEmpty()) {
            AnimationStep prev = null;
            if (started) {
                pending.get(0).start(scene, view, null);
                started = false;
            }
            // Check against the first on the queue.
            // If it returns true, then it's done and we start the next one.
            boolean done;
            do{
                done = false;
                if(!pending.isEmpty()){
                    prev = pending.get(0);
                    done = prev.update(dt, scene);
                }
                if(done){
                    finishFirst(true);
                    if(!pending.isEmpty()) {
                        AnimationStep followup = pending.get(0);
                        followup.start(scene, view, prev);
                    } else {
                        done = false;
                    }
                }
                // Later steps in the same frame see a zero delta so the frame's time is not
                // counted twice; the loop stops when the head is not done or the queue empties.
                dt = 0.0f;
            }while(done);
        }
    }

    protected void setMarkerName(String name) {
        this.markerName = name;
    }

    protected boolean isFinished() {
        return pending.size() == 0;
    }

    protected String getMarkerName() {
        return markerName;
    }

    protected android.view.View getView() {
        return view;
    }
}
