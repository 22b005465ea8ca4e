/*
 * Mutable venue entry pairing a venue id with its name; field and accessor names keep the mixed
 * case venue_Name as written.
 */
package com.valvadex.hitcc.job.model;

public class ObjectVenue {
    private String venue_id;
    private String venue_Name;

    public String getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(String venue_id) {
        this.venue_id = venue_id;
    }

    public String getVenue_Name() {
        return venue_Name;
    }

    public void setVenue_Name(String venue_Name) {
        this.venue_Name = venue_Name;
    }
}
