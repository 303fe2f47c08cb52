package org.talend.bigdata.dataflow;

/**
 * A spec that cannot be built: an unknown tag or expression, or a declaration that does not fit.
 */
public class SpecException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no cause. The message names the tag or expression that did not fit.
     */
    public SpecException(String message) {
        super(message);
    }
}
