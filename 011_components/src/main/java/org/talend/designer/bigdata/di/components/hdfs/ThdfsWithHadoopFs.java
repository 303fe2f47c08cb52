/*
 * Produces Java source fragments that call the standard Hadoop FileSystem and FileUtil APIs on
 * Path objects, with file-action flags taken from the inherited getters. Fragments refer to
 * generated variables whose names end with the getCid() value.
 */
package org.talend.designer.bigdata.di.components.hdfs;

import org.talend.designer.codegen.config.CodeGeneratorArgument;

public class ThdfsWithHadoopFs extends THdfs {

    public ThdfsWithHadoopFs(CodeGeneratorArgument arg) {
        super(arg);
    }

    @Override
    public String getFsClass() {
        return "org.apache.hadoop.fs.FileSystem";
    }

    @Override
    public String instantiationCodeSnippet() {
        // No constructor expression is produced for this variant; the result is null.
        return null;
    }

    @Override
    public String mkdirCodeSnippet() {
        return String.format("mkdirs(new org.apache.hadoop.fs.Path(%s))", getRemoteDir());
    }

    @Override
    public String copyFromLocalFileCodeSnippet() {
        // The leading false is Hadoop's delete-source flag, so the local file is kept after the
        // copy.
        return String.format("copyFromLocalFile(false, %s, new org.apache.hadoop.fs.Path(localFilePath_%s), new org.apache.hadoop.fs.Path(hdfsFilePath_%s))",
                getOverwrite(), getCid(), getCid());
    }

    @Override
    public String pathsArrayCodeSnippet() {
        // Turns the generated FileStatus array into a Path array.
        return String.format("org.apache.hadoop.fs.FileUtil.stat2Paths(fileStatusList_%s)", getCid());
    }

    @Override
    public String copyToLocalCodeSnippet() {
        // Both APPEND and OVERWRITE allow writing over an existing local file: APPEND gives
        // overwrite true and append true, OVERWRITE gives true and false, and CREATE gives false
        // and false.
        boolean overwrite = getAppend() || getOverwrite();
        return String.format("fileutil_%s.copyToLocal(fs_%s, path_%s, new java.io.File(localFilePath_%s),%s, %s, %s)",
                getCid(), getCid(), getCid(), getCid(),
                overwrite, getAppend(), getIncludeSubDir());
    }

    @Override
    public String existsCodeSnippet(String pathVar) {
        return String.format("exists(%s)", pathVar);
    }

    @Override
    public String deleteCodeSnippet() {
        // The second argument true asks Hadoop for a recursive delete, so non-empty directories
        // are removed too.
        return String.format("delete(path_%s, true)", getCid());
    }

    @Override
    public String listStatusesCodeSnippet() {
        return String.format("listStatus(fromParent_%s)", getCid());
    }

    @Override
    public String renameCodeSnippet(String fromPathVar, String toPathVar) {
        return String.format("rename(%s, %s)", fromPathVar, toPathVar);
    }

}
