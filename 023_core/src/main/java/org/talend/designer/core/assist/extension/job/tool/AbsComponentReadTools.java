/*
 * Describes components to the assistant as nested maps of name, description, parameters,
 * closed-list items, table columns and connection ports. generateComponentDefinitionWithCatalog
 * first asks a catalog service for YAML and falls back to generateComponentDefinition. That method
 * instantiates parameters and connectors against a throwaway DataNode, then filters and flattens
 * them. generateCloseListDetails is shared by closed-list parameters and closed-list table
 * columns. ComponentQuery and ComponentCategory are input types that carry a component name and
 * palette category. LinkedHashMap is used throughout so keys are serialized in insertion order,
 * matching the documented layout.
 */
package org.talend.designer.core.assist.extension.job.tool;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.runtime.model.emf.yaml.EmfYamlConverter;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INodeConnector;
import org.talend.core.service.IComponentCatalogService;
import org.talend.designer.core.model.process.DataNode;
import org.talend.studio.ai.assistant.extension.tool.annotation.Description;

public class AbsComponentReadTools {

    /**
     * Prefer the component catalog service when available, and fall back to the
     * runtime introspection of the given component otherwise.
     */
    public static Map<String, Object> generateComponentDefinitionWithCatalog(final String requestedName,
            final String category, final IComponent fallbackComponent) {
        // Any Throwable from the service lookup, the YAML description or the YAML parsing is
        // logged and leads to the fallback.
        try {
            // The service may not be registered, in which case the lookup yields null and the
            // fallback is used.
            final IComponentCatalogService catalogService = GlobalServiceRegister
                    .getDefault().getService(IComponentCatalogService.class);

            if (catalogService != null) {
                // A blank category is sent to the catalog as "DI".
                final String paletteType = StringUtils.isNotBlank(category) ? category : "DI";
                final String yaml = catalogService.describeComponentYaml(requestedName, paletteType);
                final Map<String, Object> definition = EmfYamlConverter.loadYamlMapWithComments(yaml);
                // A null or empty map means the catalog had nothing usable, so the fallback runs.
                if (definition != null && !definition.isEmpty()) {
                    // paletteType is added only when the caller gave a category and the YAML does
                    // not already define it; the "DI" default is never written back.
                    if (StringUtils.isNotBlank(category) && !definition.containsKey("paletteType")) {
                        definition.put("paletteType", category);
                    }
                    return definition;
                }
            }
        } catch (final Throwable e) {
            ExceptionHandler.process(e);
        }

        // The fallback always includes both parameters and connection ports.
        return AbsComponentReadTools.generateComponentDefinition(fallbackComponent, true, true);
    }

