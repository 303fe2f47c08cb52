/*
 * Checks the EMF package for Spark joblet items. The global registry must return this package for
 * its namespace URI, and its item class must have the joblet item class as a supertype. Its
 * factory and switch must treat created items as that class.
 */
package org.talend.designer.sparkjoblet.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesPackage;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesFactory;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesPackage;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.util.SparkJobletPropertiesSwitch;

class SparkJobletPropertiesPackageTest {

    @Test
    void sparkJobletItemClassExtendsTheJobletItemClass() {
        SparkJobletPropertiesPackage pkg = SparkJobletPropertiesPackage.eINSTANCE;
        assertSame(pkg, EPackage.Registry.INSTANCE.getEPackage(SparkJobletPropertiesPackage.eNS_URI));
        EClass eClass = pkg.getSparkJobletProcessItem();
        assertTrue(eClass.getESuperTypes().contains(PropertiesPackage.eINSTANCE.getJobletProcessItem()));
        // The first supertype maps to the JobletProcessItem interface.
        assertSame(JobletProcessItem.class, eClass.getESuperTypes().get(0).getInstanceClass());

        SparkJobletProcessItem item = SparkJobletPropertiesFactory.eINSTANCE.createSparkJobletProcessItem();
        assertSame(eClass, item.eClass());
        // Creating from the EClass gives the same implementation class as the typed factory
        // method.
        assertEquals(item.getClass(), SparkJobletPropertiesFactory.eINSTANCE.create(eClass).getClass());
        // Only the joblet case is overridden, so getting "joblet" back shows that the switch falls
        // through to the supertype case for a Spark item.
        String kind = new SparkJobletPropertiesSwitch<String>() {

            @Override
            public String caseJobletProcessItem(JobletProcessItem object) {
                return "joblet";
            }
        }.doSwitch(item);
        assertEquals("joblet", kind);
    }
}
