// Replacement for FirebaseUI's paging LoadingState, told to onLoadingStateChanged.
package com.firebase.ui.database.paging;

public enum LoadingState {
    LOADING_INITIAL,
    LOADING_MORE,
    LOADED,
    FINISHED,
    ERROR
}
