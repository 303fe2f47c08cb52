// Stand-in for the studio host: the factory of repository items.
package org.talend.core.model.properties;

import org.talend.core.model.properties.impl.ItemStateImpl;
import org.talend.core.model.properties.impl.ProjectImpl;
import org.talend.core.model.properties.impl.DatabaseConnectionItemImpl;
import org.talend.core.model.properties.impl.ProcessItemImpl;
import org.talend.core.model.properties.impl.PropertyImpl;
import org.talend.core.model.properties.impl.UserImpl;
import org.talend.core.model.properties.impl.StatusImpl;
import org.talend.core.model.properties.impl.FolderItemImpl;
import org.talend.core.model.properties.impl.JobletProcessItemImpl;
import org.talend.core.model.properties.impl.ContextItemImpl;
import org.talend.core.model.properties.impl.RoutineItemImpl;

public class PropertiesFactory {

    /**
     * Built directly with new, unlike a generated EMF factory's eINSTANCE, which is the factory of
     * the registered package; PropertiesPackage.eINSTANCE holds another, anonymous factory.
     */
    public static final PropertiesFactory eINSTANCE = new PropertiesFactory();

    public Property createProperty() {
        return new PropertyImpl();
    }

    public ProcessItem createProcessItem() {
        return new ProcessItemImpl();
    }

    public Project createProject() {
        return new ProjectImpl();
    }

    public ItemState createItemState() {
        return new ItemStateImpl();
    }

    public User createUser() {
        return new UserImpl();
    }

    public Status createStatus() {
        return new StatusImpl();
    }

    public FolderItem createFolderItem() {
        return new FolderItemImpl();
    }

    public JobletProcessItem createJobletProcessItem() {
        return new JobletProcessItemImpl();
    }

    public DatabaseConnectionItem createDatabaseConnectionItem() {
        return new DatabaseConnectionItemImpl();
    }

    public ReferenceFileItem createReferenceFileItem() {
        return new ReferenceFileItem();
    }

    public ByteArray createByteArray() {
        return new ByteArray();
    }

    public RoutineItem createRoutineItem() {
        return new RoutineItemImpl();
    }

    public ContextItem createContextItem() {
        return new ContextItemImpl();
    }

    public DocumentationItem createDocumentationItem() {
        return new org.talend.core.model.properties.impl.DocumentationItemImpl();
    }

    public JobDocumentationItem createJobDocumentationItem() {
        return new org.talend.core.model.properties.impl.JobDocumentationItemImpl();
    }
}
