// Stand-in for the studio host: the registered metamodel of the repository items (the job item class).
package org.talend.core.model.properties.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesPackage;

import studio.emf.ModelBuilder;

public class PropertiesPackageImpl extends EPackageImpl implements PropertiesPackage {

    private EClass processItemEClass;

    private PropertiesPackageImpl() {
        super(eNS_URI, new EFactoryImpl() {

            @Override
            public org.eclipse.emf.ecore.EObject create(EClass eClass) {
                // Only DatabaseConnectionItem maps to a Java item class here; any other class
                // falls to EFactoryImpl's default creation, where a generated EMF factory returns
                // the generated implementation of each class.
                if ("DatabaseConnectionItem".equals(eClass.getName())) { //$NON-NLS-1$
                    return org.talend.core.model.properties.PropertiesFactory.eINSTANCE.createDatabaseConnectionItem();
                }
                return super.create(eClass);
            }
        });
    }

    public static PropertiesPackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        if (registered instanceof PropertiesPackage) {
            return (PropertiesPackage) registered;
        }
        PropertiesPackageImpl thePackage = new PropertiesPackageImpl();
        thePackage.setName("properties"); //$NON-NLS-1$
        thePackage.setNsPrefix("TalendProperties"); //$NON-NLS-1$
        thePackage.setNsURI(eNS_URI);
        thePackage.processItemEClass = thePackage.createEClass(0);
        thePackage.initEClass(thePackage.processItemEClass, ProcessItem.class, "ProcessItem", !IS_ABSTRACT, //$NON-NLS-1$
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        thePackage.createDatabaseConnectionItem();
        thePackage.freeze();
        EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
        return thePackage;
    }

    public EClass getProcessItem() {
        return processItemEClass;
    }

    /** The database connection item: its property and state (shared by a copy) and the connection it holds. */
    private void createDatabaseConnectionItem() {
        EClass item = ModelBuilder.newClass(this, "DatabaseConnectionItem", //$NON-NLS-1$
                org.talend.core.model.properties.DatabaseConnectionItem.class);
        ModelBuilder.reference(item, "property", ModelBuilder.newClass(this, "Property", //$NON-NLS-1$ //$NON-NLS-2$
                org.talend.core.model.properties.Property.class), false, false);
        ModelBuilder.reference(item, "state", ModelBuilder.newClass(this, "ItemState", //$NON-NLS-1$ //$NON-NLS-2$
                org.talend.core.model.properties.ItemState.class), false, false);
        ModelBuilder.reference(item, "connection", //$NON-NLS-1$
                org.talend.core.model.metadata.builder.connection.ConnectionPackage.eClass("DatabaseConnection"), true, false); //$NON-NLS-1$
    }

    private EClass jobletProcessItemEClass;

    /** The joblet item class (built on first call, added to this package) that other item models extend. */
    public EClass getJobletProcessItem() {
        // The class is built on the first call, not at init() with the rest of the package as in a
        // generated EMF package.
        if (jobletProcessItemEClass == null) {
            EClass eClass = org.eclipse.emf.ecore.EcoreFactory.eINSTANCE.createEClass();
            eClass.setName("JobletProcessItem"); //$NON-NLS-1$
            eClass.setInstanceClass(org.talend.core.model.properties.JobletProcessItem.class);
            getEClassifiers().add(eClass);
            jobletProcessItemEClass = eClass;
        }
        return jobletProcessItemEClass;
    }
}
