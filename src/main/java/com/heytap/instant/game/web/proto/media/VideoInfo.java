/*
 * Protostuff description of a single video: identifiers and URLs, title and summary, duration,
 * counters, a like flag, the linked game, display size and cropping, a compilation and a tag list.
 * Fields map to tags 1 through 19 and are read or written through plain accessors; only videoTags
 * starts non-null, as an empty list, while the other objects start null, the numbers at 0 and the
 * flags false.
 */
package com.heytap.instant.game.web.proto.media;

import com.heytap.instant.game.web.proto.gamelist.rsp.Game;

import io.protostuff.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个视频
 *
 */
public class VideoInfo {
    @Tag(1)
    private String videoId;

    @Tag(2)
    private String videoUrl;

    @Tag(3)
    private String videoTitle;

    @Tag(4)
    private String videoSummary;

    /**
     * Held as a whole int; this class fixes no unit for it.
     */
    @Tag(5)
    private int videoDuration;

    @Tag(6)
    private String videoPreviewPicture;

    /**
     * Counter stored as an int; the setter accepts any value, negatives included, and likedTimes
     * works the same way.
     */
    @Tag(7)
    private int playTimes;

    @Tag(8)
    private int likedTimes;

    @Tag(9)
    private String source;

    /**
     * The field is named isLiked but its accessors are isLiked and setLiked, so bean-style tools
     * see a property called liked while protostuff writes it under tag 10.
     */
    @Tag(10)
    private boolean isLiked;

    /**
     * Same naming pattern as isLiked: the accessors isRecentPlayGame and setRecentPlayGame expose
     * a property called recentPlayGame.
     */
    @Tag(11)
    private boolean isRecentPlayGame;

    /**
     * Game comes from the game-list response package, so a video embeds the same game structure
     * used there.
     */
    @Tag(12)
    private Game gameInfo;

    /**
     * Height and width are independent ints that stay 0 when unset.
     */
    @Tag(13)
    private int height;

    @Tag(14)
    private int width;

    @Tag(15)
    private String srcKey;

    /**
     * cropType and offset travel on tags 16 and 17 and are set independently of the size fields.
     */
    @Tag(16)
    private int cropType;

    @Tag(17)
    private int offset;

    @Tag(18)
    private CompilationInfo compilationInfo;

    /**
     * Starts as an empty list so getVideoTags returns non-null until setVideoTags is given null.
     */
    @Tag(19)
    private List<VideoTagInfo> videoTags = new ArrayList<>();


    public int getCropType() {
        return cropType;
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoSummary() {
        return videoSummary;
    }

    public void setVideoSummary(String videoSummary) {
        this.videoSummary = videoSummary;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoPreviewPicture() {
        return videoPreviewPicture;
    }

    public void setVideoPreviewPicture(String videoPreviewPicture) {
        this.videoPreviewPicture = videoPreviewPicture;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getLikedTimes() {
        return likedTimes;
    }

    public void setLikedTimes(int likedTimes) {
        this.likedTimes = likedTimes;
    }

    public boolean isLiked() {
        return isLiked;
    }

    /**
     * Assigns the field without this, which works because the parameter is named liked rather than
     * isLiked.
     */
    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isRecentPlayGame() {
        return isRecentPlayGame;
    }

    public void setRecentPlayGame(boolean recentPlayGame) {
        isRecentPlayGame = recentPlayGame;
    }

    public Game getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(Game gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getSrcKey() {
        return srcKey;
    }

    public void setSrcKey(String srcKey) {
        this.srcKey = srcKey;
    }

    public CompilationInfo getCompilationInfo() {
        return compilationInfo;
    }

    public void setCompilationInfo(CompilationInfo compilationInfo) {
        this.compilationInfo = compilationInfo;
    }

    public List<VideoTagInfo> getVideoTags() {
        return videoTags;
    }

    public void setVideoTags(List<VideoTagInfo> videoTags) {
        this.videoTags = videoTags;
    }

    /**
     * Lists all nineteen fields in tag order; gameInfo, compilationInfo and videoTags print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "videoId='" + videoId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", videoSummary='" + videoSummary + '\'' +
                ", videoDuration=" + videoDuration +
                ", videoPreviewPicture='" + videoPreviewPicture + '\'' +
                ", playTimes=" + playTimes +
                ", likedTimes=" + likedTimes +
                ", source='" + source + '\'' +
                ", isLiked=" + isLiked +
                ", isRecentPlayGame=" + isRecentPlayGame +
                ", gameInfo=" + gameInfo +
                ", height=" + height +
                ", width=" + width +
                ", srcKey='" + srcKey + '\'' +
                ", cropType=" + cropType +
                ", offset=" + offset +
                ", compilationInfo=" + compilationInfo +
                ", videoTags=" + videoTags +
                '}';
    }
}
