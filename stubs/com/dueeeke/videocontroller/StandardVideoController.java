// Stand-in for DKVideoPlayer's StandardVideoController (the app's fork of dkplayer-ui, which the
// room names by its shrunk name `c`): a controller with no layout of its own, made of the control
// components the screen adds.
package com.dueeeke.videocontroller;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController {
    public StandardVideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
