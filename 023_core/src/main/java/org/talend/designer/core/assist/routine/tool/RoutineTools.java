/*
 * Groups the types that the routine tools share; it has no state of its own and only nests
 * PendingRoutineChange.
 */
package org.talend.designer.core.assist.routine.tool;

/**
 * What the routine tools share in a session.
 */
public class RoutineTools {

    /** A proposed new source of a routine, waiting to be applied. */
    public static class PendingRoutineChange {

        private final String routineId;

        private final String routineName;

        private final String sourceCode;

        private final String changeSummary;

        /**
         * An immutable value: the four strings are stored as given, without null checks, and are
         * exposed through getters only.
         */
        public PendingRoutineChange(String routineId, String routineName, String sourceCode, String changeSummary) {
            this.routineId = routineId;
            this.routineName = routineName;
            this.sourceCode = sourceCode;
            this.changeSummary = changeSummary;
        }

        public String getRoutineId() {
            return routineId;
        }

        public String getRoutineName() {
            return routineName;
        }

        public String getSourceCode() {
            return sourceCode;
        }

        public String getChangeSummary() {
            return changeSummary;
        }
    }
}
