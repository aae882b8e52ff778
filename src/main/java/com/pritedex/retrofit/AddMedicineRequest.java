/*
 * Public fields with no behaviour for a medicine entry: dosage, frequency, interval, repeat
 * counter, start time, active flag, colour.
 */
package com.pritedex.retrofit;

public class AddMedicineRequest {
	
	public String medicine;
	public String dosage;
	public String frequency;
	public String description;
	public int interval;
    public String repeat_counter;
    public String start_time;
    public int active;
    public String color;
}
