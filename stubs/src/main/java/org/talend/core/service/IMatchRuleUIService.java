// Stand-in for the studio host: the match-rule UI service of the data-quality perspective (renderers, images).
package org.talend.core.service;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolderRenderer;
import org.eclipse.swt.graphics.Image;
import org.talend.core.IService;

public interface IMatchRuleUIService extends IService {

    CTabFolderRenderer createMatchRuleCTabFolderRenderer(CTabFolder folder);

    Image getAddImage();

    Image getImageByName(String name);
}
