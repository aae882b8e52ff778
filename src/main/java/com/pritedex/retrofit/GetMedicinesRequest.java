/*
 * Request body naming the week whose medicines are requested.
 */
package com.pritedex.retrofit;

public class GetMedicinesRequest {
    public int week;
}
