/*
 * Holds a user's DriveAxle session: access token, contact details, quality configuration, allowed
 * document types and associated customers. getDocumentType searches the documentTypes array by
 * name. shouldUsePhotographMode uses that lookup to decide whether any selected type calls for
 * photograph capture, and it logs unknown names through Analytics.
 */
package com.tordevio.sdk.auth;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.util.Customer;

import java.util.Arrays;
import java.util.List;

/**
 * Holds authentication information for using the DriveAxle SDK
 */
public class DriveAxleAuthentication {
    /**
     * Quality thresholds and a dialog flag; the constructor boxes its primitive arguments, so
     * values built through it are never null.
     */
    public static class DriveAxleConfigurationFields {
        protected Double minGoodQuality;
        protected Double maxBadQuality;
        protected Boolean showQualityDialog;

        public DriveAxleConfigurationFields(double minGoodQuality, double maxBadQuality, boolean showQualityDialog) {
            this.minGoodQuality = minGoodQuality;
            this.maxBadQuality = maxBadQuality;
            this.showQualityDialog = showQualityDialog;
        }

        public Double getMinGoodQuality() {
            return this.minGoodQuality;
        }

        public Double getMaxBadQuality() {
            return this.maxBadQuality;
        }

        public Boolean getShowQualityDialog() {
            return this.showQualityDialog;
        }
    }

    protected String accessToken;
    protected String email;
    protected String name;
    protected String phoneNumber;

    protected DriveAxleConfigurationFields configuration;
    protected DocumentType[] documentTypes;
    protected List<Customer> customers;

    public DriveAxleAuthentication() {
    }

    public DriveAxleAuthentication(String accessToken, String email, String name, String phoneNumber, DriveAxleConfigurationFields configuration, DocumentType[] documentTypes, List<Customer> customers) {
        this.accessToken = accessToken;
        this.email = email;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.configuration = configuration;
        this.documentTypes = documentTypes;
        this.customers = customers;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public DriveAxleConfigurationFields getConfiguration() {
        return configuration;
    }

    public DocumentType[] getDocumentTypes() {
        return documentTypes;
    }

    public DocumentType getDocumentType(String typeName) {
        // A null name, a missing array and an empty array all return null without searching.
        if (typeName == null || documentTypes == null || documentTypes.length == 0) {
            return null;
        }

        // A linear scan that returns the first exact, case-sensitive name match, so later entries
        // with the same name are never reached.
        for (DocumentType candidate : documentTypes) {
            if (typeName.equals(candidate.getName())) {
                return candidate;
            }
        }

        return null;
    }

    public boolean shouldUsePhotographMode(String[] docTypes) {
        // anyMatch stops at the first type that calls for a photograph. If a has photograph false
        // and b has photograph true, ["a","b"] checks both and returns true. For an unknown x,
        // ["x"] logs a message and returns false. docTypes itself must be non-null, or
        // Arrays.stream throws.
        return Arrays.stream(docTypes).anyMatch(dt -> {
            DocumentType docType = getDocumentType(dt);
            if (docType == null) {
                Analytics.logMessage("User selected an unknown doc type: " + dt);
                return false;
            } else {
                Boolean isPhoto = docType.isPhotograph();
                // A null photograph flag counts as false.
                return isPhoto != null && isPhoto;
            }
        });
    }

    /**
     * The customers this user is associated with
     */
    public List<Customer> getCustomers() {
        return this.customers;
    }

    /**
     * Set the customers this user is associated with
     */
    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    @Override
    public String toString() {
        // Prints only the name and email, for example <DriveAxleAuthentication name=N email=E>.
        StringBuilder builder = new StringBuilder("<DriveAxleAuthentication");
        builder.append(" name=");
        builder.append(name);
        builder.append(" email=");
        builder.append(email);
        builder.append(">");
        return builder.toString();
    }
}
