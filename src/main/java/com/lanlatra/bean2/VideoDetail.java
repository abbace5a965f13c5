package com.lanlatra.bean2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A video's detail as the backend gives it, and the state of its playing: the play index is the
 * video's id, and the selected line is played first (it heads the download lines).
 */
public class VideoDetail implements IVideoDetail {
    private int id;
    private String vodName;
    private String typeName;
    private String categoryName;
    private String vodContent;
    private boolean finished;
    private String coverUrl;
    private boolean favorite;
    private boolean like;
    private List<VideoLine> lines;
    private transient Integer selectedLine;
    private final transient List<Function0<Unit>> loadListeners = new CopyOnWriteArrayList<>();

    public String getVodName() {
        return vodName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getVodContent() {
        return vodContent;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void addLoadListener(Function0<Unit> onFinish) {
        loadListeners.add(onFinish);
    }

    @Override
    public void removeLoadListener(Function0<Unit> onFinish) {
        loadListeners.remove(onFinish);
    }

    @Override
    public void destroy() {
        loadListeners.clear();
    }

    @Override
    public String getCover() {
        return coverUrl;
    }

    @Override
    public List<VideoLine> getVideoLines() {
        return lines == null ? Collections.emptyList() : lines;
    }

    /** The lines with the selected one first. */
    @Override
    public List<VideoLine> getDownloadLines() {
        List<VideoLine> result = new ArrayList<>(getVideoLines());
        for (VideoLine line : getVideoLines()) {
            if (line.getLine() == getSelectedLine()) {
                result.remove(line);
                result.add(0, line);
            }
        }
        return result;
    }

    /** The names of the episodes of the line played. */
    @Override
    public List<String> getEpisodeNames() {
        List<String> names = new ArrayList<>();
        List<VideoLine> downloadLines = getDownloadLines();
        if (!downloadLines.isEmpty() && downloadLines.get(0).getEpisodes() != null) {
            for (VideoEpisode episode : downloadLines.get(0).getEpisodes()) {
                names.add(episode.getTitle());
            }
        }
        return names;
    }

    @Override
    public int getPlayIndex() {
        return id;
    }

    @Override
    public void setPlayIndex(int index) {
        id = index;
    }

    /** The position of the selected line among the lines. */
    @Override
    public int getSourceIndex() {
        return getVideoLines().indexOf(getDownloadLines().isEmpty() ? null : getDownloadLines().get(0));
    }

    @Override
    public String getTitle() {
        return vodName;
    }

    @Override
    public VideoDetail getVideoDetail() {
        return this;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public boolean isLike() {
        return like;
    }

    /** The selected line, the first one until another is selected (0 without lines). */
    @Override
    public int getSelectedLine() {
        if (selectedLine != null) {
            return selectedLine;
        }
        return getVideoLines().isEmpty() ? 0 : getVideoLines().get(0).getLine();
    }

    /** Selects the line and tells the load listeners, as its episodes are now the ones played. */
    @Override
    public void setSelectedLine(int line) {
        selectedLine = line;
        for (Function0<Unit> listener : loadListeners) {
            listener.invoke();
        }
    }
}
