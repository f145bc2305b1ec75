// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer): the one shared "media player": which view plays, and the option list.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private List<VideoOptionModel> mOptionModelList = new ArrayList<>();
    private GSYVideoView mListener;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    /** Stops whichever view is playing and frees the shared player. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYVideoView listener = manager.mListener;
        manager.mListener = null;
        if (listener != null) listener.onMediaReleased();
    }

    public List<VideoOptionModel> getOptionModelList() {
        return mOptionModelList;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        mOptionModelList = optionModelList;
    }

    public GSYVideoView listener() {
        return mListener;
    }

    /** Hands the shared player to a view; the view that had it is stopped. */
    public void setListener(GSYVideoView listener) {
        GSYVideoView old = mListener;
        mListener = listener;
        if (old != null && old != listener) old.onMediaReleased();
    }

    public void releaseMediaPlayer() {
        releaseAllVideos();
    }

    /** Starts (resumes) playback on the view that holds the player. */
    public void start() {
        if (mListener != null) mListener.onVideoResume(false);
    }

    public void pause() {
        if (mListener != null) mListener.onVideoPause();
    }
}
