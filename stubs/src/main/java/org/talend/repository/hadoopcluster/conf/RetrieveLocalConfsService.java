// Stand-in for the studio host: reads the Hadoop *-site.xml files of a folder (configuration/property/name,value).
package org.talend.repository.hadoopcluster.conf;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.talend.hadoop.distribution.model.DistributionVersion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RetrieveLocalConfsService {

    private final String confsDir;

    private final DistributionVersion version;

    private List<String> filterProps = new ArrayList<>();

    public RetrieveLocalConfsService(String confsDir, DistributionVersion version) {
        this.confsDir = confsDir;
        this.version = version;
    }

    public DistributionVersion getDistributionVersion() {
        return version;
    }

    public void applyFilter(List<String> filterProperties) {
        filterProps = filterProperties == null ? new ArrayList<>() : filterProperties;
    }

    /** File name without ".xml" → its properties, less the filtered ones. */
    public Map<String, Map<String, String>> getConfsMap() throws MalformedURLException {
        Map<String, Map<String, String>> confs = new LinkedHashMap<>();
        File[] files = new File(confsDir).listFiles((dir, name) -> name.endsWith(".xml"));
        if (files == null) {
            return confs;
        }
        for (File file : files) {
            Map<String, String> properties = new LinkedHashMap<>();
            try {
                NodeList nodes = parse(file).getElementsByTagName("property");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element property = (Element) nodes.item(i);
                    String name = text(property, "name");
                    if (name != null && !filterProps.contains(name)) {
                        properties.put(name, text(property, "value"));
                    }
                }
            } catch (Exception e) {
                throw new MalformedURLException(file + ": " + e.getMessage());
            }
            confs.put(file.getName().substring(0, file.getName().length() - 4), properties);
        }
        return confs;
    }

    /** Removes the filtered properties from the files of the folder. */
    public void applyFilterInConfFile(File folder, List<String> filterProperties) throws Exception {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".xml"));
        if (files == null || filterProperties == null || filterProperties.isEmpty()) {
            return;
        }
        for (File file : files) {
            Document document = parse(file);
            NodeList nodes = document.getElementsByTagName("property");
            boolean changed = false;
            for (int i = nodes.getLength() - 1; i >= 0; i--) {
                Element property = (Element) nodes.item(i);
                if (filterProperties.contains(text(property, "name"))) {
                    property.getParentNode().removeChild(property);
                    changed = true;
                }
            }
            if (changed) {
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
            }
        }
    }

    private static Document parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(file);
    }

    private static String text(Element property, String tag) {
        NodeList list = property.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }
}
