/*
 * Callback that delivers a string-to-boolean symptom map along with a long date value.
 */
package com.pritedex.interfaces;

import java.util.HashMap;

public interface OnSymptomSelectListener {
    public void onSymptomselected(HashMap<String, Boolean> symptoms, long date);
}
