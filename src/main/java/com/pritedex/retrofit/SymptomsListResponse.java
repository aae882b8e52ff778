/*
 * Holds a package-private list of Symptoms items under the field name symptoms.
 */
package com.pritedex.retrofit;

import com.pritedex.model.Symptoms;

import java.util.ArrayList;

public class SymptomsListResponse {
    ArrayList<Symptoms> symptoms;
}
