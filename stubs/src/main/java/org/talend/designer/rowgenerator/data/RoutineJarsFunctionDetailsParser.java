// Stand-in for the studio host: reads the functions of the routine jars the project uses; the stand-in
// repository holds no routine jar, so there is none to read.
package org.talend.designer.rowgenerator.data;

public class RoutineJarsFunctionDetailsParser extends AbstractFunctionParser {

    @Override
    public void parse() {
        list.clear();
    }
}
