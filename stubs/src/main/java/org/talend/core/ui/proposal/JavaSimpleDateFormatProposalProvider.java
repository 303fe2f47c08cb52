// Stand-in for the studio host: proposes the usual Java date patterns for a date column.
package org.talend.core.ui.proposal;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

public class JavaSimpleDateFormatProposalProvider implements IContentProposalProvider {

    private static final String[] PATTERNS = { "\"dd-MM-yyyy\"", "\"yyyy-MM-dd\"", "\"yyyy-MM-dd HH:mm:ss\"", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "\"MM/dd/yyyy\"" }; //$NON-NLS-1$

    public IContentProposal[] getProposals(String contents, int position) {
        IContentProposal[] proposals = new IContentProposal[PATTERNS.length];
        for (int i = 0; i < PATTERNS.length; i++) {
            proposals[i] = new ContentProposal(PATTERNS[i]);
        }
        return proposals;
    }
}
