// Stand-in for the studio host: questions the assistant puts to the user before it goes on.
package org.talend.studio.ai.assistant.extension.model;

import java.util.ArrayList;
import java.util.List;

public class Clarification {

    public static final String KEY_CLARIFICATIONS_NEEDED = "clarifications.needed"; //$NON-NLS-1$

    public static final String KEY_CLARIFICATIONS_GLOBAL_DESCRIPTION = "clarifications.globalDescription"; //$NON-NLS-1$

    private String overallDescription;

    private List<Question> questions = new ArrayList<>();

    public String getOverallDescription() {
        return overallDescription;
    }

    public void setOverallDescription(String overallDescription) {
        this.overallDescription = overallDescription;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public static class Question {

        private String text;

        private boolean optional;

        private List<String> options = new ArrayList<>();

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isOptional() {
            return optional;
        }

        public void setOptional(boolean optional) {
            this.optional = optional;
        }

        public List<String> getOptions() {
            return options;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }
    }
}
