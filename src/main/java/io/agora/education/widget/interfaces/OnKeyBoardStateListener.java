package io.agora.education.widget.interfaces;

/**
 * Told when the soft keyboard shows or hides, with its height and the height left for input.
 */
public interface OnKeyBoardStateListener {
    void onSoftKeyBoardState(boolean visible, int keyBoardHeight, int dispHeight);
}
