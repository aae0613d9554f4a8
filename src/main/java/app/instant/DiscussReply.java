/*
 * Write-only record for one reply in a discussion snippet, holding name, time, avatar, body, text,
 * image, button and top marker; each field has its own setter and no getter here.
 */
package app.instant;

import java.util.Date;

public class DiscussReply {
    private String name;
    private Date time;
    private String avatar;
    private String body;

    public void setName(String name) {
        this.name = name;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    private String img;

    public void setImg(String img) {
        this.img = img;
    }

    private String btn;

    public void setBtn(String btn) {
        this.btn = btn;
    }

    /**
     * The top marker is kept as a String, not a boolean.
     */
    private String isTop;

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }
}
