/*
 * Request body for changing the medicine entry with the given id, including its schedule fields
 * and an active flag held as an int.
 */
package com.pritedex.retrofit;

public class EditMedicineRequest {
    public int id;

    public int active;
    public String medicine;
    public String frequency;
    public String color;
    public String description;
    public String repeat_counter;
    public String start_time;
    public String dosage;
    public int interval;
}
