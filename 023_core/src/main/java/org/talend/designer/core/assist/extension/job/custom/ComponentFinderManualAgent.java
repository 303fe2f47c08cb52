/*
 * Resolves component queries to palette components of one category and returns a map keyed by
 * query. Only visible, non-technical components are considered. Each query is first tried by exact
 * name, then case-insensitive name, then a name match that ignores a leading "t". Unmatched
 * queries go to an internal agent through the session, together with definitions of up to 30
 * candidates ranked by a fuzzy score. The agent's reply is stripped of code fences, parsed as a
 * JSON object and mapped back to name/description entries; if parsing fails and nothing matched
 * locally, the raw reply text is returned.
 */
package org.talend.designer.core.assist.extension.job.custom;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.components.ComponentUtilities;
import org.talend.core.model.components.IComponent;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.assist.extension.job.tool.AbsComponentReadTools;
import org.talend.studio.ai.assistant.extension.agent.manual.ManualAgentExecute;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.V;
import org.talend.studio.ai.assistant.extension.util.ExtensionUtils;

/** Manual agent that queries components from the components factory, using an internal LLM agent to filter. */

public class ComponentFinderManualAgent {

	/** Internal LLM agent used to semantically select components from a fixed candidate list. */
	final private String internalComponentFinderAgentId;

	/**
	 * Uses the built-in internal component finder agent id.
	 */
	public ComponentFinderManualAgent() {
		this("agent_di_job_internalComponentFinder");
	}

	public ComponentFinderManualAgent(String internalComponentFinderAgentId) {
		this.internalComponentFinderAgentId = internalComponentFinderAgentId;
	}

