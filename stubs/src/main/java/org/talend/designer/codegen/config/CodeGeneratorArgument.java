// Stand-in for the studio host: what the code generator hands a JET template (the node, or the header/footer vector) and the job it generates.
package org.talend.designer.codegen.config;

public class CodeGeneratorArgument {

    private Object argument;

    private String jobName;

    private String jobVersion;

    private String currentProjectName;

    public CodeGeneratorArgument() {
    }

    public CodeGeneratorArgument(Object argument) {
        this.argument = argument;
    }

    public Object getArgument() { return argument; }

    public void setArgument(Object argument) { this.argument = argument; }

    public String getJobName() { return jobName; }

    public void setJobName(String jobName) { this.jobName = jobName; }

    public String getJobVersion() { return jobVersion; }

    public void setJobVersion(String jobVersion) { this.jobVersion = jobVersion; }

    public String getCurrentProjectName() { return currentProjectName; }

    public void setCurrentProjectName(String currentProjectName) { this.currentProjectName = currentProjectName; }
}
