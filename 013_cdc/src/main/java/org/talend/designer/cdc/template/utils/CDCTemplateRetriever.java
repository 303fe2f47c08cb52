/*
 * Loads change-data-capture SQL templates from XML files in the org.talend.designer.cdc bundle and
 * caches one template per mapping. getTemplate turns a database type and a mode into a mapping,
 * then returns the cached template or calls retrieveTemplate to locate and parse the resource
 * file. Parsing fills a CDCTemplate in two passes: first the inner and external variables, then
 * the SQL statements of every category, keyed by action element and an optional property
 * attribute. The cache is a static, unsynchronized HashMap shared by all callers, and a failed
 * load is not cached, so it is retried on the next call.
 */
package org.talend.designer.cdc.template.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.model.metadata.designerproperties.PropertyConstants;
import org.talend.designer.cdc.template.model.CDCTemplate;
import org.talend.designer.cdc.template.model.EActionCDC;
import org.talend.designer.cdc.template.model.ECDCMappingDB;
import org.talend.designer.cdc.template.model.ECategoryCDC;
import org.talend.designer.cdc.template.model.EPropertyCDC;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class CDCTemplateRetriever {
    /**
     * When true, paths are printed and every lookup reloads the file instead of reading the cache,
     * though the fresh result is still written back into it.
     */
    private static boolean debug = false;

    /**
     * Holds only non-null templates, so a missing or broken file is looked up again on each
     * request.
     */
    private static Map<ECDCMappingDB, CDCTemplate> cdcTemplates = new HashMap<ECDCMappingDB, CDCTemplate>();// cache

    private CDCTemplateRetriever() {

    }

    /**
     * Log mode uses the LOG_MODE lookup; otherwise the four Oracle connection variants use the
     * TRIGGER_MODE lookup and every other type uses the plain lookup. For example, ORACLESN with
     * isLogMode false resolves through TRIGGER_MODE. Returns null for a null type or when no
     * mapping exists.
     */
    public static CDCTemplate getTemplate(EDatabaseTypeName dbType, boolean isLogMode) {
        if (dbType == null) {
            return null;
        }
        ECDCMappingDB cdcMapping = null;
        if (isLogMode) {
            cdcMapping = ECDCMappingDB.indexof(PropertyConstants.CDCTypeMode.LOG_MODE, dbType);
        } else {
            // isLogMode is always false on this branch, so only dbType decides.
            if (isTriggerMode(dbType, isLogMode)) {
                cdcMapping = ECDCMappingDB.indexof(PropertyConstants.CDCTypeMode.TRIGGER_MODE, dbType);
            } else {
                cdcMapping = ECDCMappingDB.indexof(dbType);
            }
        }
        if (cdcMapping != null) {
            if (debug) {
                System.out.println("DB : " + dbType.getDisplayName());
            }
            CDCTemplate template = cdcTemplates.get(cdcMapping);
            // The debug flag forces a reload even when a cached template exists.
            if (template == null || debug) {
                template = retrieveTemplate(cdcMapping);
                if (template != null) {
                    cdcTemplates.put(cdcMapping, template);
                }
            }
            return template;
        }
        return null;
    }
    
    /**
     * Uses the same cache-then-load path as getTemplate, but for the fixed Oracle XStream mapping,
     * whatever the database type.
     */
    public static CDCTemplate getXstreamTemplate() {
    	ECDCMappingDB cdcMapping = ECDCMappingDB.ORACLE_XSTREAM;
    	if (cdcMapping != null) {
            CDCTemplate template = cdcTemplates.get(cdcMapping);
            if (template == null || debug) {
                template = retrieveTemplate(cdcMapping);
                if (template != null) {
                    cdcTemplates.put(cdcMapping, template);
                }
            }
            return template;
        }
        return null;
    }

    /**
     * Returns true only when not in log mode and dbType is one of the four Oracle variants.
     */
    private static boolean isTriggerMode(EDatabaseTypeName dbType, boolean isLogMode) {
        if (!isLogMode) {
            switch (dbType) {
            case ORACLEFORSID:
            case ORACLESN:
            case ORACLE_OCI:
            case ORACLE_CUSTOM:
                return true;
            default:
                return false;
            }
        }
        return false;
    }

    /**
     * Resolves resource/<mapping file name> inside the bundle and converts it to a local file URL.
     * Any exception, including a missing bundle entry, a missing file or a parse error, is passed
     * to ExceptionHandler and yields null.
     */
    private static CDCTemplate retrieveTemplate(ECDCMappingDB cdcMapping) {
        if (cdcMapping != null) {
            try {
                Bundle b = Platform.getBundle("org.talend.designer.cdc");
                URL fileUrl = null;
                fileUrl = org.eclipse.core.runtime.FileLocator.toFileURL(org.eclipse.core.runtime.FileLocator.find(b, new Path(
                        "resource/" + cdcMapping.getMappingFileName()), null));
                DocumentBuilderFactory documentBuilderFactory = org.talend.utils.xml.XmlUtils.getSecureDocumentBuilderFactory();
                DocumentBuilder analyser = documentBuilderFactory.newDocumentBuilder();
                File cdcFile = new File(fileUrl.getFile());
                if (debug) {
                    System.out.println("CDC Template File: " + cdcFile.getAbsolutePath());
                }
                if (cdcFile.exists()) {
                    Document document = analyser.parse(cdcFile);
                    CDCTemplate parseTemplate = new CDCTemplate(cdcMapping);
                    parseTemplate(parseTemplate, document);
                    return parseTemplate;
                } else {
                    // Thrown into this method's own catch, so a missing file is reported like any
                    // other load failure.
                    throw new FileNotFoundException();
                }
            } catch (Exception e) {
                ExceptionHandler.process(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Non-element children such as whitespace text have no attributes and are skipped at the null
     * check. A Variable without a value attribute is dropped, while an ExVariable is registered
     * with an empty value.
     */
    private static void parseTemplate(CDCTemplate templateBean, Document document) {
        if (document == null) {
            return;
        }
        Element rootElem = document.getDocumentElement();
        NodeList varElem = rootElem.getElementsByTagName(ECategoryCDC.CDCVariable.getName());
        for (int i = 0; i < varElem.getLength(); i++) {
            Node item = varElem.item(i);
            NodeList varNodes = item.getChildNodes();
            for (int j = 0; j < varNodes.getLength(); j++) {
                Node varNode = varNodes.item(j);
                NamedNodeMap attributes = varNode.getAttributes();
                if (attributes != null) {
                    Node nameItem = attributes.getNamedItem("name");
                    if (nameItem != null) {
                        String var = nameItem.getNodeValue();
                        if ("Variable".equals(varNode.getNodeName())) {
                            Node valueItem = attributes.getNamedItem("value");
                            if (valueItem != null) {
                                String value = valueItem.getNodeValue();
                                templateBean.addCDCInnerVariables(var, value);
                            }
                        } else if ("ExVariable".equals(varNode.getNodeName())) {
                            templateBean.addCDCExtVariables(var, "");
                        }
                    }
                }
            }
        }
        // The loop covers every category, including the variable category itself; its children add
        // SQL only when their element names resolve to an action.
        for (ECategoryCDC category : ECategoryCDC.values()) {
            retrieveActionSQLs(templateBean, rootElem, category);
        }
    }

    private static void retrieveActionSQLs(CDCTemplate templateBean, Element rootElem, ECategoryCDC category) {
        // getElementsByTagName matches category elements at any depth. Only their direct children
        // are tested as actions, and names that resolve to no action are ignored.
        NodeList tableElem = rootElem.getElementsByTagName(category.getName());
        for (int i = 0; i < tableElem.getLength(); i++) {
            Node item = tableElem.item(i);
            NodeList actionNodes = item.getChildNodes();
            for (int j = 0; j < actionNodes.getLength(); j++) {
                Node actionRootNode = actionNodes.item(j);
                EActionCDC action = EActionCDC.index(actionRootNode.getNodeName());
                if (action != null) {
                    retrieveCDCSql(actionRootNode, category, action, templateBean);
                }
            }
        }
    }

    private static void retrieveCDCSql(Node actionRootNode, ECategoryCDC category, EActionCDC action, CDCTemplate templateBean) {
        if (!action.getName().equals(actionRootNode.getNodeName())) {
            return;
        }
        NamedNodeMap attributes = actionRootNode.getAttributes();
        // Stays null when the attribute is absent or unrecognized, so the SQL is stored without a
        // property.
        EPropertyCDC property = null;
        if (attributes != null) {
            Node propertyAttr = attributes.getNamedItem("property");
            if (propertyAttr != null) {
                property = EPropertyCDC.index(propertyAttr.getNodeValue());
            }
        }

        NodeList sqlNodes = actionRootNode.getChildNodes();
        for (int k = 0; k < sqlNodes.getLength(); k++) {
            Node sqlNode = sqlNodes.item(k);
            if ("SQL".equals(sqlNode.getNodeName())) {
                String sql = sqlNode.getTextContent();
                // getTextContent joins all descendant text. Blank statements are skipped and
                // others stored trimmed, e.g. a body of newline, spaces, "DROP TABLE x", newline
                // is stored as "DROP TABLE x".
                if (sql != null && !"".equals(sql.trim())) {
                    templateBean.addCDCSQL(category, action, property, sql.trim());
                }
            }
        }
    }

}
