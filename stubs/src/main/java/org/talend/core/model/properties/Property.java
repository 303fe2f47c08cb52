// Stand-in for the studio host: the property of a repository item: id, label, version and free additional properties.
package org.talend.core.model.properties;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import java.util.Date;

public interface Property extends EObject {

    String getId();

    void setId(String value);

    String getLabel();

    void setLabel(String value);

    String getVersion();

    void setVersion(String value);

    Item getItem();

    void setItem(Item value);

    EMap<Object, Object> getAdditionalProperties();

    User getAuthor();

    void setAuthor(User value);

    String getStatusCode();

    void setStatusCode(String value);

    String getDisplayName();

    void setDisplayName(String value);

    String getDescription();

    void setDescription(String value);

    String getPurpose();

    void setPurpose(String value);
    Date getCreationDate();

    void setCreationDate(Date value);

    Date getModificationDate();

    void setModificationDate(Date value);


    String getOldStatusCode();

    void setOldStatusCode(String value);

}
