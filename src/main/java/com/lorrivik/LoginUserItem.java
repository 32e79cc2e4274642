/*
 * Carries one user's profile as the user/userinfo call returns it: picture address, name, city,
 * contact details, sign, follow state and several counts, all held as strings. Gson can fill it
 * straight from that JSON because the field names match its keys. Being Serializable lets it
 * travel in an Intent extra, as the settings tests pass it under userItem.
 */
package com.lorrivik;

import java.io.Serializable;

/**
 * 用户信息（user/userinfo 的返回）
 */
public class LoginUserItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String avatar;// 头像地址
	private String username;// 昵称
	private String city_name;// 所在城市
	private String sex;// 1 男 2 女
	private String email;
	private String email_type;// 1 邮箱已验证
	private String mobile;
	private String sign;// 签名
	private String concern_type;// 1 已关注 2 未关注
	private String thread_num;// 酒评数
	private String fans_num;// 粉丝数
	private String concern_num;// 关注数
	private String badge_num;// 勋章数
	private String collect_num;// 收藏数

	public String getAvatar() {
		return avatar;
	}

	public String getUsername() {
		return username;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getSex() {
		return sex;
	}

	public String getEmail() {
		return email;
	}

	public String getEmail_type() {
		return email_type;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSign() {
		return sign;
	}

	public String getConcern_type() {
		return concern_type;
	}

	/**
	 * The only setter, so the follow state is the one field that can change after the object is
	 * filled.
	 */
	public void setConcern_type(String concern_type) {
		this.concern_type = concern_type;
	}

	public String getThread_num() {
		return thread_num;
	}

	public String getFans_num() {
		return fans_num;
	}

	public String getConcern_num() {
		return concern_num;
	}

	public String getBadge_num() {
		return badge_num;
	}

	public String getCollect_num() {
		return collect_num;
	}

}
