/*
 * Declares no members, so all its behaviour comes from AbstractMavenTemplateManager.
 */
package org.talend.designer.joblet.maven;

import org.talend.designer.maven.template.AbstractMavenTemplateManager;

public class JobletMavenTemplateManager extends AbstractMavenTemplateManager {

}
