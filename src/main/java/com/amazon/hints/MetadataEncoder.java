/*
 * Builds the contextual metadata from the current freetime mode, serializes it to JSON with a
 * shared Jackson mapper and Base64-encodes it for use as a URL query value. If the mode lookup
 * fails, the error is logged and the metadata is encoded without a mode instead of failing.
 */
package com.amazon.hints;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

class MetadataEncoder {
    private static final String TAG = MetadataEncoder.class.getSimpleName();
    /**
     * A shared mapper configured once: empty beans serialize instead of throwing, and null fields
     * are left out.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    static {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    private static void addFreetimeMode(Context context, FreetimeModeSource freetimeModeSource, ContextualMetadata.Builder metadataBuilder) {
        try {
            final FreetimeMode freetimeMode = freetimeModeSource.getFreetimeMode(context);
            metadataBuilder.setMode(freetimeMode);
        } catch (Exception ex) {
            // Catching every exception keeps a failing mode source from stopping the encoding.
            Log.e(TAG, "Exception retrieving freetime mode, omitting its value from contextual metadata", ex);
        }
    }

    public String encode(final Context context, final FreetimeModeSource freetimeModeSource) throws JsonProcessingException {
        final ContextualMetadata.Builder metadataBuilder = new ContextualMetadata.Builder();
        addFreetimeMode(context, freetimeModeSource, metadataBuilder);

        final byte[] asJsonBytes = MetadataEncoder.mapper.writeValueAsBytes(metadataBuilder.build());
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP omits line breaks, so the result
        // fits in a single query value.
        return Base64.encodeToString(asJsonBytes, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