    /**
     * Converts an {@link IComponent} into a structured {@link Map} containing the component's
     * name, description, parameters, and connection ports (input/output). Technical parameters
     * and hidden parameters without show/hide conditions are filtered out.
     *
     * <p>The resulting map has the following structure:</p>
     * <pre>
     * {
     *   "name": "ComponentName",
     *   "description": "Component long name",
     *   "parameters": [
     *     {
     *       "name": "paramName",
     *       "description": "displayName",
     *       "field": "TEXT|CLOSED_LIST|TABLE|...",
     *       "readonly": true,              // only when true
     *       "showCondition": "...",        // only when non-blank
     *       "hideCondition": "...",        // only when non-blank
     *       "listItems": [ ... ],          // for CLOSED_LIST fields
     *       "tableColumns": [ ... ]        // for TABLE fields
     *     }
     *   ],
     *   "connection ports": {
     *     "inputs": [ { "type": "...", "free input ports": "...", "minimum required inputs": "..." } ],
     *     "outputs": [ { "name": "...", "type": "...", "free output ports": "...", "minimum required outputs": "..." } ]
     *   }
     * }
     * </pre>
     *
     * @param comp           the component to describe
     * @param withParams     whether to include parameter details
     * @param withConnection whether to include connection port details (only applied together with parameters)
     * @return a map representation of the component
     */
    public static Map<String, Object> generateComponentDefinition(final IComponent comp, final boolean withParams,
            final boolean withConnection) {
        Map<String, Object> definition = new LinkedHashMap<>();

        final String componentName = comp.getName();
        definition.put("name", componentName);
        definition.put("description", comp.getLongName());

        if (withParams) {
            final List<Map<String, Object>> parameters = new LinkedList<>();
            definition.put("parameters", parameters);
            // One temporary node backs both the parameter creation and the connector creation
            // below, so both come from the same fresh default state.
            final DataNode tmpNode = new DataNode();
            final List<? extends IElementParameter> elementParameters = comp.createElementParameters(tmpNode);
            for (final IElementParameter elemParam : elementParameters) {
                // Parameters in the TECHNICAL category are never emitted.
                if (EComponentCategory.TECHNICAL == elemParam.getCategory()) {
                    // 技术参数不要
                    continue;
                }

                final String showIf = elemParam.getShowIf();
                final String notShowIf = elemParam.getNotShowIf();
                // Parameters with a show or hide condition are kept whatever their current state,
                // so the condition can be reported. Unconditional parameters are dropped when
                // isShow is false against the default parameter list.
                try {
                    if (!StringUtils.isBlank(showIf) || !StringUtils.isBlank(notShowIf)) {
                        // 有条件显示: 保留参数并输出条件
                    } else {
                        if (!elemParam.isShow(elementParameters)) {
                            // 只对无条件显示的参数按当前状态过滤
                            continue;
                        }
                    }
                } catch (final Throwable e) {
                    ExceptionHandler.process(e);
                }

                final Map<String, Object> paramAttrs = new LinkedHashMap<>();
                parameters.add(paramAttrs);

                paramAttrs.put("name", elemParam.getName());
                paramAttrs.put("description", elemParam.getDisplayName());

                final EParameterFieldType fieldType = elemParam.getFieldType();
                paramAttrs.put("field", fieldType.getName());
                final Object[] listItemsValue = elemParam.getListItemsValue();
                // Closed lists are expanded only when they have at least one item; an empty list
                // yields no listItems key.
                if (EParameterFieldType.CLOSED_LIST == fieldType) {
                    if (listItemsValue != null && listItemsValue.length > 0) {
                        final List<Map<String, Object>> listItems =
                                AbsComponentReadTools.generateCloseListDetails(elemParam, listItemsValue);
                        paramAttrs.put("listItems", listItems);
                    }
                } else if (EParameterFieldType.TABLE == fieldType) {
                    final List<Map<String, Object>> tableColumns = new LinkedList<>();
                    paramAttrs.put("tableColumns", tableColumns);
                    for (final Object element : listItemsValue) {
                        if (element instanceof IElementParameter) {
                            final IElementParameter columnParam = (IElementParameter) element;
                            final Map<String, Object> colAttrs = new LinkedHashMap<>();
                            tableColumns.add(colAttrs);

                            colAttrs.put("name", columnParam.getName());
                            final EParameterFieldType columnType = columnParam.getFieldType();
                            if (columnType == EParameterFieldType.COLUMN_LIST
                                    || columnType == EParameterFieldType.PREV_COLUMN_LIST
                                    || columnType == EParameterFieldType.LOOKUP_COLUMN_LIST) {
                                colAttrs.put("description", "One of the column name from metadata table of the node");
                            } else if (columnType == EParameterFieldType.TEXT) {
                                colAttrs.put("type", EParameterFieldType.TEXT.toString());
                            } else if (columnType == EParameterFieldType.CLOSED_LIST) {
                                colAttrs.put("type", columnType.getName());
                                final List<Map<String, Object>> listItems =
                                        AbsComponentReadTools.generateCloseListDetails(columnParam, columnParam.getListItemsValue());
                                colAttrs.put("listItems", listItems);
                            }
                        }
                    }
                }
                // readonly is written only when it is true, which keeps the output short.
                if (elemParam.isReadOnly()) {
                    paramAttrs.put("readonly", elemParam.isReadOnly());
                }
                if (!StringUtils.isBlank(showIf)) {
                    paramAttrs.put("showCondition", showIf);
                }
                if (!StringUtils.isBlank(notShowIf)) {
                    paramAttrs.put("hideCondition", notShowIf);
                }
            }

            if (withConnection) {
                final Map<String, Object> connPorts = new LinkedHashMap<>();
                final List<Object> inputs = new LinkedList<>();
                final List<Object> outputs = new LinkedList<>();
                connPorts.put("inputs", inputs);
                connPorts.put("outputs", outputs);
                definition.put("connection ports", connPorts);

                // Connectors come from the same temporary node as the parameters.
                final List<? extends INodeConnector> connectorsList = comp.createConnectors(tmpNode);
                for (final INodeConnector connector : connectorsList) {
                    final int maxInput = connector.getMaxLinkInput();
                    final int maxOutput = connector.getMaxLinkOutput();
                    // Connectors that accept neither inputs nor outputs are left out entirely.
                    if (maxInput == 0 && maxOutput == 0) {
                        continue;
                    }

                    final EConnectionType defaultConnectionType = connector.getDefaultConnectionType();
                    final int minInput = connector.getMinLinkInput();
                    final int minOutput = connector.getMinLinkOutput();
                    String maxInputStr = String.valueOf(maxInput);
                    // data flow connection categories
                    final boolean isDataFlow = defaultConnectionType.hasConnectionCategory(EConnectionType.MAIN)
                            || defaultConnectionType.hasConnectionCategory(EConnectionType.DATA)
                            || defaultConnectionType.hasConnectionCategory(EConnectionType.UNIQUE_NAME);
                    // A data-flow connector whose name differs from its base schema counts as
                    // custom-named. Such connectors contribute output entries only.
                    boolean hasCustomName = false;
                    if (isDataFlow) {
                        hasCustomName = !StringUtils.equals(connector.getName(), connector.getBaseSchema());
                    }
                    // A negative bound means unbounded. For example, max -1 and min 0 give "no
                    // limitation" and "0".
                    if (maxInput != 0 && !hasCustomName) {
                        // 1. 处理input
                        if (maxInput < 0) {
                            maxInputStr = "no limitation";
                        }
                        String minInputStr = String.valueOf(minInput);
                        if (minInput < 0) {
                            minInputStr = "no limitation";
                        }
                        final Map<String, Object> paramAttrs = new LinkedHashMap<>();
                        inputs.add(paramAttrs);
                        paramAttrs.put("type", defaultConnectionType.getName());
                        paramAttrs.put("free input ports", maxInputStr);
                        paramAttrs.put("minimum required inputs", minInputStr);
                    }
                    String maxOutputStr = String.valueOf(maxOutput);
                    // Outputs are reported whether or not the connector is custom-named. Unlike
                    // inputs, each output entry also carries the connector name so that different
                    // output ports can be told apart.
                    if (maxOutput != 0) {
                        // 2. 处理output(不考虑hasCustomName)
                        if (maxOutput < 0) {
                            maxOutputStr = "no limitation";
                        }
                        String minOutputStr = String.valueOf(minOutput);
                        if (minOutput < 0) {
                            minOutputStr = "no limitation";
                        }

                        final Map<String, Object> paramAttrs = new LinkedHashMap<>();
                        outputs.add(paramAttrs);
                        paramAttrs.put("name", connector.getName());
                        paramAttrs.put("type", defaultConnectionType.getName());
                        paramAttrs.put("free output ports", maxOutputStr);
                        paramAttrs.put("minimum required outputs", minOutputStr);
                    }
                }
            }
        }

        return definition;
    }

