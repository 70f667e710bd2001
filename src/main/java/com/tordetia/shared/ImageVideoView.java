/*
 * Shows a still image and, on demand, plays a video over the same area by swapping visibility
 * between an ImageView and a TextureView. prepareVideo builds a fresh MediaPlayer and TextureView
 * whenever the player is not prepared and prepares it asynchronously; switchToVideo starts
 * playback from the prepared callback, while switchToImage hides the texture and pauses. The flags
 * isPrepared, isPreparing and isPlaying tie these calls together, and onSurfaceTextureDestroyed
 * clears all three, so the next switchToVideo builds everything again. setVideoResource must run
 * before the first preparation, and clearTextureSettings reads textureView, so it needs a prior
 * prepareVideo.
 */
package com.tordetia.shared;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

public class ImageVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Applied only when a player is built in prepareVideo, so a change takes effect at the next
     * preparation.
     */
    private boolean isVideoLooping = false;

    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    /**
     * Created once; prepareVideo re-adds this same view beneath each new TextureView.
     */
    private final ImageView imageView;

    /**
     * Read only when a new player is built, so changing it does not affect an already prepared
     * player.
     */
    private Uri videoUri;
    private boolean isPrepared = false;
    private boolean isPreparing = false;
    private boolean isPlaying = false;

    public ImageVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        imageView = new ImageView(context);
        int[] attrArray = {android.R.attr.src};
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrArray);
        try {
            // getResourceId falls back to 0 when the layout gives no src attribute.
            imageView.setImageResource(typedArray.getResourceId(0, 0));
        } finally {
            // Recycling in finally returns the TypedArray even if setting the image throws.
            typedArray.recycle();
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);
    }

    public void setVideoLooping(boolean loop) {
        this.isVideoLooping = loop;
    }

    public void setVideoResource(Uri videoUri) {
        if (this.videoUri == null || !this.videoUri.equals(videoUri)) {
            this.videoUri = videoUri;
        }
    }

    public void switchToVideo() {
        Log.d(this.getClass().getSimpleName(), "switchToVideo");
        // A preparation already under way shows the video when it ends; starting another would
        // replace its player and view.
        if (!isPlaying && !isPreparing) {
            isPreparing = true;

            // If the player is already prepared this callback runs at once; otherwise it runs when
            // prepareAsync completes.
            prepareVideo(mediaPlayer -> {
                textureView.setVisibility(VISIBLE);
                imageView.setVisibility(INVISIBLE);
                // Checked again because the callback may run later, after other calls have changed
                // the flag.
                if (!isPlaying) {
                    try {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // Set after the start attempt whether or not it threw; only switchToImage or
                    // surface destruction clears it.
                    isPlaying = true;
                }
            });
        }
    }

    public void switchToImage() {
        // Acts only while the video is showing; the image is hidden only by the prepared callback,
        // which runs after textureView exists.
        if (imageView.getVisibility() == INVISIBLE) {
            imageView.setVisibility(VISIBLE);
            textureView.setVisibility(INVISIBLE);
            try {
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                e.printStackTrace();
            }
            isPlaying = false;
        }
    }

    /**
     * Undoes the -90 degree rotation and 0.55 scale that prepareVideo applies to the texture view.
     */
    public void clearTextureSettings() {
        textureView.setRotation(0f);
        textureView.setScaleX(1);
        textureView.setScaleY(1);
        textureView.invalidate();
    }

    public void prepareVideo(MediaPlayer.OnPreparedListener onPreparedListener) {
        // A new player and view are built only when none is prepared; the old texture view leaves
        // the layout through removeAllViews.
        if (!isPrepared) {
            mediaPlayer = new MediaPlayer();
            textureView = new TextureView(getContext());
            // The surface callbacks attach and release the player, so playback depends on this
            // view getting a surface.
            textureView.setSurfaceTextureListener(this);
            textureView.setRotation(-90.0f);
            textureView.setScaleX(.55f);
            textureView.setScaleY(.55f);

            removeAllViews();

            addView(imageView);
            // Added after the image so the texture is drawn on top of it.
            addView(textureView);
            try {
                mediaPlayer.setDataSource(getContext(), videoUri);
                mediaPlayer.setLooping(isVideoLooping);
                mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                    // Clearing isPreparing here lets switchToVideo start another preparation once
                    // this one ends.
                    isPreparing = false;
                    isPrepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mediaPlayer);
                    }
                });
                // Returns before preparation finishes; the listener above fires later.
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                try {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                // On failure the listener is never called and isPrepared stays false, so a later
                // switchToVideo retries from scratch.
                isPreparing = false;
            }
        } else {
            // The player is still prepared, so the listener runs at once.
            isPreparing = false;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayer);
            }
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            // Gives the player the surface once the TextureView has one; any exception is only
            // logged.
            mediaPlayer.setSurface(new Surface(surfaceTexture));
        } catch (Exception e) {
            Log.d("Apply surface", e.getMessage() != null ? e.getMessage() : "onSurfaceTextureAvailable Exception");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(this.getClass().getSimpleName(), "onSurfaceTextureDestroyed");
        // The field is null when an earlier release attempt threw; then only the flags are reset.
        if (null != mediaPlayer) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer = null;
            }
        }
        // With isPrepared false the next prepareVideo replaces the player and the texture view.
        isPrepared = false;
        isPlaying = false;
        isPreparing = false;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isPreparing() {
        return isPreparing;
    }
}
