// Stand-in for the studio host: one entry (column) of a tMap table.
package org.talend.designer.mapper.model.emf.mapper;

import org.eclipse.emf.ecore.EObject;

public interface MapperTableEntry extends EObject {

    String getName();

    void setName(String name);

    String getExpression();

    void setExpression(String expression);

    String getType();

    void setType(String type);

    boolean isNullable();

    void setNullable(boolean nullable);

    String getOperator();

    void setOperator(String operator);
}
