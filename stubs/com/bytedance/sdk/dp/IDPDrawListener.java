// Stand-in for the Pangle content (DP) SDK's draw widget listener (a content service that cannot be
// had): the feed, video and click events of a draw widget.
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public abstract class IDPDrawListener {
    public abstract void onDPRequestStart(Map<String, Object> map);

    public abstract void onDPRequestSuccess(List<Map<String, Object>> list);

    public abstract void onDPRequestFail(int code, String msg, Map<String, Object> map);

    public abstract void onDPRefreshFinish();

    public abstract void onDPVideoPlay(Map<String, Object> map);

    public abstract void onDPVideoPause(Map<String, Object> map);

    public abstract void onDPVideoContinue(Map<String, Object> map);

    public abstract void onDPVideoOver(Map<String, Object> map);

    public abstract void onDPVideoCompletion(Map<String, Object> map);

    public abstract void onDPPageChange(int position);

    public abstract void onDPClickComment(Map<String, Object> map);

    public abstract void onDPClickAuthorName(Map<String, Object> map);

    public abstract void onDPClickAvatar(Map<String, Object> map);

    public abstract void onDPClickLike(boolean isLiked, Map<String, Object> map);

    public abstract void onDPClickShare(Map<String, Object> map);

    public abstract void onDPClose();
}
