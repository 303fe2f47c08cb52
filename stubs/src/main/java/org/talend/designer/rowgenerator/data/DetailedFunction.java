// Stand-in for the studio host: a function of a routine class, as the routine parser reads it.
package org.talend.designer.rowgenerator.data;

import java.util.List;

public class DetailedFunction {

    private String name;

    private String fullQualifiedName;

    private String description;

    private String returnJavaType;

    private List<Parameter> parameters;

    private boolean publicMethod;

    private boolean staticMethod;

    private boolean finalMethod;

    private boolean synchronizedMethod;

    private boolean constructor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullQualifiedName() {
        return fullQualifiedName;
    }

    public void setFullQualifiedName(String fullQualifiedName) {
        this.fullQualifiedName = fullQualifiedName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReturnJavaType() {
        return returnJavaType;
    }

    public void setReturnJavaType(String returnJavaType) {
        this.returnJavaType = returnJavaType;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public boolean isPublicMethod() {
        return publicMethod;
    }

    public void setPublicMethod(boolean publicMethod) {
        this.publicMethod = publicMethod;
    }

    public boolean isStaticMethod() {
        return staticMethod;
    }

    public void setStaticMethod(boolean staticMethod) {
        this.staticMethod = staticMethod;
    }

    public boolean isFinalMethod() {
        return finalMethod;
    }

    public void setFinalMethod(boolean finalMethod) {
        this.finalMethod = finalMethod;
    }

    public boolean isSynchronizedMethod() {
        return synchronizedMethod;
    }

    public void setSynchronizedMethod(boolean synchronizedMethod) {
        this.synchronizedMethod = synchronizedMethod;
    }

    public boolean isConstructor() {
        return constructor;
    }

    public void setConstructor(boolean constructor) {
        this.constructor = constructor;
    }


    public boolean isFinal() {
        return finalMethod;
    }

    public boolean isSynchronized() {
        return synchronizedMethod;
    }
}
