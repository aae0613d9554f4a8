/*
 * Write-only holder for a discussion snippet. It wraps a DiscussComponent through the
 * SnippetComponent constructor and stores the post's content, source, time, count, title, sub,
 * coin, ad and a list of replies; every field has a setter and none has a getter here.
 */
package app.instant;

import com.heytap.instant.game.web.proto.snippet.component.discuss.DiscussComponent;

import java.util.List;

public class DiscussComponentModel extends SnippetComponent {
    /**
     * setReplies stores the caller's list itself, so later changes to that list show here.
     */
    private List<DiscussReply> replies;
    private String source;
    private String time;
    private String content;
    private Integer count;

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setReplies(List<DiscussReply> replies) {
        this.replies = replies;
    }

    public DiscussComponentModel(DiscussComponent component) {
        super(component);
    }

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    private String sub;

    public void setSub(String sub) {
        this.sub = sub;
    }

    private Integer coin;

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    private String ad;

    public void setAd(String ad) {
        this.ad = ad;
    }
}
