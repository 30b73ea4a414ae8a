/*
 * Plays a sound-pool sound tied to the node's active state. The sound id is looked up from the
 * definition's option label at construction, setActive starts or stops playback, and level events
 * change the playing stream's volume instead of the node's transparency.
 */
package com.amazon.d.scene;

import app.model.Model;

import com.amazon.animation.AnimationTrack;
import com.amazon.audio.SoundPoolHolder;
import com.amazon.d.cache.CacheListener;
import com.amazon.cloverleaf.image.ResourceManager;

public class SoundNode extends Node {

    private int soundId = 0;
    private int streamId = 0;
    private float volume = 0.0f;
    private boolean playing = false;

    public SoundNode(Model def, ContainerNode parent, AnimationTrack resolver, ResourceManager resources) {
        super(def, parent, resolver);

        loadSound(resources);
    }

    private void loadSound(ResourceManager resources) {
        soundId = resources.getAudioResource(getDefinition().getOption(floatIndex).getLabel());
    }

    public void play() {
        if (!playing) {
            playing = true;
            volume = 1.0f;
            // Plays once at full volume, without looping, at normal rate; the stream id is kept
            // for later volume and stop calls.
            streamId = SoundPoolHolder.getInstance().getPool().play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    @Override
    protected void setLevel(float level) {
        // Doesn't call the base, so levels here never change the active state; only a playing
        // stream's volume is updated.
        if (isPlaying() && level != volume) {
            SoundPoolHolder.getInstance().getPool().setVolume(streamId, level, level);
            volume = level;
        }
    }

    @Override
    public void layout(final CacheListener listener) {
        super.layout(listener);

        // Reports the sound's label to the cache listener with a range of 0 to 0.
        listener.onRangeLoaded(getDefinition().getOption(floatIndex).getLabel(), 0, 0);
    }

    @Override
    protected void setActive(final boolean active) {
        super.setActive(active);

        if (active) {
            play();
        } else if (!active) {
            stop();
        }
    }

    public void stop() {
        if (playing) {
            playing = false;
            SoundPoolHolder.getInstance().getPool().stop(streamId);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

}