	/** Search components by natural-language queries. Returns only top valid components. */
	@SuppressWarnings({ "unchecked" })
	@ManualAgentExecute
	public Object queryComponents(
			@AssistantRuntime IAssistantTaskSession session,
			@V(value = "queries") List<String> queries,
			@V(value = "category") AbsComponentReadTools.ComponentCategory category) throws Throwable {

		// Category is required because both the palette filter and the error message depend on it.
		if (category == null) {
			throw new IllegalArgumentException("Parameter is required: category");
		}

		// 1. Load all components and filter by category
		List<IComponent> compList = ComponentsFactoryProvider.getInstance().getComponents().stream()
				.filter(comp -> comp.getPaletteType().equals(category.name()))
				.toList();

		// An empty category ends with an exception rather than an empty result.
		if (compList == null || compList.isEmpty()) {
			throw new Exception(String.format("No component found for category: %s", category));
		}

		// Insertion order follows the factory list, so the case-insensitive scans below take the
		// first match in that order; a duplicate name replaces the value but keeps its first
		// position.
		Map<String, IComponent> componentsMap = new LinkedHashMap<>();
		for (IComponent comp : compList) {
			// Skip technical and invisible components
			if (!comp.isTechnical() && ComponentUtilities.isComponentVisible(comp)) {
				String componentName = comp.getName();
				componentsMap.put(componentName, comp);
			}
		}

		Map<String, Object> result = new LinkedHashMap<>();
		List<String> remainingQueries = new LinkedList<>();

		// 2. Prioritize exact match (including alias logic: ignore leading 't')
		for (String query : queries) {
			// Null or blank queries get no result entry and are not sent to the agent.
			if (query == null) continue;
			String trimmedQuery = query.trim();
			if (trimmedQuery.isEmpty()) continue;

			// Try direct exact match first
			IComponent exactComp = componentsMap.get(trimmedQuery);
			if (exactComp == null) {
				for (Map.Entry<String, IComponent> entry : componentsMap.entrySet()) {
					if (entry.getKey().equalsIgnoreCase(trimmedQuery)) {
						exactComp = entry.getValue();
						break;
					}
				}
			}

			// Apply 't' prefix logic matching (e.g., tJobLet query -> match 'JobLet' or 'tJobLet' key)
			if (exactComp == null) {
				String strippedQuery = trimmedQuery;
				// A query "tJobLet" gives sub "JobLet", which matches key "tJobLet" after
				// stripping or a key "JobLet"; "TJobLet" is stripped too, since the test is on
				// lower case, while a bare "t" falls to the else branch.
				if (strippedQuery.toLowerCase().startsWith("t") && strippedQuery.length() > 1) {
					String sub = strippedQuery.substring(1); // e.g. "JobLet"
					for (Map.Entry<String, IComponent> entry : componentsMap.entrySet()) {
						String name = entry.getKey();
						String nameWithoutT = name.startsWith("t") && name.length() > 1 ? name.substring(1) : name;
						if (nameWithoutT.equalsIgnoreCase(sub) || name.equalsIgnoreCase(sub)) {
							exactComp = entry.getValue();
							break;
						}
					}
				} else {
					// reverse logic
					for (Map.Entry<String, IComponent> entry : componentsMap.entrySet()) {
						String name = entry.getKey();
						String nameWithoutT = name.startsWith("t") && name.length() > 1 ? name.substring(1) : name;
						if (nameWithoutT.equalsIgnoreCase(strippedQuery) || name.equalsIgnoreCase(strippedQuery)) {
							exactComp = entry.getValue();
							break;
						}
					}
				}
			}

			if (exactComp != null) {
				List<Object> compDefs = new LinkedList<>();
				Map<String, Object> definition = new LinkedHashMap<>();
				definition.put("name", exactComp.getName());
				definition.put("description", exactComp.getLongName());
				compDefs.add(definition);
				// The result key is the untrimmed query, so " tMap " stays with its spaces even
				// though matching used "tMap".
				result.put(query, compDefs);
			} else {
				remainingQueries.add(query);
			}
		}

		// If there are remaining queries, pre-filter by fuzzy matching, then call LLM
		if (!remainingQueries.isEmpty()) {
			// Each component keeps its best score over all remaining queries; for "file input"
			// against "tFileInputDelimited", containment fails and the keywords "file" and "input"
			// add 10 each, giving 20.
			Map<IComponent, Integer> componentScores = new HashMap<>();
			for (IComponent comp : componentsMap.values()) {
				String compName = comp.getName();
				String compDesc = comp.getLongName();
				int maxScore = 0;
				for (String reqQuery : remainingQueries) {
					int score = 0;
					String queryLower = reqQuery.toLowerCase();
					String nameLower = compName.toLowerCase();
					
					if (nameLower.contains(queryLower) || queryLower.contains(nameLower)) {
						score += 50;
					}
					
					// Keyword matching
					String[] keywords = queryLower.split("[^a-zA-Z0-9]+");
					for (String kw : keywords) {
						// Keywords shorter than three characters are ignored; a keyword found in
						// the name scores 10 and is then not checked against the description.
						if (kw.length() < 3) continue;
						if (nameLower.contains(kw)) {
							score += 10;
						} else if (compDesc != null && compDesc.toLowerCase().contains(kw)) {
							score += 2;
						}
					}
					
					if (score > maxScore) maxScore = score;
				}
				if (maxScore > 0) {
					componentScores.put(comp, maxScore);
				}
			}
			
			// Sort and limit candidate components passed to the internal agent
			List<IComponent> filteredComponents = componentScores.entrySet().stream()
					.sorted((e1, e2) -> e2.getValue().compareTo(e1.getValue()))
					.map(Map.Entry::getKey)
					.limit(30)
					.toList();
					
			// If filtered list is empty, fallback to standard slice
			if (filteredComponents.isEmpty()) {
				// When nothing scores, the first 30 visible non-technical components in factory
				// order are sent instead.
				filteredComponents = compList.stream()
						.filter(comp -> !comp.isTechnical() && ComponentUtilities.isComponentVisible(comp))
						.limit(30)
						.toList();
			}
			
			List<Map<String, Object>> components = new LinkedList<>();
			for (IComponent comp : filteredComponents) {
				try {
					// A component whose definition cannot be generated is reported and left out of
					// the candidate list.
					Map<String, Object> definition = AbsComponentReadTools.generateComponentDefinition(comp, false, true);
					components.add(definition);
				} catch (Throwable e) {
					ExceptionHandler.process(e);
					continue;
				}
			}

			Map<String, Object> params = new HashMap<>();
			String componentsJson = ExtensionUtils.objMapper.writeValueAsString(components);
			String queriesJson = ExtensionUtils.objMapper.writeValueAsString(remainingQueries);
			
			// The five-per-criterion limit is only requested in the prompt; nothing below enforces
			// it.
			String additionalRequirement = "**Additional Instructions:**\n- Return a maximum of 5 most relevant results for each criterion.\n";

			params.put("request", "**Input:**\n\nComponent Definitions (JSON):\n-----\n%s\n-----\n\nSelection Criteria (JSON):\n-----\n%s\n-----\n\n%s\n"
					.formatted(componentsJson, queriesJson, additionalRequirement));
			 
			// The cast selects the Object overload of valueOf, so a null reply becomes the text
			// "null".
			String componentsStr = String.valueOf((Object) session.invokeAgent(internalComponentFinderAgentId, params, false, false, false));
		
			try {
				String prefix1 = "```json";
				String prefix2 = "```";
				String prefix3 = "`";
				// Removes at most one fence from each end, longest first; "```json\n{...}\n```"
				// becomes "\n{...}\n", and the whitespace is accepted by the JSON parser.
				if (componentsStr.startsWith(prefix1)) {
					componentsStr = componentsStr.substring(prefix1.length());
				}
				if (componentsStr.startsWith(prefix2)) {
					componentsStr = componentsStr.substring(prefix2.length());
				}
				if (componentsStr.startsWith(prefix3)) {
					componentsStr = componentsStr.substring(prefix3.length());
				}				
				if (componentsStr.endsWith(prefix2)) {
					componentsStr = componentsStr.substring(0,
							componentsStr.length() - prefix2.length());
				}
				if (componentsStr.endsWith(prefix3)) {
					componentsStr = componentsStr.substring(0,
							componentsStr.length() - prefix3.length());
				}

				Map<String, Object> mapValue = ExtensionUtils.objMapper.readValue(componentsStr, Map.class);

				Set<Map.Entry<String, Object>> entrySet = mapValue.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					String key = entry.getKey();
					Object keyValue = entry.getValue();
					// Names are trimmed and looked up exactly, so unknown names are dropped and a
					// key can map to an empty list. Non-list values are copied unchanged, and an
					// agent key equal to an exact-match query replaces that entry.
					if (keyValue instanceof List listValues) {
						List<Object> compDefs = new LinkedList<>();
						result.put(key, compDefs);
						for (Object listObj : listValues) {
							String compName = String.valueOf(listObj).trim();
							IComponent comp = componentsMap.get(compName);
							if (comp != null) {
								Map<String, Object> definition = new LinkedHashMap<>();
								String componentName = comp.getName();
								definition.put("name", componentName);
								definition.put("description", comp.getLongName());
								compDefs.add(definition);
							}
						}
					} else {
						result.put(key, keyValue);
					}
				}
			} catch (Throwable e) {
				// Entries added before the failure are kept and returned; the raw reply is
				// returned only when nothing was collected.
				if (result.isEmpty()) {
					return componentsStr;
				}
			}
		}

		return result;
	}
}
