/*
 * Jar controller for artifacts of type qlikrules, with names like qlikrules-7.jar, and one shared
 * instance created when the class loads.
 */
package org.talend.designer.tdqrule.controller;

import org.apache.log4j.Logger;

public class TCKRuleController extends JarDownloadController {

    private static Logger log = Logger.getLogger(TCKRuleController.class);

    private static TCKRuleController eINSTANCE = new TCKRuleController();

    public static TCKRuleController getInstance() {
        return eINSTANCE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.designer.tdqrule.controller.JarDownloadController#insertClassToJar(java.lang.String)
     */
    @Override
    protected void insertClassToJar(String file) {
        // Throws UnsupportedOperationException, so a cloud download through this controller ends
        // in that exception after findOne succeeds.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.designer.tdqrule.controller.JarDownloadController#getJarType()
     */
    @Override
    protected String getJarType() {
        return "qlikrules";
    }

}
