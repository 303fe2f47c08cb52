// Stand-in for the component-properties library: something with a name.
package org.talend.daikon;

public interface NamedThing {

    String getName();
}
