/*
 * Exposes two assistant tools for finding studio components. One forwards a batch of free-text
 * queries and a category to the task session's component-finder agent. The other resolves explicit
 * name and category pairs through the components factory and returns one definition per pair,
 * built by the inherited generateComponentDefinitionWithCatalog. That tool fails the whole batch
 * on the first invalid or unresolved item.
 */
package org.talend.designer.core.assist.extension.job.tool;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.model.components.IComponent;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

public class StandardJobComponentReadTools extends AbsComponentReadTools {

    @Tool(nameBundle="org.talend.designer.core", 
            nameKey="JobDesignComponentReadTools.queryComponents", value = """
            Query all your needed studio components in a single call.
            """)
    public Object queryComponents(@AssistantRuntime IAssistantTaskSession taskSession,
            @P("""
                    Interpret `queries` as independent requests.
                    MUST process each item separately and map each item to one standalone component lookup.
                    MUST NOT merge items into a single query.
                    MUST NOT treat multiple items as logical AND/OR conditions.
                    """) List<String> queries,
            ComponentCategory category) throws Throwable {
        // The agent gets the raw query list and category under these two keys, so renaming a key
        // changes what the agent receives.
        Map<String, Object> input = new HashMap<String, Object>();
        input.put("queries", queries);
        input.put("category", category);
        return taskSession.invokeAgent("agent_di_job_componentFinder", input, false, false, false);
    }

    @Tool(nameBundle="org.talend.designer.core",
            nameKey="JobDesignComponentReadTools.readComponentsDefinition", value = """
            Returns an array of component definitions requested. Each definition includes:
            • componentName: the name of the component
            • category: the category of the component
            • parameters: the available parameters
            • connections: the acceptable connections for the node using the component
            • description: a description of the component
            
            Read all components in a single call.
            """)
    public List<Object> getComponentsDefinitions(
            @P("Queries") List<ComponentQuery> components) throws Throwable {
        // Validation happens before any lookup, and each item is checked in turn, so a later bad
        // item still throws after earlier items were resolved, and no partial list is returned.
        if (components == null || components.isEmpty()) {
            throw new IllegalArgumentException("Parameter is null or empty: components");
        }
        List<Object> result = new LinkedList<>();

        for (ComponentQuery compProps : components) {

            String componentName = compProps.getComponentName();
            if (StringUtils.isBlank(componentName)) {
                throw new IllegalArgumentException("Parameter is required: componentName");
            }

            ComponentCategory category = compProps.getCategory();
            if (category == null) {
                throw new IllegalArgumentException("Parameter is required: category");
            }

            // searchName starts as the requested name and is only changed by the retry below.
            String searchName = componentName;
            IComponent component = ComponentsFactoryProvider.getInstance().get(searchName, category.name());
            // If the first lookup fails and the name starts with "t", one leading character is
            // dropped, so "tFileInputDelimited" is retried as "FileInputDelimited"; names without
            // that prefix are looked up again unchanged.
            if (component == null) {
                // retry without the leading "t" prefix
                if (searchName.startsWith("t")) {
                    searchName = searchName.substring(1);
                }
            }
            // This lookup runs whether or not the first one succeeded; when the first found the
            // component, searchName is unchanged and the same name and category are queried again.
            component = ComponentsFactoryProvider.getInstance().get(searchName, category.name());
            if (component != null) {
                // The definition is keyed by the name the caller sent, not by the stripped
                // searchName, so the caller's spelling is kept in the output.
                Map<String, Object> definition = generateComponentDefinitionWithCatalog(componentName, category.name(),
                        component);
                result.add(definition);
            } else {
                // An unresolved item aborts the call with both the requested name and the category
                // in the message.
                throw new Exception(String.format("No component found: %s %s", componentName, category));
            }
        }
        return result;
    }
}
