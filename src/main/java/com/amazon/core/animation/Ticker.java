/*
 * Shared frame driver built on Choreographer that advances registered sequences, clips and
 * animation targets. Registering anything posts a frame callback unless one is already pending;
 * doFrame converts frame timestamps to seconds, runs tick, and posts again while work remains.
 * Within tick the order matters: sequences start or advance clips, clips compute progress, targets
 * flush, clips apply their pending marker state and are pruned, then finished sequences and idle
 * targets are removed and queued callbacks run once.
 */
package com.amazon.core.animation;

import android.view.Choreographer;

import com.amazon.d.cache.CacheReporter;

import java.util.ArrayList;

/**
 * Represents a frame parent that animates one or more clips
 */
public class Ticker implements Choreographer.FrameCallback {

    public static enum TickerFlag {
        NoChoreographer(1);

        private TickerFlag(int bit) {
            this.bit = bit;
        }
        public final int bit;
    }

    private static Ticker instance = new Ticker();
    private ArrayList<Clip> clips;
    private ArrayList<AnimationTarget> targets;
    private ArrayList<Sequence> sequences;
    private ArrayList<Runnable> callbacks;
    private float minFrameInterval = 0.0f;
    private long lastFrameTime = 0;
    private int flags = 0;
    private boolean scheduled = false;

    public static Ticker getInstance() { return instance; }

    public Ticker() {
        clips = new ArrayList<Clip>();
        targets = new ArrayList<AnimationTarget>();
        sequences = new ArrayList<Sequence>();
        callbacks = new ArrayList<Runnable>();
    }

    private void scheduleFrame() {
        if(!scheduled) {
            // Resetting lastFrameTime makes the first frame after scheduling see a delta of zero.
            lastFrameTime = 0;
            Choreographer.getInstance().postFrameCallback(this);
            scheduled = true;
        }
    }

    private boolean hasWork() {
        // Queued callbacks are not counted, so callbacks alone do not keep frames coming after the
        // next one.
        return clips.size() > 0 || sequences.size() > 0 || targets.size() > 0;
    }

    public void tick(float dt){
        // Hit the sequences
        for(int i = 0; i < sequences.size(); i++) {
            Sequence sequence = sequences.get(i);
            sequence.update(dt);
        }

        // Evaluate clips
        for(int i = 0; i < clips.size(); i++) {
            Clip anim = clips.get(i);
            anim.tick(dt);
        }
        CacheReporter.reportLoad("evaluateAnimations",1);

        // Invoke animation targets
        for(int i = 0; i < targets.size(); i++) {
            AnimationTarget target = targets.get(i);
            target.flush();
        }

        CacheReporter.reportCount(1);

        // Update & clear trivial clips
        for(int i = 0; i < clips.size(); ) {
            Clip anim = clips.get(i);
            anim.applyPending();
            // The index only advances when nothing is removed. Paused clips are dropped once their
            // block has no running clips, stopped clips always.
            if(anim.isPaused() && !anim.isBlockFinished()) {
                removeClip(anim);
            } else if(anim.isStopped()){
                removeClip(anim);
            } else {
                ++i;
            }
        }

        // Remove finished sequences
        for(int i = 0; i < sequences.size(); ){
            Sequence curr = sequences.get(i);
            if(curr.isFinished()){
                sequences.remove(i);
            } else {
                i++;
            }
        }

        // Remove targets without playing clips
        for(int i = 0; i < targets.size(); ){
            AnimationTarget curr = targets.get(i);
            if(!curr.getBlock().hasPlayingClips()){
                targets.remove(i);
            } else {
                i++;
            }
        }

        // Service the queued callbacks.
        for(int i = 0; i < callbacks.size(); i++){
            // The size is re-read each pass, so callbacks added while running also run before the
            // list is cleared.
            callbacks.get(i).run();
        }

        callbacks.clear();
    }

    public void addCallback(Runnable callback){
        // A frame is requested even when the callback is already queued.
        scheduleFrame();
        if(callbacks.contains(callback)){
            return;
        }

        callbacks.add(callback);
    }

    public  void addClip(Clip clip){
        scheduleFrame();
        if(!clips.contains(clip)){
            clips.add(clip);
        }

        // The first clip of a target also registers the target, and scheduleClips re-adds that
        // block's paused clips; the contains checks stop those nested addClip calls from
        // duplicating entries.
        if(!targets.contains(clip.getTarget())){
            targets.add(clip.getTarget());
            clip.getTarget().getBlock().scheduleClips();
        }
    }

    public void addTarget(AnimationTarget target){
        scheduleFrame();
        if(targets.contains(target)){
            return;
        }

        targets.add(target);
        target.getBlock().scheduleClips();
    }

    public void removeClip(Clip clip){
        clips.remove(clip);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        try {
            CacheReporter.reportLoad("DoFrame", 1);
            if(lastFrameTime == 0){
                lastFrameTime = frameTimeNanos;
            }
            // Nanoseconds to seconds, never negative: a 16,666,667 ns gap gives about 0.0167 s.
            float dt = Math.max((frameTimeNanos-lastFrameTime)/1000000.0f / 1000.0f, 0);
            // When the frame is skipped lastFrameTime stays put, so the gap keeps growing until it
            // reaches minFrameInterval.
            if( dt >= minFrameInterval) {
                lastFrameTime = frameTimeNanos;
                tick(dt);
            }

            if(hasWork()){
                // With the NoChoreographer flag set, scheduled is still marked true but no
                // callback is posted.
                if((flags & TickerFlag.NoChoreographer.bit) != TickerFlag.NoChoreographer.bit) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
                scheduled = true;
            } else {
                scheduled = false;
            }
        } finally {
            // Runs even if tick throws, pairing this count with the load reported at the start.
            CacheReporter.reportCount(1);
        }
    }
}
