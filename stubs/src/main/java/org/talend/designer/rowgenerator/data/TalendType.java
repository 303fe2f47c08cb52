// Stand-in for the studio host: the functions of one routine class.
package org.talend.designer.rowgenerator.data;

import java.util.List;

public class TalendType {

    private String name;

    private List<DetailedFunction> functions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DetailedFunction> getFunctions() {
        return functions;
    }

    public void setFunctions(List<DetailedFunction> functions) {
        this.functions = functions;
    }

}
