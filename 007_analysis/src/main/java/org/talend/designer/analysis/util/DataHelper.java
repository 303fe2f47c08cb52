/*
 * Static helpers that the analysis code uses to read facts out of repository, metadata and
 * job-design objects. solveObjectType unwraps view objects, repository objects and sub-repository
 * objects down to an Item or metadata object and maps it to a repository type, which
 * getToolTipText turns into a label. findMultiParameters picks serialized element parameters by
 * name, either a lone parent name or parent:key pairs, with an optional field-type filter. Other
 * methods read a node's repository schema id, split composite ids of the form "property - schema",
 * look up a column by label and gather the processes of open editors on the UI thread.
 */
package org.talend.designer.analysis.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.talend.core.CorePlugin;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.builder.connection.AbstractMetadataObject;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.connection.Query;
import org.talend.core.model.metadata.builder.connection.SAPFunctionUnit;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryObject;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.ISubRepositoryObject;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.sdk.component.studio.ComponentModel;

public final class DataHelper {

    /**
     * Recurses through wrappers until it reaches a concrete kind. An AbstractMetadataObject other
     * than Query, MetadataTable or SAPFunctionUnit falls through and yields null, as do null and
     * any type not listed.
     */
    public static ERepositoryObjectType solveObjectType(Object obj) {
        if (obj != null) {
            if (obj instanceof IRepositoryViewObject) {
                return solveObjectType(((IRepositoryViewObject) obj).getProperty().getItem());
            } else if (obj instanceof IRepositoryObject) {
                return solveObjectType(((IRepositoryObject) obj).getProperty().getItem());
            } else if (obj instanceof Item) {
                return ERepositoryObjectType.getItemType((Item) obj);
            } else if (obj instanceof ISubRepositoryObject) {
                ISubRepositoryObject subRepObj = (ISubRepositoryObject) obj;
                Object object = subRepObj.getAbstractMetadataObject();
                return solveObjectType(object);
            } else if (obj instanceof AbstractMetadataObject) {
                AbstractMetadataObject metadObj = (AbstractMetadataObject) obj;
                if (metadObj instanceof Query) {
                    return ERepositoryObjectType.METADATA_CON_QUERY;
                } else if (metadObj instanceof MetadataTable) {
                    return ERepositoryObjectType.METADATA_CON_TABLE;
                } else if (metadObj instanceof SAPFunctionUnit) {
                    return ERepositoryObjectType.METADATA_SAP_FUNCTION;
                }
            } else if ((obj instanceof ContextType) || (obj instanceof ContextParameterType)) {
                return ERepositoryObjectType.CONTEXT;
            }

        }
        return null;
    }

    /**
     * Returns an empty string when no type can be resolved; otherwise "Type: " followed by the
     * type's toString().
     */
    public static String getToolTipText(Object element) {
        StringBuffer text = new StringBuffer();

        ERepositoryObjectType type = solveObjectType(element);
        if (type != null) {

            text.append("Type");
            text.append(":");
            text.append(" ");
            text.append(type.toString());
        }

        return text.toString();
    }

    /**
     * Always reports true, without consulting any state.
     */
    public static boolean isItemIndexChecked() {
        return true;
    }

    public static IProcess2[] getOpenedProcesses() {
        final List<IProcess2> openedProcessList = new ArrayList<IProcess2>();
        // syncExec runs the workbench query on the UI thread and blocks until it finishes, so the
        // list is filled before the array is built. The list is final so that the anonymous
        // Runnable can capture it.
        Display.getDefault().syncExec(new Runnable() {

            public void run() {
                IEditorReference[] reference = (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage())
                        .getEditorReferences();
                List<IProcess2> list = (CorePlugin.getDefault().getDesignerCoreService().getOpenedProcess(reference));
                openedProcessList.addAll(list);
            }

        });
        return openedProcessList.toArray(new IProcess2[0]);
    }

    /**
     * Same as the overload below, with no field-type filter.
     */
    public static Map<String, ElementParameterType> findMultiParameters(List<ElementParameterType> parameters,
            String parentName, String... keys) {
        return findMultiParameters(parameters, parentName, null, keys);
    }

