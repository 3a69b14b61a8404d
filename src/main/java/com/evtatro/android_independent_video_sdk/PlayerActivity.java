/*
 * A full-screen player for the video that VideoAdManager cached. It plays manager.video, offers a
 * download button for manager.appInfo and a close button, and reports completion, errors and the
 * close back to the manager. finish is the single close path and is guarded so playerClosed fires
 * once.
 */
package com.evtatro.android_independent_video_sdk;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.evtatro.android_independent_video_sdk.data.apkdownload.ApkDownloadLauncher;

/**
 * 视频播放页：播放 VideoAdManager 缓存的视频，带下载和关闭按钮
 */
public class PlayerActivity extends Activity {
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the manager's video and appInfo; play starts this activity only when video names
        // an existing file.
        final VideoAdManager manager = VideoAdManager.getInstance();
        FrameLayout root = new FrameLayout(this);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The buttons are added after the VideoView so they draw on top of it.
        addButton(root, "下载", Gravity.BOTTOM | Gravity.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApkDownloadLauncher.getInstance(PlayerActivity.this).startDownload(manager.appInfo);
            }
        });
        addButton(root, "关闭", Gravity.TOP | Gravity.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden finish, which tells the manager about the close.
                finish();
            }
        });
        setContentView(root);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion marks the reward as earned but leaves the activity open until the
                // user closes it.
                manager.playCompleted();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                manager.playError("play error " + what + "/" + extra);
                finish();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        videoView.setVideoPath(manager.video.getPath());
        videoView.start();
    }

    private void addButton(FrameLayout root, String text, int gravity, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    @Override
    public void finish() {
        // The flag keeps playerClosed to one call even if finish runs more than once, for example
        // after an error and then a close tap.
        if (!closed) {
            closed = true;
            VideoAdManager.getInstance().playerClosed();
        }
        super.finish();
    }
}
