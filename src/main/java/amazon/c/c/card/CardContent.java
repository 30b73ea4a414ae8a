/*
 * Holds the body of a card: title, subtitle, text chunks, three lists of action texts, an image
 * reference with its action and caption, and a title-wrap flag. fromJson reads each field from a
 * JSON object, building list entries with CardText.fromJson and the image reference with
 * ImageReference.fromJson. It passes everything to the constructor, which stores the lists as the
 * same references. equals and hashCode both cover all ten fields.
 */
package amazon.c.c.card;

import amazon.c.c.json.JsonUtils;

import static amazon.c.c.json.Comparisons.areEqual;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main body of a card.
 */

public class CardContent {
    /**
     * Shown at the top of the card template.
     */
    private final String title;

    /**
     * Positioned under the title.
     */
    private final String subtitle;

    /**
     * A list of text chunks.
     */
    private final List<String> descriptiveText;
    /**
     * List of primary actions.
     */
    private final List<CardText> primaryActions;
    /**
     * List of secondary actions.
     */
    private final List<CardText> secondaryActions;
    /**
     * List of N-Best options.
     */
    private final List<CardText> nBestOptions;
    /**
     * The reference for the image to show.
     */
    private final ImageReference imageReference;
    /**
     * An action associated with the image.
     */
    private final CardText imageAction;
    /**
     * The text to show below the image.
     */
    private final String imageCaption;

    /**
     * Assigned only in the constructor within this class; fromJson passes true as its default.
     */
    private boolean wrapTitle;

    public CardContent(String title, String subtitle,
                       List<String> descriptiveText, List<CardText> primaryActions,
                       List<CardText> secondaryActions, List<CardText> nBestOptions,
                       ImageReference imageReference, CardText imageAction, String imageCaption, boolean wrapTitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.descriptiveText = descriptiveText;
        this.primaryActions = primaryActions;
        this.secondaryActions = secondaryActions;
        this.nBestOptions = nBestOptions;
        this.imageReference = imageReference;
        this.imageAction = imageAction;
        this.imageCaption = imageCaption;
        this.wrapTitle = wrapTitle;
    }

    /**
     * Returns null for a null object. The four lists built here are never null, only empty when
     * their keys are missing. A direct constructor caller may still pass null lists, and hashCode
     * skips those.
     */
    public static CardContent fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        String title = JsonUtils.optStringOrNull(jsonObject,
                "title");
        String subtitle = JsonUtils.optStringOrNull(jsonObject,
                "subtitle");
        JSONArray jsonDescriptiveTextList = JsonUtils.optJsonArray(jsonObject,
                "descriptiveText");
        // Presized to the array length, or to 0 when the array is absent; entries keep the array's
        // order.
        List<String> descriptiveText = new ArrayList<>(jsonDescriptiveTextList == null ? 0 : jsonDescriptiveTextList.length());

        if (jsonDescriptiveTextList != null) {
            for (int index = 0; index < jsonDescriptiveTextList.length(); index++) {
                descriptiveText.add(jsonDescriptiveTextList.getString(index));
            }
        }

        // Each action list starts empty and stays empty when its key is missing, so callers of the
        // getters can iterate without a null check.
        List<CardText> primaryActions = new LinkedList<>();
        JSONArray jsonPrimaryActions = JsonUtils.optJsonArray(jsonObject,
                "primaryActions");
        if (jsonPrimaryActions != null) {
            for (int index = 0; index < jsonPrimaryActions.length(); index++) {
                // getJSONObject throws JSONException when an entry is not an object; that aborts
                // the whole card parse rather than skipping the entry, and the same holds for the
                // two loops below.
                primaryActions.add(CardText.fromJson(jsonPrimaryActions.getJSONObject(index)));
            }
        }

        List<CardText> secondaryActions = new LinkedList<>();
        JSONArray jsonSecondaryActions = JsonUtils.optJsonArray(jsonObject,
                "secondaryActions");
        if (jsonSecondaryActions != null) {
            for (int index = 0; index < jsonSecondaryActions.length(); index++) {
                secondaryActions.add(CardText.fromJson(jsonSecondaryActions.getJSONObject(index)));
            }
        }

