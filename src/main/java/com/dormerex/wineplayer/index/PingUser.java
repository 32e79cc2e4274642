/*
 * Author of a review or comment, holding nickname and avatar_md, filled from JSON.
 */
package com.dormerex.wineplayer.index;

/**
 * 酒评（或评论）的作者
 */
public class PingUser {
    private String nickname;
    private String avatar_md;//头像

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_md() {
        return avatar_md;
    }
}
