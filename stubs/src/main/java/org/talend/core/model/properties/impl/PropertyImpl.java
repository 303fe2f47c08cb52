// Stand-in for the studio host: the property of a repository item.
package org.talend.core.model.properties.impl;

import org.talend.core.model.properties.User;

import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.Property;
import java.util.Date;

/**
 * Setters here only store the value and send no EMF change notification, unlike generated EMF
 * setters, which notify attached adapters when notification is required.
 */
public class PropertyImpl extends MinimalEObjectImpl.Container implements Property {

    private String id;

    private String label;

    private String version;

    private Item item;

    /**
     * A plain BasicEMap, so puts and removes send no EMF notification, as the maps of generated
     * EMF features do.
     */
    private final EMap<Object, Object> additionalProperties = new BasicEMap<>();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String value) {
        id = value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String value) {
        label = value;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String value) {
        version = value;
    }

    @Override
    public Item getItem() {
        return item;
    }

    @Override
    public void setItem(Item value) {
        item = value;
        if (value != null && value.getProperty() != this) {
            value.setProperty(this);
        }
    }

    @Override
    public EMap<Object, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    private User author;

    private String statusCode;

    @Override
    public User getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(User value) {
        author = value;
    }

    @Override
    public String getStatusCode() {
        return statusCode;
    }

    @Override
    public void setStatusCode(String value) {
        statusCode = value;
    }

    private String description;

    private Date creationDate;

    private Date modificationDate;

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String value) {
        description = value;
    }

    @Override
    public Date getCreationDate() {
        return creationDate;
    }

    @Override
    public void setCreationDate(Date value) {
        creationDate = value;
    }

    @Override
    public Date getModificationDate() {
        return modificationDate;
    }

    @Override
    public void setModificationDate(Date value) {
        modificationDate = value;
    }

    private String displayName;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String value) {
        displayName = value;
    }

    private String purpose;

    @Override
    public String getPurpose() {
        return purpose;
    }

    @Override
    public void setPurpose(String value) {
        purpose = value;
    }


    private String oldStatusCode;

    @Override
    public String getOldStatusCode() {
        return oldStatusCode;
    }

    @Override
    public void setOldStatusCode(String value) {
        oldStatusCode = value;
    }

}
