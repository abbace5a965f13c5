package com.lanlatra.bean2;

import java.util.List;

import l.d0.c.a_2;
import l.w;

/**
 * Apart from listener registration and destroy, setPlayIndex is the only method that changes
 * state.
 */
public interface IVideoDetail {

    void addLoadListener(a_2<w> onFinish);

    void destroy();

    String getCover();

    List<VideoLine> getDownloadLines();

    List<String> getEpisodeNames();

    int getPlayIndex();

    int getSourceIndex();

    String getTitle();

    VideoDetail getVideoDetail();

    List<VideoLine> getVideoLines();

    boolean isFavorite();

    boolean isLike();

    void removeLoadListener(a_2<w> onFinish);

    void setPlayIndex(int index);
}
