// Stand-in for the studio host's tMap: a link drawn from an entry used in an expression to the entry of that
// expression; it says whether the user or the AI assistant made it.
package org.talend.designer.mapper.ui.visualmap.link;

import org.talend.designer.abstractmap.model.tableentry.ITableEntry;

public class Link {

    public enum LinkOrigin {
        MANUAL,
        AI
    }

    private final PointLinkDescriptor pointLinkDescriptor1;

    private final PointLinkDescriptor pointLinkDescriptor2;

    private LinkOrigin origin;

    public Link(ITableEntry source, ITableEntry target, LinkOrigin origin) {
        this.pointLinkDescriptor1 = new PointLinkDescriptor(source);
        this.pointLinkDescriptor2 = new PointLinkDescriptor(target);
        this.origin = origin;
    }

    public PointLinkDescriptor getPointLinkDescriptor1() { return pointLinkDescriptor1; }

    public PointLinkDescriptor getPointLinkDescriptor2() { return pointLinkDescriptor2; }

    public LinkOrigin getOrigin() { return origin; }

    public void setOrigin(LinkOrigin origin) { this.origin = origin; }
}
