/*
 * Wraps one immutable piece of prompt text.
 */
package model;

public class PromptItem {
    private final String text;

    public PromptItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
