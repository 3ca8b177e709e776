package com.fenvidex.common;

/**
 * Takes over the number keys of a TextInput that has a prompt: offers the entries that fit the prompt.
 */
public interface Predictor {
    public void predict(String prompt);
}
