/*
 * Checks the publish version rules and the export checks. A valid version yields null and an
 * invalid one a message. A version needs three numeric parts and must be greater than the last
 * published one, compared part by part as numbers. The next version increments the last part,
 * starting from 0.1.0. Route jobs are refused for export, action components are detected, and
 * context values are checked against their types only once a default context is named.
 */
package org.talend.designer.publish.cloud.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.publish.cloud.PublishFixture;

class ValidationAndVersionTest {

    @Test
    void versionsAreThreeNumbersAboveTheLastOne() {
        // 1.10.0 beats 1.9.3, so the parts compare as numbers, not as text; with no previous
        // version any well-formed version passes.
        assertNull(ValidationUtil.isPublishVersionValid("1.10.0", "1.9.3"));
        assertNull(ValidationUtil.isPublishVersionValid("0.1.0", null));
        assertEquals("Publish version format is X.Y.Z", ValidationUtil.isPublishVersionValid("1.2", "1.0.0"));
        assertEquals("Publish version format is X.Y.Z", ValidationUtil.isPublishVersionValid("1.2.3.4", "1.0.0"));
        assertEquals("Publish version should be greater than last published version",
                ValidationUtil.isPublishVersionValid("1.2.3", "1.2.3"));
        // A non-numeric part gives some message, whose wording is not fixed here.
        assertTrue(ValidationUtil.isPublishVersionValid("1.x.0", null).length() > 0);
        assertEquals("0.1.0", VersionUtil.getPublishVersion(null));
        // 1.2.9 goes to 1.2.10, a numeric increment of the last part with no carry.
        assertEquals("1.2.10", VersionUtil.getPublishVersion("1.2.9"));
    }

    @Test
    void routesAndActionsAndBadContextValuesAreRefused() {
        assertTrue(ValidationUtil.canExport(PublishFixture.job("plain", "", "tLogRow")));
        assertFalse(ValidationUtil.canExport(PublishFixture.job("route", "", "tRouteInput")));
        assertTrue(ValidationUtil.hasActionComponent(PublishFixture.job("action", "", "tActionOutput")));

        ProcessItem item = PublishFixture.job("ctx", "");
        // 80a does not fit id_Integer, but it is checked only after Default is named the default
        // context.
        PublishFixture.context(item, "Default", "port", "id_Integer", "80a");
        assertTrue(ValidationUtil.isContextValueMatch(item), "no default context named: nothing to check");
        item.getProcess().setDefaultContext("Default");
        assertFalse(ValidationUtil.isContextValueMatch(item));
        item.getProcess().getContext().get(0).getContextParameter().get(0).setValue("8080");
        assertTrue(ValidationUtil.isContextValueMatch(item));
    }
}
