/*
 * Shared edit metadata: modification time, editor name and editor id.
 */
package com.pritedex.model;

public class BaseModel {
    public long date_modified;
    public String edited_by_name;
    public long edited_by_id;
}
