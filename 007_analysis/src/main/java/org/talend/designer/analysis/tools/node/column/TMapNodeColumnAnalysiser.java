/*
 * Traces where the columns arriving on a mapper node's link go, and builds a tree of lineage
 * elements that recurses into each neighbouring node. analysis stores the incoming link.
 * retrieveOutputEntry then turns each source column into a "link.column" expression, finds through
 * retrieveExpressionsMap the mapper entries that expression reaches, and groups them into
 * MultiColumnsDataElement objects keyed by map table. Each group whose table is named after a data
 * link goes to retrieveTargetNode. That method seeds a fresh analyser for the node across the link
 * with the matching columns and attaches its result. In reversible mode the walk runs against the
 * flow, from output entries back to the input entries their expressions reference, and follows
 * incoming links.
 */
package org.talend.designer.analysis.tools.node.column;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.talend.core.model.context.UpdateContextVariablesHelper;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IExternalData.ExternalDataType;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.node.IExternalMapEntry;
import org.talend.core.model.process.node.IExternalMapTable;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.MapperColumnDataElement;
import org.talend.designer.analysis.model.MultiColumnsDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.tools.node.NodeAnalysiserFactory;

public class TMapNodeColumnAnalysiser extends NodeColumnAnalysiser {

	/**
	 * Link currently being analysed. It is set at the start of each analysis call and read by
	 * retrieveOutputEntry to name the source table, so analysis must assign it first.
	 */
	private IConnection sourceConnection;

	public TMapNodeColumnAnalysiser(INode node, boolean reversible) {
		super(node, reversible);
	}

	private IConnection getSourceConnection() {
		return sourceConnection;
	}

	/** The name the map's tables and expressions give a link: its unique name on a tMap. */
	protected String tableName(IConnection connection) {
		return connection.getUniqueName();
	}

	@Override
	public DataElement analysis(IConnection sourceConnection) {
		// Nothing to trace: no seeded columns and no link. With a link but no columns, the result
		// is an empty node element.
		if (getSourceColumns().isEmpty() && sourceConnection == null) {
			return null;
		}
		this.sourceConnection = sourceConnection;
		NodeDataElement nodeElement = createNodeDataElement(sourceConnection);

		Map<IExternalMapTable, List<MultiColumnsDataElement>> outputEntriesMap = retrieveOutputEntry();

		// Every group starts in this set and is removed when attached under a matching link. Each
		// group is therefore added to the node element once, either in the loop below or in the
		// final sweep.
		Set<MultiColumnsDataElement> multiColumnElements = new HashSet<MultiColumnsDataElement>();
		for (IExternalMapTable table : outputEntriesMap.keySet()) {
			multiColumnElements.addAll(outputEntriesMap.get(table));
		}

		if (!outputEntriesMap.isEmpty()) {
			List<? extends IConnection> inOutConnections = getNode().getOutgoingConnections();
			// Forward mode follows the links leaving the node; reversible mode follows the links
			// entering it.
			if (isReversible()) {
				inOutConnections = getNode().getIncomingConnections();
			}
			for (IConnection connection : inOutConnections) {
				// Only data links carry columns, so links of other categories are skipped.
				if (connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)) {
					List<MultiColumnsDataElement> colElements = findOutputConnectionTableEntry(outputEntriesMap,
							connection);
					if (colElements != null) {
						for (MultiColumnsDataElement colElement : colElements) {
							// Groups with no columns, such as a reversible column whose output
							// entry was not found, are not traced, but they still reach the node
							// element through the final sweep.
							if (colElement != null && !colElement.getColumns().isEmpty()) {
								retrieveTargetNode(colElement, getNode(), connection);
								// In reversible mode one group can sit under several tables and be
								// traced over several links, but it is attached here only the
								// first time.
								if (multiColumnElements.contains(colElement)) {
									nodeElement.addChildren(colElement);
									multiColumnElements.remove(colElement);
								}
							}
						}
					}
				}
			}
		}

		// Groups whose table matches no data link of this node, and groups with no columns, are
		// still kept as children.
		for (MultiColumnsDataElement e : multiColumnElements) {
			nodeElement.addChildren(e);
		}