    public static Map<String, ElementParameterType> findMultiParameters(List<ElementParameterType> parameters,
            String parentName, EParameterFieldType type, String... keys) {
        Map<String, ElementParameterType> paramMap = new HashMap<String, ElementParameterType>();
        // With no keys, the method looks for a single parameter whose name equals parentName. With
        // no keys and no parent there is nothing to match, so an empty immutable map is returned.
        boolean onlyMatchParent = keys == null || keys.length <= 0;
        if (parentName == null && onlyMatchParent) {
            return Collections.emptyMap();
        }
        for (ElementParameterType param : parameters) {
            if (type != null) {
                // Compares the field type's name with the parameter's stored field string and
                // skips parameters of any other field type.
                if (!type.getName().equals(param.getField())) {
                    continue;
                }
            }
            if (!onlyMatchParent) {
                for (String key : keys) {
                    // Without a parent, keys are compared with parameter names directly and the
                    // map is keyed by the bare key. The break stops at the first key that matches
                    // each parameter.
                    if (parentName == null) {
                        if (key.equals(param.getName())) {
                            // A later parameter with the same name replaces the earlier entry.
                            paramMap.put(key, param);
                            break;
                        }
                    } else {
                        // With a parent, the expected name is parentName:key, so parent "SCHEMA"
                        // and key "TYPE" give "SCHEMA:TYPE", and that full name becomes the map
                        // key.
                        String name = parentName + ':' + key;
                        if (param.getName().equals(name)) {
                            paramMap.put(name, param);
                            break;
                        }
                    }

                }
            } else {
                // In parent-only mode the loop ends at the first parameter with that name, so the
                // map holds at most one entry.
                if (param.getName().equals(parentName)) {
                    paramMap.put(parentName, param);
                    break;
                }
            }

        }
        return paramMap;
    }

    /**
     * Matches the column label by exact, case-sensitive equality and returns the first match.
     * Returns null when the table or the name is null, or when nothing matches.
     */
    public static IMetadataColumn findColumn(IMetadataTable metadataTable, String columnName) {
        if (metadataTable == null || columnName == null) {
            return null;
        }
        for (Object o : metadataTable.getListColumns()) {
            IMetadataColumn c = (IMetadataColumn) o;
            if (c.getLabel().equals(columnName)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Looks for the schema parameter by its SCHEMA_TYPE field first and falls back to
     * SCHEMA_REFERENCE. The id is returned only when the child SCHEMA_TYPE value is "REPOSITORY"
     * and the REPOSITORY_SCHEMA_TYPE child holds a non-empty value. Any other schema type, or a
     * missing child, yields null.
     */
    public static String getRepositorySchemaTypeValue(INode node) {
        if (node != null) {
            IElementParameter schemaTypeParam = node.getElementParameterFromField(EParameterFieldType.SCHEMA_TYPE);
            if (schemaTypeParam == null) {
                schemaTypeParam = node.getElementParameterFromField(EParameterFieldType.SCHEMA_REFERENCE);
            }

            if (schemaTypeParam != null && schemaTypeParam.getChildParameters() != null) {

                IElementParameter param = schemaTypeParam.getChildParameters().get(EParameterName.SCHEMA_TYPE.getName());
                // a read-only schema type on an HL7 output node is not treated as a repository schema
                if (node instanceof Node && ((Node) node).isHL7Output() && param != null && param.isReadOnly()) {
                    return null;
                }
                if (param != null && "REPOSITORY".equals(param.getValue())) {
                    param = schemaTypeParam.getChildParameters().get(EParameterName.REPOSITORY_SCHEMA_TYPE.getName());
                    if (param != null && param.getValue() != null && param.getValue().toString().length() > 0) {
                        return (String) param.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares only the property part of each id, so "a - s1" and "a - s2" count as the same
     * repository item. A null id on either side gives false.
     */
    public static boolean isSameRepoId(String id1, String id2) {
        if (id1 == null || id2 == null) {
            return false;
        }
        if (getRepoPropertyId(id1).equals(getRepoPropertyId(id2))) {
            return true;
        }
        return false;
    }

    /**
     * An id containing " - " is split, and the part before the first separator is returned, so
     * "abc - tbl" gives "abc". An id without the separator, or null, comes back unchanged.
     */
    public static String getRepoPropertyId(String id) {
        if (id != null && id.indexOf(" - ") != -1) {
            String[] splited = id.split(" - ");
            if (splited.length >= 1) {
                return splited[0];
            }
        }
        return id;
    }

    /**
     * Returns the second segment after splitting on " - ": "abc - tbl" gives "tbl", and "abc - tbl
     * - x" also gives "tbl". For "abc - " the split drops the trailing empty string and leaves one
     * element, so the whole id is returned.
     */
    public static String getSchemaNameFromId(String id) {
        if (id != null && id.indexOf(" - ") != -1) {
            String[] splited = id.split(" - ");
            if (splited.length >= 2) {
                return splited[1];
            }
        }
        return id;
    }

    /**
     * Only nodes whose component is a ComponentModel get a result: the node and its LABEL value
     * are passed to ElementParameterParser.parse. Any other node, or a node with no LABEL
     * parameter, gives null.
     */
    public static String parseNodeNameLabel(INode node) {
        if (node.getComponent() instanceof ComponentModel) {
            IElementParameter labelParam = node.getElementParameter(EParameterName.LABEL.getName());
            if (labelParam != null) {
                String labelToParse = (String) labelParam.getValue();
                return ElementParameterParser.parse(node, labelToParse);
            }
        }
        return null;
    }
}
