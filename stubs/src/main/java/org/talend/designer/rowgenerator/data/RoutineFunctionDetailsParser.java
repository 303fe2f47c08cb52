// Stand-in for the studio host: reads the functions of the project's routines (the routine items of the repository).
package org.talend.designer.rowgenerator.data;

import java.nio.charset.StandardCharsets;

import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.RoutineItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;

public class RoutineFunctionDetailsParser extends AbstractFunctionParser {

    @Override
    public void parse() {
        list.clear();
        for (Item item : ProxyRepositoryFactory.getInstance().getSavedItems()) {
            if (item instanceof RoutineItem routine && routine.getContent() != null
                    && routine.getContent().getInnerContent() != null) {
                list.add(parseSource(new String(routine.getContent().getInnerContent(), StandardCharsets.UTF_8)));
            }
        }
    }
}
