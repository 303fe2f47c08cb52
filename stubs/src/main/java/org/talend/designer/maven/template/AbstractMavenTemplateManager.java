// Stand-in for the studio host: the base of the plug-ins' Maven template managers.
package org.talend.designer.maven.template;

public abstract class AbstractMavenTemplateManager {

}