        List<CardText> nBestOptions = new LinkedList<>();
        JSONArray jsonNBestOptions = JsonUtils.optJsonArray(jsonObject,
                "nBestOptions");
        if (jsonNBestOptions != null) {
            for (int index = 0; index < jsonNBestOptions.length(); index++) {
                nBestOptions.add(CardText.fromJson(jsonNBestOptions.getJSONObject(index)));
            }
        }

        ImageReference imageReference = ImageReference.fromJson(JsonUtils.optJsonObject(jsonObject, "imageReference"));
        CardText imageAction = CardText.fromJson(JsonUtils.optJsonObject(jsonObject, "imageAction"));
        String imageCaption = JsonUtils.optStringOrNull(jsonObject, "imageCaption");
        // Defaults to true, so titles wrap unless the payload sets wrapTitle to false.
        boolean wrapTitle = JsonUtils.optBoolean(jsonObject, "wrapTitle", true);

        return new CardContent(title, subtitle, descriptiveText, primaryActions,
                secondaryActions, nBestOptions, imageReference, imageAction,
                imageCaption, wrapTitle);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<String> getDescriptiveText() {
        return descriptiveText;
    }

    public List<CardText> getPrimaryActions() {
        return primaryActions;
    }

    public List<CardText> getSecondaryActions() {
        return secondaryActions;
    }

    public List<CardText> getNBestOptions() {
        return nBestOptions;
    }

    public ImageReference getImageReference() {
        return imageReference;
    }

    public CardText getImageAction() {
        return imageAction;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public boolean isWrapTitle() {
        return wrapTitle;
    }

    /**
     * Compares all ten fields: nine through areEqual, the four lists included, and wrapTitle by
     * value.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CardContent) {
            CardContent other = (CardContent) obj;
            return areEqual(other.getTitle(), getTitle())
                    && areEqual(other.getSubtitle(), getSubtitle())
                    && areEqual((Object) other.getDescriptiveText(), (Object) getDescriptiveText())
                    && areEqual((Object) other.getPrimaryActions(), (Object) getPrimaryActions())
                    && areEqual((Object) other.getSecondaryActions(), (Object) getSecondaryActions())
                    && areEqual((Object) other.getNBestOptions(), (Object) getNBestOptions())
                    && areEqual(other.getImageReference(), getImageReference())
                    && areEqual(other.getImageAction(), getImageAction())
                    && areEqual(other.getImageCaption(), getImageCaption())
                    && other.isWrapTitle() == isWrapTitle();
        }

        return false;
    }

    /**
     * Starts from the title hash; for each later non-null field it multiplies by 33 and adds that
     * field's hash, skipping null fields rather than counting them as 0. List hashes follow the
     * List contract, so an ArrayList and a LinkedList holding the same elements in the same order
     * hash alike.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;

        if (getTitle() != null) {
            hashCode += getTitle().hashCode();
        }

        if (getSubtitle() != null) {
            hashCode = hashCode * 33 + getSubtitle().hashCode();
        }

        if (getDescriptiveText() != null) {
            hashCode = hashCode * 33 + getDescriptiveText().hashCode();
        }

        if (getPrimaryActions() != null) {
            hashCode = hashCode * 33 + getPrimaryActions().hashCode();
        }

        if (getSecondaryActions() != null) {
            hashCode = hashCode * 33 + getSecondaryActions().hashCode();
        }

        if (getNBestOptions() != null) {
            hashCode = hashCode * 33 + getNBestOptions().hashCode();
        }

        if (getImageReference() != null) {
            hashCode = hashCode * 33 + getImageReference().hashCode();
        }

        if (getImageAction() != null) {
            hashCode = hashCode * 33 + getImageAction().hashCode();
        }

        if (getImageCaption() != null) {
            hashCode = hashCode * 33 + getImageCaption().hashCode();
        }

        // wrapTitle always contributes, using Boolean's hash of 1231 for true and 1237 for false.
        // With only title "a" set and wrapTitle false, the result is 97 * 33 + 1237 = 4438.
        hashCode = hashCode * 33 + Boolean.valueOf(isWrapTitle()).hashCode();

        return hashCode;
    }
}