    /**
     * Generates a list of maps representing the closed-list items of a parameter. Each map
     * contains the item display label, its raw value, and optional conditional visibility
     * attributes ({@code showCondition} / {@code hideCondition}).
     *
     * @param elemParam      the parameter owning the list items
     * @param listItemsValue the raw list item values
     * @return a list of item descriptor maps
     */
    public static List<Map<String, Object>> generateCloseListDetails(final IElementParameter elemParam,
            final Object[] listItemsValue) {
        // The display-name and condition arrays are read in parallel with the values by index; a
        // missing or shorter array yields "" for that item. For example, values [A,B] with display
        // names [x] give B the label "". listItemsValue must be non-null.
        final List<Map<String, Object>> listItems = new LinkedList<>();
        final String[] listItemsDisplayName = elemParam.getListItemsDisplayName();
        final String[] listItemsNotShowIf = elemParam.getListItemsNotShowIf();
        final String[] listItemsShowIf = elemParam.getListItemsShowIf();
        for (int i = 0; i < listItemsValue.length; i++) {
            final Map<String, Object> listItem = new LinkedHashMap<>();
            listItems.add(listItem);
            final Object value = listItemsValue[i];
            String label = "";
            if (listItemsDisplayName != null && i < listItemsDisplayName.length) {
                label = listItemsDisplayName[i];
            }
            String itemNotShowIf = "";
            if (listItemsNotShowIf != null && i < listItemsNotShowIf.length) {
                itemNotShowIf = listItemsNotShowIf[i];
            }
            String itemShowIf = "";
            if (listItemsShowIf != null && i < listItemsShowIf.length) {
                itemShowIf = listItemsShowIf[i];
            }
            listItem.put("label", label);
            listItem.put("value", value);
            // Conditions are added only when non-blank, so unconditional items carry just a label
            // and a value.
            if (!StringUtils.isBlank(itemNotShowIf)) {
                listItem.put("hideCondition", itemNotShowIf);
            }
            if (!StringUtils.isBlank(itemShowIf)) {
                listItem.put("showCondition", itemShowIf);
            }
        }
        return listItems;
    }

    /**
     * Query parameter specifying a component name and its intended {@link ComponentCategory}.
     */
    public static class ComponentQuery {

        @Description("The component name (not the node ID)")
        private String componentName;

        @Description("The component category\n")
        private ComponentCategory category;

        public String getComponentName() {
            return this.componentName;
        }

        public void setComponentName(final String componentName) {
            this.componentName = componentName;
        }

        public ComponentCategory getCategory() {
            return this.category;
        }

        public void setCategory(final ComponentCategory category) {
            this.category = category;
        }

    }

    /**
     * Enumeration of supported component categories used by the internal component read tools.
     */
    @Description("The component category, available values:\n"
            + " • DI: means the component is used for Talend Studio Data Integration Job\n"
            + " • SPARK: means the component is used for Talend Studio BigData spark Job\n"
            + " • SPARKSTREAMING: means the component is used for Talend Studio BigData spark streaming Job\n"
            + " • STRUCTUREDSTREAMING: means the component is used for Talend Studio BigData spark structured streaming Job\n"
            + " • CAMEL: means the component is used for Talend Studio Camel Route\n")
    public static enum ComponentCategory {
        DI, // Data integration
        SPARK, // spark batch
        SPARKSTREAMING, // spark streaming
        STRUCTUREDSTREAMING, // spark structured streaming
        CAMEL // camel
    }

}
