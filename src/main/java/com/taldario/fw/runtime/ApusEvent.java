package com.taldario.fw.runtime;

/**
 * Allows an object can be a task key or a combination of different task or info. <p> The event can
 * be dispatched to its listener for any level.
 */
public class ApusEvent {

    public final int id;

    public final Object item;

    public final Object itemExtra;

    public ApusEvent(int id) {
        // item and itemExtra stay null when omitted.
        this(id, null, null);
    }

    public ApusEvent(int id, Object item) {
        this(id, item, null);
    }

    public ApusEvent(int id, Object item, Object itemExtra) {
        this.id = id;
        this.item = item;
        this.itemExtra = itemExtra;
    }

    /**
     * Never call this method if the data type can not be located or it may be thrown with a {@link ClassCastException}
     * to let you aware of the exceptional type-cast
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        // Unchecked cast, so a wrong T fails with ClassCastException where the caller assigns the
        // result.
        return (T) item;
    }

    /**
     * Same unchecked cast as get(), applied to itemExtra.
     */
    public <T> T getExtra() {
        return (T) itemExtra;
    }

    @Override
    public String toString() {
        return "ApusEvent{" +
                "id=" + id +
                "item=" + item +
                "itemExtra=" + itemExtra +
                '}';
    }
}
