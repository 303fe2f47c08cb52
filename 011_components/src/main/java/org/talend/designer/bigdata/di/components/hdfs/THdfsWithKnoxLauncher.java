/*
 * Produces Java source fragments that make the generated job work with HDFS through the
 * KnoxWebHDFS launcher class instead of the Hadoop FileSystem API. Credentials, gateway URL and
 * timeout are read from confNode, so a reused connection supplies them. Parameter values are
 * spliced into the fragments as they are, so each must already be a valid Java expression in the
 * generated code. Fragments refer to generated variables whose names end with the getCid() value.
 */
package org.talend.designer.bigdata.di.components.hdfs;

import org.talend.designer.bigdata.di.components.DesignerDIComponent;
import org.talend.designer.codegen.config.CodeGeneratorArgument;

public class THdfsWithKnoxLauncher extends THdfs {

    public THdfsWithKnoxLauncher(CodeGeneratorArgument arg) {
        super(arg);
    }

    public String getKnoxUser() {
        return DesignerDIComponent.BigDataDIComponent.getParameter(confNode, "__KNOX_USER__", "knox_user");
    }

    public String getKnoxPassword() {
        // Read through getEncryptedParameter, unlike the user and gateway URL, which are read as
        // plain parameters.
        return DesignerDIComponent.BigDataDIComponent.getEncryptedParameter(confNode, "__KNOX_PASSWORD__", "knox_password");
    }

    public String getKnoxGatewayUrl() {
        return DesignerDIComponent.BigDataDIComponent.getParameter(confNode, "__KNOX_GATEWAY_URL__", "knox_gateway_url");
    }

    /**
     * Only this flag decides whether a timeout is passed; a __KNOX_TIMEOUT__ value is ignored
     * while it is false.
     */
    public boolean setKnoxTimeout() {
        return DesignerDIComponent.BigDataDIComponent.getParameter(confNode, "__SET_KNOX_TIMEOUT__", false);
    }

    public String getKnoxTimeout() {
        return DesignerDIComponent.BigDataDIComponent.getParameter(confNode, "__KNOX_TIMEOUT__", "120");
    }

    @Override
    public String getFsClass() {
        return "org.talend.bigdata.launcher.fs.KnoxWebHDFS";
    }

    @Override
    public String instantiationCodeSnippet() {
        // Chooses between the four-argument constructor, which takes the timeout (default "120"),
        // and the three-argument one.
        if (setKnoxTimeout()) {
            return String.format("new org.talend.bigdata.launcher.fs.KnoxWebHDFS(%s, %s, %s, %s)",
                    getKnoxUser(), getKnoxPassword(), getKnoxGatewayUrl(), getKnoxTimeout());
        }
        return String.format("new org.talend.bigdata.launcher.fs.KnoxWebHDFS(%s, %s, %s)",
                getKnoxUser(), getKnoxPassword(), getKnoxGatewayUrl());
    }

    @Override
    public String mkdirCodeSnippet() {
        // Starts at the method name with no receiver, as do the exists, delete, listStatus and
        // rename fragments, while lsPaths and copyToLocal name fs_ themselves.
        return String.format("mkdir(%s)", getRemoteDir());
    }

    @Override
    public String copyFromLocalFileCodeSnippet() {
        return String.format("copyFromLocalFile(localFilePath_%s, hdfsFilePath_%s, %s)",
                getCid(), getCid(), getOverwrite());
    }

    @Override
    public String pathsArrayCodeSnippet() {
        return String.format("fs_%s.lsPaths(tempdir_%s)", getCid(), getCid());
    }

    @Override
    public String copyToLocalCodeSnippet() {
        // Only OVERWRITE is passed as the overwrite flag here; APPEND is not folded in as it is in
        // the Hadoop variant.
        return String.format("fs_%s.copyToLocal(path_%s.toString(), localFilePath_%s, %s, %s)",
                getCid(), getCid(), getCid(), getOverwrite(), getIncludeSubDir());
    }

    @Override
    public String existsCodeSnippet(String pathVar) {
        // Passes the path variable's string form, while the Hadoop variant passes the variable
        // itself.
        return String.format("exists(%s.toString())", pathVar);
    }

    @Override
    public String deleteCodeSnippet() {
        // deleteAndReturnStatus takes the path as a string.
        return String.format("deleteAndReturnStatus(path_%s.toString())", getCid());
    }

    @Override
    public String listStatusesCodeSnippet() {
        return String.format("listStatus(fromParent_%s)", getCid());
    }

    @Override
    public String renameCodeSnippet(String fromPathVar, String toPathVar) {
        // Both paths go in as strings, in from-then-to order.
        return String.format("rename(%s.toString(), %s.toString())", fromPathVar, toPathVar);
    }

}
