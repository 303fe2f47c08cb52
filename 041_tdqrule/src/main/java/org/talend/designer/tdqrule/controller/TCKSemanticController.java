/*
 * Single shared jar-download controller for the "qliksemantics" jar type; it rejects inserting
 * classes and, before fetching a rule version from Maven, resets that artifact's module status to
 * NOT_INSTALLED, then delegates to the parent download.
 */
package org.talend.designer.tdqrule.controller;

import java.io.File;

import org.talend.core.model.general.ModuleNeeded;
import org.talend.core.model.general.ModuleStatusProvider;

public class TCKSemanticController extends JarDownloadController {

    private static TCKSemanticController eINSTANCE = new TCKSemanticController();

    public static TCKSemanticController getInstance() {
        return eINSTANCE;
    }

    @Override
    protected void insertClassToJar(String file) {
        // Adding classes is unsupported for this jar type, so every call fails.
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getJarType() {
        return "qliksemantics"; //$NON-NLS-1$
    }

    @Override
    public File getSpecialVersionFileFromMaven(final Long ruleVersion) {
        String mvnUrl = generateMvnUri(ruleVersion);
        // Clear the stored status for this Maven URI, then mark it NOT_INSTALLED, before the
        // inherited fetch runs.
        ModuleStatusProvider.resetStatus(mvnUrl);
        ModuleStatusProvider.putDeployStatus(mvnUrl, ModuleNeeded.ELibraryInstallStatus.NOT_INSTALLED);
        return super.getSpecialVersionFileFromMaven(ruleVersion);
    }
}
