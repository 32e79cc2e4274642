/*
 * One review as Gson fills it from JSON. Every field is private and only has a getter, so values
 * come from parsing alone. Numeric-looking values such as tid, grade, price, praise and commentnum
 * are kept as strings. PingDetailsActivity extends this type to add a comment list.
 */
package com.dormerex.wineplayer.index;

/**
 * 一条酒评（forum/moments 列表的一项，forum/momentsinfo 的主体）
 */
public class PingListItemAll {
    private String tid;//帖子id
    private String goods_id;
    private String goods_name;
    private String content;//URL编码的内容
    private String grade;//星级，如 "3.5"
    private String price;
    private String addrs;//地址
    private String created_at;
    private String praise;//赞数
    private String commentnum;//评论数
    /**
     * Nested objects; Gson leaves them null when their key is absent, so callers must check before
     * reading the author or image.
     */
    private PingUser user;
    private PingImage image;

    public String getTid() {
        return tid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getContent() {
        return content;
    }

    public String getGrade() {
        return grade;
    }

    public String getPrice() {
        return price;
    }

    public String getAddrs() {
        return addrs;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getPraise() {
        return praise;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public PingUser getUser() {
        return user;
    }

    public PingImage getImage() {
        return image;
    }
}
