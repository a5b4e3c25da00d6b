/*
 * Callback interface that receives a possibly null result when an operation succeeds.
 */
package io.agora.base.callback;

import androidx.annotation.Nullable;

public interface Callback<T> {

    void onSuccess(@Nullable T data);
}
