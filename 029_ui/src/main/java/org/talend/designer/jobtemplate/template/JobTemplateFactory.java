/*
 * Loads a job template by name from an XML resource beside this class, building a new JobTemplate
 * on each call. Each unit element, in document order, becomes a ComponentUnit, and each connection
 * element becomes a link in the template's connection manager. A missing resource and any parse or
 * attribute error both come out as TemplateException.
 */
package org.talend.designer.jobtemplate.template;

import java.io.InputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.talend.designer.jobtemplate.template.exceptions.TemplateException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the job templates by name from their template files (templates/NAME.xml beside this class).
 */
public final class JobTemplateFactory {

    private static final JobTemplateFactory INSTANCE = new JobTemplateFactory();

    private JobTemplateFactory() {
    }

    public static JobTemplateFactory getInstance() {
        return INSTANCE;
    }

    /** A new template of that name: its units and links. */
    public IJobTemplate load(String name) throws TemplateException {
        // The path is relative to this class's package, so the name "FileToTable" reads
        // templates/FileToTable.xml there; try-with-resources closes the stream on every path out.
        try (InputStream in = JobTemplateFactory.class.getResourceAsStream("templates/" + name + ".xml")) { //$NON-NLS-1$ //$NON-NLS-2$
            if (in == null) {
                throw new TemplateException("No job template named " + name); //$NON-NLS-1$
            }
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            JobTemplate template = new JobTemplate(document.getDocumentElement().getAttribute("name")); //$NON-NLS-1$
            NodeList units = document.getElementsByTagName("unit"); //$NON-NLS-1$
            for (int i = 0; i < units.getLength(); i++) {
                Element unit = (Element) units.item(i);
                // The type attribute must match an enum constant exactly, such as "SOURCE"; other
                // text throws IllegalArgumentException, which the catch-all below wraps. The
                // components attribute is split on commas without trimming, so "a, b" gives the
                // names "a" and " b".
                template.getComponentUnitList().add(new ComponentUnit(unit.getAttribute("id"), unit.getAttribute("name"), //$NON-NLS-1$ //$NON-NLS-2$
                        IComponentUnit.UnitType.valueOf(unit.getAttribute("type")), //$NON-NLS-1$
                        Arrays.asList(unit.getAttribute("components").split(",")))); //$NON-NLS-1$ //$NON-NLS-2$
            }
            NodeList links = document.getElementsByTagName("connection"); //$NON-NLS-1$
            for (int i = 0; i < links.getLength(); i++) {
                Element link = (Element) links.item(i);
                template.getConnectionManager().getConnections().add(new JobTemplateConnectionManager.ComponentConnection(
                        link.getAttribute("from"), link.getAttribute("to"), link.getAttribute("type"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            return template;
        } catch (TemplateException e) {
            // Rethrown unchanged so the not-found message is not wrapped again by the catch-all
            // below.
            throw e;
        } catch (Exception e) {
            throw new TemplateException("Cannot read the job template " + name, e); //$NON-NLS-1$
        }
    }
}
