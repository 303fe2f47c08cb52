package org.talend.designer.bigdata.common;

import java.io.IOException;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IProcess2;

/**
 * Helpers for the job-level parameters that keep generated information as XML text.
 */
public class BigDataInfosUtil {

    /** The job's parameter of that name, or null. */
    public static IElementParameter getInfosParam(IProcess2 process, String paramName) {
        // Returns null both when there is no process and when the parameter is absent.
        return process == null ? null : process.getElementParameter(paramName);
    }

    /** The document as indented XML text. */
    public static String formatDocument(Document document) {
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
        try {
            writer.write(document);
            // close() flushes the writer into the StringWriter, so the text is complete only after
            // it.
            writer.close();
        } catch (IOException e) {
            // The IOException declared by the writer is rethrown unchecked, so callers need no
            // handler.
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
