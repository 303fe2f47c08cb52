// Stand-in for the API definitions library: the result of a parse or translation step with its messages; a failed
// step has no result and getResult() throws.
package com.obletix.definitions.utils.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import com.obletix.common.validation.ValidationMessage;

public class TranslationResult<T> {

    private final T result;

    private final List<ValidationMessage> messages;

    public TranslationResult(T result, List<ValidationMessage> messages) {
        this.result = result;
        this.messages = new ArrayList<>(messages);
    }

    public T getResult() {
        if (result == null) {
            throw new IllegalStateException("The definition could not be translated: " + messages);
        }
        return result;
    }

    public List<ValidationMessage> getMessages() {
        return messages;
    }

    /** The next step on the result; its messages follow this one's. A failed step stays failed. */
    public <R> TranslationResult<R> flatMap(Function<? super T, TranslationResult<R>> next) {
        if (result == null) {
            return new TranslationResult<>(null, messages);
        }
        TranslationResult<R> following = next.apply(result);
        List<ValidationMessage> all = new ArrayList<>(messages);
        all.addAll(following.messages);
        return new TranslationResult<>(following.result, all);
    }

    /** The messages in that language (they are written in English). */
    public List<ValidationMessage> internationalizeMessages(Locale locale) {
        return new ArrayList<>(messages);
    }
}
