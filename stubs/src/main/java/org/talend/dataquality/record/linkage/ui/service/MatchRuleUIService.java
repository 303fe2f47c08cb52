// Stand-in for the studio host: the match-rule UI service of the data-quality perspective; plain renderers, and
// images loaded by name from icons/ on the class path.
package org.talend.dataquality.record.linkage.ui.service;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolderRenderer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.talend.core.service.IMatchRuleUIService;

public class MatchRuleUIService implements IMatchRuleUIService {

    private final Map<String, Image> images = new HashMap<>();

    @Override
    public CTabFolderRenderer createMatchRuleCTabFolderRenderer(CTabFolder folder) {
        return new CTabFolderRenderer(folder) {
        };
    }

    @Override
    public Image getAddImage() {
        return Display.getCurrent().getSystemImage(SWT.ICON_INFORMATION);
    }

    @Override
    public Image getImageByName(String name) {
        return images.computeIfAbsent(name, n -> {
            URL url = MatchRuleUIService.class.getClassLoader().getResource("icons/" + n); //$NON-NLS-1$
            return url == null ? null : org.eclipse.jface.resource.ImageDescriptor.createFromURL(url).createImage();
        });
    }
}
