package com.lanlatra.bean2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Apart from listener registration and destroy, setPlayIndex and setSelectedLine are the only
 * methods that change state.
 */
public interface IVideoDetail {

    void addLoadListener(Function0<Unit> onFinish);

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

    void removeLoadListener(Function0<Unit> onFinish);

    void setPlayIndex(int index);

    /** The line (VideoLine.getLine()) that is played; changing it reloads the lines. */
    int getSelectedLine();

    void setSelectedLine(int line);
}
