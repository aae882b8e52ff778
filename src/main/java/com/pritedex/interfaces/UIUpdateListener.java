/*
 * View contract for showing loading state, a result of type T, or an error.
 */
package com.pritedex.interfaces;

public interface UIUpdateListener<T> {
    void showLoading(boolean loading);

    void showContent(T content);

    void showError(Throwable throwable);
}
