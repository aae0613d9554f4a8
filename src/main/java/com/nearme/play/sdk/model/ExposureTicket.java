/*
 * Records a ticket id, a deadline value and an exposure type, and converts them to and from a JSON
 * string with the keys id, deadTime and exposure_type. Equality and hashing go by id, and equals
 * also compares exposure types.
 */
package com.nearme.play.sdk.model;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposureTicket {

    private long id;
    private long deadTime;
    private int exposureType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(long deadTime) {
        this.deadTime = deadTime;
    }

    public int getExposureType() {
        return exposureType;
    }

    public void setExposureType(int exposureType) {
        this.exposureType = exposureType;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("deadTime", deadTime);
            jsonObject.put("exposure_type", exposureType);
        } catch (JSONException e) {
            //ignore
        }
        return jsonObject.toString();
    }

    /**
     * Returns null when the text is not JSON or when id or deadTime is missing or 0, so a ticket
     * whose id is 0 does not survive a toJson round trip; a missing exposure_type becomes 0.
     */
    public static ExposureTicket fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            long id = jsonObject.optLong("id", 0);
            long deadTime = jsonObject.optLong("deadTime", 0);
            int type = jsonObject.optInt("exposure_type", 0);
            if (id == 0 || deadTime == 0) {
                return null;
            }

            ExposureTicket ticket = new ExposureTicket();
            ticket.setDeadTime(deadTime);
            ticket.setId(id);
            ticket.setExposureType(type);
            return ticket;

        } catch (JSONException e) {
            //ignore
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ExposureTicket that = (ExposureTicket) obj;
        // Same id and an exposure type not above the other's
        return id == that.id && exposureType <= that.getExposureType();
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, so any two tickets that equals accepts share a hash.
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        // Produces, for example, ticket{id:5 ; type:1}; the deadline is left out.
        return "ticket{" +
                "id:" + id +
                " ; type:" + exposureType +
                "}";
    }
}
