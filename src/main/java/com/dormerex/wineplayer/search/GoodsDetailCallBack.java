/*
 * Lets a fragment ask its host to show details for a goods id.
 */
package com.dormerex.wineplayer.search;

public interface GoodsDetailCallBack {
	void showGoodsDetail(int goods_id);
}
