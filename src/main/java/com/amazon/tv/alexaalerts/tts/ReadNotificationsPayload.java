/*
 * Extends the inherited notifications payload with a map of prompts and a single prompt model.
 * Equality and hashing look only at these two fields, so payloads that differ only in inherited
 * fields compare equal.
 */
package com.amazon.tv.alexaalerts.tts;

import amazon.alexa.alerts.model.NotificationsAppPayload;

import com.amazon.knight.notifications.localapplication.contract.data.PromptModel;

import java.util.HashMap;
import java.util.Objects;

public class ReadNotificationsPayload extends NotificationsAppPayload {
    private HashMap<String, PromptModel> mPrompts;
    private PromptModel mPromptModel;
    private static final int HASH_CODE_DEFAULT = 17;
    private static final int HASH_CODE_MULTIPLIER = 31;

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ReadNotificationsPayload)) {
            return false;
        }

        final ReadNotificationsPayload otherObj = (ReadNotificationsPayload) obj;

        // Objects.equals accepts a null field on either side, and the map comparison uses map
        // equality, so the order of entries does not matter.
        return (Objects.equals(otherObj.getPromptModel(), getPromptModel())
                && Objects.equals(otherObj.getPrompts(), getPrompts()));
    }

    public PromptModel getPromptModel() {
        return mPromptModel;
    }

    public HashMap<String, PromptModel> getPrompts() {
        return mPrompts;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in each field's hash after multiplying by 31. A null field adds
        // 0, so a payload with both fields null hashes to 31 * (31 * 17) = 16337.
        int hashCode = HASH_CODE_DEFAULT;
        hashCode = HASH_CODE_MULTIPLIER * hashCode + (Objects.hashCode(getPromptModel()));
        hashCode = HASH_CODE_MULTIPLIER * hashCode + (Objects.hashCode(getPrompts()));
        return hashCode;
    }

    public void setPromptModel(PromptModel promptModel) {
        mPromptModel = promptModel;
    }

    public void setPrompts(HashMap<String, PromptModel> prompts) {
        mPrompts = prompts;
    }

    @Override
    public String toString() {
        return "ReadNotificationsPayload{" +
                "mPrompts=" + mPrompts +
                ", mPromptModel=" + mPromptModel +
                "} ";
    }
}
