package amazon.c.c.card;

/**
 * Transport Card that contains a specific {@link TransportLayout}.
 */
public abstract class TransportCard
{
    /**
     * The transport layout.
     */
    private TransportLayout transportLayout;

    /**
     * Creates a new instance.
     *
     * @param transportLayout the transport layout
     */
    protected TransportCard(TransportLayout transportLayout)
    {
        // The layout is fixed at construction. Each subclass passes its own constant, as
        // AudioBookControls passes AUDIO_BOOK.
        this.transportLayout = transportLayout;
    }
}
