/*
 * Serializable value holder for one facility entry: a name, an id, an email id, an image int, and
 * two flags marking it as additional and as selected. Fields are read and written only through
 * plain getters and setters with no checks, so unset strings stay null, the image stays 0 and both
 * flags stay false.
 */
package com.lanretec.wiprocmx.vertical.common;

import java.io.Serializable;

/**
 * Being Serializable, the whole entry can be written out at once, since every field is a String,
 * boolean or int.
 */
public class FacilitiesPOJO implements Serializable{

    private String facilityName, facilityId, emailId;
    private boolean isAdditionalFacility, isSelected;
    private int facilityImage;

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(final String facilityName) {
        this.facilityName = facilityName;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(final String facilityId) {
        this.facilityId = facilityId;
    }

    public boolean isAdditionalFacility() {
        return isAdditionalFacility;
    }

    public void setIsAdditionalFacility(final boolean additionalFacility) {
        isAdditionalFacility = additionalFacility;
    }

    public int getFacilityImage() {
        return facilityImage;
    }

    public void setFacilityImage(final int facilityImage) {
        this.facilityImage = facilityImage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The boolean setters keep the Is prefix, so they pair with isSelected() and
     * isAdditionalFacility() rather than with setSelected-style names.
     */
    public void setIsSelected(final boolean selected) {
        isSelected = selected;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(final String emailId) {
        this.emailId = emailId;
    }
}
