/*
 * Plays one scene marker as a normalized time value driven by the shared Ticker. A small state
 * machine (Stopped, Playing, Paused, TickOnce) controls ticking, and entering Playing or TickOnce
 * from another state registers the clip with the Ticker. Each tick advances time by speed * dt
 * within the span [0, frame start / scene duration], wraps or stops at the bounds, and pushes
 * progress and weight to the AnimationTarget. After targets flush, the Ticker calls applyPending,
 * which pushes the marker's time, span and, when a bound was hit, the loop flag.
 */
package com.amazon.core.animation;

import com.amazon.core.cache.MathUtils;

/**
 * An animation clip.
 */
public class Clip {

    public enum LoopMode {
        Single,
        Repeat,
    }

    private enum State {
        Playing,
        Paused,
        TickOnce,
        Stopped,
    }

    private int markerIndex;
    private boolean active;
    private float time, weight, speed;
    private LoopMode loopMode;
    private State state;
    private String markerName;
    private AnimationTarget target;
    private boolean reachedEnd;
    private boolean needsApply;

    private Ticker ticker;

    /**
     * Asking to pause a clip that is Playing or Stopped yields TickOnce, so it is ticked one more
     * frame to apply its current time; tick then turns TickOnce into Paused.
     */
    private void setState(State newState) {
        if(newState == state){
            return;
        }

        if(newState == State.Paused && state != State.Paused && state != State.TickOnce){
            newState = State.TickOnce;
        }

        boolean wasActive = (state == State.Playing || state == State.TickOnce);
        boolean isActive = (newState == State.Playing || newState == State.TickOnce);
        if(wasActive == false && isActive){
            ticker.addClip(this);
        }

        state = newState;
    }

    public Clip(AnimationTarget target) {
        markerIndex = 0;
        active = false;
        state = State.Stopped;
        time = 0;
        weight = 1.0f;
        speed = 1.0f;
        loopMode = LoopMode.Single;
        markerName = "";

        ticker = Ticker.getInstance();

        this.target = target;
    }

    public void playForward() {
        time = 0;
        setSpeed(1.0f);
        setState(State.Playing);
    }

    public void playReverse() {
        // Reverse playback starts at the end of the span and moves backward at unit speed.
        time = getNormalizedSpeed();
        setSpeed((-1.0f));
        setState(State.Playing);
    }

    public void setLoopMode(LoopMode mode) {
        loopMode = mode;
    }

    public boolean isLooping() {
        return loopMode == LoopMode.Repeat;
    }

    public void stop() {
        setState(State.Stopped);
        time = 0.0f;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getTime() {
        return time;
    }

    /**
     * Passing false moves the clip to Stopped, not back to Playing; playForward or playReverse
     * resume playback.
     */
    public void setPaused(boolean paused) {
        if(paused){
            setState(State.Paused);
        } else {
            setState(State.Stopped);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getWeight() {
        return weight;
    }

    public void tick(float dt) {
        Scene2 block = target.getBlock();
        float duration = block.getDuration();
        // The marker's span as a fraction of the scene duration, recomputed each tick from the
        // block.
        float normalizedSpeed = block.getFrameStart(markerIndex) / duration;
        boolean bounded = false;

        switch(state) {
            case Playing:
                float lastTime = time;
                // Example: span 0.5, time 0.45, speed 1, dt 0.1 gives 0.55; Repeat wraps it back
                // by one span to 0.05, Single holds it at 0.5 and marks the bound.
                time += speed * dt;
                if(time > normalizedSpeed) {
                    if(loopMode == LoopMode.Repeat) {
                        time = MathUtils.clamp(time - (normalizedSpeed),0.0f, normalizedSpeed);
                    } else {
                        time = normalizedSpeed;
                    }
                    bounded = true;
                } else if(time < 0) {
                    if(loopMode == LoopMode.Repeat) {
                        time = MathUtils.clamp(time + (normalizedSpeed), 0.0f, normalizedSpeed);
                    } else {
                        time = 0.0f;
                    }
                    bounded = true;
                }

                // Remember whether a bound was reached, for applyPending.
                reachedEnd = bounded;
            // Playing falls through deliberately so that Playing, Paused and TickOnce all apply
            // progress; Stopped applies nothing.
            case Paused:
            case TickOnce:
                // Process the animation (apply it to the view)
                needsApply = true;
                // Converts normalized time back to scene units by multiplying by the duration and
                // adding the marker's getFrameLength value.
                target.setProgress(time * duration + block.getFrameLength(markerIndex), weight);
                break;
            default:
                break;
        }

        if(state == State.TickOnce){
            setState(State.Paused);
        }

        // Because the clip was Playing, this pause becomes TickOnce, so the final time is applied
        // once more before it settles in Paused.
        if(bounded == true && loopMode == LoopMode.Single) {
            setState(State.Paused);
        }
    }

    public float getNormalizedSpeed() {
        float speed = target.getBlock().getFrameStart(markerIndex) / target.getBlock().getDuration();
        return speed;
    }

    /**
     * Example: fraction 0.5 on a span of 0.4 gives time 0.2, then a single tick is forced to apply
     * it.
     */
    public void seekFraction(float fraction) {
        float time = getNormalizedSpeed() * fraction;
        setTime(time);
    }

    public String getMarkerName() {
        return markerName;
    }

    public boolean isPlaying() {
        return state == State.Playing;
    }

    public boolean isPaused() { return state == State.Paused; }

    public boolean isStopped() {
        return state == State.Stopped;
    }

    public void setTime(float time) {
        this.time = time;
        forceTick();
    }

    /**
     * Rebinds the marker while keeping time, weight, speed and state, unlike setMarker, which also
     * marks the clip active and resets playback parameters.
     */
    void setMarkerIndex(int markerIndex) {
        this.markerIndex = markerIndex;
        markerName = target.getBlock().getMarkerName(markerIndex);
    }

    int getMarkerIndex() {
        return markerIndex;
    }

   /**
    * Sets time without forcing a tick, so nothing is applied until the clip is ticked.
    */
   void setTimeRaw(float time) {
       this.time = time;
   }

    public void setMarker(int markerIndex) {
        this.markerIndex = markerIndex;
        markerName = target.getBlock().getMarkerName(markerIndex);
        active = true;
        time = 0.0f;
        weight = 1.0f;
        speed = 1.0f;
        loopMode = LoopMode.Single;
    }

    public void forceTick() {
        // Playing and TickOnce clips already tick; Paused or Stopped clips switch to TickOnce,
        // which registers them with the Ticker for one frame.
        if(this.state != State.Playing && this.state != State.TickOnce) {
            if(this.state != State.Paused && this.state != State.Stopped){
                throw new RuntimeException("Trying to force a tick on an animation that isn't playing!");
            } else {
                setState(State.TickOnce);
            }
        }
    }

    protected boolean isBlockFinished(){
        // True while any clip in the block is running; the Ticker keeps a paused clip registered
        // only while this is true.
        return target.getBlock().hasPlayingClips();
    }

    public boolean isRunning(){
        return state != State.Stopped && state != State.Paused;
    }

    public boolean isActive() {
        return active;
    }

    public AnimationTarget getTarget(){
        return target;
    }

    /**
     * Applys the pending changes for this animation to the target.
     */
    protected void applyPending() {
        // needsApply is set by tick, so repeated calls after one tick push changes only once.
        if(needsApply){
            target.setMarkerProgress(markerName, time, getNormalizedSpeed());
            if(reachedEnd){
                target.setMarkerLoop(getMarkerName(),loopMode == LoopMode.Repeat);
            }
            needsApply = false;
            reachedEnd = false;
        }
    }
}
