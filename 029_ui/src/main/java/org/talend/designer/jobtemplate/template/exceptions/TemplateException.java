package org.talend.designer.jobtemplate.template.exceptions;

/**
 * A job template that cannot be found or read.
 */
public class TemplateException extends Exception {

    private static final long serialVersionUID = 1L;

    public TemplateException(String message) {
        super(message);
    }

    /**
     * The cause keeps the parser or I/O error under the template message.
     */
    public TemplateException(String message, Throwable cause) {
        super(message, cause);
    }
}
