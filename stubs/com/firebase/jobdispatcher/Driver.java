// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which can't be had here: the
// scheduling back end a dispatcher is built on (GooglePlayDriver is the only one).
package com.firebase.jobdispatcher;

public interface Driver {
}
