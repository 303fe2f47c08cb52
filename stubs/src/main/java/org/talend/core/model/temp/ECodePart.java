// Stand-in for the studio host: the parts of a component's generated code (one JET template each).
package org.talend.core.model.temp;

public enum ECodePart {
    SPARKCODE,
    SPARKCONFIG,
    SPARKJOBFOOTER,
    SPARKPOSTPROCESSING,
    SPARKSTREAMINGCODE,
    SPARKSTREAMINGCONFIG,
    SPARKSTREAMINGJOBFOOTER,
    SPARKSTREAMINGPOSTPROCESSING,
    STRUCTUREDSTREAMCODE,
    STRUCTUREDSTREAMCONFIG,
    STRUCTUREDSTREAMJOBFOOTER,
    STRUCTUREDSTREAMPOSTPROCESSING;

    public String getName() {
        return name().toLowerCase();
    }
}
