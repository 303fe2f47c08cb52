package org.talend.designer.core.assist.routine.tool;

public class RoutineTools {
}
