/*
 * Callbacks a FloatingMagnetView reports to its owner.
 */
package com.torrenix.library.views.floatingview;

public interface FloatingListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
