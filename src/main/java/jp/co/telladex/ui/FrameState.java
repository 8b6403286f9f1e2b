/*
 * Plain mutable holder for a frame index, ratio, flag and count.
 */
package jp.co.telladex.ui;

/**
 * 状態データの構造体
 */
public final class FrameState {
    public int index = 0;
    public float ratio = 0.0f;
    public boolean enabled = false;
    public int count = 0;
}
