/*
 * A review picture's original_pic value, filled from JSON by field name.
 */
package com.dormerex.wineplayer.index;

/**
 * 酒评的图片
 */
public class PingImage {
    private String original_pic;

    public String getOriginal_pic() {
        return original_pic;
    }
}
