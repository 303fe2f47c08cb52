// Stand-in for the studio host: one operation of a REST service as the service wizard maps it to an output flow.
package org.talend.designer.oas.external;

import java.util.ArrayList;
import java.util.List;

public class RestAPIMapping {

    private final String id;

    private String outputFlow;

    private String httpVerb;

    private String uriPattern;

    private EESBMediaType consumes;

    private EESBMediaType produces;

    private final List<APIParam> params = new ArrayList<>();

    public RestAPIMapping(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getOutputFlow() {
        return outputFlow;
    }

    public void setOutputFlow(String outputFlow) {
        this.outputFlow = outputFlow;
    }

    public String getHttpVerb() {
        return httpVerb;
    }

    public void setHttpVerb(String httpVerb) {
        this.httpVerb = httpVerb;
    }

    public String getUriPattern() {
        return uriPattern;
    }

    public void setUriPattern(String uriPattern) {
        this.uriPattern = uriPattern;
    }

    public EESBMediaType getConsumes() {
        return consumes;
    }

    public void setConsumes(EESBMediaType consumes) {
        this.consumes = consumes;
    }

    public EESBMediaType getProduces() {
        return produces;
    }

    public void setProduces(EESBMediaType produces) {
        this.produces = produces;
    }

    public List<APIParam> getParams() {
        return params;
    }
}
