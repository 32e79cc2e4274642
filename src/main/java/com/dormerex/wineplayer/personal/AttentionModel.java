/*
 * Parsed follow list holding status, msg and rows. Rows are an empty subclass of
 * FansModel.ItemFans, so both lists share one row shape. AddFriendActivity also parses its search
 * results into this type.
 */
package com.dormerex.wineplayer.personal;

import java.util.List;

/**
 * 关注列表 user/flolowlist
 */
public class AttentionModel {
	private int status;// 1成功
	private String msg;
	private List<ItemAttention> list;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<ItemAttention> getList() {
		return list;
	}

	/** 关注列表的一行与粉丝列表的一行相同 */
	public static class ItemAttention extends FansModel.ItemFans {
	}
}
