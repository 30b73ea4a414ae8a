package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * Button whose tap toggles a popup with a vertical slider for the music stream volume. The icon
 * and slider follow the system volume. Outside changes are ignored for OBSERVER_TIMEOUT after the
 * last interaction with this view.
 */
public class VolumeButton extends ImageButton {

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resync first so the slider and icon show any volume change made while the view was
        // detached.
        syncVolume();

        // The receiver and observer are registered on the application context, and
        // onDetachedFromWindow unregisters them from that same context.
        Context context = getContext().getApplicationContext();
        if (context == null) return;

        context.registerReceiver(screenOffReceiver, screenOffFilter);

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) return;

        // Unregistering first keeps a single registration of the observer if attach runs again.
        resolver.unregisterContentObserver(settingsObserver);
        // With descendants included, any change under system settings reaches the observer, not
        // only volume. That is why the observer filters by time rather than by URI.
        resolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                settingsObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hidePopup();

        Context context = getContext().getApplicationContext();
        if (context == null) return;

        // This must mirror the registration in onAttachedToWindow, on the same context and with
        // the same receiver instance.
        context.unregisterReceiver(screenOffReceiver);

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) return;

        resolver.unregisterContentObserver(settingsObserver);
    }

    /**
     * Listener responsible for observing changes to the volume.
     */
    private VolumeChanger.VolumeListener volumeCallback = new VolumeChanger.VolumeListener() {

        @Override
        public void onVolumeSet(int i) {
            // Recording the time makes the observer skip the settings change that this set causes.
            lastInteractionTime = System.currentTimeMillis();
        }

        @Override
        public void onVolumeChanged(int streams, int level) {
            // volumeToProgress computes max * level / volumeController.getVolume(), multiplying
            // first so integer division keeps precision. For example, slider max 100, getVolume()
            // 15 and level 6 give 40.
            int progress = volumeToProgress(level);
            setSeekBarProgress(progress);
            lastInteractionTime = System.currentTimeMillis();
        }
    };

    /**
     * Changes and reports the music stream volume.
     */
    private VolumeChanger volumeController;

    /**
     * Notified when the volume is changed from the slider.
     */
    private OnVolumeChangedListener volumeListener;

    /**
     * System accessibility manager.
     */
    private AccessibilityManager accessibilityManager;

    /**
     * Interface definition for a callback to be invoked when the volume
     * level changes.
     */
    interface OnVolumeChangedListener {
        /**
         * Called when the volume has changed.
         *
         * @param level The new volume level.
         */
        void onVolumeChanged(int level);
    }

    /**
     * The height in pixels of the popup.
     */
    private final int popupHeight;

    /**
     * Popup window that holds the volume slider. It is shown when the button is tapped.
     */
    final PopupWindow volumePopup;

     /**
     * Volume slider.
     */
    private final VerticalSeekBar volumeSlider;

    /*
     * Display icons for the various volume levels.
     */
    private final Drawable muteDrawable;
    private final Drawable lowDrawable;
    private final Drawable mediumDrawable;
    private final Drawable highDrawable;

    /**
     * Observes system settings changes to resync the volume.
     */
    private final VolumeObserver settingsObserver;

    /**
     * Intent filter for screen off events.
     */
    private final IntentFilter screenOffFilter;
    private final ScreenOffReceiver screenOffReceiver;

    /**
     * View that is used as the parent of the {@link #volumePopup popup}.
     */
    private View parentView = this;

    public VolumeButton(Context context) {
        this(context, null);
    }

    public VolumeButton(Context context, AttributeSet attribute) {
        this(context, attribute, R.attr.f_volumeButtonStyle);
    }

    public VolumeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.f_VolumeButton,
                defStyle,
                0);
        this.muteDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_muteDrawable);
        this.lowDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_lowDrawable);
        this.mediumDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_mediumDrawable);
        this.highDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_highDrawable);
        // This is 900 px when the style gives no android:height. The same value sizes the popup
        // and lifts it above the button.
        this.popupHeight = a.getDimensionPixelSize(R.styleable.f_VolumeButton_android_height, 900);
        // This must exist before updateIcon is called further down, which reads
        // volumeController.getVolume().
        this.volumeController = new VolumeChanger(context, AudioManager.STREAM_MUSIC, volumeCallback);

        // Popup content with the slider and its indicators.
        View contentView = View.inflate(context, R.layout.f_volume_slider_popup, null);

        ImageView maxIndicator = (ImageView)contentView.findViewById(R.id.f_volume_max_indicator);
        maxIndicator.setImageDrawable(this.highDrawable);

        ImageView muteIndicator = (ImageView)contentView.findViewById(R.id.f_volume_mute_indicator);
        muteIndicator.setEnabled(false);
        muteIndicator.setImageDrawable(this.muteDrawable);

        this.volumeSlider = (VerticalSeekBar)contentView.findViewById(R.id.volume_vertical_seekbar);
        this.volumeSlider.setOnSeekBarChangeListener(seekBarListener);

        // The popup is as wide as its content and popupHeight tall.
        this.volumePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
        this.volumePopup.setBackgroundDrawable(a.getDrawable(R.styleable.f_VolumeButton_f_popupBackground));

        AudioManager audioManager = getAudioManager();
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        updateIcon(volume);

        // Clicks toggle the popup; a user supplied listener is invoked from the click handler.
        super.setOnClickListener(clickHandler);

        // Recycled only after the popup background, the last attribute read.
        a.recycle();

        // Create settings observer
        this.settingsObserver = new VolumeObserver(new Handler());
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        this.screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        this.screenOffReceiver = new ScreenOffReceiver();
    }

    /**
     * Converts a volume level to the progress of the seekbar.
     */
    private int volumeToProgress(int newLevel) {
        // Scale the value to match the max with the max value of the volume slider.
        return volumeSlider.getMax() * newLevel / volumeController.getVolume();
    }

    /**
     * Bring popup window into plain view.
     */
    private final View.OnClickListener clickHandler = new View.OnClickListener() {
        // The user's listener runs first, then the popup toggles. Because setOnClickListener is
        // overridden, clickHandler stays installed whatever listener the user sets.
        @Override
        public void onClick(View view) {
            // first forward the event in case to the user has supplied their own listeners.
            if (userClickListener != null) {
                userClickListener.onClick(view);
            }

            if(volumePopup.isShowing()) {
                hidePopup();
            }
            else {
                showPopup();
            }
        }
    };

    /**
     * Update the icon to reflect the proper volume level.
     */
    private void updateIcon(int newLevel) {
        // decide which drawable to show based on the current level
        int thirdLevel = volumeController.getVolume() / 3;
        // thirdLevel is a third of getVolume(), truncated. With 15 it is 5, so 0 is mute, 1 to 4
        // low, 5 to 9 medium and 10 or more high. With a value below 3, thirdLevel is 0 and every
        // nonzero level shows the high icon.
        if(newLevel == 0) {
            setImageDrawable(this.muteDrawable);
        } else if (newLevel < thirdLevel) {
            setImageDrawable(this.lowDrawable);
        } else if (newLevel < thirdLevel * 2) {
            setImageDrawable(this.mediumDrawable);
        } else {
            setImageDrawable(this.highDrawable);
        }

    }

    /**
     * Show the popup
     */
    private void showPopup() {
        // show the popup
        updatePopupPosition();

        // Each open reads the stream volume again, so the slider matches changes made while the
        // popup was closed.
        int newProgress = volumeToProgress(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
        setSeekBarProgress(newProgress);

        if (accessibilityManager.isEnabled()) {
            // Removing the pending callback first means repeated opens post only one announcement.
            removeCallbacks(announceRunnable);
            postDelayed(announceRunnable, 200);
        }
    }

    /**
     * Update the position of the popup window.
     *
     */
    private void updatePopupPosition()
    {
        int[] location = new int[2];


        // on the first pass the popup is not showing so we need to bring it into existence to get the location
        if(!volumePopup.isShowing()) {
            // show the popup
            volumePopup.setFocusable(true);
            // The popup is first shown at 0,0 so that its window exists, and is then moved.
            // Focusable is set before showing because PopupWindow applies it when shown or
            // updated.
            volumePopup.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            positionPopup(location);
            // A width and height of -1 keep the popup's current size and change only its position.
            volumePopup.update(location[0], location[1], -1, -1);
        }
        else { // second pass the popup is showing
            positionPopup(location);
            volumePopup.update(location[0], location[1], -1, -1);
        }
    }

    /**
     * Computes the screen location of the popup, centered horizontally over this button
     * and raised by the popup height.
     *
     * @param location receives the x and y screen coordinates.
     */
    protected void positionPopup(int[] location) {
        // The measure spec's size field holds 30 bits, so (1 << 30) - 1 is the largest size it can
        // carry.
        getLocationOnScreen(location);

        // get the dimensions of the popup
        volumePopup.getContentView().getRootView().measure(
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED));

        // if the popup content is wrapped in a frame layout, center it there
        if(volumePopup.getContentView().getParent() instanceof FrameLayout) {
            volumePopup.getContentView().setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }

        // Example: a button 80 wide and a popup 120 wide shift x by (80 - 120) / 2 = -20.
        // Subtracting popupHeight from y moves the popup's top edge that far above the button's
        // top.
        int width = volumePopup.getContentView().getRootView().getMeasuredWidth();

        // center the popup over the button, remember screen coordinates start on the upper left
        location[0] += (getWidth() - width) / 2;

        // place the popup above the button
        location[1] -= popupHeight;
    }

    /**
     * Hide the popup window.
     */
    public void hidePopup() {
        // dismiss the popup if we are showing
        if (volumePopup.isShowing() == true) {
            volumePopup.dismiss();
        }
    }

    /**
     * The audio manager, looked up once.
     */
    private AudioManager getAudioManager() {
        // The manager is looked up once, on first use, and then reused.
        if(audioManager == null) {
            audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }
    private AudioManager audioManager;

    /**
     * Set the seekbar progress without triggering a volume change.
     *
     * @param progress the new progress.
     */
    private void setSeekBarProgress(int progress) {

        // detach the listener so programmatic updates do not change the volume
        volumeSlider.setOnSeekBarChangeListener(null);
        // With no listener attached, this setProgress does not call setVolume, so syncing from the
        // system volume cannot feed back into it.
        volumeSlider.setProgress(progress);
        volumeSlider.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Listener used to handle changes on the seekbar.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            // This is the inverse of volumeToProgress, for example 15 * 40 / 100 = 6. The integer
            // division truncates.
            int newVolume = (volumeController.getVolume() * progress / seekBar.getMax());

            // Stamped before setVolume so the settings change it causes falls inside
            // OBSERVER_TIMEOUT and is ignored.
            lastInteractionTime = System.currentTimeMillis();
            volumeController.setVolume(newVolume);

            if(volumeListener != null) {
                volumeListener.onVolumeChanged(newVolume);
            }

            updateIcon(newVolume);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    void setOnVolumeChangedListener(OnVolumeChangedListener listener) {
        this.volumeListener = listener;
    }

    /**
     * Set the view that the popup will be anchored to.
     *
     * @param view the parent view for the popup.
     */
    void setParentView(View view) {
        this.parentView = view;
    }

    /**
     * The listener is only stored; the view's real click listener stays clickHandler, which calls
     * it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // the listener is stored and invoked before the popup is toggled
        this.userClickListener = onClickListener;
    }
    private View.OnClickListener userClickListener;


    /**
     * Resyncs the button with the system volume when settings change outside of this view.
     */
    private class VolumeObserver extends ContentObserver {
        public VolumeObserver(Handler handler){
            super(handler);
        }

        private void syncIfStale() {
            long currentTime = System.currentTimeMillis();
            // A change within OBSERVER_TIMEOUT (1000 ms) of the last interaction is dropped, so
            // the slider is not reset while it is being dragged.
            if ((currentTime - lastInteractionTime) > OBSERVER_TIMEOUT) {
                // try to dismiss dialog only if user is not currently interacting with it.
                // if user has his finger on the slider (clicking), he won't know if he actually changed something or not.
                hidePopup();
                syncVolume();
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            syncIfStale();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            syncIfStale();
        }
    }

    /**
     * Synchronize the volume
     */
    void syncVolume() {
        int volume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        setSeekBarProgress(volumeToProgress(volume));
        updateIcon(volume);
    }

    /**
     * Broadcast receiver class for screen off intent.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits ACTION_SCREEN_OFF. Turning the screen off closes an open
            // popup.
            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if(volumePopup.isShowing()) {
                    hidePopup();
                }
            }
        }
    }

    /**
     * Sends a focus accessibility event from the volume slider.
     */
    private final Runnable announceRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 200 ms after the popup opens, while accessibility is enabled.
            volumeSlider.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    };

    /**
     * Time in milliseconds of the last volume interaction.
     */
    private long lastInteractionTime;

    /**
     * Minimum time in milliseconds since the last interaction before external settings
     * changes resync the button.
     */
    private static final long OBSERVER_TIMEOUT = 1000L;
}
