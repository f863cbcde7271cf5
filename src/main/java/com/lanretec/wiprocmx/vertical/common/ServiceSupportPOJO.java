/*
 * Serializable value holder for one support service option: a title, an email id, a mobile number,
 * an image int and a selected flag. Plain getters and setters carry no checks, so unset strings
 * stay null, the image stays 0 and the flag stays false.
 */
package com.lanretec.wiprocmx.vertical.common;

import java.io.Serializable;

public class ServiceSupportPOJO implements Serializable {

    private String serviceEmailId, serviceMobileNo, serviceTypeTitle;
    private boolean isSelected;
    private int serviceTypeImage;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter keeps the Is prefix, so it pairs with isSelected() rather than with a setSelected
     * method.
     */
    public void setIsSelected(final boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getServiceEmailId() {
        return serviceEmailId;
    }

    public void setServiceEmailId(final String serviceEmailId) {
        this.serviceEmailId = serviceEmailId;
    }

    public String getServiceMobileNo() {
        return serviceMobileNo;
    }

    public void setServiceMobileNo(final String serviceMobileNo) {
        this.serviceMobileNo = serviceMobileNo;
    }

    public int getServiceTypeImage() {
        return serviceTypeImage;
    }

    public void setServiceTypeImage(final int serviceTypeImage) {
        this.serviceTypeImage = serviceTypeImage;
    }

    public String getServiceTypeTitle() {
        return serviceTypeTitle;
    }

    public void setServiceTypeTitle(final String serviceTypeTitle) {
        this.serviceTypeTitle = serviceTypeTitle;
    }
}