		return nodeElement;
	}

	@Override
	protected NodeDataElement createNodeDataElement(IConnection sourceConnection) {
		// The link argument is not used; the element carries only this node's parameters.
		NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
		nodeElement.setParameters(getNode());
		return nodeElement;
	}

	/**
	 * Linear scan that returns the groups of the first table whose name equals the link's name, or
	 * null when no table matches.
	 */
	private List<MultiColumnsDataElement> findOutputConnectionTableEntry(
			Map<IExternalMapTable, List<MultiColumnsDataElement>> outputEntriesMap, IConnection connection) {
		for (IExternalMapTable table : outputEntriesMap.keySet()) {
			if (table.getName().equals(tableName(connection))) {
				return outputEntriesMap.get(table);
			}
		}
		return null;
	}

	/**
	 * Builds the table-to-groups map from the seeded source columns; addMultiColElementMap keeps
	 * each table's list free of repeated groups.
	 */
	private Map<IExternalMapTable, List<MultiColumnsDataElement>> retrieveOutputEntry() {
		Map<IExternalMapTable, List<MultiColumnsDataElement>> tableMultiColElementMap = new HashMap<IExternalMapTable, List<MultiColumnsDataElement>>();

		for (IMetadataColumn col : getSourceColumns()) {
			// Without an external node or its data, a column adds nothing, so the map can come
			// back empty.
			IExternalNode externalNode = getNode().getExternalNode();
			if (externalNode != null && externalNode.getExternalData() != null) {
				// For a link named row1 and a column id, this is row1.id, the same table-dot-entry
				// form that matchExpression looks for.
				String sourceConExp = tableName(getSourceConnection()) + "." + col.getLabel(); //$NON-NLS-1$
				Map<IExternalMapTable, List<IExternalMapEntry>> columnMap = retrieveExpressionsMap(
						externalNode.getExternalData(), sourceConExp);
				// Reversible mode makes one fresh group per source column. The group is shared by
				// every input table the column's output expression reaches and holds a single
				// element for the output entry itself.
				if (isReversible()) {
					MultiColumnsDataElement multiColElement = DatalineageFactory.eINSTANCE
							.createMultiColumnsDataElement();
					for (IExternalMapTable et : columnMap.keySet()) {
						List<IExternalMapEntry> entryList = columnMap.get(et);
						if (entryList != null && !entryList.isEmpty()) {
							addMultiColElementMap(tableMultiColElementMap, et, multiColElement);
						}
					}

					// Finds the column's output entry: the first entry named like the column in
					// the output table named after the current link. The labelled break stops both
					// loops at the first hit.
					Map<IExternalMapTable, List<IExternalMapEntry>> outExpMap = externalNode.getExternalData()
							.getExpressionColumns(null, new ExternalDataType[] { ExternalDataType.OUTPUT });
					IExternalMapEntry findEntry = null;
					IExternalMapTable findTable = null;
					tables: for (IExternalMapTable table : outExpMap.keySet()) {
						if (!table.getName().equals(tableName(getSourceConnection()))) {
							continue;
						}
						List<IExternalMapEntry> returnTableEntries = table.returnTableEntries();
						for (IExternalMapEntry entry : returnTableEntries) {
							if (entry.getName().equals(col.getLabel())) {
								findEntry = entry;
								findTable = table;
								break tables;
							}
						}
					}
					if (findEntry != null && findTable != null) {
						MapperColumnDataElement colElement = DatalineageFactory.eINSTANCE
								.createMapperColumnDataElement();
						colElement.setParameters(findTable, findEntry);
						colElement.setOperation(DataLineageManager.retrieveColumnOperation(getNode().getComponent()));
						multiColElement.addColumns(colElement);
						// The whole input-side map is kept on the element, so retrieveTargetNode
						// can later pick the entries of whichever input table matches the next
						// link.
						colElement.setColumnsMap(columnMap);
					}

				} else {
					// In forward mode, all source columns that reach the same table share one
					// group, the first in that table's list, so a target entry reached from two
					// columns is recorded once.
					for (IExternalMapTable et : columnMap.keySet()) {
						List<IExternalMapEntry> entryList = columnMap.get(et);
						if (entryList != null && !entryList.isEmpty()) {
							boolean existed = true;
							List<MultiColumnsDataElement> multiColElements = tableMultiColElementMap.get(et);
							MultiColumnsDataElement multiColElement = null;
							if (multiColElements != null && !multiColElements.isEmpty()) {
								multiColElement = multiColElements.get(0);
							} else {
								multiColElement = DatalineageFactory.eINSTANCE.createMultiColumnsDataElement();
								addMultiColElementMap(tableMultiColElementMap, et, multiColElement);
								existed = false;
							}
							for (IExternalMapEntry entry : entryList) {

								boolean found = false;
								// A newly created group has no columns yet, so only a reused group
								// needs the duplicate check, which compares table and entry by
								// identity.
								if (existed) {
									for (ColumnDataElement cdElem : multiColElement.getColumns()) {
										if (cdElem instanceof MapperColumnDataElement) {
											MapperColumnDataElement cdElem2 = (MapperColumnDataElement) cdElem;
											if (cdElem2.getTable() == et && cdElem2.getEntry() == entry) {
												found = true;
												break;
											}
										}
									}
								}

								if (!found) {
									MapperColumnDataElement colElement = DatalineageFactory.eINSTANCE
											.createMapperColumnDataElement();
									colElement.setParameters(et, entry);
									colElement.setOperation(
											DataLineageManager.retrieveColumnOperation(getNode().getComponent()));
									multiColElement.addColumns(colElement);
								}
							}
						}

					}
				}

			}
		}

		return tableMultiColElementMap;
	}

	/**
	 * Appends the group to the table's list and creates the list on first use; a group already in
	 * the list is not added again.
	 */
	private void addMultiColElementMap(Map<IExternalMapTable, List<MultiColumnsDataElement>> tableMultiColElementMap,
			IExternalMapTable table, MultiColumnsDataElement element) {
		List<MultiColumnsDataElement> list = tableMultiColElementMap.get(table);
		if (list == null) {
			list = new ArrayList<MultiColumnsDataElement>();
			tableMultiColElementMap.put(table, list);
		}
		if (!list.contains(element)) {
			list.add(element);
		}
	}

	@Override
	protected void retrieveTargetNode(DataElement parentElement, INode source, IConnection connection) {
		if (connection == null) {
			return;
		}
		if (!(parentElement instanceof MultiColumnsDataElement)) {
			return;
		}

		MultiColumnsDataElement parentMultiElement = (MultiColumnsDataElement) parentElement;
		ConnectionDataElement connDataElement = DatalineageFactory.eINSTANCE.createConnectionDataElement();
		connDataElement.setParameters(connection);

		// The neighbour is the link's target in forward mode and its source in reversible mode.
		INode target = connection.getTarget();
		if (isReversible()) {
			target = connection.getSource();
		}
		NodeColumnAnalysiser nodeAnalysiser = NodeAnalysiserFactory.createNodeColumnAnalysiser(target, isReversible());
		for (ColumnDataElement colElem : parentMultiElement.getColumns()) {
			if (colElem instanceof MapperColumnDataElement) {
				MapperColumnDataElement mapColElem = (MapperColumnDataElement) colElem;
				IExternalMapTable table = (IExternalMapTable) mapColElem.getTable();
				List<IExternalMapEntry> entries = new ArrayList<IExternalMapEntry>();
				Map<IExternalMapTable, List<IExternalMapEntry>> columnsMap = (Map<IExternalMapTable, List<IExternalMapEntry>>) mapColElem
						.getColumnsMap();
				// In reversible mode, the stored map gives the entries of the input table named
				// after this link. If no table has that name, the table stays the output table and
				// the entry list stays empty, so the column is skipped.
				if (isReversible() && columnsMap != null) {
					// find table
					for (IExternalMapTable emTable : columnsMap.keySet()) {
						if (emTable.getName().equals(tableName(connection))) {
							table = emTable;
							entries = columnsMap.get(emTable);
							break;
						}
					}

				} else {
					IExternalMapEntry entry = (IExternalMapEntry) mapColElem.getEntry();
					if (entry != null) {
						entries.add(entry);
					}
				}
				// Columns are seeded only when the element's table is the one this link carries.
				// For example, an entry named id on table out1 seeds column id of link out1 and
				// nothing on any other link.
				if (table != null && table.getName().equals(tableName(connection)) && !entries.isEmpty()) {
					IMetadataTable metadataTable = connection.getMetadataTable();
					if (metadataTable != null) {
						for (IMetadataColumn column : metadataTable.getListColumns()) {
							for (IExternalMapEntry entry : entries) {
								if (entry.getName().equals(column.getLabel())) {
									// The seeding list is kept free of repeats, because several
									// entries or groups can name the same column.
									if (!nodeAnalysiser.getSourceColumns().contains(column)) {
										nodeAnalysiser.getSourceColumns().add(column);
									}
								}
							}
						}
					}
				}

			}
		}

		// The flag is copied before the call so the neighbour's analysis uses the same
		// analysis-column setting.
		nodeAnalysiser.setAnalysisColumn(isAnalysisColumn());
		// Passing the link makes it the neighbour's incoming link, and the element returned
		// becomes the connection element's child.
		DataElement nodeElement = nodeAnalysiser.analysis(connection);
		connDataElement.addChildren(nodeElement);
		parentElement.addChildren(connDataElement);

	}

	/**
	 * Returns, per map table, the entries linked to the source expression. In forward mode these
	 * are the output entries getExpressionColumns returns for it, directly or through a variable
	 * entry. In reversible mode they are the input entries referenced by the matching output
	 * entry's expression, directly or through one level of variables.
	 */
	private Map<IExternalMapTable, List<IExternalMapEntry>> retrieveExpressionsMap(IExternalData extData,
			String sourceConExp) {
		Map<IExternalMapTable, List<IExternalMapEntry>> expressionsMap = new HashMap<IExternalMapTable, List<IExternalMapEntry>>();
		if (extData != null) {
			if (isReversible()) {

				String tableName = null;
				String colName = null;

				if (sourceConExp != null) {
					// split takes a regular expression, so the dot goes through replaceSpecialChar
					// first. Any result other than exactly two parts leaves both names null; for
					// example, a label a.b gives the three parts of row1.a.b, and the method
					// returns an empty map.
					String[] splits = sourceConExp.split(UpdateContextVariablesHelper.replaceSpecialChar(".")); //$NON-NLS-1$
					if (splits.length == 2) {
						tableName = splits[0];
						colName = splits[1];
					}
				}

				Map<IExternalMapTable, List<IExternalMapEntry>> outExpMap = extData.getExpressionColumns(null,
						new ExternalDataType[] { ExternalDataType.OUTPUT });
				IExternalMapEntry findEntry = findExternalMapEntry(outExpMap, tableName, colName);
				if (findEntry != null && findEntry.getExpression() != null) {
					String expression = findEntry.getExpression();
					Map<IExternalMapTable, List<IExternalMapEntry>> inExpMap = extData.getExpressionColumns(null,
							new ExternalDataType[] { ExternalDataType.INPUT });
					Map<IExternalMapTable, List<IExternalMapEntry>> expressionMap = reverseRetrieveExpressionMap(
							inExpMap, expression);
					addAll(expressionsMap, expressionMap);

					// Variables referenced by the output expression are expanded one level: each
					// variable's own expression is matched against the input tables.
					Map<IExternalMapTable, List<IExternalMapEntry>> varMap = reverseRetrieveExpressionMap(
							extData.getExpressionColumns(null, new ExternalDataType[] { ExternalDataType.VAR }),
							expression);
					for (IExternalMapTable table : varMap.keySet()) {
						List<IExternalMapEntry> list = varMap.get(table);
						for (IExternalMapEntry entry : list) {
							Map<IExternalMapTable, List<IExternalMapEntry>> inMap = reverseRetrieveExpressionMap(
									inExpMap, entry.getExpression());
							if (inMap != null) {
								addAll(expressionsMap, inMap);
							}
						}
					}
				}
			} else {
				// In forward mode the expression is handed to getExpressionColumns and its result
				// is merged whole.
				Map<IExternalMapTable, List<IExternalMapEntry>> outExpMap = extData.getExpressionColumns(sourceConExp,
						new ExternalDataType[] { ExternalDataType.OUTPUT });
				if (outExpMap != null) {
					addAll(expressionsMap, outExpMap);
				}
				Map<IExternalMapTable, List<IExternalMapEntry>> varExpMap = extData.getExpressionColumns(sourceConExp,
						new ExternalDataType[] { ExternalDataType.VAR });
				if (varExpMap != null) {
					for (IExternalMapTable varTable : varExpMap.keySet()) {
						List<IExternalMapEntry> entryList = varExpMap.get(varTable);
						for (IExternalMapEntry varEntry : entryList) {
							// A variable is named by its table name, a dot and its entry name, the
							// same form used for a column, so the output entries that use it are
							// looked up the same way.
							String expStr = varTable.getName() + "." + varEntry.getName(); //$NON-NLS-1$
							Map<IExternalMapTable, List<IExternalMapEntry>> varMap = extData.getExpressionColumns(
									expStr, new ExternalDataType[] { ExternalDataType.OUTPUT });
							if (varMap != null) {
								addAll(expressionsMap, varMap);
							}
						}
					}
				}
			}
		}
		return expressionsMap;
	}

	/**
	 * Searches each matching table's own returnTableEntries rather than the map's lists. Returns
	 * the first entry whose table and entry names match, or null for a null or empty name or a
	 * null map.
	 */
	private IExternalMapEntry findExternalMapEntry(Map<IExternalMapTable, List<IExternalMapEntry>> map,
			String tableName, String colName) {
		if (tableName != null && colName != null && !"".equals(tableName) && !"".equals(colName) && map != null) { //$NON-NLS-1$ //$NON-NLS-2$
			for (IExternalMapTable table : map.keySet()) {
				if (table.getName().equals(tableName)) {
					List<IExternalMapEntry> returnTableEntries = table.returnTableEntries();
					for (IExternalMapEntry entry : returnTableEntries) {
						if (entry.getName().equals(colName)) {
							return entry;
						}
					}
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Keeps, per table, each entry whose "table.entry" name matchExpression finds in the
	 * expression. Entries come from returnTableEntries, and tables with no match are left out, so
	 * every list returned is non-empty.
	 */
	private Map<IExternalMapTable, List<IExternalMapEntry>> reverseRetrieveExpressionMap(
			Map<IExternalMapTable, List<IExternalMapEntry>> map, String expression) {
		Map<IExternalMapTable, List<IExternalMapEntry>> tableMap = new HashMap<IExternalMapTable, List<IExternalMapEntry>>();
		if (map != null) {
			for (IExternalMapTable table : map.keySet()) {
				List<IExternalMapEntry> entryList = table.returnTableEntries();
				for (IExternalMapEntry entry : entryList) {
					String exp = table.getName() + "." + entry.getName(); //$NON-NLS-1$
					if (matchExpression(exp, expression)) {
						List<IExternalMapEntry> list = tableMap.get(table);
						if (list == null) {
							list = new ArrayList<IExternalMapEntry>();
							tableMap.put(table, list);
						}
						if (!list.contains(entry)) {
							list.add(entry);
						}
					}
				}

			}
		}
		return tableMap;
	}

	/**
	 * Merges entry lists table by table without repeats. A table new to the target receives the
	 * source's list object itself, so later merges into that table add to that same list.
	 */
	private void addAll(Map<IExternalMapTable, List<IExternalMapEntry>> targetMap,
			Map<IExternalMapTable, List<IExternalMapEntry>> sourceMap) {
		for (IExternalMapTable table : sourceMap.keySet()) {
			List<IExternalMapEntry> tlist = targetMap.get(table);
			List<IExternalMapEntry> sList = sourceMap.get(table);
			if (sList != null) {
				if (tlist == null) {
					targetMap.put(table, sList);
				} else {
					for (IExternalMapEntry entry : sList) {
						if (!tlist.contains(entry)) {
							tlist.add(entry);
						}
					}
				}
			}
		}
	}

	/**
	 * Tests whether the name occurs in the expression as a whole token: a word boundary must come
	 * before it, and a word boundary or an underscore must follow it. For row1.id, the expressions
	 * row1.id + 1 and row1.id_x match, while row1.idx and xrow1.id do not.
	 */
	private boolean matchExpression(String regex, String expression) {
		try {
			Pattern pattern = Pattern.compile("\\b(" + UpdateContextVariablesHelper.replaceSpecialChar(regex) //$NON-NLS-1$
					+ ")(\\b|\\_)", Pattern.UNICODE_CHARACTER_CLASS | Pattern.MULTILINE); //$NON-NLS-1$
			Matcher m = pattern.matcher(expression);
			if (!m.find()) {
				return false;
			}
		} catch (PatternSyntaxException pse) {
			return false;
		}

		return true;
	}
}
