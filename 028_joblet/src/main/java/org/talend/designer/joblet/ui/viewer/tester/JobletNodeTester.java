package org.talend.designer.joblet.ui.viewer.tester;

public class JobletNodeTester {
}
