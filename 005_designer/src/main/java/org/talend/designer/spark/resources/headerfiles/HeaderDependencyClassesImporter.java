/*
 * Produces the text pieces at the top of a generated job source file: the license header, the
 * package statement, and several groups of import lines. Each getter reads the process or its
 * parameters through ResourceDesigner helpers fed by the stored generator argument. The import
 * getters join their lines with newlines, so an empty source gives an empty string.
 */
package org.talend.designer.spark.resources.headerfiles;

import java.util.Vector;
import java.util.stream.Collectors;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.ui.branding.AbstractBrandingService;
import org.talend.core.ui.branding.IBrandingService;
import org.talend.designer.codegen.config.CodeGeneratorArgument;
import org.talend.designer.runprocess.CodeGeneratorRoutine;
import org.talend.designer.spark.ResourceDesigner;

public class HeaderDependencyClassesImporter implements ResourceDesigner{

    private final CodeGeneratorArgument codeGeneratorArgument;
    private final Vector argumentVector;

    public HeaderDependencyClassesImporter(CodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
        this.argumentVector = (Vector) (codeGeneratorArgument.getArgument());
    }

    public String getJobLicenseHeader() {
        // When no branding service is registered, or it is not an AbstractBrandingService,
        // instanceof is false and the header is empty.
        IBrandingService service = GlobalServiceRegister.getDefault().getService(IBrandingService.class);
        if (service instanceof AbstractBrandingService) {
            return ((AbstractBrandingService) service).getJobLicenseHeader(getJobVersion());
        }
        return "";
    }
    public String getPackage() {
        return "package " + getPackageName() +";";
    }

    public String getJobRequiredRoutines() {
        // Skips the "__TEMPLATE__" and "r" entries; each remaining name becomes "import
        // routines.<name>;".
        return  CodeGeneratorRoutine.getRequiredRoutineName(getProcess()).stream()
                .filter(routine -> !routine.equals("__TEMPLATE__") && !"r".equals(routine))
                .map(routine -> "import routines." + routine + ";")
                .collect(Collectors.joining("\n"));
    }

    public String getRequiredCodesJarName() {
        // Each entry is emitted verbatim after "import", so it must already be a fully qualified
        // name or wildcard.
        return CodeGeneratorRoutine.getRequiredCodesJarName(getProcess()).stream()
                .map(codesJar -> "import " + codesJar + ";")
                .collect(Collectors.joining("\n"));
    }

    public String getHeaderImport() {
        return getParameterFromProcess("__HEADER_IMPORT__","");
    }

    public String getFooterImport() {
        return getParameterFromProcess("__FOOTER_IMPORT__","");
    }

    public String getNodesWithImport() {
        // Each node's import text is preceded by a marker comment naming the node's unique name,
        // so the generated imports can be traced back to their node.
        return getProcess().getNodesWithImport().stream()
                .map(iNode -> "//the import part of " + iNode.getUniqueName() + "\n" +
                        ResourceDesigner.parameter(iNode,"__IMPORT__",""))
                .collect(Collectors.joining("\n"));
    }

    @Override
    public CodeGeneratorArgument codeGeneratorArgument() {
        return this.codeGeneratorArgument;
    }

    @Override
    public Vector argumentVector () {
        return this.argumentVector;
    }
}
