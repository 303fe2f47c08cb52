// Stand-in for the component framework library (daikon): a thing with a name.
package org.talend.daikon;

public interface NamedThing {

    String getName();
}
