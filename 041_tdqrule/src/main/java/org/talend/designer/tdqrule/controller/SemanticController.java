package org.talend.designer.tdqrule.controller;

import org.talend.designer.tdqrule.utils.TalendSemanticFileLocation;

/**
 * SemanticController to download tds semantics from cloud. The tds artifacts can be downloaded from cloud such as
 * rules,semantics,etc.if any artifacts can be downloaded as same way the methods can be reused. but we attention to the
 * business rules or some predefined condition.
 * 
 *
 */
public class SemanticController extends JarDownloadController {

    /**
     * Created eagerly when the class loads. The private constructor keeps this the only instance.
     */
    private static SemanticController eINSTANCE = new SemanticController();

    public static SemanticController getInstance() {
        return eINSTANCE;
    }

    /**
     * the constructor is private to make sure no other object can create new instance, then singleton pattern can be
     * guaranteed.
     */
    private SemanticController() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.designer.tdqrule.controller.JarDownloadController#getJarType()
     */
    @Override
    protected String getJarType() {
        // Jars are named "semantics-<version>.jar" and requested from the cloud under this type.
        return "semantics";
    }

    @Override
    protected void insertClassToJar(String file) {
        TalendSemanticFileLocation writer = new TalendSemanticFileLocation();
        writer.writeClass2Jar(file);
    }

}
